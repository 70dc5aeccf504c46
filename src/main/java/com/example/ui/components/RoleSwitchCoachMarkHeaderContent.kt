/*
 * Renders HeaderRoleSwitch with the stored role flag and passes each selected role on to the
 * supplied callback.
 */
package com.example.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.example.ui.passenger.HeaderRoleSwitch

/**
 * コーチマーク内に表示するヘッダーのロール切替。
 */
internal class RoleSwitchCoachMarkHeaderContent(
    private val isPassenger: Boolean,
    private val onRoleSelected: (Boolean) -> Unit
) {
    @Composable
    operator fun invoke() {
        HeaderRoleSwitch(
            isPassenger = isPassenger,
            onRoleSelected = remember(onRoleSelected) {
                { targetIsPassenger: Boolean -> onRoleSelected(targetIsPassenger) }
            }
        )
    }
}
