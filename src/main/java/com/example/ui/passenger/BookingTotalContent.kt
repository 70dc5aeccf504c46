/*
 * Draws one horizontal summary row for a booking: a fixed label at the start, a thin vertical
 * divider, then the total price followed by the trip's currency label. The caller passes in a
 * total that is already computed, and nothing here holds state, so the row simply recomposes when
 * `totalPrice` or `trip` changes.
 */
package com.example.ui.passenger

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.core.Trip
import com.example.ui.theme.almaraiFontFamily
import com.example.ui.theme.purple800

import java.util.Locale

@Composable
internal fun BookingTotalContent(
    totalPrice: Double,
    trip: Trip
) {
    androidx.compose.foundation.layout.Row(
        modifier = Modifier.fillMaxWidth()
            .padding(horizontal = 0.dp, vertical = 9.dp),
        horizontalArrangement = androidx.compose.foundation.layout.Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The weights 1f and 2f split whatever width is left after the unweighted 1 dp divider, in
        // a 1:2 ratio; for example, a 301 dp row gives 100 dp to the label and 200 dp to the
        // amount.
        Box(
            modifier = Modifier.weight(1f),
            contentAlignment = Alignment.Center
        ) {
            androidx.compose.material3.Text(
                text = "الإجمالي",
                color = Color(0xFF334155),
                fontSize = 12.5.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = almaraiFontFamily,
                textAlign = TextAlign.Center
            )
        }
        Box(
            modifier = Modifier
                .width(1.dp)
                .height(20.dp)
                .background(Color(0xFFCBD5E1))
        )
        Box(
            modifier = Modifier.weight(2f),
            contentAlignment = Alignment.Center
        ) {
            // Bottom alignment lines up the bottom edges of the 17 sp amount and the 12 sp
            // currency text, which keeps them visually grounded on the same edge.
            androidx.compose.foundation.layout.Row(
                horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.Bottom
            ) {
                // Locale.US keeps comma grouping and ASCII digits whatever the device locale is,
                // and "%,.0f" rounds to whole units, so 12345.6 is shown as "12,346".
                androidx.compose.material3.Text(
                    text = String.format(Locale.US, "%,.0f", totalPrice),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                    color = purple800,
                    fontFamily = almaraiFontFamily
                )
                // The currency label comes after the amount with a 4 dp gap, in a smaller, lighter
                // style.
                androidx.compose.material3.Text(
                    text = trip.currency.label,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Normal,
                    color = Color(0xFF64748B),
                    fontFamily = almaraiFontFamily
                )
            }
        }
    }
}
