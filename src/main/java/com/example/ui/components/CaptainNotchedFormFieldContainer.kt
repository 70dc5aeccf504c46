/*
 * Draws the outlined box behind a text field through OutlinedTextFieldDefaults.Container, with the
 * enabled state and the 14dp rounded shape fixed here. Only the error flag, the interaction source
 * and the colors come from the caller.
 */
package com.example.ui.components

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

// Outlined container of the notched form field, always enabled, with a 1dp border in both states.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun CaptainNotchedFormFieldContainer(
    isError: Boolean,
    interactionSource: MutableInteractionSource,
    colors: TextFieldColors
) {
    // Giving focused and unfocused borders the same 1dp width keeps the outline from thickening on
    // focus. Focus is then shown only by the border color, which colors picks from isError and the
    // focus state read from interactionSource.
    OutlinedTextFieldDefaults.Container(
        enabled = true,
        isError = isError,
        interactionSource = interactionSource,
        colors = colors,
        shape = RoundedCornerShape(14.dp),
        focusedBorderThickness = 1.dp,
        unfocusedBorderThickness = 1.dp
    )
}
