/*
 * Draws only the white background and 1 dp, 10 dp-rounded outline of an outlined text field. The
 * caller's interaction source supplies focus state, and isError switches to the error look.
 */
package com.example.ui.components

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.ui.theme.errorRed

@Composable
internal fun DateFieldContainer(isError: Boolean, interactionSource: MutableInteractionSource) {
        // With isError true, both border colors and the focused label become errorRed, while the
        // unfocused label keeps its fixed color.
        val fieldColors = OutlinedTextFieldDefaults.colors(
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

        // Equal thickness for both states keeps the outline width steady on focus change, so only
        // its color shifts.
        OutlinedTextFieldDefaults.Container(
            enabled = true,
            isError = isError,
            interactionSource = interactionSource,
            colors = fieldColors,
            shape = RoundedCornerShape(10.dp),
            focusedBorderThickness = 1.dp,
            unfocusedBorderThickness = 1.dp
        )
    }
