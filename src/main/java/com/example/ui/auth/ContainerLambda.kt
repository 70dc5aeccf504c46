/*
 * Draws the border container of the outlined auth field. FloatingDecorationBoxLambda builds it
 * from the same enabled, isError, interactionSource and colors that it hands to DecorationBox, so
 * the border follows the same state as the label and icons.
 */
package com.example.ui.auth

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ContainerLambda(
    internal val enabled: Boolean,
    internal val isError: Boolean,
    internal val interactionSource: MutableInteractionSource,
    internal val colors: TextFieldColors
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Focused and unfocused widths are both 1.dp, so focus can change the border only through
        // colors, never through its thickness; the corners stay 14.dp.
        OutlinedTextFieldDefaults.Container(
            enabled = enabled,
            isError = isError,
            interactionSource = interactionSource,
            colors = colors,
            shape = RoundedCornerShape(14.dp),
            focusedBorderThickness = 1.dp,
            unfocusedBorderThickness = 1.dp,
            modifier = Modifier
        )
    }
}
