/*
 * Shows the pending-rejection strip for one request, naming request.passengerName, with an undo
 * button. The only state it touches is the isDismissed flag shared with the options sheet: undo
 * sets it back to false, and the caller picks between this strip and the live card from that flag.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.core.TripRequest
import com.example.ui.theme.almaraiFontFamily

/**
 * Shown during the undo window after a request is swiped away or rejected; undo puts the live
 * card back before the rejection is sent.
 */
@Composable
internal fun DriverTripRequestCardDismissed(request: TripRequest, isDismissed: MutableState<Boolean>) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the message all width the undo button leaves, keeping the button at the
        // row's end edge even for a long name.
        Text(
            text = "سيتم رفض طلب ${request.passengerName}",
            modifier = Modifier.weight(1f),
            color = Color(0xFF475569),
            fontSize = 12.5.sp,
            fontFamily = almaraiFontFamily
        )
        TextButton(onClick = { isDismissed.value = false }) {
            Text("تراجع", color = Color(0xFF8033FE), fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
        }
    }
}
