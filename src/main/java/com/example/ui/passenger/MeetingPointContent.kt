/*
 * Renders one meeting-point row: a small tinted circle at the start, followed by a column that
 * stacks a fixed bold heading over the caller's meetingText. Like the booking surface, it
 * implements a composable function type so it can fill any slot that takes a composable lambda.
 * Start arrangement and alignment follow layout direction, so in a right-to-left locale the circle
 * sits on the right.
 */
package com.example.ui.passenger

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.almaraiFontFamily
import com.example.ui.theme.purple800

internal class MeetingPointContent(
    private val meetingText: String,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The content is empty, so this draws only a 24dp disc of purple800 at 8% alpha. The
            // 1dp top padding moves it slightly down to line up with the heading.
            Surface(
                modifier = Modifier
                    .padding(top = 1.dp)
                    .size(24.dp),
                shape = CircleShape,
                color = purple800.copy(alpha = 0.08f),
                content = {
                }
            )
            Spacer(Modifier.width(8.dp))
            // Weight 1f gives the column all the width left after the circle and spacer, so a long
            // meetingText wraps instead of overflowing the row.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "نقطة التجمع والتحرك",
                    color = purple800,
                    fontSize = 12.5.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = almaraiFontFamily,
                    style = LocalTextStyle.current.copy(
                        platformStyle = PlatformTextStyle(includeFontPadding = false)
                    )
                )
                Spacer(Modifier.height(2.dp))
                // No maxLines is set, so the whole meeting text is shown, with wrapped lines
                // spaced 17sp apart.
                Text(
                    text = meetingText,
                    color = Color(0xFF1E1B4B),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = almaraiFontFamily,
                    lineHeight = 17.sp
                )
            }
        }
    }
}
