/*
 * Lays out one row of trip facts: date, time and duration, each shown as a 16dp purple800 icon
 * followed by bold 12sp text. Thin vertical dividers separate the three groups. Date and time come
 * straight from the Trip, while duration is first passed through formatDurationText.
 */
package com.example.ui.components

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
import androidx.compose.material.icons.outlined.Timer
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.core.Trip
import com.example.core.formatDurationText
import com.example.ui.theme.purple800
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

@Composable
fun DriverTripInfoRow(trip: Trip) {
    // The Row wraps its content, so Arrangement.Center only shows when the parent gives it more
    // width than its children need.
    Row(
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Accessibility services announce these contentDescription strings for each icon, so
        // editing them changes the spoken label, not any visible text.
        Icon(
            imageVector = Icons.Outlined.CalendarToday,
            contentDescription = "التاريخ",
            modifier = Modifier.size(16.dp),
            tint = purple800
        )
        Spacer(modifier = Modifier.width(6.dp))
        Text(
            text = trip.date,
            color = textPrimary,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )

        Spacer(modifier = Modifier.width(12.dp))
        // This 1dp by 16dp box, tinted textSecondary at 30% alpha, is the divider, and the 12dp
        // spacers on each side keep it evenly spaced.
        Box(modifier = Modifier.height(16.dp).width(1.dp).background(textSecondary.copy(alpha = 0.3f)))
        Spacer(modifier = Modifier.width(12.dp))

        Icon(
            imageVector = Icons.Outlined.Schedule,
            contentDescription = "الوقت",
            modifier = Modifier.size(16.dp),
            tint = purple800
        )
        Spacer(modifier = Modifier.width(6.dp))
        Text(
            text = trip.time,
            color = textPrimary,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )

        Spacer(modifier = Modifier.width(12.dp))
        Box(modifier = Modifier.height(16.dp).width(1.dp).background(textSecondary.copy(alpha = 0.3f)))
        Spacer(modifier = Modifier.width(12.dp))

        Icon(
            imageVector = Icons.Outlined.Timer,
            contentDescription = "مدة الرحلة",
            modifier = Modifier.size(16.dp),
            tint = purple800
        )
        Spacer(modifier = Modifier.width(6.dp))
        // durationHours is never shown raw, because formatDurationText builds the displayed
        // string, so changes to how duration reads belong there.
        Text(
            text = formatDurationText(trip.durationHours),
            color = textPrimary,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
