/*
 * Picks the tint of a decorative car icon from two flags and draws it with no content description,
 * so screen readers skip it.
 */
package com.example.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.DirectionsCar
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
fun CarModelErrorIcon(
    isModelError: Boolean,
    isCarModelDisabled: Boolean
) {
    // Error outranks disabled, so with both flags true the error tint wins; with neither, the
    // neutral tint is used.
    val modelIconTint = when {
        isModelError -> Color(0xFFEF4444)
        isCarModelDisabled -> Color(0xFFCBD5E1)
        else -> Color(0xFF94A3B8)
    }
    Icon(
        imageVector = Icons.Rounded.DirectionsCar,
        contentDescription = null,
        tint = modelIconTint
    )
}
