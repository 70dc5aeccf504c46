/*
 * Shows the given hint text in a muted fixed color at 13 sp in the almarai font, for use as a
 * field placeholder.
 */
package com.example.ui.profile

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import com.example.ui.theme.almaraiFontFamily

@Composable
private fun PlaceholderText(placeholder: String) {
    Text(
        text = placeholder,
        color = Color(0xFF94A3B8),
        fontSize = 13.sp,
        fontFamily = almaraiFontFamily
    )
}
