/*
 * Draws the supporting message at 11.5.sp in medium weight. FloatingDecorationBoxLambda creates it
 * only for a non-blank errorMessage, so isError here selects just the colour.
 */
package com.example.ui.auth

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.example.ui.theme.AlmaraiFontFamily

internal class SupportingErrorLambda(
    internal val isError: Boolean,
    internal val errorMessage: String
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // When isError is true the text uses the theme's error colour. When it is false, a message
        // passed in anyway is drawn in libroPurplePrimary.
        Text(
            text = errorMessage,
            color = if (isError) MaterialTheme.colorScheme.error else libroPurplePrimary,
            fontSize = 11.5.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = AlmaraiFontFamily,
            textAlign = TextAlign.Start
        )
    }
}
