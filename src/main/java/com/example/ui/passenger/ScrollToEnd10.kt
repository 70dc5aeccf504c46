/*
 * Animates the given scroll state to its end, using the maximum offset read once per call.
 */
package com.example.ui.passenger

import androidx.compose.foundation.ScrollState

private suspend fun scrollToEnd(state: ScrollState) = state.animateScrollTo(state.maxValue)
