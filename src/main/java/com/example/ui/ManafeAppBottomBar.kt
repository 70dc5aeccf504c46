/*
 * Draws the driver-side bottom navigation row, with one equal-width slot per DriverTab value, and
 * sends each tap either to a tab switch or to the sign-in flow. All navigation state lives in
 * MutableState objects passed in by the caller. The bar reads currentDriverTab to style the
 * selected slot and writes it on permitted taps, while a guest tapping a gated tab instead sets
 * authTargetRole to DRIVER and raises showAuth. The ADD_TRIP slot is built separately, with a
 * blank icon area and a fixed label. The NOTIFICATIONS slot gets a red dot whenever the view
 * model's incoming requests contain any PENDING entry.
 */
package com.example.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.core.ManafeViewModel
import com.example.core.RequestStatus
import com.example.core.auth.AuthManager
import com.example.ui.theme.almaraiFontFamily

/**
 * Holds no state of its own; the three MutableState fields are shared with the caller, so every
 * write made here recomposes whatever else reads them.
 */
internal class ManafeAppBottomBar(
    private val currentDriverTab: MutableState<DriverTab>,
    private val authTargetRole: MutableState<Role>,
    private val showAuth: MutableState<Boolean>,
    private val viewModel: ManafeViewModel,
) {
    /**
     * Declared as operator invoke so an instance can be called like a composable function inside
     * the caller's composition.
     */
    @Composable
    operator fun invoke() {
                    // navigationBarsPadding lifts the content above the system navigation bar
                    // inset, so the 68dp row height is measured clear of it.
                    Column(modifier = Modifier.fillMaxWidth().navigationBarsPadding()) {
                        Row(
                            modifier =
                                Modifier
                                    .fillMaxWidth()
                                    .height(68.dp)
                                    .padding(horizontal = 8.dp),
                            horizontalArrangement = Arrangement.SpaceAround,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // Slots follow the enum's declaration order, and because every slot
                            // uses weight(1f), each gets an equal share of the width: with N tabs,
                            // each slot takes 1/N of the row inside the 8dp side padding.
                            for (tab in DriverTab.values()) {
                                val selected = currentDriverTab.value == tab
                                // Selected and unselected tint, reused for both the icon and the
                                // label of the ordinary tabs.
                                val color = if (selected) Color(0xFF8033FE) else Color(0xFF757575)

                                if (tab == DriverTab.ADD_TRIP) {
                                    // Keyed on tab so each slot keeps its own interaction source
                                    // across recompositions; with indication set to null, a tap
                                    // shows no ripple.
                                    val interactionSource = remember(tab) { MutableInteractionSource() }
                                    Box(
                                        modifier =
                                            Modifier
                                                .weight(1f)
                                                .fillMaxHeight()
                                                .clickable(
                                                    interactionSource = interactionSource,
                                                    indication = null,
                                                ) {
                                                    // Guest status is read at tap time inside the click
                                                    // lambda rather than during composition, so a change
                                                    // of user does not recompose the bar and only
                                                    // affects the next tap.
                                                    val isUserGuest = (AuthManager.driverUser.value).isGuest
                                                    // A guest tapping ADD_TRIP never reaches that tab:
                                                    // the sign-in flow is raised for the DRIVER role
                                                    // through showAuth, and currentDriverTab keeps its
                                                    // previous value.
                                                    if (isUserGuest) {
                                                        authTargetRole.value = Role.DRIVER
                                                        showAuth.value = true
                                                    } else {
                                                        currentDriverTab.value = DriverTab.ADD_TRIP
                                                    }
                                                },
                                        contentAlignment = Alignment.Center,
                                    ) {
                                        // offset(y = 5.dp) shifts the spacer and label down
                                        // visually without changing the measured height of the
                                        // slot.
                                        Column(
                                            modifier = Modifier.padding(vertical = 4.dp).offset(y = 5.dp),
                                            horizontalAlignment = Alignment.CenterHorizontally,
                                            verticalArrangement = Arrangement.Center,
                                        ) {
                                            Spacer(Modifier.size(24.dp)) // same size as the other tab icons
                                            Spacer(Modifier.height(4.dp))
                                            // Colour and weight are chosen from currentDriverTab
                                            // directly instead of the loop's selected value; both
                                            // give the same answer here, since tab is ADD_TRIP.
                                            Text(
                                                text = "نشر رحلة",
                                                color =
                                                    if (currentDriverTab.value == DriverTab.ADD_TRIP) {
                                                        Color(0xFF8033FE)
                                                    } else {
                                                        Color(0xFF757575)
                                                    },
                                                fontSize = 10.sp,
                                                fontWeight = if (currentDriverTab.value == DriverTab.ADD_TRIP) FontWeight.Bold else FontWeight.Medium,
                                                fontFamily = almaraiFontFamily,
                                            )
                                        }
                                    }
                                } else {
                                    val interactionSource = remember(tab) { MutableInteractionSource() }
                                    Box(
                                        modifier =
                                            Modifier
                                                .weight(1f)
                                                .fillMaxHeight()
                                                .clickable(
                                                    interactionSource = interactionSource,
                                                    indication = null,
                                                ) {
                                                    // HOME is switched to without any guest check, so a
                                                    // guest can always return to it.
                                                    if (tab == DriverTab.HOME) {
                                                        currentDriverTab.value = DriverTab.HOME
                                                    } else {
                                                        val isUserGuest = (AuthManager.driverUser.value).isGuest
                                                        // Guests may also open PROFILE, and any other tab
                                                        // sends them to sign-in. For example, a guest
                                                        // tapping NOTIFICATIONS sets authTargetRole to
                                                        // DRIVER and showAuth to true, while the same guest
                                                        // tapping PROFILE simply makes it the current tab.
                                                        if (isUserGuest && tab != DriverTab.PROFILE) {
                                                            authTargetRole.value = Role.DRIVER
                                                            showAuth.value = true
                                                        } else {
                                                            currentDriverTab.value = tab
                                                        }
                                                    }
                                                },
                                        contentAlignment = Alignment.Center,
                                    ) {
                                        Column(
                                            modifier = Modifier.padding(vertical = 4.dp).offset(y = 5.dp),
                                            horizontalAlignment = Alignment.CenterHorizontally,
                                            verticalArrangement = Arrangement.Center,
                                        ) {
                                            // A fixed 24dp box holds the 23dp icon and serves as
                                            // the anchor for the notification dot, which is
                                            // aligned to its top-end corner.
                                            Box(
                                                modifier =
                                                    Modifier
                                                        .size(24.dp)
                                                ,
                                                contentAlignment = Alignment.Center,
                                            ) {
                                                // Filled icon for the selected tab, outlined icon
                                                // otherwise.
                                                val iconRes = if (selected) tab.filledIconRes else tab.outlinedIconRes
                                                Icon(
                                                    painter = painterResource(id = iconRes),
                                                    contentDescription = tab.label,
                                                    modifier = Modifier.size(23.dp),
                                                    tint = color,
                                                )
                                                // Collected in every non-ADD_TRIP slot inside the
                                                // loop, so each new emission of incomingRequests
                                                // recomposes those slots.
                                                val incomingRequests by viewModel.incomingRequests.collectAsState()
                                                // True when at least one request is still PENDING;
                                                // an empty list gives false, so no dot is drawn.
                                                val hasTabUpdate =
                                                    incomingRequests.any { req ->
                                                        req.status == RequestStatus.PENDING
                                                    }
                                                // Only NOTIFICATIONS can show the dot; hasTabUpdate
                                                // is ignored for every other tab.
                                                val showDot =
                                                    when (tab) {
                                                        DriverTab.NOTIFICATIONS -> hasTabUpdate
                                                        else -> false
                                                    }
                                                if (showDot) {
                                                    // An outer 12.5dp white circle with a 9dp red circle
                                                    // centred inside leaves a white ring of (12.5 - 9) /
                                                    // 2 = 1.75dp that separates the dot from the icon
                                                    // beneath. The offset then moves the dot 3dp right
                                                    // and 2dp up past the corner.
                                                    Box(
                                                        modifier =
                                                            Modifier
                                                                .size(12.5.dp)
                                                                .align(Alignment.TopEnd)
                                                                .offset(x = 3.dp, y = (-2).dp)
                                                                .background(Color.White, CircleShape),
                                                        contentAlignment = Alignment.Center,
                                                    ) {
                                                        Box(
                                                            modifier =
                                                                Modifier
                                                                    .size(9.dp)
                                                                    .background(Color(0xFFE53935), CircleShape),
                                                        )
                                                    }
                                                }
                                            }
                                            // The same 4dp gap as in the ADD_TRIP slot keeps every
                                            // label at the same distance below its 24dp icon area.
                                            Spacer(Modifier.height(4.dp))
                                            Text(
                                                text = tab.label,
                                                color = color,
                                                fontSize = 10.2.sp,
                                                fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
                                                fontFamily = almaraiFontFamily,
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
    }
}
