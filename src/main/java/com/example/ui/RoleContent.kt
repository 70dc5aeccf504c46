/*
 * Wraps the role-specific screen in a full-size Surface filled with the theme background color,
 * and holds no state of its own. Every navigation flag, selected tab, pending role, help state and
 * user profile is passed straight through to RoleContentBody. Because MutableState and
 * SnapshotStateList are passed by reference, any write the body makes reaches the caller's state
 * directly, and the caller recomposes from it.
 */
package com.example.ui

import android.content.Context
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import com.example.core.ManafeViewModel
import com.example.core.auth.UserProfile
import com.example.ui.components.HelpSystemState

/**
 * targetRole is passed separately from currentRole, so the content can be drawn for a role before
 * currentRole changes. Callers must keep them apart during a switch, or the screen for the new
 * role is drawn too early. Nullable pendingRole and the isRoleSwitching flag travel alongside
 * them.
 */
@Composable
internal fun RoleContent(
    targetRole: Role,
    innerPadding: PaddingValues,
    driverUser: State<UserProfile>,
    currentRole: MutableState<Role>,
    viewModel: ManafeViewModel,
    visitedPassengerTabs: SnapshotStateList<PassengerTab>,
    activeBaseTab: MutableState<PassengerTab>,
    authUser: State<UserProfile>,
    currentPassengerTab: MutableState<PassengerTab>,
    authTargetRole: MutableState<Role>,
    showAuth: MutableState<Boolean>,
    showGuestSpecialTripSheet: MutableState<Boolean>,
    showUnverifiedSpecialTripSheet: MutableState<Boolean>,
    showAccountVerification: MutableState<Boolean>,
    context: Context,
    isRoleSwitching: MutableState<Boolean>,
    pendingRole: MutableState<Role?>,
    openVerificationOnProfile: MutableState<Boolean>,
    currentDriverTab: MutableState<DriverTab>,
    showDriverEarningsScreen: MutableState<Boolean>,
    helpSystemState: MutableState<HelpSystemState>,
    showAiAssistantSheet: MutableState<Boolean>,
    onDriverUpgradeAttempt: () -> Unit
) {
    // The Surface takes the theme background color, so the body needs no backdrop of its own and
    // follows light or dark theme changes.
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.background
    ) {
        // The role-specific screen content, laid out inside the scaffold padding
        RoleContentBody(
            targetRole = targetRole,
            innerPadding = innerPadding,
            driverUser = driverUser,
            currentRole = currentRole,
            viewModel = viewModel,
            visitedPassengerTabs = visitedPassengerTabs,
            activeBaseTab = activeBaseTab,
            authUser = authUser,
            currentPassengerTab = currentPassengerTab,
            authTargetRole = authTargetRole,
            showAuth = showAuth,
            showGuestSpecialTripSheet = showGuestSpecialTripSheet,
            showUnverifiedSpecialTripSheet = showUnverifiedSpecialTripSheet,
            showAccountVerification = showAccountVerification,
            context = context,
            isRoleSwitching = isRoleSwitching,
            pendingRole = pendingRole,
            openVerificationOnProfile = openVerificationOnProfile,
            currentDriverTab = currentDriverTab,
            showDriverEarningsScreen = showDriverEarningsScreen,
            helpSystemState = helpSystemState,
            showAiAssistantSheet = showAiAssistantSheet,
            onDriverUpgradeAttempt = onDriverUpgradeAttempt
        )
    }
}
