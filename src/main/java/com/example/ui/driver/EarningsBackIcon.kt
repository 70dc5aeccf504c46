/*
 * Draws a white back arrow with a screen-reader label; the auto-mirrored icon flips direction in
 * right-to-left layouts, matching the Arabic text in these screens.
 */
package com.example.ui.driver

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal object EarningsBackIcon {

    @Composable
    operator fun invoke() {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, "رجوع", tint = Color.White)
    }
}
