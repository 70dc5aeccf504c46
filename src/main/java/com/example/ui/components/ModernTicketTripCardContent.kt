package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.almaraiFontFamily

/**
 * Row of the ticket card showing the governorate code and the plate serial.
 */
@Composable
private fun ColumnScope.ModernTicketTripCardContent(
    yemeniGovCodeAr: String,
    yemeniGovCode: String,
    yemeniPlateSerialAr: String,
    yemeniPlateSerial: String,
) {
    // The weight(1f) makes this row fill the height left in the parent Column after its unweighted
    // children, so it must be called inside a Column. Across the row, the 1.5dp separator is
    // measured first and the 0.32/0.68 weights split the rest: on a 201.5dp row that is 64dp and
    // 136dp.
    Row(
        modifier = Modifier.fillMaxWidth().weight(1f),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // First column: governorate code (Arabic on top, English below)
        Column(
            modifier = Modifier.fillMaxHeight().weight(0.32f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The line heights sit just above the font sizes so the Arabic and English lines stack
            // closely, and the pair is centred vertically in the full row height.
            Text(
                text = yemeniGovCodeAr,
                color = Color(0xFF111827),
                fontSize = 15.sp,
                fontWeight = FontWeight.ExtraBold,
                fontFamily = almaraiFontFamily,
                lineHeight = 16.sp
            )
            Text(
                text = yemeniGovCode,
                color = Color(0xFF111827),
                fontSize = 14.5.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = almaraiFontFamily,
                lineHeight = 16.sp
            )
        }

        // Thin vertical separator line inside partition
        Box(
            modifier = Modifier
                .width(1.5.dp)
                .fillMaxHeight()
                .background(Color(0xFF111827))
        )

        // Serial: Arabic on top, English below, taking more horizontal space
        Column(
            modifier = Modifier.fillMaxHeight().weight(0.68f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The letterSpacing of 2.sp spreads the serial characters wider than the code column,
            // and the English line below uses a tighter 1.sp.
            Text(
                text = yemeniPlateSerialAr,
                color = Color(0xFF111827),
                fontSize = 17.sp,
                fontWeight = FontWeight.ExtraBold,
                fontFamily = almaraiFontFamily,
                letterSpacing = 2.sp,
                lineHeight = 18.sp
            )
            Text(
                text = yemeniPlateSerial,
                color = Color(0xFF111827),
                fontSize = 15.5.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = almaraiFontFamily,
                letterSpacing = 1.sp,
                lineHeight = 18.sp
            )
        }
    }
}
