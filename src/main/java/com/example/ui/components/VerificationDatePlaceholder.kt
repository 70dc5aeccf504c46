/*
 * Shows the given placeholder string at 13sp in almaraiFontFamily with a hard-coded color. It is
 * one sp larger than the matching label text.
 */
package com.example.ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

import com.example.ui.theme.almaraiFontFamily

// Placeholder of the clickable verification date field.
@Composable
internal fun VerificationDatePlaceholder(placeholder: String) {
    // The color is fixed here instead of read from the theme, so it does not change with the error
    // or focus state.
    Text(
        text = placeholder,
        color = Color(0xFF94A3B8),
        fontSize = 13.sp,
        fontFamily = almaraiFontFamily
    )
}
