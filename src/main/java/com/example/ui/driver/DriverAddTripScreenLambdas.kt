/*
 * Supplies composable content with a RowScope receiver, so it can be passed to any slot that
 * expects RowScope content. It fills that slot with a rounded gradient box and centers an
 * icon-and-label row inside it. Because it is a top-level value, the lambda is created once and
 * reused wherever it is passed.
 */
package com.example.ui.driver

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.RocketLaunch
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.font.FontWeight

import com.example.ui.theme.almaraiFontFamily

/**
 * fillMaxSize stretches the gradient over the whole slot. Passing the shape to background paints
 * the gradient only inside a 16dp rounded outline.
 */
internal val addTripSubmitContent: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit = {
    Box(
        modifier = Modifier.fillMaxSize().background(Brush.horizontalGradient(listOf(Color(0xFF8033FE), Color(0xFF4515C8))), RoundedCornerShape(16.dp)),
        contentAlignment = Alignment.Center
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
            // With a null contentDescription, accessibility services skip the icon and announce
            // only the label.
            Icon(imageVector = Icons.Rounded.RocketLaunch, contentDescription = null, tint = Color.White, modifier = Modifier.size(19.dp))
            Spacer(modifier = Modifier.width(8.dp))
            // The label uses the project's almaraiFontFamily, so it matches the other driver
            // screens' text.
            Text(text = "تأكيد ونشر الرحلة الآن", fontSize = 14.5.sp, fontWeight = FontWeight.Bold, color = Color.White, fontFamily = almaraiFontFamily)
        }
    }
}
