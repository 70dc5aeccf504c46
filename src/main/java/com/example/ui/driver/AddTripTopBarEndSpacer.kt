/*
 * Reserves a fixed 48 dp width, which is the Material minimum touch-target size; being a RowScope
 * extension, it can only be called inside a row.
 */
package com.example.ui.driver

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun RowScope.AddTripTopBarEndSpacer() {
    Spacer(Modifier.width(48.dp))
}
