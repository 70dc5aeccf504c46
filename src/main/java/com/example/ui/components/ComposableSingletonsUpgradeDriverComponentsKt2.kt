/*
 * Renders a fixed label in white, bold, 15.sp text using the almaraiFontFamily typeface.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.example.ui.theme.almaraiFontFamily

/**
 * As a RowScope extension, it can only be called inside a Row-scoped content lambda, such as a
 * button's content.
 */
@Composable
fun RowScope.ComposableSingletonsUpgradeDriverComponentsKt2() {
    // The text is an escaped Unicode literal, so changing the wording means editing the escapes.
    Text(
        text = "\u0627\u0644\u0627\u0646\u062a\u0642\u0627\u0644 \u0644\u0648\u0627\u062c\u0647\u0629 \u0627\u0644\u0633\u0627\u0626\u0642",
        color = Color.White,
        fontSize = 15.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = almaraiFontFamily
    )
}
