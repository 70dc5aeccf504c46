/*
 * Wraps the booking bottom sheet in a white, elevated, thinly bordered Surface and works out the
 * subtotal that the sheet shows as its total price. The mutable state holders are passed through
 * unchanged, so BookingBottomSheetContent reads and writes the same state the caller owns. The
 * plain values are fixed when the instance is built. Because the class implements a composable
 * function type, an instance can be passed anywhere a composable lambda is expected.
 */
package com.example.ui.passenger

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ScrollState
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.core.ManafeViewModel
import com.example.core.PassengerCompanion
import com.example.core.Trip
import kotlinx.coroutines.CoroutineScope

internal class BookingSheetSurfaceContent(
    private val parsedBidPrice: Double?,
    private val trip: Trip,
    private val seatsCount: Int,
    private val isBiddingState: MutableState<Boolean>,
    private val isBidValid: Boolean,
    private val allSlotsCompleted: Boolean,
    private val isSubmittingState: MutableState<Boolean>,
    private val viewModel: ManafeViewModel,
    private val coroutineScope: CoroutineScope,
    private val bidPriceValidationError: String?,
    private val companionForms: SnapshotStateList<CompanionFormState>,
    private val onConfirm: (Int, Boolean, Double?, Boolean, List<PassengerCompanion>) -> Unit,
    private val seatsRequestedState: MutableState<String>,
    private val bidPriceState: MutableState<String>,
    private val errorMsgState: MutableState<String?>,
    private val scrollState: ScrollState,
    private val isUserPassengerState: MutableState<Boolean>,
    private val requiredCompanionCount: Int,
    private val completedSlotsCount: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Reading the state's value inside invoke means that toggling bidding recomposes this
        // surface and recomputes the subtotal.
        val isBidding = isBiddingState.value
        // A positive bid replaces the trip price while bidding
        val currentBid = if (isBidding) {
            // A null, zero or negative parsed bid falls back to the trip price, so a bid of 0.0
            // against a trip price of 50 still prices at 50.
            if (parsedBidPrice != null && parsedBidPrice > 0.0) parsedBidPrice else trip.price
        } else {
            trip.price
        }
        // For example, 3 seats at a bid of 40.0 gives a subtotal of 120.0. The seat count is a
        // constructor value and is not re-read from seatsRequestedState, so the subtotal follows
        // seat edits only when a new instance is built.
        val subtotal = seatsCount * currentBid
        Surface(
            color = Color.White,
            shadowElevation = 10.dp,
            border = BorderStroke(0.5.dp, Color(0xFFF1F5F9)),
            content = {
                BookingBottomSheetContent(
                    trip = trip,
                    viewModel = viewModel,
                    isBidValid = isBidValid,
                    allSlotsCompleted = allSlotsCompleted,
                    totalPrice = subtotal,
                    isSubmitting = isSubmittingState,
                    coroutineScope = coroutineScope,
                    bidPriceValidationError = bidPriceValidationError,
                    companionForms = companionForms,
                    onConfirm = onConfirm,
                    seatsRequested = seatsRequestedState,
                    bidPrice = bidPriceState,
                    errorMsg = errorMsgState,
                    scrollState = scrollState,
                    isBidding = isBiddingState,
                    isUserPassenger = isUserPassengerState,
                    requiredCompanionCount = requiredCompanionCount,
                    completedSlotsCount = completedSlotsCount
                )
            }
        )
    }
}
