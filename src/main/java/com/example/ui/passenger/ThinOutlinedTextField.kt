/*
 * Wraps a material OutlinedTextField in the app's fixed styling while the caller keeps the value,
 * the change callback, the error flag, the keyboard options and the trailing icon. Input is
 * limited to one line, and the field always fills the available width.
 */
package com.example.ui.passenger

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.almaraiFontFamily
import com.example.ui.theme.errorRed

/**
 * A single-line outlined field with a thin border, its label in ThinOutlinedTextFieldLabel's
 * style.
 */
@Composable
fun ThinOutlinedTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    placeholder: String,
    isError: Boolean,
    keyboardOptions: KeyboardOptions,
    trailingIcon: @Composable () -> Unit
) {
    // The value is not held locally, so the field shows only what the caller passes back through
    // onValueChange. The border is purple when focused, grey when unfocused and errorRed while
    // isError is true. The container stays white in all three states.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { ThinOutlinedTextFieldLabel(label) },
        placeholder = { Text(placeholder, color = Color(0xFF94A3B8), fontSize = 13.sp, fontFamily = almaraiFontFamily) },
        isError = isError,
        singleLine = true,
        keyboardOptions = keyboardOptions,
        trailingIcon = trailingIcon,
        textStyle = TextStyle(fontSize = 14.sp, fontFamily = almaraiFontFamily, color = Color(0xFF1E293B)),
        shape = RoundedCornerShape(12.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedBorderColor = Color(0xFF8033FE),
            unfocusedBorderColor = Color(0xFFE2E8F0),
            errorBorderColor = errorRed,
            focusedContainerColor = Color.White,
            unfocusedContainerColor = Color.White,
            errorContainerColor = Color.White
        ),
        modifier = Modifier.fillMaxWidth()
    )
}
