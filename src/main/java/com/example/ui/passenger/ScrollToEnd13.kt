/*
 * Animates the scroll position to maxValue, the furthest offset known at call time.
 */
package com.example.ui.passenger

import androidx.compose.foundation.ScrollState

private suspend fun scrollToEnd(state: ScrollState) = state.animateScrollTo(state.maxValue)
