/*
 * Shows the Arabic heading meaning "publish a new trip" in bold 18 sp text using the theme's
 * almaraiFontFamily.
 */
package com.example.ui.driver

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.example.ui.theme.almaraiFontFamily

@Composable
internal fun AddTripTopBarTitle() {
    Text(
        text = "نشر رحلة جديدة",
        color = Color.White,
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = almaraiFontFamily
    )
}
