/*
 * Draws the field's label at 13.5.sp in AlmaraiFontFamily, aligned to the start of the line.
 * DecorationBox decides where the label sits.
 */
package com.example.ui.auth

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.example.ui.theme.AlmaraiFontFamily

internal class FloatingLabelLambda(
    internal val label: String
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            text = label,
            fontSize = 13.5.sp,
            fontFamily = AlmaraiFontFamily,
            textAlign = TextAlign.Start
        )
    }
}
