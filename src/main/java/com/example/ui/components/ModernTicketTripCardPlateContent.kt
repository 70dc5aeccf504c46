/*
 * Draws a plate-style card body: a bold centered header label, a thin dark divider under it, then
 * the four plate strings passed to ModernTicketTripCardContent under a forced left-to-right layout
 * direction. The data class holds those strings, and invoke() reads them each time it composes.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.almaraiFontFamily

private data class ModernTicketTripCardPlateContent(
    val yemeniGovCodeAr: String,
    val yemeniGovCode: String,
    val yemeniPlateSerialAr: String,
    val yemeniPlateSerial: String
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // The fixed height reserves a 26 dp strip, and the label is centered inside it.
            Box(modifier = Modifier.fillMaxWidth().height(26.dp), contentAlignment = Alignment.Center) {
                Text(text = "اليمن  -  خصوصي", color = Color(0xFF111827), fontSize = 12.5.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
            }
            // This box has no content, so its background paints a full-width 1.5 dp line in the
            // header text color.
            Box(modifier = Modifier.fillMaxWidth().height(1.5.dp).background(Color(0xFF111827)))
            // Plate details are always laid out left-to-right, whatever the app locale.
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                // Each field is forwarded unchanged by name.
                ModernTicketTripCardContent(yemeniGovCodeAr = yemeniGovCodeAr, yemeniGovCode = yemeniGovCode, yemeniPlateSerialAr = yemeniPlateSerialAr, yemeniPlateSerial = yemeniPlateSerial)
            }
        }
    }
}
