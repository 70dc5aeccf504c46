/*
 * Acts as the decoration box of a single-line outlined text field. When invoked with the core text
 * field, it calls Material3's DecorationBox and fills each slot with one of the small classes in
 * this package: the styled inner field, the label, an optional placeholder, leading icon and error
 * text, and the border container. The same interactionSource, isError, enabled and colors go to
 * DecorationBox and to ContainerLambda, so every part reacts to the same state.
 */
package com.example.ui.auth

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.VisualTransformation

internal class FloatingDecorationBoxLambda(
    internal val value: String,
    internal val enabled: Boolean,
    internal val visualTransformation: VisualTransformation,
    internal val interactionSource: MutableInteractionSource,
    internal val isError: Boolean,
    internal val placeholder: String?,
    internal val leadingIcon: ImageVector?,
    internal val trailingContent: (@Composable () -> Unit)?,
    internal val errorMessage: String?,
    internal val colors: TextFieldColors,
    internal val fieldTextStyle: TextStyle,
    internal val label: String
) : @Composable (@Composable () -> Unit) -> Unit {
    @Composable
    override fun invoke(innerTextField: @Composable () -> Unit) {
        // singleLine is fixed to true here, so no caller can make this decoration multi-line.
        OutlinedTextFieldDefaults.DecorationBox(
            value = value,
            innerTextField = { FieldStyleLambda(fieldTextStyle, innerTextField)() },
            enabled = enabled,
            singleLine = true,
            visualTransformation = visualTransformation,
            interactionSource = interactionSource,
            isError = isError,
            label = { FloatingLabelLambda(label)() },
            placeholder = if (placeholder != null) {
                { PlaceholderLambda(placeholder)() }
            } else {
                // A null placeholder leaves the slot null, so no placeholder composable is
                // created.
                null
            },
            leadingIcon = if (leadingIcon != null) {
                { LeadingIconLambda(isError, leadingIcon)() }
            } else {
                // Without a leadingIcon the slot is null, so LeadingIconLambda never runs and no
                // tint is chosen.
                null
            },
            trailingIcon = trailingContent,
            supportingText = if (errorMessage.isNullOrBlank()) {
                // A null, empty or whitespace-only errorMessage yields no supporting slot. Any
                // other message is shown even when isError is false.
                null
            } else {
                { SupportingErrorLambda(isError, errorMessage)() }
            },
            colors = colors,
            container = { ContainerLambda(enabled, isError, interactionSource, colors)() }
        )
    }
}
