/*
 * Supplies sheet content as a ColumnScope extension: it calls EnforcePureWhiteSystemNavigationBar,
 * then renders ManafeAppSheetBody with the booking-dialog flag and passenger tab inside
 * EnforceFixedFontScale.
 */
package com.example.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.example.ui.theme.EnforceFixedFontScale
import com.example.ui.theme.EnforcePureWhiteSystemNavigationBar

internal class ManafeAppSheetContent(
    public val showSuccessBookingDialog: MutableState<Boolean>,
    public val currentPassengerTab: MutableState<PassengerTab>
) {
  @Composable()
  public operator fun ColumnScope.invoke() {
    EnforcePureWhiteSystemNavigationBar()
    EnforceFixedFontScale(content = { ManafeAppSheetBody(showSuccessBookingDialog,
        currentPassengerTab) })
  }
}
