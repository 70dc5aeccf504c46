/*
 * Draws the bottom navigation area for one role: a white bar with rounded top corners, plus a
 * circular add button with a glow ring that floats over the bar's top edge. The class is itself a
 * composable function value. Its constructor takes shared state holders, and `invoke` reads them
 * and writes to them when the add button is tapped. The passenger branch hands the tab row to
 * `PassengerTabsContent` and the button tap to `handleSpecialTripRequest`. The driver branch draws
 * only for an APPROVED driver profile, hands the tabs to `ManafeAppBottomBar`, and either opens
 * sign-in or switches to the add-trip tab.
 */
package com.example.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.DirectionsCar
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material.icons.rounded.Notifications
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.example.core.ManafeViewModel
import com.example.core.auth.AuthManager
import com.example.core.auth.UserProfile
import com.example.core.auth.VerificationStatus

/**
 * Bottom bar content for the current role, with the floating add button.
 */
internal class RoleBottomBarContent(
    private val targetRole: Role,
    private val authUser: State<UserProfile>,
    private val currentPassengerTab: MutableState<PassengerTab>,
    private val showGuestSpecialTripSheet: MutableState<Boolean>,
    private val showUnverifiedSpecialTripSheet: MutableState<Boolean>,
    private val viewModel: ManafeViewModel,
    private val visitedPassengerTabs: SnapshotStateList<PassengerTab>,
    private val activeBaseTab: MutableState<PassengerTab>,
    private val unreadNotificationsCount: Int,
    private val hasUnreadMyRides: State<Boolean>,
    private val driverUser: State<UserProfile>,
    private val currentDriverTab: MutableState<DriverTab>,
    private val authTargetRole: MutableState<Role>,
    private val showAuth: MutableState<Boolean>
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
      // The two role checks are separate `if`s, not `if`/`else`. Since `targetRole` holds one
      // value, at most one bar is drawn. A role matching neither check draws nothing.
      if (targetRole == Role.PASSENGER) {
          // BottomCenter alignment stacks the bar, the glow ring and the button on the same
          // bottom-centre point. The vertical offsets below then lift the ring and button relative
          // to that point.
          Box(
              modifier = Modifier.fillMaxWidth()
                  .background(Color.Transparent),
              contentAlignment = Alignment.BottomCenter
          ) {
              // Background pill with soft shadow
              Surface(
                  modifier = Modifier
                      .fillMaxWidth()
                      .shadow(
                          elevation = 16.dp,
                          shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
                          ambientColor = Color(0xFF101025).copy(alpha = 0.05f),
                          spotColor = Color(0xFF101025).copy(alpha = 0.07f)
                      ),
                  shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
                  color = Color.White,
                  border = BorderStroke(0.5.dp, Color(0xFFF0F0F6))
              ) {
                  // The passenger profile, the tab state, the sheet flags and the unread
                  // indicators are passed straight through. Tab selection and badges are drawn by
                  // `PassengerTabsContent`, not here.
                  PassengerTabsContent(
                      rentalsUser = authUser,
                      currentPassengerTab = currentPassengerTab,
                      showGuestSpecialTripSheet = showGuestSpecialTripSheet,
                      showUnverifiedSpecialTripSheet = showUnverifiedSpecialTripSheet,
                      viewModel = viewModel,
                      visitedPassengerTabs = visitedPassengerTabs,
                      activeBaseTab = activeBaseTab,
                      unreadNotificationsCount = unreadNotificationsCount,
                      hasUnreadMyRides = hasUnreadMyRides
                  )

              }

              val centerIcon = when (currentPassengerTab.value) {
                  PassengerTab.HOME -> Icons.Rounded.DirectionsCar
                  PassengerTab.NOTIFICATIONS -> Icons.Rounded.Notifications
                  PassengerTab.MY_RIDES -> Icons.Rounded.Search
                  PassengerTab.PROFILE -> Icons.Rounded.Edit
                  PassengerTab.REQUEST_RIDE -> Icons.Rounded.Check
              }

              // Floating overlapping Add Ride button above the bar
              // Glowing radial ring under the add button
              Box(
                  modifier = Modifier
                      .navigationBarsPadding()
                      .offset(y = (-27).dp)
                      .size(68.dp)
                      .background(
                          brush = Brush.radialGradient(
                              colors = listOf(
                                  Color(0xFF8033FE).copy(alpha = 0.28f),
                                  Color(0xFF8033FE).copy(alpha = 0.08f),
                                  Color.Transparent
                              )
                          ),
                          shape = CircleShape
                      )
              )
              // Modifier order matters here. The shadow comes before the clip so it is drawn
              // outside the circle instead of being cut off. The clip comes before the background
              // so the gradient fills only the circle. The border is drawn last, on top of the
              // gradient.
              Box(
                  modifier = Modifier
                      .navigationBarsPadding()
                      .offset(y = (-33).dp)
                      .size(56.dp)
                      .shadow(
                          elevation = 12.dp,
                          shape = CircleShape,
                          ambientColor = Color(0xFF101025).copy(alpha = 0.08f),
                          spotColor = Color(0xFF8033FE).copy(alpha = 0.22f)
                      )
                      .clip(CircleShape)
                      .background(
                          brush = Brush.linearGradient(
                              colors = listOf(
                                  Color(0xFF8033FE),
                                  Color(0xFF4515C8)
                              )
                          )
                      )
                      .border(2.dp, Color.White.copy(alpha = 0.4f), CircleShape)
                      .clickable(
                          interactionSource = remember {
                              // `remember` keeps one interaction source across recompositions.
                              // With `indication = null`, pressing the button shows no ripple or
                              // highlight.
                              MutableInteractionSource()
                          },
                          indication = null
                      ) {
                          // The tap is handled by `handleSpecialTripRequest`, which gets the
                          // passenger profile, the guest and unverified sheet flags, and the
                          // current tab state. Any of these can be changed there.
                          handleSpecialTripRequest(
                              authUser,
                              showGuestSpecialTripSheet,
                              showUnverifiedSpecialTripSheet,
                              currentPassengerTab
                          )
                      },
                  contentAlignment = Alignment.Center
              ) {
                      // The content description is the spoken label for accessibility services,
                      // because the button shows only an icon.
                      Icon(
                          imageVector = Icons.Rounded.Add,
                          contentDescription = "طلب رحلة",
                          tint = Color.White,
                          modifier = Modifier.size(28.dp)
                      )

              }
          }
      }
      // A driver whose profile is not APPROVED gets no bottom bar at all. This condition reads
      // `driverUser.value`, so the bar appears or disappears on recomposition when that state
      // changes.
      if (targetRole == Role.DRIVER && driverUser.value.verificationStatus == VerificationStatus.APPROVED) {
          // The layout mirrors the passenger bar: the same bar shape, shadow colours and border.
          // Only the tab content and the button's tap behaviour differ.
          Box(
              modifier = Modifier.fillMaxWidth()
                  .background(Color.Transparent),
              contentAlignment = Alignment.BottomCenter
          ) {
              // Background pill with soft shadow
              Surface(
                  modifier = Modifier
                      .fillMaxWidth()
                      .shadow(
                          elevation = 16.dp,
                          shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
                          ambientColor = Color(0xFF101025).copy(alpha = 0.05f),
                          spotColor = Color(0xFF101025).copy(alpha = 0.07f)
                      ),
                  shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
                  color = Color.White,
                  border = BorderStroke(0.5.dp, Color(0xFFF0F0F6))
              ) {
                  // `ManafeAppBottomBar(...)` builds an object, and the trailing `()` invokes it
                  // as a composable inside the Surface. Without that second call, nothing would be
                  // drawn inside the bar.
                  ManafeAppBottomBar(
                      currentDriverTab = currentDriverTab,
                      authTargetRole = authTargetRole,
                      showAuth = showAuth,
                      viewModel = viewModel
                  )()

              }

              // Floating overlapping Add Trip button above the bar
              // Glowing radial ring under the add button
              Box(
                  modifier = Modifier
                      .navigationBarsPadding()
                      .offset(y = (-27).dp)
                      .size(68.dp)
                      .background(
                          brush = Brush.radialGradient(
                              colors = listOf(
                                  Color(0xFF8033FE).copy(alpha = 0.28f),
                                  Color(0xFF8033FE).copy(alpha = 0.08f),
                                  Color.Transparent
                              )
                          ),
                          shape = CircleShape
                      )
              )
              // The glow ring is 68 dp across and offset by -27 dp, so its centre sits 27 + 34 =
              // 61 dp above the bottom inset. The button is 56 dp across and offset by -33 dp, so
              // its centre sits 33 + 28 = 61 dp up. The centres match, leaving a 6 dp glow around
              // the button on every side; changing one offset or size means changing the other.
              Box(
                  modifier = Modifier
                      .navigationBarsPadding()
                      .offset(y = (-33).dp)
                      .size(56.dp)
                      .shadow(
                          elevation = 12.dp,
                          shape = CircleShape,
                          ambientColor = Color(0xFF101025).copy(alpha = 0.08f),
                          spotColor = Color(0xFF8033FE).copy(alpha = 0.22f)
                      )
                      .clip(CircleShape)
                      .background(
                          brush = Brush.linearGradient(
                              colors = listOf(
                                  Color(0xFF8033FE),
                                  Color(0xFF4515C8)
                              )
                          )
                      )
                      .border(2.dp, Color.White.copy(alpha = 0.4f), CircleShape)
                      .clickable(
                          interactionSource = remember {
                              // This interaction source is separate from the passenger button's,
                              // because each `remember` call site keeps its own instance.
                              MutableInteractionSource()
                          },
                          indication = null
                      ) {
                          // The guest flag is read from `AuthManager.driverUser` when the button
                          // is tapped, not from the `driverUser` state passed to the constructor.
                          // So the decision uses whatever that global profile holds at that
                          // moment.
                          val isDriverGuest = AuthManager.driverUser.value.isGuest
                          // A guest driver is sent to sign-in instead of the trip form.
                          // `authTargetRole` is set before `showAuth` so the auth screen knows
                          // which role it is signing in for.
                          if (isDriverGuest) {
                              authTargetRole.value = Role.DRIVER
                              showAuth.value = true
                          } else {
                              // A signed-in driver is switched to the add-trip tab by writing the
                              // shared tab state. Every composable that reads `currentDriverTab`
                              // recomposes to show that tab.
                              currentDriverTab.value = DriverTab.ADD_TRIP
                          }
                      },
                  contentAlignment = Alignment.Center
              ) {
                      // The driver button uses the same Add icon as the passenger one, with its
                      // own accessibility label for publishing a trip.
                      Icon(
                          imageVector = Icons.Rounded.Add,
                          contentDescription = "نشر رحلة",
                          tint = Color.White,
                          modifier = Modifier.size(28.dp)
                      )

              }
          }
      }
    }

}
