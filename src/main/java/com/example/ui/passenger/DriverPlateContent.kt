/*
 * Draws the lettering area of a licence plate as one row that fills the width and takes the height
 * its parent column leaves. A narrow left column stacks the two governorate code strings and a
 * wider right column stacks the two serial strings, each with the Ar string on top. A thin
 * vertical bar in the same dark colour as the text separates the two columns.
 */
package com.example.ui.passenger

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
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
 * As a ColumnScope extension it can call weight(1f), so it must be called inside a Column, where
 * the row takes the height left after unweighted siblings.
 */
@Composable
internal fun ColumnScope.DriverPlateContent(
    govCodeAr: String,
    govCode: String,
    plateSerialAr: String,
    plateSerial: String
) {
    // The text and the divider share this one colour, so they always match.
    val plateDarkNavy = Color(0xFF111827)
    Row(
        modifier = Modifier.fillMaxWidth().weight(1f),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The weights 0.32 and 0.68 add up to 1 and split what the divider leaves: on a 300dp row,
        // 298.2dp remains, giving about 95.4dp and 202.8dp.
        Column(
            modifier = Modifier.fillMaxHeight().weight(0.32f),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            Text(
                text = govCodeAr,
                color = plateDarkNavy,
                fontSize = 16.sp,
                fontWeight = FontWeight.Black,
                fontFamily = almaraiFontFamily,
                lineHeight = 17.sp
            )
            Text(
                text = govCode,
                color = plateDarkNavy,
                fontSize = 15.sp,
                fontWeight = FontWeight.ExtraBold,
                fontFamily = almaraiFontFamily,
                lineHeight = 16.sp
            )
        }
        // Fixed-width divider that fills the full row height.
        Box(
            modifier = Modifier
                .width(1.8.dp)
                .fillMaxHeight()
                .background(plateDarkNavy)
        )
        Column(
            modifier = Modifier.fillMaxHeight().weight(0.68f),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            // Line height equal to font size keeps the stacked lines tight, and letter spacing
            // spreads out the serial characters.
            Text(
                text = plateSerialAr,
                color = plateDarkNavy,
                fontSize = 22.sp,
                fontWeight = FontWeight.Black,
                fontFamily = almaraiFontFamily,
                lineHeight = 22.sp,
                letterSpacing = 2.5.sp
            )
            // Only the serial pair gets this 2dp gap.
            Spacer(modifier = Modifier.height(2.dp))
            Text(
                text = plateSerial,
                color = plateDarkNavy,
                fontSize = 18.sp,
                fontWeight = FontWeight.ExtraBold,
                fontFamily = almaraiFontFamily,
                lineHeight = 18.sp,
                letterSpacing = 2.sp
            )
        }
    }
}
