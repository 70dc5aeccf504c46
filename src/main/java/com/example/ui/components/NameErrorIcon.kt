/*
 * Draws the person icon used as the name field's leading icon. It is tinted red when isNameError
 * is true and grey otherwise.
 */
package com.example.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
fun NameErrorIcon(isNameError: Boolean) {
    Icon(
        Icons.Rounded.Person,
        contentDescription = null,
        tint = if (isNameError) Color(0xFFEF4444) else Color(0xFF94A3B8)
    )
}
