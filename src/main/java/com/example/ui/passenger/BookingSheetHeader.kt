/*
 * Draws the header of the booking details sheet through ManafeScreenHeader, with a Close icon in
 * place of the usual back icon.
 */
package com.example.ui.passenger

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.runtime.Composable

@Composable
internal fun BookingSheetHeader(
    handleCloseAttempt: () -> Unit,
) {
    // The header's back action is the caller's handleCloseAttempt, so the caller decides what
    // closing does.
    ManafeScreenHeader(
        title = "تفاصيل الحجز",
        onBack = handleCloseAttempt,
        backIcon = Icons.Rounded.Close,
        backContentDescription = "إغلاق",
        showNavigationIcon = true,
    )
}
