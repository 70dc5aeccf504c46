/*
 * Shows the trip review sheet under a right-to-left layout direction, passing each constructor
 * value through unchanged. TripReviewSheetContent receives the callbacks and the trip details.
 */
package com.example.ui.passenger

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection

import com.example.core.Currency

/**
 * The fields are captured once, so a changed value needs a new instance.
 */
internal class TripReviewBottomSheetRtlContent(
    private val onConfirmSend: () -> Unit,
    private val onDismiss: () -> Unit,
    private val notes: String,
    private val fromGov: String,
    private val fromDist: String,
    private val toGov: String,
    private val toDist: String,
    private val date: String,
    private val time: String,
    private val isFullCar: Boolean,
    private val seats: Int,
    private val offeredPrice: String,
    private val currency: Currency
) {
    @Composable
    internal fun Content() {
        // Rtl applies to everything TripReviewSheetContent lays out, whatever the surrounding
        // direction is.
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
TripReviewSheetContent(
    onConfirmSend = onConfirmSend,
    onDismiss = onDismiss,
    notes = notes,
    fromGov = fromGov,
    fromDist = fromDist,
    toGov = toGov,
    toDist = toDist,
    date = date,
    time = time,
    isFullCar = isFullCar,
    seats = seats,
    offeredPrice = offeredPrice,
    currency = currency
)
        }
    }
}
