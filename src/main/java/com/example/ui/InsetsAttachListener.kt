/*
 * Applies dark status-bar icons through a possibly null insets controller whenever the observed
 * view attaches to a window; detaching does nothing.
 */
package com.example.ui

import android.view.View
import androidx.core.view.WindowInsetsControllerCompat

internal class InsetsAttachListener(
    private val insetsController: WindowInsetsControllerCompat?
) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {
        insetsController.applyDarkStatusBarIcons()
    }

    override fun onViewDetachedFromWindow(v: View) {
        // no-op
    }
}
