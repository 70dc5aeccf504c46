/*
 * Shows the wheel date picker sheet with its whole layout forced right-to-left. Every argument
 * goes unchanged to WheelDatePickerSheetContent. The day, month and year states are the caller's
 * own holders, so selections made in the sheet can be read back through them.
 */
package com.example.ui.profile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection

internal class WheelDatePickerBottomSheetContent(
    private val title: String,
    private val onConfirm: (String) -> Unit,
    private val dayOfWeekName: State<String>,
    private val days: List<Int>,
    private val selectedDay: MutableIntState,
    private val months: List<Int>,
    private val selectedMonth: MutableIntState,
    private val years: List<Int>,
    private val selectedYear: MutableIntState,
    private val daysInCurrentMonth: State<Int>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The sheet content is laid out right-to-left
        CompositionLocalProvider(
            LocalLayoutDirection.provides(LayoutDirection.Rtl)
        ) {
            // Because this call sits inside the provider, LocalLayoutDirection reads Rtl in all of
            // its descendants, which mirrors rows and alignments.
            WheelDatePickerSheetContent(
                title = title,
                onConfirm = onConfirm,
                dayOfWeekName = dayOfWeekName,
                days = days,
                selectedDay = selectedDay,
                months = months,
                selectedMonth = selectedMonth,
                years = years,
                selectedYear = selectedYear,
                daysInCurrentMonth = daysInCurrentMonth
            )
        }
    }
}
