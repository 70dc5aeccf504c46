/*
 * Renders a short fixed label in white, bold, 14.sp almaraiFontFamily text, one size smaller than
 * the 15.sp labels.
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
 * The RowScope receiver restricts calls to Row-scoped content lambdas.
 */
@Composable
fun RowScope.ComposableSingletonsUpgradeDriverComponentsKt6() {
    // The text is an escaped Unicode literal, so edits must keep the escapes valid.
    Text(
        text = "\u0625\u0644\u063a\u0627\u0621",
        color = Color.White,
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = almaraiFontFamily
    )
}
