/*
 * Shows a date as a read-only outlined field whose only interaction is a tap forwarded to onClick;
 * the caller passes the chosen text back in as value. BasicTextField supplies the text, while
 * OutlinedTextFieldDefaults.DecorationBox draws the label, placeholder, trailing icon and
 * container, and both read the same interaction source.
 */
package com.example.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.sp
import com.example.ui.theme.almaraiFontFamily

/**
 * A read-only date field of the verification forms: a tap opens the caller's date picker. Built
 * from DateFieldContainer, VerificationDateLabel, VerificationDatePlaceholder and CalendarIcon.
 */
@Composable
fun VerificationClickableDateField(
    value: String,
    label: String,
    placeholder: String,
    onClick: () -> Unit,
    isError: Boolean
) {
    // Remembered so that the same source survives recomposition; the text field and the decoration
    // box share it, so the decoration follows the field's interaction state.
    val interactionSource = remember { MutableInteractionSource() }
    // enabled = false keeps the keyboard and cursor away, and onValueChange drops any input, while
    // the clickable on the outer modifier still receives taps. The decoration box is passed
    // enabled = true, so it draws its normal colours instead of disabled ones.
    BasicTextField(
        value = value,
        onValueChange = {},
        readOnly = true,
        enabled = false,
        singleLine = true,
        textStyle = TextStyle(color = Color(0xFF1E293B), fontSize = 13.sp, fontFamily = almaraiFontFamily),
        interactionSource = interactionSource,
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        decorationBox = { innerTextField ->
            OutlinedTextFieldDefaults.DecorationBox(
                value = value,
                innerTextField = innerTextField,
                enabled = true,
                singleLine = true,
                visualTransformation = VisualTransformation.None,
                interactionSource = interactionSource,
                isError = isError,
                label = { VerificationDateLabel(label) },
                placeholder = { VerificationDatePlaceholder(placeholder) },
                trailingIcon = { CalendarIcon(isError) },
                container = { DateFieldContainer(isError, interactionSource) }
            )
        }
    )
}
