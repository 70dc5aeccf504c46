/*
 * Builds a bottom sheet for one trip's passengers from two viewModel flows. Incoming requests are
 * filtered to this trip and split by status into a confirmed list and a pending list. Driver trips
 * supply the current copy of the trip for the seat line. Both flows are collected as state, so
 * when the viewModel publishes a new status for a request, the next recomposition moves it from
 * one list to the other. The sheet only reads this state: closing goes through onDismiss,
 * completing the trip goes through onTripCompleted, and viewModel is passed on to the pending
 * section.
 */
package com.example.ui.driver

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.core.ManafeViewModel
import com.example.core.RequestStatus
import com.example.core.Trip
import com.example.ui.theme.almaraiFontFamily

/**
 * Passenger manifest of one trip: its confirmed passengers (call), its pending requests
 * (accept / reject / call) and the button that completes the trip.
 */
@Composable
fun DriverPassengerManifestSheet(
    trip: Trip,
    onDismiss: () -> Unit,
    onCall: (String) -> Unit,
    onTripCompleted: () -> Unit,
    viewModel: ManafeViewModel
) {
    // collectAsState keeps these subscriptions while the sheet is in composition, and each
    // emission recomposes the whole sheet.
    val requests by viewModel.incomingRequests.collectAsState()
    val driverTrips by viewModel.driverTrips.collectAsState()
    // The trip as it stands now, so seats taken by an acceptance in this sheet show at once.
    val liveTrip = driverTrips.find { it.id == trip.id } ?: trip
    // Requests for other trips are dropped by tripId. A request whose status is neither PENDING,
    // APPROVED nor IN_PROGRESS appears in neither list below.
    val tripRequests = requests.filter { it.tripId == trip.id }
    // Both APPROVED and IN_PROGRESS count as confirmed passengers.
    val confirmed = tripRequests.filter { it.status == RequestStatus.APPROVED || it.status == RequestStatus.IN_PROGRESS }
    val pending = tripRequests.filter { it.status == RequestStatus.PENDING }

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
        containerColor = Color.White,
        dragHandle = dragHandleContent
    ) {
        // verticalScroll lets long passenger lists scroll inside the sheet. navigationBarsPadding
        // keeps the completion button above the system navigation bar.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .navigationBarsPadding()
                .padding(bottom = 16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The route in the title comes from the trip that was passed in, not from liveTrip.
            Text(
                text = "ركاب رحلة ${trip.fromCity} ← ${trip.toCity}",
                modifier = Modifier.padding(horizontal = 16.dp),
                color = Color(0xFF1E1B4B),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = almaraiFontFamily
            )
            DriverPassengerSeatsText(liveTrip)
            // This hint depends only on the confirmed list, so it still shows when pending
            // requests are listed below it.
            if (confirmed.isEmpty()) {
                Text(
                    text = "لا يوجد ركاب مؤكدون بعد",
                    modifier = Modifier.padding(horizontal = 16.dp),
                    color = Color(0xFF94A3B8),
                    fontSize = 12.5.sp,
                    fontFamily = almaraiFontFamily
                )
            }
            confirmed.forEach { req -> DriverPassengerManifestItem(req, onCall) }
            // When no requests are pending, nothing at all is composed for them.
            if (pending.isNotEmpty()) {
                DriverPassengerManifestContent(pending, viewModel, onCall)
            }
            // The completion button is always shown, even with no passengers. It only calls
            // onTripCompleted and does not close the sheet itself.
            Button(
                onClick = onTripCompleted,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .height(48.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF10B981))
            ) {
                Text("إنهاء الرحلة", fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
            }
        }
    }
}
