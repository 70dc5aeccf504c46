/*
 * Renders the earnings screen title as bold 17 sp text in the theme's almaraiFontFamily; its white
 * colour reads only against a dark container supplied by the caller.
 */
package com.example.ui.driver

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.example.ui.theme.almaraiFontFamily

internal object EarningsTopBarTitle {

    @Composable
    operator fun invoke() {
        Text(
            "أرباح الكابتن والمحفظة",
            color = Color.White,
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = almaraiFontFamily
        )
    }
}
