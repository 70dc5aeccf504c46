/*
 * Process-wide Compose state for a role switch: a transitioning flag and the role whose
 * destination has reported rendering.
 */
package com.example.ui.components

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.example.ui.Role

object RoleTransitionState {
    var transitioning by mutableStateOf(false)

    /**
     * Null means no destination has reported rendering yet.
     */
    var destinationReadyRole by mutableStateOf<Role?>(null)

    fun resetReadyState() {
        destinationReadyRole = null
    }

    fun reportDestinationRendered(role: Role) {
        destinationReadyRole = role
    }
}
