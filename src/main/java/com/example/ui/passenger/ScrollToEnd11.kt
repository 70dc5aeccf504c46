/*
 * Animates scrolling to the end; the target is maxValue when called, so later content growth isn't
 * followed.
 */
package com.example.ui.passenger

import androidx.compose.foundation.ScrollState

private suspend fun scrollToEnd(state: ScrollState) = state.animateScrollTo(state.maxValue)
