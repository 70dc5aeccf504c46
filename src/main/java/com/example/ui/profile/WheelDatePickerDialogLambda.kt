package com.example.ui.profile

import androidx.compose.runtime.Composer

/**
 * Wraps the dialog arguments as a composable function value. Each invoke passes them, plus the
 * caller's composer and change flags, to WheelDatePickerDialogContent.
 */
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
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        WheelDatePickerDialogContent(
            title = title,
            onDismiss = onDismiss,
            onConfirm = onConfirm,
            dayOfWeekName = dayOfWeekName,
            minValue = minValue,
            maxValue = maxValue,
            isFirst = isFirst,
            isLast = isLast,
            itemCount = itemCount,
            selectedIndex = selectedIndex,
            composer = composer,
            changed = changed
        )
    }
}
