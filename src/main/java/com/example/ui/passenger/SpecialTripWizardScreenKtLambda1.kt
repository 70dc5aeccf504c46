/*
 * When invoked with a Composer and an Int, this object forwards a fixed set of titles, date text,
 * picker flags, a route-point list and edit callbacks to specialTripWizardContent1. The Composer
 * becomes composer and the Int becomes force; every constructor value is passed along unchanged.
 */
package com.example.ui.passenger

import androidx.compose.runtime.Composer

/**
 * All fields are vals set at construction, so rendering with different strings, flags or callbacks
 * needs a new instance. changed, changed1 and default are handed on exactly as given.
 */
class SpecialTripWizardScreenKtLambda1(
    val heroTitle: String,
    val heroSubtitle: String,
    val tripDetailsTitle: String,
    val dateText: String,
    val showDatePicker: Boolean,
    val showTimePicker: Boolean,
    val isRouteBorderError: Boolean,
    val routePoints: List<Any?>,
    val onDetailsNoteChange: (String) -> Unit,
    val onHeadToTrigger: () -> Unit,
    val onTripCountChange: (String) -> Unit,
    val onDatePickerChange: () -> Unit,
    val onTimePickerChange: () -> Unit,
    val onTimePickerDismiss: () -> Unit,
    val onEditStartPoint: () -> Unit,
    val onEditDestinationPoint: () -> Unit,
    val onEditWaypoints: () -> Unit,
    val changed: Int,
    val changed1: Int,
    val default: Int,
) : Function2<Composer?, Int?, Unit> {

    /**
     * Nothing is checked or transformed here. A null p1 or p2 goes straight to
     * specialTripWizardContent1, and its result is this call's Unit result.
     */
    override fun invoke(
        p1: Composer?,
        p2: Int?
    ) = specialTripWizardContent1(
        heroTitle = heroTitle,
        heroSubtitle = heroSubtitle,
        tripDetailsTitle = tripDetailsTitle,
        dateText = dateText,
        showDatePicker = showDatePicker,
        showTimePicker = showTimePicker,
        isRouteBorderError = isRouteBorderError,
        routePoints = routePoints,
        onDetailsNoteChange = onDetailsNoteChange,
        onHeadToTrigger = onHeadToTrigger,
        onTripCountChange = onTripCountChange,
        onDatePickerChange = onDatePickerChange,
        onTimePickerChange = onTimePickerChange,
        onTimePickerDismiss = onTimePickerDismiss,
        onEditStartPoint = onEditStartPoint,
        onEditDestinationPoint = onEditDestinationPoint,
        onEditWaypoints = onEditWaypoints,
        changed = changed,
        changed1 = changed1,
        default = default,
        composer = p1,
        force = p2
    )
}
