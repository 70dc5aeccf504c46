/*
 * Renders a fixed label in white, bold, 15.sp almaraiFontFamily text, styled the same as
 * ComposableSingletonsUpgradeDriverComponentsKt2 but with different wording.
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
 * Declared on RowScope, so only Row-scoped content lambdas can call it.
 */
@Composable
fun RowScope.ComposableSingletonsUpgradeDriverComponentsKt5() {
    // The wording is an escaped Unicode literal; white text needs a dark or colored container to
    // stay readable.
    Text(
        text = "\u0645\u0646\u062d \u0627\u0644\u0635\u0644\u0627\u062d\u064a\u0629 \u0648\u0645\u062a\u0627\u0628\u0639\u0629 \u0627\u0644\u062a\u0635\u0648\u064a\u0631",
        color = Color.White,
        fontSize = 15.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = almaraiFontFamily
    )
}
