/*
 * Wraps WheelDatePickerDialog as a composable lambda. It forwards the title and the dismiss and
 * confirm callbacks, and passes minValue and maxValue through as the minimum and maximum year.
 */
package com.example.ui.profile

import androidx.compose.runtime.Composable

class WheelDatePickerDialogLambda(
    private val title: String,
    private val onDismiss: () -> Unit,
    private val onConfirm: (String) -> Unit,
    private val dayOfWeekName: String,
    private val minValue: Int?,
    private val maxValue: Int?,
    private val isFirst: Boolean,
    private val isLast: Boolean,
    private val itemCount: Int,
    private val selectedIndex: Int
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Both year bounds are nullable and go in unchanged, so what a null bound means is decided
        // by WheelDatePickerDialog.
        WheelDatePickerDialog(
            initialDateString = "",
            onDismissRequest = onDismiss,
            onConfirm = onConfirm,
            title = title,
            minYear = minValue,
            maxYear = maxValue
        )
    }
}
