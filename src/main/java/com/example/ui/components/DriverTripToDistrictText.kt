/*
 * Renders a trip's toDistrict as a small bold purple800 label, with the same padding, color and
 * size as DriverTripFromDistrictText so the two read as a matched pair.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.core.Trip
import com.example.ui.theme.purple800

@Composable
fun DriverTripToDistrictText(trip: Trip) {
    Text(
        text = trip.toDistrict,
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 2.dp),
        color = purple800,
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold
    )
}
