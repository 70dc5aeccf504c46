/*
 * Renders the driver-side screen for a given DriverTab and turns each screen's callbacks into
 * writes on MutableState objects supplied by the constructor's caller. Tab changes, the sign-in
 * prompt, the earnings screen and account verification are all requested by setting those states
 * rather than by navigating directly. Actions that need a signed-in driver check
 * AuthManager.driverUser when pressed and, for a guest, set authTargetRole to DRIVER and raise
 * showAuth instead.
 */
package com.example.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.core.ManafeViewModel
import com.example.core.auth.AuthManager
import com.example.ui.driver.DriverDashboardScreen
import com.example.ui.driver.DriverMyTripsScreen
import com.example.ui.driver.DriverAddTripScreen
import com.example.ui.driver.DriverRequestsScreen
import com.example.ui.profile.ModernProfileScreen

/** محتوى تبويبات لوحة السائق. */
internal class DriverTabContent(
    private val viewModel: ManafeViewModel,
    private val context: Context,
    private val isRoleSwitching: MutableState<Boolean>,
    private val currentRole: MutableState<Role>,
    private val pendingRole: MutableState<Role?>,
    private val authTargetRole: MutableState<Role>,
    private val showAuth: MutableState<Boolean>,
    private val currentDriverTab: MutableState<DriverTab>,
    private val showDriverEarningsScreen: MutableState<Boolean>,
    private val openVerificationOnProfile: MutableState<Boolean>,
    private val showAccountVerification: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(tab: DriverTab) {
        when (tab) {
            DriverTab.HOME -> {
                // Most callbacks are wrapped in remember without keys, so one lambda instance
                // lives for each call site. This works because they capture the long-lived
                // MutableState fields and read .value only when run. The role-switch and logout
                // lambdas are not remembered and are rebuilt on every recomposition.
                DriverDashboardScreen(
                    viewModel = viewModel,
                    onLogout = { AuthManager.logout(context, Role.DRIVER) },
                    onSwitchToPassenger = { switchRoleWithHeaderToggle(context, isRoleSwitching, currentRole, pendingRole, Role.PASSENGER) },
                    onAddTrip = remember {
                        {
                            // Guest status is read when the button is pressed, not when the lambda
                            // is remembered, so a later sign-in takes effect without re-creating
                            // the callback. A guest gets the driver sign-in prompt, and a
                            // signed-in driver moves to ADD_TRIP.
                            if (AuthManager.driverUser.value.isGuest) { authTargetRole.value = Role.DRIVER; showAuth.value = true }
                            else { currentDriverTab.value = DriverTab.ADD_TRIP }
                        }
                    },
                    onNavigateToEarnings = remember { { showDriverEarningsScreen.value = true } },
                    onNavigateToNotifications = remember {
                        {
                            // Same guest check as adding a trip, but a signed-in driver is sent to
                            // NOTIFICATIONS.
                            if (AuthManager.driverUser.value.isGuest) { authTargetRole.value = Role.DRIVER; showAuth.value = true }
                            else { currentDriverTab.value = DriverTab.NOTIFICATIONS }
                        }
                    },
                    onMyTrips = remember { { currentDriverTab.value = DriverTab.MY_TRIPS } },
                    onLoginRequired = remember {
                        {
                            // Asks for sign-in as a driver. The same pair of writes appears in
                            // every tab that can require login.
                            authTargetRole.value = Role.DRIVER
                            showAuth.value = true
                        }
                    }
                )
            }
            // Opening the trip list needs no guest check, but adding a trip from it does.
            DriverTab.MY_TRIPS -> {
                DriverMyTripsScreen(
                    viewModel = viewModel,
                    onNavigateToAddTrip = remember {
                        {
                            if (AuthManager.driverUser.value.isGuest) { authTargetRole.value = Role.DRIVER; showAuth.value = true }
                            else { currentDriverTab.value = DriverTab.ADD_TRIP }
                        }
                    },
                    onBack = remember { { currentDriverTab.value = DriverTab.HOME } }
                )
            }
            DriverTab.ADD_TRIP -> {
                DriverAddTripScreen(
                    viewModel = viewModel,
                    onTripAdded = remember {
                        {
                            // After a successful add the driver lands on the trip list, while
                            // backing out returns to HOME.
                            currentDriverTab.value = DriverTab.MY_TRIPS
                        }
                    },
                    onBack = remember {
                        {
                            currentDriverTab.value = DriverTab.HOME
                        }
                    }
                )
            }
            // isActive compares the state, not the tab argument, so invoke(NOTIFICATIONS) while
            // currentDriverTab holds HOME passes false. Reading .value here also makes this call
            // recompose when the tab state changes.
            DriverTab.NOTIFICATIONS -> {
                // Here onHome sends the driver to MY_TRIPS, and only onBack goes to HOME.
                DriverRequestsScreen(
                    viewModel = viewModel,
                    onHome = remember { { currentDriverTab.value = DriverTab.MY_TRIPS } },
                    onLoginRequired = remember {
                        {
                            authTargetRole.value = Role.DRIVER
                            showAuth.value = true
                        }
                    },
                    isActive = currentDriverTab.value == DriverTab.NOTIFICATIONS,
                    onBack = remember { { currentDriverTab.value = DriverTab.HOME } }
                )
            }
            // Logging out from the profile also resets the tab state to HOME, so it does not stay
            // on PROFILE after logout.
            DriverTab.PROFILE -> {
                // openInVerifyMode passes the current flag, and onConsumeVerifyOpen clears it. A
                // request to open verification therefore applies once, until something sets the
                // flag again.
                ModernProfileScreen(
                    role = Role.DRIVER,
                    onSwitchToPassenger = { switchRoleWithHeaderToggle(context, isRoleSwitching, currentRole, pendingRole, Role.PASSENGER) },
                    onLogout = {
                        AuthManager.logout(context, Role.DRIVER)
                        currentDriverTab.value = DriverTab.HOME
                    },
                    onLoginRequired = remember {
                        {
                            authTargetRole.value = Role.DRIVER
                            showAuth.value = true
                        }
                    },
                    openInVerifyMode = openVerificationOnProfile.value,
                    onConsumeVerifyOpen = remember { { openVerificationOnProfile.value = false } },
                    onVerifyAccountClick = remember { { showAccountVerification.value = true } },
                    isActive = currentDriverTab.value == DriverTab.PROFILE,
                    viewModel = viewModel,
                    onNavigateToEarnings = remember { { showDriverEarningsScreen.value = true } }
                )
            }
        }
    }

}
