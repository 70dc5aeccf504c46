/*
 * Draws placeholder text with a fixed Color value rather than a theme colour, at the label's
 * 13.5.sp size and AlmaraiFontFamily, start-aligned. It appears only when
 * FloatingDecorationBoxLambda was given a non-null placeholder.
 */
package com.example.ui.auth

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.example.ui.theme.AlmaraiFontFamily

internal class PlaceholderLambda(
    internal val text: String
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            text = text,
            color = Color(0xFF94A3B8),
            fontSize = 13.5.sp,
            fontFamily = AlmaraiFontFamily,
            textAlign = TextAlign.Start
        )
    }
}
