package com.example.ui.passenger

import androidx.compose.foundation.ScrollState

/**
 * Offset zero is always the start, whatever the content's current size. Suspends until the
 * animation finishes or the calling coroutine is cancelled.
 */
suspend fun scrollToStart(scrollState: ScrollState) {
    scrollState.animateScrollTo(0)
}
