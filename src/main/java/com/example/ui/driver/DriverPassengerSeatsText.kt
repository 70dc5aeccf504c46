/*
 * Renders how many of a trip's seats are already booked, as a bold purple Arabic label in the
 * Almarai font.
 */
package com.example.ui.driver

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.core.Trip
import com.example.ui.theme.almaraiFontFamily

@Composable
fun DriverPassengerSeatsText(trip: Trip) {
    // Booked seats are derived as totalSeats minus availableSeats. For example, 4 total with 1
    // available shows "3 / 4".
    Text(
        text = "${trip.totalSeats - trip.availableSeats} / ${trip.totalSeats} مقاعد محجوزة",
        fontSize = 11.5.sp,
        color = Color(0xFF8033FE),
        fontWeight = FontWeight.Bold,
        fontFamily = almaraiFontFamily,
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp)
    )
}
