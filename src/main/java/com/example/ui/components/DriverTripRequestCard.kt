/*
 * Renders a driver's card for one trip request, turning the request and its trip into display
 * text: a shortened passenger name, total price, date, time, seat label and trimmed notes. All of
 * it goes to DriverTripRequestCardAnimatedContent, which draws the card body. A dismissal flag
 * drives an inline undo: once it is set, the card waits, animates out and then calls onReject.
 * Clearing the flag in time keeps the card on screen.
 */
package com.example.ui.components

import android.content.Context
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.togetherWith
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier

import com.example.core.Currency
import com.example.core.RequestStatus
import com.example.core.Trip
import com.example.core.TripRequest

import java.text.NumberFormat
import java.util.Locale

@Composable
fun DriverTripRequestCard(
    request: TripRequest,
    onAccept: () -> Unit,
    onReject: () -> Unit = {},
    onCallPassenger: (() -> Unit)? = null,
    onPassengerClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
    commissionText: String = "0 ريال",
    luggageSize: String = "خفيف (حقيبة يد)",
    meetingPoint: String? = null,
    itemIndex: Int = 0
) {
    val trip = request.trip
    val isPending = request.status == RequestStatus.PENDING
    // IN_PROGRESS counts as approved and CANCELED counts as rejected, so each flag covers two
    // statuses.
    val isApproved = request.status == RequestStatus.APPROVED || request.status == RequestStatus.IN_PROGRESS
    val isRejected = request.status == RequestStatus.REJECTED || request.status == RequestStatus.CANCELED

    // Shortened passenger name for display
    val passengerDisplayName = remember(request.passengerName) {
        formatFirstAndLastName(request.passengerName)
    }

    // Per-seat price: the offered price for bids, otherwise the trip price
    val tripPricePerSeat = if (request.isBidding && request.offeredPrice != null) {
        request.offeredPrice.toDouble()
    } else {
        trip.price
    }
    // For a bid with an offered price of 1500 and 3 requested seats, the total is 4500; without a
    // usable bid, trip.price is used instead.
    val totalPrice = tripPricePerSeat * request.requestedSeats
    val formattedPrice = remember(totalPrice) {
        val formatter = NumberFormat.getNumberInstance(Locale.US)
        // toInt drops any fraction before formatting, and the US locale groups thousands with
        // commas, so 4500.75 becomes "4,500".
        formatter.format(totalPrice.toInt())
    }
    // Only YER_OLD gets the first label; every other currency gets the second.
    val currencyText = if (trip.currency == Currency.YER_OLD) "عملة قديم" else "عملة جديد"

    // Expand/Collapse notes logic
    val commentText = remember(request.notes) { request.notes.trim() }
    val hasComment = commentText.isNotBlank()
    // The state object itself is passed down, so the child composable can toggle expansion.
    val isCommentExpanded = remember { mutableStateOf(false) }

    // State for passenger options sheet
    val showPassengerOptions = remember { mutableStateOf(false) }
    
    val context = androidx.compose.ui.platform.LocalContext.current

    // If the formatted date comes back blank, a fixed default label is shown.
    val dateText = remember(trip.date) {
        formatTripDateWithDay(trip.date)
            .trim()
            .ifBlank { "اليوم" }
    }
    
    val timeText = remember(trip.time) {
        trip.time.trim().ifBlank { "07:00 ص" }
    }

    val seatsText = remember(request.requestedSeats) {
        val count = request.requestedSeats
        // Counts 1 and 2 each get their own wording and 3 through 10 share one plural form.
        // Everything else, including 0 and 11 or more, uses the last form.
        when {
            count == 1 -> "1 مقعد"
            count == 2 -> "2 مقعدين"
            count in 3..10 -> "$count مقاعد"
            else -> "$count مقعد"
        }
    }

    // Priority order: the meetingPoint argument, then the trip's meeting point. Next come the
    // notes, but only if they contain one of three keywords; otherwise a fixed default is used.
    val meetingLocationDisplay = remember(trip.meetingPoint, meetingPoint, request.notes) {
        when {
            !meetingPoint.isNullOrBlank() -> meetingPoint
            trip.meetingPoint.isNotBlank() -> trip.meetingPoint
            request.notes.isNotBlank() -> {
                if (request.notes.contains("جولة") || request.notes.contains("أمام") || request.notes.contains("شارع")) {
                    request.notes
                } else {
                    "جولة آية - نقطة الانطلاق الرئيسية"
                }
            }
            else -> "جولة آية - نقطة الانطلاق الرئيسية"
        }
    }

    // Inline Undo Dismissal state
    val isDismissedState = remember { mutableStateOf(false) }
    // The raw state object goes to the child so it can set or clear dismissal, while this delegate
    // is read here as the effect key.
    var isDismissed by isDismissedState
    var animatedVisibility by remember { mutableStateOf(true) }

    val scope = rememberCoroutineScope()
    val isRtl = androidx.compose.ui.platform.LocalLayoutDirection.current == androidx.compose.ui.unit.LayoutDirection.Rtl
    
    // Keyed on isDismissed, so clearing the flag within the 4000 + 350 ms window cancels this
    // coroutine before onReject. The relaunch then sets visibility back to true.
    androidx.compose.runtime.LaunchedEffect(isDismissed) {
        if (isDismissed) {
            kotlinx.coroutines.delay(4000)
            animatedVisibility = false
            kotlinx.coroutines.delay(350)
            onReject()
        } else {
            animatedVisibility = true
        }
    }

    // The exit shrink lasts 350 ms, matching the second delay, so onReject runs only after the
    // card has finished collapsing.
    AnimatedVisibility(
        visible = animatedVisibility,
        enter = expandVertically() + fadeIn(),
        exit = shrinkVertically(animationSpec = androidx.compose.animation.core.tween(350, easing = FastOutSlowInEasing)) + fadeOut(animationSpec = androidx.compose.animation.core.tween(250)),
        modifier = modifier.animateScrollItem(itemIndex)
    ) {
        // Cross-fades between the normal card and the undo view whenever isDismissed changes;
        // showUndo is the target state for each side.
        AnimatedContent(
            targetState = isDismissed,
            transitionSpec = {
                fadeIn(animationSpec = androidx.compose.animation.core.tween(220)) togetherWith
                fadeOut(animationSpec = androidx.compose.animation.core.tween(180))
            },
            label = "inline_undo_transition"
        ) { showUndo ->
            DriverTripRequestCardAnimatedContent(
                request, isDismissedState, trip, showPassengerOptions, hasComment, dateText, timeText,
                seatsText, isCommentExpanded, commentText, onPassengerClick, passengerDisplayName,
                isPending, onAccept, isApproved, isRejected, formattedPrice, currencyText,
                onCallPassenger, context
            )(this, showUndo)
        }
    }
}

/**
 * Keeps the first and last words of a name. With three or more words, a connector word just before
 * the last one is also kept.
 */
private fun formatFirstAndLastName(fullName: String): String {
    val cleanName = fullName.trim()
    // Splits on runs of whitespace and drops empty pieces, so repeated spaces never produce blank
    // parts.
    val parts = cleanName.split(Regex("\\s+")).filter { it.isNotBlank() }
    return when {
        parts.isEmpty() -> ""
        parts.size == 1 -> parts[0]
        parts.size == 2 -> "${parts[0]} ${parts[1]}"
        parts.size >= 3 -> {
            val secondToLast = parts[parts.size - 2]
            val last = parts.last()
            val first = parts[0]
            val connectors = listOf("أبو", "ابو", "بن", "ابن", "آل", "ال")
            
            // "A B C D" becomes "A D", but if C is in the connector list the result is "A C D".
            if (connectors.contains(secondToLast)) {
                "$first $secondToLast $last"
            } else {
                "${parts.first()} ${parts.last()}"
            }
        }
        else -> cleanName
    }
}
