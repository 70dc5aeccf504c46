/*
 * Draws the rounded Phone icon at 19.dp with a fixed ARGB tint and a spoken description.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Phone
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Takes no parameters, so every call site gets identical size, tint and text.
 */
@Composable
fun ComposableSingletonsUpgradeDriverComponentsKt16() {
    // The description is an escaped Unicode literal that screen readers announce.
    Icon(
        imageVector = Icons.Rounded.Phone,
        contentDescription = "\u0631\u0642\u0645 \u0627\u0644\u062c\u0648\u0627\u0644",
        modifier = Modifier.size(19.dp),
        tint = Color(0xFF94A3B8)
    )
}
