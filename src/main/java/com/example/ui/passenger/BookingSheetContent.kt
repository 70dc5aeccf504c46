/*
 * Gathers everything the booking sheet needs from its screen into one holder, then lays it out as
 * a scaffold with a header, a bottom action bar and a scrolling body. The same MutableState
 * objects (seat count text, bid text, bidding flag, passenger flag, error message) go to both the
 * bar and the body. So edits made in the body show up in the bar without any extra wiring. Only
 * the bar gets the view model, coroutine scope, submit flag and confirm callback. Only the body
 * gets the minimum bid, sound and haptic callbacks, focus manager and active slot index.
 */
package com.example.ui.passenger

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color

import com.example.core.ManafeViewModel
import com.example.core.PassengerCompanion
import com.example.core.Trip

import kotlinx.coroutines.CoroutineScope

// State and callbacks the booking sheet's scaffold reads from its enclosing screen.
internal class BookingSheetContent(
    val handleCloseAttempt: () -> Unit,
    val parsedBidPrice: Double?,
    val trip: Trip,
    val seatsCount: Int,
    val isBidding: MutableState<Boolean>,
    val isBidValid: Boolean,
    val allSlotsCompleted: Boolean,
    val isSubmitting: MutableState<Boolean>,
    val viewModel: ManafeViewModel,
    val coroutineScope: CoroutineScope,
    val bidPriceValidationError: String?,
    val companionForms: SnapshotStateList<CompanionFormState>,
    val onConfirm: (Int, Boolean, Double?, Boolean, List<PassengerCompanion>) -> Unit,
    val seatsRequested: MutableState<String>,
    val bidPrice: MutableState<String>,
    val errorMsg: MutableState<String?>,
    val scrollState: ScrollState,
    val isUserPassenger: MutableState<Boolean>,
    val requiredCompanionCount: Int,
    val completedSlotsCount: Int,
    val minAllowedBidPrice: Double,
    val playTick: () -> Unit,
    val appHaptic: () -> Unit,
    val focusManager: FocusManager,
    val activeSlotIndex: MutableState<Int?>
)

/**
 * Written as an invoke operator so a holder can be drawn by calling it, as in content(), the same
 * way its bottom bar and body holders are called below.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal operator fun BookingSheetContent.invoke() {
    /**
     * imePadding makes the scaffold shrink while the keyboard is open, which keeps the bottom bar
     * above it. The transparent container lets the sheet's own background show through. The
     * scaffold's paddingValues are passed to the body so it is not drawn under the header or the
     * bottom bar.
     */
    Scaffold(
        modifier = Modifier.fillMaxSize().imePadding(),
        topBar = { BookingSheetHeader(handleCloseAttempt) },
        // Built as objects, so each is run inside a composable lambda.
        bottomBar = { BookingSheetSurfaceContent(
            parsedBidPrice, trip, seatsCount, isBidding, isBidValid, allSlotsCompleted,
            isSubmitting, viewModel, coroutineScope, bidPriceValidationError, companionForms,
            onConfirm, seatsRequested, bidPrice, errorMsg, scrollState, isUserPassenger,
            requiredCompanionCount, completedSlotsCount
        )() },
        containerColor = Color.Transparent,
        content = { paddingValues -> BookingBottomSheetContent(
            scrollState, seatsCount, bidPriceValidationError, trip, minAllowedBidPrice,
            companionForms, playTick, appHaptic, seatsRequested, errorMsg, isUserPassenger,
            isBidding, bidPrice, focusManager, completedSlotsCount, activeSlotIndex
        )(paddingValues) }
    )
}
