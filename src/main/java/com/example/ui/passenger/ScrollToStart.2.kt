package com.example.ui.passenger

import androidx.compose.foundation.ScrollState

/**
 * Suspends until the animation finishes or the calling coroutine is cancelled.
 */
suspend fun scrollToStart(scrollState: ScrollState) {
    scrollState.animateScrollTo(0)
}
