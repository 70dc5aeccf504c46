/*
 * Draws a bottom-sheet drag handle 36.dp wide and 4.dp tall in a fixed ARGB color.
 */
package com.example.ui.components

import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun ComposableSingletonsUpgradeDriverComponentsKt17() {
    // Sizes and color override BottomSheetDefaults' own values.
    BottomSheetDefaults.DragHandle(
        width = 36.dp,
        height = 4.dp,
        color = Color(0xFFCBD5E1)
    )
}
