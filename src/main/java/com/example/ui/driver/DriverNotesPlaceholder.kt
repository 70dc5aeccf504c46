/*
 * Shows the Arabic placeholder text inviting notes for passengers, at 11.5 sp in
 * almaraiFontFamily.
 */
package com.example.ui.driver

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

import com.example.ui.theme.almaraiFontFamily

@Composable
internal fun DriverNotesPlaceholder() {
    Text(text = "اكتب ملاحظاتك للركاب...", fontSize = 11.5.sp, fontFamily = almaraiFontFamily)
}
