/*
 * Draws the decorative car icon of the car type field, using the error tint when isTypeError is
 * true and the neutral tint otherwise.
 */
package com.example.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.DirectionsCar
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
fun CarTypeErrorIcon(
    isTypeError: Boolean
) {
    Icon(
        imageVector = Icons.Rounded.DirectionsCar,
        contentDescription = null,
        tint = if (isTypeError) Color(0xFFEF4444) else Color(0xFF94A3B8)
    )
}
