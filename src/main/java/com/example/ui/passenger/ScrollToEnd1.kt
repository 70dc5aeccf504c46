package com.example.ui.passenger

import androidx.compose.foundation.ScrollState

/**
 * Target is read once at call time, so content added mid-animation isn't reached; when content
 * fits without scrolling, maxValue is zero and nothing moves.
 */
suspend fun scrollToEnd(scrollState: ScrollState) {
    scrollState.animateScrollTo(scrollState.maxValue)
}
