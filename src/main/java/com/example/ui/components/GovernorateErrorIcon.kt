/*
 * Draws the decorative location icon of the governorate field, using the error tint when
 * isGovError is true and the neutral tint otherwise.
 */
package com.example.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.LocationOn
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
fun GovernorateErrorIcon(
    isGovError: Boolean
) {
    Icon(
        imageVector = Icons.Rounded.LocationOn,
        contentDescription = null,
        tint = if (isGovError) Color(0xFFEF4444) else Color(0xFF94A3B8)
    )
}
