/*
 * Renders the body of a driver's request card from values the caller has already formatted, plus
 * two MutableState flags the caller owns. This code only ever sets the options-sheet flag to true,
 * and a tap toggles the notes-expanded flag. Content runs top to bottom as passenger row, route,
 * date and time, optional notes, then price with the call and status actions. The trip shown is
 * the one passed in, falling back to the request's own trip. request.status supplies only label
 * text, while the isPending, isApproved and isRejected flags choose the buttons and colours.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CalendarToday
import androidx.compose.material.icons.outlined.Schedule
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Call
import androidx.compose.material.icons.rounded.MoreVert
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.core.Trip
import com.example.core.TripRequest
import com.example.core.cleanTripCityName
import com.example.ui.driver.DriverIncomingRequestPriceText
import com.example.ui.theme.almaraiFontFamily

/**
 * Body of a live request card: passenger, route, schedule, notes, price and the actions that fit
 * the request's status. Rejecting is done by swiping the card or from the options sheet.
 */
@Composable
internal fun DriverTripRequestCardDetails(
    trip: Trip?,
    request: TripRequest,
    showOptionsSheet: MutableState<Boolean>,
    hasPassengerNotes: Boolean,
    tripDateDisplay: String,
    tripTimeDisplay: String,
    seatsText: String,
    isNotesExpanded: MutableState<Boolean>,
    passengerNotes: String,
    onPassengerClick: (() -> Unit)?,
    passengerDisplayName: String,
    isPending: Boolean,
    onAccept: () -> Unit,
    isApproved: Boolean,
    isRejected: Boolean,
    formattedTotalPrice: String,
    currencyText: String,
    onCallPassenger: (() -> Unit)?,
) {
    // A trip supplied by the caller wins; request.trip is used only when trip is null, so the
    // cities and districts below always come from one object.
    val shownTrip = trip ?: request.trip
    Column(modifier = Modifier.fillMaxWidth().padding(14.dp)) {
        // Passenger row
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Box(
                modifier = Modifier.size(38.dp).clip(CircleShape).background(Color(0xFFF3F0FF)),
                contentAlignment = Alignment.Center
            ) {
                // take(1) yields the first character of the name, or an empty string for an empty
                // name, which leaves the circle blank rather than failing.
                Text(passengerDisplayName.take(1), color = Color(0xFF8033FE), fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
            }
            Spacer(Modifier.width(10.dp))
            // weight(1f) gives the name column all width left between the avatar and the options
            // button; the click is disabled when onPassengerClick is null, so the column then
            // shows no tap feedback.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .clickable(enabled = onPassengerClick != null) { onPassengerClick?.invoke() }
            ) {
                Text(passengerDisplayName, color = Color(0xFF1E1B4B), fontSize = 14.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
                // Seats text and status label share one line, joined by a bullet; this label comes
                // from the request itself, not from the isPending, isApproved or isRejected flags.
                Text("$seatsText • ${request.status.label}", color = Color(0xFF64748B), fontSize = 11.5.sp, fontFamily = almaraiFontFamily)
            }
            // Only opens the sheet; closing it is left to code that writes showOptionsSheet back
            // to false, as the options sheet's rows do.
            IconButton(onClick = { showOptionsSheet.value = true }, modifier = Modifier.size(36.dp)) {
                Icon(Icons.Rounded.MoreVert, contentDescription = "خيارات الطلب", tint = Color(0xFF64748B))
            }
        }

        Spacer(Modifier.height(10.dp))

        // Route
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // Both city columns have weight 1f, so they split the width evenly around the 18 dp
            // arrow; one aligns to the start edge, the other to the end edge.
            Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.Start) {
                Text(cleanTripCityName(shownTrip.fromCity), color = Color(0xFF1E1B4B), fontSize = 15.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
                // A blank district adds no line, so a route with no districts stays a single line
                // high.
                if (shownTrip.fromDistrict.isNotBlank()) DriverTripFromDistrictText(shownTrip)
            }
            Icon(Icons.Rounded.ArrowBack, contentDescription = null, modifier = Modifier.size(18.dp), tint = Color(0xFF8033FE))
            Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.End) {
                Text(cleanTripCityName(shownTrip.toCity), color = Color(0xFF1E1B4B), fontSize = 15.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
                if (shownTrip.toDistrict.isNotBlank()) DriverTripToDistrictText(shownTrip)
            }
        }

        Spacer(Modifier.height(8.dp))

        // Schedule
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            Icon(Icons.Outlined.CalendarToday, contentDescription = null, modifier = Modifier.size(15.dp), tint = Color(0xFF8033FE))
            Text(tripDateDisplay, color = Color(0xFF1E293B), fontSize = 12.sp, fontFamily = almaraiFontFamily)
            Spacer(Modifier.width(8.dp))
            Icon(Icons.Outlined.Schedule, contentDescription = null, modifier = Modifier.size(15.dp), tint = Color(0xFF8033FE))
            Text(tripTimeDisplay, color = Color(0xFF1E293B), fontSize = 12.sp, fontFamily = almaraiFontFamily)
        }

        // Notes, one line until tapped
        if (hasPassengerNotes) {
            Spacer(Modifier.height(8.dp))
            // The whole notes text is the toggle: collapsed it shows one line ending in an
            // ellipsis, expanded it allows Int.MAX_VALUE lines. The flag lives in the caller's
            // state, so it survives recomposition of this card.
            Text(
                text = passengerNotes,
                modifier = Modifier.clickable { isNotesExpanded.value = !isNotesExpanded.value },
                color = Color(0xFF475569),
                fontSize = 12.sp,
                lineHeight = 18.sp,
                maxLines = if (isNotesExpanded.value) Int.MAX_VALUE else 1,
                overflow = TextOverflow.Ellipsis,
                fontFamily = almaraiFontFamily
            )
        }

        Spacer(Modifier.height(10.dp))

        // Price and actions
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                // Price and currency are joined by one space, e.g. "150" followed by the currency
                // text; all number formatting is done by the caller.
                Text("$formattedTotalPrice $currencyText", color = Color(0xFF1E1B4B), fontSize = 15.sp, fontWeight = FontWeight.ExtraBold, fontFamily = almaraiFontFamily)
                // The extra price line appears only for a bidding request that carries an offered
                // price; a bidding request with a null offer shows just the total.
                if (request.isBidding && request.offeredPrice != null) DriverIncomingRequestPriceText(request)
            }
            // The call button is hidden when there is no call handler or the request is rejected;
            // its 8 dp spacer goes with it, so the status action sits right after the price
            // column.
            if (onCallPassenger != null && !isRejected) {
                IconButton(
                    onClick = onCallPassenger,
                    modifier = Modifier.size(40.dp).clip(CircleShape).background(Color(0xFFEDE9FE))
                ) {
                    Icon(Icons.Rounded.Call, contentDescription = "اتصال بالراكب", tint = Color(0xFF8033FE), modifier = Modifier.size(20.dp))
                }
                Spacer(Modifier.width(8.dp))
            }
            when {
                // A pending request gets the accept button and no status chip, whatever isApproved
                // or isRejected say. Otherwise the label becomes a chip: green when approved, red
                // when rejected, grey for any other status. Approved is tested first, so it wins
                // if both flags are true.
                isPending -> Button(
                    onClick = onAccept,
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF8033FE)),
                    contentPadding = PaddingValues(horizontal = 18.dp, vertical = 8.dp)
                ) {
                    Text("قبول الطلب", fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
                }
                else -> Text(
                    text = request.status.label,
                    modifier = Modifier
                        .clip(RoundedCornerShape(10.dp))
                        .background(if (isApproved) Color(0xFFD1FAE5) else if (isRejected) Color(0xFFFEE2E2) else Color(0xFFF1F5F9))
                        .padding(horizontal = 12.dp, vertical = 6.dp),
                    color = if (isApproved) Color(0xFF059669) else if (isRejected) Color(0xFFDC2626) else Color(0xFF475569),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = almaraiFontFamily
                )
            }
        }
    }
}
