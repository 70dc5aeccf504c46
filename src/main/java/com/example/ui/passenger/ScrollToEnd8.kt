/*
 * Suspends while animating scrollState to maxValue as read at call time.
 */
package com.example.ui.passenger

import androidx.compose.foundation.ScrollState

suspend fun scrollToEnd8(scrollState: ScrollState) {
    scrollState.animateScrollTo(scrollState.maxValue)
}
