/*
 * Draws a full-size Surface and hands every state holder, unchanged, to
 * AnimatedPassengerPanelBody, which renders the panel's content. As an extension on
 * AnimatedVisibilityScope, it can only be called from inside an AnimatedVisibility content block.
 */
package com.example.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.example.core.ManafeViewModel

@Composable
internal fun AnimatedVisibilityScope.AnimatedPassengerPanel(
    viewModel: ManafeViewModel,
    activeBaseTab: MutableState<PassengerTab>,
    currentPassengerTab: MutableState<PassengerTab>,
    showAuth: MutableState<Boolean>
) {
    // Both the background modifier and the Surface use the same color; keep them equal, because
    // the Surface paints its own color over the background.
    Surface(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFF9F9FC)),
        color = Color(0xFFF9F9FC)
    ) {
        // محتوى الشاشة المتحرك
        AnimatedPassengerPanelBody(viewModel, activeBaseTab, currentPassengerTab, showAuth)
    }
}
