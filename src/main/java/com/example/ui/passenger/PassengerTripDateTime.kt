/*
 * Draws a single centered row that shows a trip's date and time, each after an outlined icon, with
 * a thin vertical divider between them. The caller supplies all colors, and the row only reads
 * trip.date and trip.time as text without formatting them.
 */
package com.example.ui.passenger

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CalendarToday
import androidx.compose.material.icons.outlined.Schedule
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.core.Trip

@Composable
private fun PassengerTripDateTime(
    trip: Trip,
    imgDeepPurple: Color,
    imgDarkText: Color,
    imgMutedText: Color
) {
    // Arrangement.Center groups all items in the middle of the row instead of spreading them out,
    // and CenterVertically lines the 20dp icons up with the 13sp text.
    Row(
        modifier = Modifier
            .padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The second argument is the icon's content description for accessibility services, so a
        // screen reader can announce it.
        Icon(Icons.Outlined.CalendarToday, "التاريخ", Modifier.size(20.dp), tint = imgDeepPurple)
        Spacer(Modifier.width(6.dp))
        Text(trip.date, color = imgDarkText, fontSize = 13.sp, fontWeight = FontWeight.Bold)

        Spacer(Modifier.width(16.dp))

        // The 1dp by 16dp box acts as the divider, and 30% alpha on the muted color keeps it
        // faint; the 16dp spacers on either side give equal gaps.
        Box(Modifier.height(16.dp).width(1.dp).background(imgMutedText.copy(alpha = 0.3f)))

        Spacer(Modifier.width(16.dp))

        Icon(Icons.Outlined.Schedule, "الوقت", Modifier.size(20.dp), tint = imgDeepPurple)
        Spacer(Modifier.width(6.dp))
        // The time uses the same color, size and weight as the date so both halves look the same.
        Text(trip.time, color = imgDarkText, fontSize = 13.sp, fontWeight = FontWeight.Bold)
    }
}
