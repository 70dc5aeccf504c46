/*
 * Animates a scroll state to its maximum offset, suspending until the animation ends.
 */
package com.example.ui.passenger

import androidx.compose.foundation.ScrollState

private suspend fun scrollToEnd(state: ScrollState) = state.animateScrollTo(state.maxValue)
