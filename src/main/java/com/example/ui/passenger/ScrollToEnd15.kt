/*
 * Animates the state to its end offset, read from maxValue when the call starts.
 */
package com.example.ui.passenger

import androidx.compose.foundation.ScrollState

private suspend fun scrollToEnd(state: ScrollState) = state.animateScrollTo(state.maxValue)
