/*
 * Draws the leading icon for the plate type field, with one tint when isPlateTypeError is true and
 * another otherwise, and no content description.
 */
package com.example.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ConfirmationNumber
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
internal fun CaptainPlateTypeIcon(isPlateTypeError: Boolean) {
    Icon(
        imageVector = Icons.Rounded.ConfirmationNumber,
        contentDescription = null,
        tint = if (isPlateTypeError) Color(0xFFEF4444) else Color(0xFF94A3B8)
    )
}
