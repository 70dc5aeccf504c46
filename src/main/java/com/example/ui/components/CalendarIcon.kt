/*
 * Renders a 19 dp calendar icon, tinted with the theme's error color when isError is true and with
 * a fixed color otherwise.
 */
package com.example.ui.components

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
internal fun CalendarIcon(isError: Boolean) {
        // This literal also sets DateFieldContainer's focused border and label, so change both
        // together.
        val tint = if (isError) errorRed else Color(0xFF8033FE)
        Icon(
            imageVector = Icons.Rounded.CalendarMonth,
            contentDescription = "اختيار التاريخ",
            modifier = Modifier.size(19.dp),
            tint = tint
        )
    }
