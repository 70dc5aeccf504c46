/*
 * Draws the rounded Close icon at 20.dp in white, with an escaped Unicode content description for
 * screen readers.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Its body matches ComposableSingletonsUpgradeDriverComponentsKt7 exactly, so a visual change to
 * one leaves the other as it was.
 */
@Composable
fun ComposableSingletonsUpgradeDriverComponentsKt4() {
    // White tint assumes a dark or colored background behind it.
    Icon(
        imageVector = Icons.Rounded.Close,
        contentDescription = "\u0625\u063a\u0644\u0627\u0642",
        modifier = Modifier.size(20.dp),
        tint = Color.White
    )
}
