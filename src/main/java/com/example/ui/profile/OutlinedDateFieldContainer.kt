/*
 * Draws only the white background and border of an outlined text field for a date input, with no
 * text. It builds a color set from isError and passes it to Material 3's container, which reads
 * focus from interactionSource to pick focused or unfocused colors.
 */
package com.example.ui.profile

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.ui.theme.errorRed

@Composable
private fun OutlinedDateFieldContainer(
    isError: Boolean,
    interactionSource: MutableInteractionSource
) {
    // When isError is true, every border and the focused label resolve to errorRed, so the error
    // look does not depend on focus.
    val colors = OutlinedTextFieldDefaults.colors(
        focusedContainerColor = Color.White,
        unfocusedContainerColor = Color.White,
        disabledContainerColor = Color.White,
        focusedBorderColor = if (isError) errorRed else Color(0xFF8033FE),
        unfocusedBorderColor = if (isError) errorRed else Color(0xFFE2E8F0),
        errorBorderColor = errorRed,
        focusedLabelColor = if (isError) errorRed else Color(0xFF8033FE),
        unfocusedLabelColor = Color(0xFF64748B),
        errorLabelColor = errorRed
    )

    // The equal 1 dp thicknesses mean focus changes only the border color, never its width.
    OutlinedTextFieldDefaults.Container(
        enabled = true,
        isError = isError,
        interactionSource = interactionSource,
        colors = colors,
        shape = RoundedCornerShape(10.dp),
        focusedBorderThickness = 1.dp,
        unfocusedBorderThickness = 1.dp
    )
}
