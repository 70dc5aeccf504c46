/*
 * Renders the offered price of an incoming trip request as one bold amber Arabic label in the
 * Almarai font, padded so it can sit inside a chip or row.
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
import com.example.core.TripRequest
import com.example.ui.theme.almaraiFontFamily

@Composable
fun DriverIncomingRequestPriceText(request: TripRequest) {
    // A null offeredPrice is shown as 0, and toInt truncates rather than rounds, so 1499.9
    // displays as 1499.
    Text(
        text = "عرض: ${(request.offeredPrice ?: 0.0).toInt()} ر.ي",
        fontSize = 10.5.sp,
        color = Color(0xFFB45309),
        fontWeight = FontWeight.Bold,
        fontFamily = almaraiFontFamily,
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 3.dp)
    )
}
