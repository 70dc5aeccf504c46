/*
 * Draws the inside of a booking button within a Row. While the shared submitting flag is true it
 * shows a small white spinner; otherwise it shows a bold white label that carries a
 * completed/required counter only while companion slots are still open.
 */
package com.example.ui.passenger

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.theme.almaraiFontFamily

@Composable
fun RowScope.BookingButtonContent(
    requiredCompanionCount: Int,
    allSlotsCompleted: Boolean,
    completedSlotsCount: Int,
    isSubmittingState: MutableState<Boolean>
) {
    // Reading the MutableState value here subscribes this composable, so setting the flag
    // elsewhere recomposes it between spinner and label.
    if (isSubmittingState.value) {
        CircularProgressIndicator(
            modifier = Modifier.size(20.dp),
            color = Color.White,
            strokeWidth = 2.dp
        )
    } else {
        // With 2 companions required and 1 slot completed, the label ends in (1/2); with zero
        // required, or all slots done, the counter is dropped.
        val buttonText = if (requiredCompanionCount > 0 && !allSlotsCompleted) {
            "تأكيد الحجز ($completedSlotsCount/$requiredCompanionCount مكتمل)"
        } else {
            "تأكيد الحجز"
        }
        Text(
            text = buttonText,
            color = Color.White,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = almaraiFontFamily
        )
    }
}
