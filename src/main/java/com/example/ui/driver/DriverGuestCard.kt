/*
 * Renders a card that shows a guest driver they are not signed in and offers a button to sign in
 * as a captain. The card holds no state: the caller decides when to show it, and the button only
 * hands control to onRequireLogin.
 */
package com.example.ui.driver

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.almaraiFontFamily
import com.example.ui.theme.brandPurple

/**
 * Shown on the dashboard to a guest driver in place of the trip status: publishing trips and
 * answering requests need a signed-in captain.
 */
@Composable
fun DriverGuestCard(onRequireLogin: () -> Unit) {
    // The card spans the width minus a 16dp margin on each side. A pale lavender fill and a 0.8dp
    // border in brandPurple at 25% alpha set it apart from the screen behind.
    Card(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFFF6F4FF)),
        border = BorderStroke(0.8.dp, brandPurple.copy(alpha = 0.25f))
    ) {
        // spacedBy(8.dp) puts 8dp between the four children (icon, title, text, button) and none
        // before the first or after the last.
        Column(
            modifier = Modifier.fillMaxWidth().padding(18.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // A null contentDescription marks the lock as decorative, so screen readers skip it
            // and read the title instead.
            Icon(Icons.Rounded.Lock, contentDescription = null, modifier = Modifier.size(28.dp), tint = brandPurple)
            Text("أنت تتصفح كزائر", color = Color(0xFF1E1B4B), fontSize = 15.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
            // TextAlign.Center is needed as well as the column's centring. The column only centres
            // the Text box, while this sentence can wrap onto several lines, and each line must be
            // centred.
            Text(
                text = "سجّل دخولك ككابتن لنشر رحلاتك واستقبال طلبات الركاب ومتابعة أرباحك.",
                color = Color(0xFF64748B),
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
                fontFamily = almaraiFontFamily
            )
            // onClick is the callback itself, so each tap calls onRequireLogin once.
            Button(
                onClick = onRequireLogin,
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = brandPurple)
            ) {
                Text("تسجيل الدخول ككابتن", fontFamily = almaraiFontFamily)
            }
        }
    }
}
