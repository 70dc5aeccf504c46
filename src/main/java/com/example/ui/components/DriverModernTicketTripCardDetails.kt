package com.example.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.core.Trip
import com.example.core.cleanTripCityName
import com.example.ui.theme.almaraiFontFamily

/**
 * Trip summary under the car preview: route with districts, then date, time and duration.
 */
@Composable
internal fun DriverModernTicketTripCardDetails(trip: Trip) {
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(cleanTripCityName(trip.fromCity), color = Color(0xFF1E1B4B), fontSize = 14.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
            Text("←", color = Color(0xFF8033FE), fontSize = 14.sp)
            Text(cleanTripCityName(trip.toCity), color = Color(0xFF1E1B4B), fontSize = 14.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
        }
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            DriverTripFromDistrictText(trip)
            DriverTripToDistrictText(trip)
        }
        DriverTripInfoRow(trip)
    }
}
