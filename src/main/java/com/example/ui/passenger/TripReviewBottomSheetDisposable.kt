/*
 * Gives a DisposableEffectResult whose dispose does nothing.
 */
package com.example.ui.passenger

import androidx.compose.runtime.DisposableEffectResult

class TripReviewBottomSheetDisposable : DisposableEffectResult {
    override fun dispose() {}
}
