/*
 * Smoothly scrolls the given state to its largest offset, suspending until done.
 */
package com.example.ui.passenger

import androidx.compose.foundation.ScrollState

private suspend fun scrollToEnd(state: ScrollState) = state.animateScrollTo(state.maxValue)
