/*
 * Renders the departure-time row and the seat stepper of the add-trip form, working on three state
 * holders that the caller owns. Tapping the time row only sets showTimeSheet to true. The caller
 * shows the sheet and writes the chosen value into time, which the row then displays. The stepper
 * changes seats in place by one per tap. Its buttons never move the count below 1 or above 14,
 * provided it starts within that range.
 */
package com.example.ui.driver

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Schedule
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Remove
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedIconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.almaraiFontFamily
import com.example.ui.theme.brandPurple
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/**
 * Card content of the add-trip screen: the departure time (opens the time sheet) and the number of
 * seats offered, from 1 to 14.
 */
@Composable
internal fun TripTimeAndSeats(
    showTimeSheet: MutableState<Boolean>,
    time: MutableState<String>,
    seats: MutableIntState
) {
    // The 14dp spacing separates the heading, the time row and the seats row.
    Column(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        Text("موعد الانطلاق والمقاعد", color = textPrimary, fontSize = 14.5.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
        // The clip comes before clickable so the press ripple stays inside the 12dp rounded
        // corners. The Surface's own shape is applied after this outer modifier, so it cannot
        // bound the ripple.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .clickable { showTimeSheet.value = true },
            shape = RoundedCornerShape(12.dp),
            border = BorderStroke(0.8.dp, Color(0xFFE2E8F0))
        ) {
            Row(
                modifier = Modifier.padding(horizontal = 14.dp, vertical = 14.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(Icons.Outlined.Schedule, contentDescription = null, modifier = Modifier.size(18.dp), tint = brandPurple)
                // time.value is shown exactly as stored, with no formatting, so the row always
                // mirrors whatever the time sheet last wrote.
                Text(time.value, color = textPrimary, fontSize = 13.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
            }
        }
        // SpaceBetween pushes the label to one edge and the stepper to the other. Their sides swap
        // in right-to-left layouts.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("المقاعد المتاحة", color = textSecondary, fontSize = 13.sp, fontFamily = almaraiFontFamily)
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                // The guard makes tapping at 1 do nothing, while 2 goes to 1. The button stays
                // enabled at the limit.
                OutlinedIconButton(
                    onClick = { if (seats.intValue > 1) seats.intValue-- },
                    modifier = Modifier.size(34.dp),
                    shape = CircleShape
                ) {
                    // These icon-only buttons have no text of their own, so the content
                    // descriptions are what screen readers announce.
                    Icon(Icons.Rounded.Remove, contentDescription = "إنقاص المقاعد", tint = brandPurple)
                }
                Text("${seats.intValue}", color = textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
                // The upper guard mirrors the lower one: 13 goes to 14, and at 14 a tap changes
                // nothing.
                OutlinedIconButton(
                    onClick = { if (seats.intValue < 14) seats.intValue++ },
                    modifier = Modifier.size(34.dp),
                    shape = CircleShape
                ) {
                    Icon(Icons.Rounded.Add, contentDescription = "زيادة المقاعد", tint = brandPurple)
                }
            }
        }
    }
}
