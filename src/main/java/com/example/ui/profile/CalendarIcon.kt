/*
 * Draws a rounded calendar-month icon at a fixed 19 dp size, tinted errorRed when isError is true
 * and a fixed accent color otherwise.
 */
package com.example.ui.profile

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CalendarMonth
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.ui.theme.errorRed

@Composable
private fun CalendarIcon(isError: Boolean) {
    Icon(
        imageVector = Icons.Rounded.CalendarMonth,
        contentDescription = "اختيار التاريخ",
        modifier = Modifier.size(19.dp),
        tint = if (isError) errorRed else Color(0xFF8033FE)
    )
}
