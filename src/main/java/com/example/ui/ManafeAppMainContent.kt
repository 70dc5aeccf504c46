/*
 * Renders the bottom bar for the current role as a composable callable object. It holds the view
 * model and the tab, sheet, auth and badge states. On invoke it builds a RoleBottomBarContent from
 * them and calls it inside a scope where ripple indication is turned off.
 */
package com.example.ui

import androidx.compose.material3.LocalRippleConfiguration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.example.core.ManafeViewModel
import com.example.core.Trip
import com.example.core.auth.UserProfile

/**
 * unreadNotificationsCount is a plain Int taken at construction, unlike the State fields, so
 * showing a new count needs a new instance.
 */
internal class ManafeAppMainContent(
    public val viewModel: ManafeViewModel,
    public val targetRole: Role,
    public val authUser: State<UserProfile>,
    public val currentPassengerTab: MutableState<PassengerTab>,
    public val showGuestSpecialTripSheet: MutableState<Boolean>,
    public val showUnverifiedSpecialTripSheet: MutableState<Boolean>,
    public val visitedPassengerTabs: SnapshotStateList<PassengerTab>,
    public val activeBaseTab: MutableState<PassengerTab>,
    public val unreadNotificationsCount: Int,
    public val hasUnreadMyRides: State<Boolean>,
    public val driverUser: State<UserProfile>,
    public val currentDriverTab: MutableState<DriverTab>,
    public val authTargetRole: MutableState<Role>,
    public val showAuth: MutableState<Boolean>
) {
  @Composable()
  public operator fun invoke() {
    // Collecting selectedDriverProfile as state subscribes this composition to it, so any change
    // to the flow triggers a recomposition here.
    val activeDriverProfile: Trip? by viewModel.selectedDriverProfile.collectAsState()
    // Providing null for LocalRippleConfiguration disables the Material3 ripple for clickable
    // components inside this content.
    CompositionLocalProvider(values = *arrayOf(LocalRippleConfiguration provides null), content = {
      RoleBottomBarContent(
          targetRole = targetRole,
          authUser = authUser,
          currentPassengerTab = currentPassengerTab,
          showGuestSpecialTripSheet = showGuestSpecialTripSheet,
          showUnverifiedSpecialTripSheet = showUnverifiedSpecialTripSheet,
          viewModel = viewModel,
          visitedPassengerTabs = visitedPassengerTabs,
          activeBaseTab = activeBaseTab,
          unreadNotificationsCount = unreadNotificationsCount,
          hasUnreadMyRides = hasUnreadMyRides,
          driverUser = driverUser,
          currentDriverTab = currentDriverTab,
          authTargetRole = authTargetRole,
          showAuth = showAuth
      )()
    })
  }
}
