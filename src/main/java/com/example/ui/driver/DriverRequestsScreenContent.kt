/*
 * Draws a row of up to two circular icon buttons, and each button appears only when its condition
 * holds. The mark-all-read button shows while unreadCount is above zero. It adds every current
 * incoming request id to readRequestIds and then asks the view model to mark notifications as
 * read. The clear button shows while combinedNotifications is non-empty and only sets
 * showClearDialog, so the caller that watches that flag does the actual clearing. The class keeps
 * no state of its own, and the list and flag it writes belong to the caller.
 */
package com.example.ui.driver

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DoneAll
import androidx.compose.material.icons.outlined.DeleteSweep
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.example.core.AppNotification
import com.example.core.ManafeViewModel
import com.example.core.TripRequest

/**
 * unreadCount and combinedNotifications are read during composition, but allIncomingRequests is
 * read only inside the click handler, so the ids added are the ones current at tap time.
 */
class DriverRequestsScreenContent(
    private val unreadCount: Int,
    private val combinedNotifications: List<AppNotification>,
    private val readRequestIds: SnapshotStateList<String>,
    private val viewModel: ManafeViewModel,
    private val allIncomingRequests: State<List<TripRequest>>,
    private val showClearDialog: MutableState<Boolean>
) {
    /**
     * Being an invoke operator, an instance is called like a composable function, as content().
     */
    @Composable
    operator fun invoke() {
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
            if (unreadCount > 0) {
                Box(modifier = Modifier.size(38.dp).clip(CircleShape).background(Color.White.copy(.20f)).border(1.dp, Color.White.copy(.35f), CircleShape).clickable {
                    // addAll appends without checking for existing entries, so repeated taps
                    // repeat ids, and the local list changes before the view model call runs.
                    readRequestIds.addAll(allIncomingRequests.value.map { it.id })
                    viewModel.markAllNotificationsAsRead()
                }, contentAlignment = Alignment.Center) {
                    Icon(
                        imageVector = Icons.Filled.DoneAll,
                        contentDescription = "تحديد الكل كمقروء",
                        modifier = Modifier.size(19.dp),
                        tint = Color.White
                    )
                }
            }
            if (combinedNotifications.isNotEmpty()) {
                // A tap only raises the dialog flag and deletes nothing here.
                Box(modifier = Modifier.size(38.dp).clip(CircleShape).background(Color.White.copy(.20f)).border(1.dp, Color.White.copy(.35f), CircleShape).clickable { showClearDialog.value = true }, contentAlignment = Alignment.Center) {
                    Icon(
                        imageVector = Icons.Outlined.DeleteSweep,
                        contentDescription = "مسح الكل",
                        modifier = Modifier.size(19.dp),
                        tint = Color.White
                    )
                }
            }
        }
    }
}
