/*
 * Draws a small status row with an amber dot and a bold line of Arabic text saying the request is
 * under review. The boolean given at construction picks between a longer driver-specific message
 * and the general one. The class implements a composable function type, so an instance can be
 * passed wherever a composable lambda slot is expected.
 */
package com.example.ui.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.almaraiFontFamily

/**
 * isDriver is fixed at construction, so showing the other message means creating a new instance.
 */
internal class PendingReviewSurfaceContent(private val isDriver: Boolean) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The row centers the dot and the text on each other vertically. The padding adds 14dp on
        // the left and right and 5dp above and below.
        Row(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 5.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            // The 8dp box is clipped to a circle before the background is drawn, so the fill only
            // shows as a round dot.
            Box(
                modifier = Modifier
                    .size(8.dp)
                    .clip(CircleShape)
                    .background(Color(0xFFD97706))
            )
            Spacer(modifier = Modifier.width(6.dp))
            // The text color is a darker orange than the dot. The 11.5sp size is a fractional
            // value, which sp allows.
            Text(
                text = if (isDriver) "طلب الكابتن قيد المراجعة والتدقيق ⏳" else "قيد المراجعة والتدقيق ⏳",
                color = Color(0xFFB45309),
                fontSize = 11.5.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = almaraiFontFamily
            )
        }
    }
}
