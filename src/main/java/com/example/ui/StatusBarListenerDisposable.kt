/*
 * Acts as the cleanup result of a Compose disposable effect, unregistering the attach listener
 * from the view.
 */
package com.example.ui

import android.view.View
import androidx.compose.runtime.DisposableEffectResult
import androidx.core.view.WindowInsetsControllerCompat

internal class StatusBarListenerDisposable(
    private val view: View,
    private val attachListener: InsetsAttachListener,
    private val insetsController: WindowInsetsControllerCompat?
) : DisposableEffectResult {
    override fun dispose() {
        view.removeOnAttachStateChangeListener(attachListener)
        // Setting false selects light status-bar icons; the safe call skips this when no
        // controller exists.
        insetsController?.isAppearanceLightStatusBars = false
    }
}
