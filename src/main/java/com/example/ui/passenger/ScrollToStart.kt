package com.example.ui.passenger

import androidx.compose.foundation.ScrollState

/**
 * Offset zero is always the start, whatever the content's current size.
 */
private suspend fun scrollToStart(state: ScrollState) = state.animateScrollTo(0)
