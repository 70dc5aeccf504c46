/*
 * Keeps one app-wide, observable rectangle for the role switch. Composables that read bounds
 * recompose whenever updateBounds stores a new value.
 */
package com.example.ui.components

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Rect

object RoleSwitchBoundsHolder {
    /**
     * Stays null until the first updateBounds call, so readers must handle a missing rectangle.
     */
    var bounds by mutableStateOf<Rect?>(null)

    fun updateBounds(newBounds: Rect) {
        bounds = newBounds
    }
}
