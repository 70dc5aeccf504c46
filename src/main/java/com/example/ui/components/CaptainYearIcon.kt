/*
 * Draws the leading icon for the year field, with its tint chosen by isYearError from the same two
 * colours as the plate type icon, and no content description.
 */
package com.example.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CalendarToday
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
internal fun CaptainYearIcon(isYearError: Boolean) {
    Icon(
        imageVector = Icons.Rounded.CalendarToday,
        contentDescription = null,
        tint = if (isYearError) Color(0xFFEF4444) else Color(0xFF94A3B8)
    )
}
