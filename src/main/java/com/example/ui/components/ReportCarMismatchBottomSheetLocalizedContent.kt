/*
 * Wraps the report bottom sheet in a right-to-left layout and passes every argument unchanged to
 * ReportCarMismatchBottomSheetContent. The MutableState parameters are shared objects, so any tab,
 * reason or notes change the inner content writes is seen by whoever owns those states.
 */
package com.example.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection

@Composable
internal fun ReportCarMismatchBottomSheetLocalizedContent(
    currentReasons: List<String>,
    onDismissRequest: () -> Unit,
    activeTab: MutableState<ReportTabType>,
    currentSelectedReason: String,
    selectedCarReason: MutableState<String>,
    selectedDriverReason: MutableState<String>,
    additionalNotes: MutableState<String>,
    onSubmitSuccess: () -> Unit,
) {
    // Overriding LocalLayoutDirection only for this subtree mirrors Start-aligned rows and
    // horizontal padding inside the sheet, leaving the rest of the screen unchanged.
    CompositionLocalProvider(
        LocalLayoutDirection provides LayoutDirection.Rtl
    ) {
        ReportCarMismatchBottomSheetContent(
            currentReasons = currentReasons,
            onDismissRequest = onDismissRequest,
            activeTab = activeTab,
            currentSelectedReason = currentSelectedReason,
            selectedCarReason = selectedCarReason,
            selectedDriverReason = selectedDriverReason,
            additionalNotes = additionalNotes,
            onSubmitSuccess = onSubmitSuccess,
        ).Content()
    }
}
