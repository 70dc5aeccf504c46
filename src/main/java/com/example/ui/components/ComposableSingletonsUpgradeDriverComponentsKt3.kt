/*
 * Renders a fixed label in gray, medium-weight, 14.sp almaraiFontFamily text, a softer style than
 * the white bold labels beside it.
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
 * The RowScope receiver limits callers to Row-scoped content lambdas, though the body uses no Row
 * modifiers.
 */
@Composable
fun RowScope.ComposableSingletonsUpgradeDriverComponentsKt3() {
    // The label is an escaped Unicode literal.
    Text(
        text = "\u0627\u0644\u0628\u0642\u0627\u0621 \u0643\u0631\u0627\u0643\u0628 \u062d\u0627\u0644\u064a\u0627\u064b",
        color = Color.Gray,
        fontSize = 14.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = almaraiFontFamily
    )
}
