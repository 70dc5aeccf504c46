/*
 * Shows a driver's pending booking requests for a trip: a warning header with the count, then one
 * DriverTripRequestCard per request, each wired to accept, reject and call actions. Accepting or
 * rejecting calls updateRequestStatus on the optional view model and then shows a banner through
 * ToastHelper. Calling passes the passenger's phone number to the caller's onCallPassenger
 * callback. The list is rendered as given, with no status filtering here.
 */
package com.example.ui.driver

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.core.ManafeViewModel
import com.example.core.RequestStatus
import com.example.core.TripRequest
import com.example.ui.components.BannerType
import com.example.ui.components.DriverTripRequestCard
import com.example.ui.components.ToastHelper
import com.example.ui.theme.almaraiFontFamily

/**
 * When viewModel is null, accept and reject still show their success banners, but no request
 * status is changed.
 */
@Composable
fun DriverPassengerManifestContent(
    tripPendingRequests: List<TripRequest>,
    viewModel: ManafeViewModel?,
    onCallPassenger: (String) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                imageVector = Icons.Default.Warning,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = Color(0xFFD97706)
            )
            Spacer(Modifier.width(6.dp))
            // The count comes straight from the list size, so an empty list still shows this
            // header with zero rather than hiding it.
            Text(
                text = "طلبات معلقة (${tripPendingRequests.size} ركاب ينتظرون موافقتك)",
                fontSize = 13.5.sp,
                fontWeight = FontWeight.Bold,
                color = Color(0xFF92400E),
                fontFamily = almaraiFontFamily
            )
        }

        // Cards are emitted in list order without keys, so Compose matches them to earlier cards
        // by position rather than by request id.
        for (req in tripPendingRequests) {
            // Each lambda captures its own req, so the buttons act on that request's id. Reject
            // also passes an Arabic reason string. Both banners appear right after the update
            // call, without waiting for any result from it.
            DriverTripRequestCard(
                request = req,
                onAccept = { 
                    viewModel?.updateRequestStatus(req.id, RequestStatus.APPROVED)
                    ToastHelper.showBanner("تم قبول حجز الراكب بنجاح ✓", "تم القبول", BannerType.SUCCESS)
                },
                onReject = { 
                    viewModel?.updateRequestStatus(req.id, RequestStatus.REJECTED, "اعتذر السائق عن قبول الطلب")
                    ToastHelper.showBanner("تم رفض طلب الحجز", "تم الرفض", BannerType.INFO)
                },
                onCallPassenger = { onCallPassenger(req.passengerPhone) }
            )
        }
    }
}
