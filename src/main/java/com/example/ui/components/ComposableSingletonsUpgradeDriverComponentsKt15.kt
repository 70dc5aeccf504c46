/*
 * Draws the rounded Person icon as a decorative glyph, tinted with a fixed ARGB color.
 */
package com.example.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
fun ComposableSingletonsUpgradeDriverComponentsKt15() {
    // No size modifier is passed, and the null description hides the icon from accessibility
    // services.
    Icon(
        imageVector = Icons.Rounded.Person,
        contentDescription = null,
        tint = Color(0xFF94A3B8)
    )
}
