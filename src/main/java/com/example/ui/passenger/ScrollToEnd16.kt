/*
 * Scrolls the given state to its maximum offset with animation, suspending meanwhile.
 */
package com.example.ui.passenger

import androidx.compose.foundation.ScrollState

private suspend fun scrollToEnd(state: ScrollState) = state.animateScrollTo(state.maxValue)
