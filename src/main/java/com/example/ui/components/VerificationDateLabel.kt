/*
 * Shows the given label string at 12sp in almaraiFontFamily. Its color is left to the surrounding
 * text defaults.
 */
package com.example.ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

import com.example.ui.theme.almaraiFontFamily

// Label of the clickable verification date field.
@Composable
internal fun VerificationDateLabel(label: String) {
    Text(
        text = label,
        fontSize = 12.sp,
        fontFamily = almaraiFontFamily
    )
}
