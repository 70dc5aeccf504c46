/*
 * Shows an icon button whose tap negates a caller-supplied Boolean state, and whose icon follows
 * that state.
 */
package com.example.ui.profile

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Visibility
import androidx.compose.material.icons.rounded.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.example.ui.theme.textSecondary

/**
 * Only a reference is kept, so the caller owns the state and sees each toggle.
 */
class NewPasswordToggle(
    private val showNewPassword: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        IconButton(
            onClick = { showNewPassword.value = !showNewPassword.value }
        ) {
            // The icon choice reads the state, so it changes right after each tap: true gives
            // VisibilityOff.
            Icon(
                imageVector = if (showNewPassword.value) Icons.Rounded.VisibilityOff else Icons.Rounded.Visibility,
                contentDescription = null,
                tint = textSecondary
            )
        }
    }
}
