/*
 * Holds titles, the price, trip-count text, a Currency, instructions text, two dialog and role
 * flags, and the matching change callbacks. Every invocation forwards all of these, with the
 * Composer and Int, to specialTripWizardContent6.
 */
package com.example.ui.passenger

import androidx.compose.runtime.Composer
import com.example.core.Currency

/**
 * Each editable value, namely the trip count text, the currency and the instructions, sits next to
 * its own change callback. This object only passes them on; it does not update any value when a
 * callback fires. changed, changed1 and default are handed on unchanged.
 */
class SpecialTripWizardScreenKtLambda6(
    val title: String,
    val tripDetailsTitle: String,
    val startPointRowTitle: String,
    val destinationPointRowTitle: String,
    val waypointsRowTitle: String,
    val notesTitle: String,
    val totalPrice: Int,
    val showTripCountControl: Boolean,
    val normalTripCountText: String,
    val onNormalTripCountChange: (String) -> Unit,
    val sovereignCurrency: Currency,
    val onSovereignCurrencyChange: (Currency) -> Unit,
    val reservationInstructionsText: String,
    val onReservationInstructionsChange: (String) -> Unit,
    val showPricingDialog: Boolean,
    val isAdmin: Boolean,
    val changed: Int,
    val changed1: Int,
    val default: Int,
) : Function2<Composer?, Int?, Unit> {

    /**
     * Nothing here checks isAdmin or showPricingDialog; both flags reach specialTripWizardContent6
     * as given, together with the possibly null p1 and p2.
     */
    override fun invoke(
        p1: Composer?,
        p2: Int?
    ) = specialTripWizardContent6(
        title = title,
        tripDetailsTitle = tripDetailsTitle,
        startPointRowTitle = startPointRowTitle,
        destinationPointRowTitle = destinationPointRowTitle,
        waypointsRowTitle = waypointsRowTitle,
        notesTitle = notesTitle,
        totalPrice = totalPrice,
        showTripCountControl = showTripCountControl,
        normalTripCountText = normalTripCountText,
        onNormalTripCountChange = onNormalTripCountChange,
        sovereignCurrency = sovereignCurrency,
        onSovereignCurrencyChange = onSovereignCurrencyChange,
        reservationInstructionsText = reservationInstructionsText,
        onReservationInstructionsChange = onReservationInstructionsChange,
        showPricingDialog = showPricingDialog,
        isAdmin = isAdmin,
        changed = changed,
        changed1 = changed1,
        default = default,
        composer = p1,
        force = p2
    )
}
