/*
 * Builds the driver-profile screen header as a reusable composable object. It shows a close button
 * and, for signed-in non-guest users, an overflow button that opens a popup holding the report
 * menu item. The header and the menu item share the `showOptionsMenu`, `showReportDialog` and
 * `showUncompletedReportNotice` state holders, so a write from either side recomposes both.
 */
package com.example.ui.passenger

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import kotlin.Unit

internal class DriverProfileHeaderContent(
    private val scrollBehavior: androidx.compose.material3.TopAppBarScrollBehavior,
    private val onBack: () -> Unit,
    private val authUser: androidx.compose.runtime.State<com.example.core.auth.UserProfile>,
    private val showOptionsMenu: MutableState<Boolean>,
    private val hasCompletedTripWithDriver: Boolean,
    private val showReportDialog: MutableState<Boolean>,
    private val showUncompletedReportNotice: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        ManafeScreenHeader(
            title = "معلومات السائق",
            scrollBehavior = scrollBehavior,
            onBack = onBack,
            backIcon = Icons.Default.Close,
            backContentDescription = "إغلاق",
            // Guests get no options menu in the header.
            actions = if (!authUser.value.isGuest) {
                {
                    Box(contentAlignment = Alignment.TopStart) {
                        // Tapping only sets the flag to true; the popup then appears on the next
                        // recomposition.
                        IconButton(onClick = { showOptionsMenu.value = true }, modifier = Modifier.size(38.dp)) {
                            Icon(Icons.Default.MoreVert, contentDescription = "خيارات إضافية", tint = Color(0xFF64748B), modifier = Modifier.size(20.dp))
                        }
                        if (showOptionsMenu.value) {
                            // The popup exists only while the flag is true, and `onDismissRequest`
                            // clears it. `focusable = true` lets it take focus and receive
                            // dismissal events. `IntOffset` is measured in pixels, not dp.
                            androidx.compose.ui.window.Popup(
                                alignment = Alignment.TopEnd,
                                offset = androidx.compose.ui.unit.IntOffset(0, 100),
                                onDismissRequest = { showOptionsMenu.value = false },
                                properties = androidx.compose.ui.window.PopupProperties(focusable = true)
                            ) {
                                // The menu item gets the same `MutableState` instances, so any
                                // flag it changes is seen here directly.
                                DriverProfileReportMenuItem(
                                    hasCompletedTripWithDriver = hasCompletedTripWithDriver,
                                    showOptionsMenu = showOptionsMenu,
                                    showReportDialog = showReportDialog,
                                    showUncompletedReportNotice = showUncompletedReportNotice,
                                )
                            }
                        }
                    }
                }
            } else {
                null
            },
            showNavigationIcon = true,
        )
    }
}
