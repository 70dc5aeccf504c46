package com.example.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.core.Trip
import com.example.core.cleanTripCityName
import com.example.ui.theme.almaraiFontFamily

/**
 * The dashboard's status card: the driver's active trip with its execution status and a way into
 * its passenger manifest, or, with no active trip, an invitation to publish one.
 */
@Composable
fun DriverDynamicStatusCard(
    activeTrip: Trip?,
    activeTripExecutionStatus: String?,
    tripsIsEmpty: Boolean,
    onNavigateToAddTrip: () -> Unit,
    onNavigateToTripDetails: (Trip) -> Unit
) {
    Card(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        border = BorderStroke(0.8.dp, Color(0xFFE2E8F0))
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            if (activeTrip != null) {
                Text("رحلتك النشطة", color = Color(0xFF64748B), fontSize = 12.sp, fontFamily = almaraiFontFamily)
                Text(
                    text = "${cleanTripCityName(activeTrip.fromCity)} ← ${cleanTripCityName(activeTrip.toCity)}",
                    color = Color(0xFF1E1B4B),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = almaraiFontFamily
                )
                Text(
                    text = "${activeTrip.date} • ${activeTrip.time} • ${activeTrip.totalSeats - activeTrip.availableSeats} / ${activeTrip.totalSeats} مقاعد محجوزة",
                    color = Color(0xFF475569),
                    fontSize = 12.sp,
                    fontFamily = almaraiFontFamily
                )
                Text(
                    text = activeTripExecutionStatus ?: "بانتظار الانطلاق",
                    color = Color(0xFF8033FE),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = almaraiFontFamily
                )
                Button(
                    onClick = { onNavigateToTripDetails(activeTrip) },
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF8033FE))
                ) {
                    Text("عرض الركاب", fontFamily = almaraiFontFamily)
                }
            } else {
                Text(
                    text = if (tripsIsEmpty) "لم تنشر أي رحلة بعد" else "لا توجد رحلة نشطة حالياً",
                    color = Color(0xFF1E1B4B),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = almaraiFontFamily
                )
                Text(
                    text = "انشر رحلتك القادمة ليراها الركاب ويحجزوا مقاعدهم.",
                    color = Color(0xFF64748B),
                    fontSize = 12.sp,
                    fontFamily = almaraiFontFamily
                )
                Button(
                    onClick = onNavigateToAddTrip,
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF8033FE))
                ) {
                    Text("نشر رحلة جديدة", fontFamily = almaraiFontFamily)
                }
            }
        }
    }
}
