/*
 * Draws the rounded Close icon at 20.dp in white, with an escaped Unicode content description read
 * by screen readers.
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
 * Identical to ComposableSingletonsUpgradeDriverComponentsKt4, so the two must be edited
 * separately to stay alike.
 */
@Composable
fun ComposableSingletonsUpgradeDriverComponentsKt7() {
    // Size is fixed at 20.dp regardless of the surrounding button's size.
    Icon(
        imageVector = Icons.Rounded.Close,
        contentDescription = "\u0625\u063a\u0644\u0627\u0642",
        modifier = Modifier.size(20.dp),
        tint = Color.White
    )
}
