/*
 * Draws a text field label string at 12sp in the Almarai font family, with default colour and
 * weight.
 */
package com.example.ui.passenger

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

import com.example.ui.theme.almaraiFontFamily

@Composable
fun ThinOutlinedTextFieldLabel(label: String) {
    Text(label, fontSize = 12.sp, fontFamily = almaraiFontFamily)
}
