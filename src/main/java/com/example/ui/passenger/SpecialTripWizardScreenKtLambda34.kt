/*
 * Carries labels, the trip-count title and three flags, together with four String callbacks for
 * the note, date, time and trip count. On invocation, it forwards them with the given Composer and
 * Int to specialTripWizardContent34.
 */
package com.example.ui.passenger

import androidx.compose.runtime.Composer

/**
 * The date and time callbacks here each take a String. The three trip-count flags are independent
 * vals, and this class enforces no relation between them. changed, changed1 and default are handed
 * on unchanged.
 */
class SpecialTripWizardScreenKtLambda34(
    val tripDetailsTitle: String,
    val startLabelText: String,
    val finalDestinationLabelText: String,
    val additionalStopsLabelText: String,
    val onDetailsNoteChange: (String) -> Unit,
    val departureDatePrefixText: String,
    val onDatePickerChange: (String) -> Unit,
    val departureTimePrefixText: String,
    val onTimePickerChange: (String) -> Unit,
    val tripCountTitle: String,
    val onTripCountChange: (String) -> Unit,
    val showTripCountInput: Boolean,
    val isTripCountValid: Boolean,
    val isTripCountEnabled: Boolean,
    val changed: Int,
    val changed1: Int,
    val default: Int,
) : Function2<Composer?, Int?, Unit> {

    /**
     * Every field is forwarded by name, and the Composer and Int are passed on even when null.
     */
    override fun invoke(
        p1: Composer?,
        p2: Int?
    ) = specialTripWizardContent34(
        tripDetailsTitle = tripDetailsTitle,
        startLabelText = startLabelText,
        finalDestinationLabelText = finalDestinationLabelText,
        additionalStopsLabelText = additionalStopsLabelText,
        onDetailsNoteChange = onDetailsNoteChange,
        departureDatePrefixText = departureDatePrefixText,
        onDatePickerChange = onDatePickerChange,
        departureTimePrefixText = departureTimePrefixText,
        onTimePickerChange = onTimePickerChange,
        tripCountTitle = tripCountTitle,
        onTripCountChange = onTripCountChange,
        showTripCountInput = showTripCountInput,
        isTripCountValid = isTripCountValid,
        isTripCountEnabled = isTripCountEnabled,
        changed = changed,
        changed1 = changed1,
        default = default,
        composer = p1,
        force = p2
    )
}
