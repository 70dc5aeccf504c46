/*
 * Draws a white back-arrow icon whose contents description is Arabic for "back"; the auto-mirrored
 * vector flips to point the other way under right-to-left layout.
 */
package com.example.ui.driver

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
internal fun AddTripBackIcon() {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "رجوع",
        tint = Color.White
    )
}
