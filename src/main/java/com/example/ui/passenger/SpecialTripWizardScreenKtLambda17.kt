/*
 * Forwards a captured set of titles, the total price, the trip-count flag and text, a Currency,
 * the instructions text and two edit callbacks to specialTripWizardContent17 on each invocation.
 * The caller's Composer is passed as composer and the Int as force.
 */
package com.example.ui.passenger

import androidx.compose.runtime.Composer
import com.example.core.Currency

/**
 * The values are fixed at construction. totalPrice is passed on as a raw Int, with no formatting
 * or currency conversion here.
 */
class SpecialTripWizardScreenKtLambda17(
    val title: String,
    val tripDetailsTitle: String,
    val startPointRowTitle: String,
    val destinationPointRowTitle: String,
    val waypointsRowTitle: String,
    val notesTitle: String,
    val totalPrice: Int,
    val showTripCountControl: Boolean,
    val normalTripCountText: String,
    val sovereignCurrency: Currency,
    val reservationInstructionsText: String,
    val onEditStartPoint: () -> Unit,
    val onEditDestinationPoint: () -> Unit,
    val changed: Int,
    val changed1: Int,
) : Function2<Composer?, Int?, Unit> {

    /**
     * Every field is forwarded by name, and p1 and p2 go through as they are, null included.
     */
    override fun invoke(
        p1: Composer?,
        p2: Int?
    ) = specialTripWizardContent17(
        title = title,
        tripDetailsTitle = tripDetailsTitle,
        startPointRowTitle = startPointRowTitle,
        destinationPointRowTitle = destinationPointRowTitle,
        waypointsRowTitle = waypointsRowTitle,
        notesTitle = notesTitle,
        totalPrice = totalPrice,
        showTripCountControl = showTripCountControl,
        normalTripCountText = normalTripCountText,
        sovereignCurrency = sovereignCurrency,
        reservationInstructionsText = reservationInstructionsText,
        onEditStartPoint = onEditStartPoint,
        onEditDestinationPoint = onEditDestinationPoint,
        changed = changed,
        changed1 = changed1,
        composer = p1,
        force = p2
    )
}
