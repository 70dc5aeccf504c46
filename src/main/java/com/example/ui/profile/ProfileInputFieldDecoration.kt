/*
 * Draws the decoration for an outlined profile text input. invoke has the shape of a
 * BasicTextField decorationBox: it wraps the given inner text field with a floating label, an
 * optional trailing icon and a rounded container with a thin border. One color set is built on
 * each composition from isError. The same set goes to both the decoration box and its container,
 * so the label and border change to the error color together.
 */
package com.example.ui.profile

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.almaraiFontFamily

/**
 * value must be the field's current text, because DecorationBox uses it to decide whether the
 * label floats above the text or sits inside as a placeholder.
 */
private class ProfileInputFieldDecoration(
    private val value: String,
    private val singleLine: Boolean,
    private val interactionSource: MutableInteractionSource,
    private val isError: Boolean,
    private val trailingIcon: (@Composable () -> Unit)?,
    private val placeholder: String
) {
    @Composable
    operator fun invoke(innerTextField: @Composable () -> Unit) {
        // When isError is true, every border and label color here is the same value as
        // errorBorderColor, so focus has no visible effect. Otherwise focus shows as the accent
        // border at 0.85 alpha.
        val colors = OutlinedTextFieldDefaults.colors(
            focusedContainerColor = Color.White,
            unfocusedContainerColor = Color.White,
            disabledContainerColor = Color.White,
            cursorColor = Color(0xFF8033FE),
            focusedBorderColor = if (isError) Color(0xFFEF4444) else Color(0xFF8033FE).copy(alpha = 0.85f),
            unfocusedBorderColor = if (isError) Color(0xFFEF4444) else Color(0xFFE2E8F0),
            errorBorderColor = Color(0xFFEF4444),
            focusedLabelColor = if (isError) Color(0xFFEF4444) else Color(0xFF8033FE),
            unfocusedLabelColor = Color(if (!isError) 0xFF94A3B8 else 0xFFEF4444),
            errorLabelColor = Color(0xFFEF4444)
        )
        // interactionSource should be the same instance the text field uses, because DecorationBox
        // and Container read focus from it. With a separate source, the focused colors and the
        // label animation would not follow the real focus.
        OutlinedTextFieldDefaults.DecorationBox(
            value = value,
            innerTextField = innerTextField,
            enabled = true,
            singleLine = singleLine,
            visualTransformation = VisualTransformation.None,
            interactionSource = interactionSource,
            isError = isError,
            label = {
                Text(
                    text = placeholder,
                    fontSize = 13.sp,
                    fontFamily = almaraiFontFamily
                )
            },
            trailingIcon = trailingIcon,
            colors = colors,
            container = {
                OutlinedTextFieldDefaults.Container(
                    enabled = true,
                    isError = isError,
                    interactionSource = interactionSource,
                    colors = colors,
                    unfocusedBorderThickness = 1.dp,
                    focusedBorderThickness = 1.dp,
                    shape = RoundedCornerShape(12.dp)
                )
            }
        )
    }
}
