/*
 * Renders one passenger row of a driver's trip manifest from a TripRequest. The left side shows
 * the name, the seat count with the meeting point, and the phone number; the right side shows a
 * circular call button. Tapping the button passes the passenger's phone string to the
 * caller-supplied onCallPassenger callback. The composable places no call itself and holds no
 * state.
 */
package com.example.ui.driver

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.core.TripRequest
import com.example.ui.theme.almaraiFontFamily
import com.example.ui.theme.brandPurple
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

import kotlin.Unit

@Composable
fun DriverPassengerManifestItem(request: TripRequest, onCallPassenger: (String) -> Unit) {
    // SpaceBetween with fillMaxWidth pushes the text column to one edge and the call button to the
    // other.
    Row(modifier = Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) {
        Column(verticalArrangement = Arrangement.spacedBy(3.dp)) {
            Text(text = request.passengerName, color = textPrimary, fontSize = 13.5.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
            // ifBlank swaps empty or whitespace-only notes for a fixed fallback label, so
            // requestedSeats 2 with notes " " shows 2 followed by that fallback. The seat word
            // stays the same whatever the count.
            Text(text = "${request.requestedSeats} مقاعد • نقطة التجمع: ${request.notes.ifBlank { "نقطة الانطلاق الرئيسية" }}", color = textSecondary, fontSize = 11.5.sp, fontFamily = almaraiFontFamily)
            Text(text = request.passengerPhone, color = brandPurple, fontSize = 11.5.sp, fontWeight = FontWeight.SemiBold, fontFamily = almaraiFontFamily)
        }
        // The phone string is read at click time and passed through unchanged, even when it is
        // empty.
        IconButton(onClick = { onCallPassenger(request.passengerPhone) }, modifier = Modifier.size(40.dp).clip(CircleShape).background(Color(0xFFEDE9FE))) {
            // The icon comes from the passenger module's resources, and the tint paints it white
            // over the light circular background.
            Icon(painter = painterResource(id = com.example.passenger.R.drawable.ic_ui), contentDescription = "Call", tint = Color.White, modifier = Modifier.size(20.dp))
        }
    }
}
