/*
 * Shows the Arabic label for the suggested gathering and departure point, at 11.5 sp in
 * almaraiFontFamily.
 */
package com.example.ui.driver

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

import com.example.ui.theme.almaraiFontFamily

@Composable
internal fun MeetingPointLabel() {
    Text(text = "نقطة التجمع والانطلاق المقترحة", fontSize = 11.5.sp, fontFamily = almaraiFontFamily)
}
