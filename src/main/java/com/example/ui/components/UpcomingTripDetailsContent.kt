/*
 * Renders the body of an upcoming-trip card from values fixed at construction: a route header with
 * departure and arrival columns on either side of a direction arrow, then a divider, then a row
 * with the trip time and the number of booked seats. The class holds no mutable state. Calling an
 * instance runs the composable invoke, so the call must be made from inside a composition. Text
 * uses the almaraiFontFamily and brandPurple theme values.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowForward
import androidx.compose.material.icons.outlined.Schedule
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.ui.theme.almaraiFontFamily
import com.example.ui.theme.brandPurple

/**
 * محتوى تفصيلي كامل لخانة الرحلة القريبة مع تعريف كل أيقونة بوضوح (نقطة الانطلاق ومحطة الوصول).
 */
class UpcomingTripDetailsContent(
    private val fromGov: String,
    private val fromDist: String,
    private val toGov: String,
    private val toDist: String,
    private val tripDateTime: String,
    private val seatsCount: Int
) {
    /**
     * Because this is operator invoke, a caller composes the content with instance(), for example
     * UpcomingTripDetailsContent(...)() inside another composable.
     */
    @Composable
    operator fun invoke() {
        // The outer column stacks the route header, the divider block and the details row, with
        // 16dp padding on every side.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // ── Context: Route Header ──
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // جهة الانطلاق
                Column(
                    modifier = Modifier.weight(1f),
                    horizontalAlignment = Alignment.Start
                ) {
                    // Both endpoint columns use weight(1f), so they share equally whatever width
                    // the 32dp arrow box and its 8dp side padding leave over. Each endpoint shows
                    // a small label row above its place name.
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                        // The 7dp brand-coloured dot marks the departure side and differs from the
                        // dot colour on the arrival side.
                        Box(modifier = Modifier.size(7.dp).background(brandPurple, CircleShape))
                        Spacer(modifier = Modifier.width(5.dp))
                        Text("نقطة الانطلاق", color = Color(0xFF64748B), fontSize = 11.sp, fontFamily = almaraiFontFamily)
                    }
                    Spacer(modifier = Modifier.height(3.dp))
                    // The governorate and district are joined with " - ". If either string is
                    // empty, the separator still appears.
                    Text(fromGov + " - " + fromDist, color = Color(0xFF0F172A), fontSize = 14.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
                }

                // سهم اتجاه الرحلة
                Box(
                    modifier = Modifier
                        .padding(horizontal = 8.dp)
                        .size(32.dp)
                        .background(brandPurple.copy(alpha = 0.08f), CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    // The auto-mirrored arrow flips under right-to-left layout, so it keeps
                    // pointing from the start column toward the end column. Its content
                    // description gives screen readers the link between the two places.
                    Icon(Icons.AutoMirrored.Rounded.ArrowForward, contentDescription = "متجه إلى", modifier = Modifier.size(18.dp), tint = brandPurple)
                }

                // جهة الوصول
                Column(
                    modifier = Modifier.weight(1f),
                    horizontalAlignment = Alignment.End
                ) {
                    // This label row only wraps its content, so the column's Alignment.End is what
                    // pushes it, and the name below it, to the far edge.
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                        Box(modifier = Modifier.size(7.dp).background(Color(0xFF10B981), CircleShape))
                        Spacer(modifier = Modifier.width(5.dp))
                        Text("محطة الوصول", color = Color(0xFF64748B), fontSize = 11.sp, fontFamily = almaraiFontFamily)
                    }
                    Spacer(modifier = Modifier.height(3.dp))
                    Text(toGov + " - " + toDist, color = Color(0xFF0F172A), fontSize = 14.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
                }
            }

            // The spacers give 14dp above the divider and 12dp below it.
            Spacer(modifier = Modifier.height(14.dp))
            HorizontalDivider(color = Color(0xFFE2E8F0), thickness = 0.8.dp)
            Spacer(modifier = Modifier.height(12.dp))

            // ── Context: Trip Details (Time & Seats) ──
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // موعد التحرك
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                    // The content description is null because the time text beside the icon
                    // already carries the meaning.
                    Icon(Icons.Outlined.Schedule, contentDescription = null, modifier = Modifier.size(16.dp), tint = brandPurple)
                    Spacer(modifier = Modifier.width(6.dp))
                    // tripDateTime is shown exactly as passed in, with no parsing or formatting
                    // here.
                    Text(tripDateTime, color = Color(0xFF1E293B), fontSize = 12.5.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
                }
                // تفاصيل الكراسي المحجوزة
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                    // The icon is loaded from a drawable resource through painterResource and
                    // tinted like the clock icon, so the two detail icons match.
                    Icon(painter = painterResource(id = R.drawable.ic_available_seat), contentDescription = null, modifier = Modifier.size(16.dp), tint = brandPurple)
                    Spacer(modifier = Modifier.width(6.dp))
                    Text(
                        text = when {
                            // The label follows Arabic number agreement. A count of 1 uses the
                            // singular phrase with no digit.
                            seatsCount == 1 -> "مقعد واحد محجوز"
                            // A count of 2 uses the dual form with no digit.
                            seatsCount == 2 -> "مقعدان محجوزان"
                            // Counts from 3 through 10 take the plural, so 5 gives "5 مقاعد
                            // محجوزة". Every other value, such as 11 or 0, falls to the else
                            // branch, so 11 gives "11 مقعداً محجوزاً".
                            seatsCount in 3..10 -> "$seatsCount مقاعد محجوزة"
                            else -> "$seatsCount مقعداً محجوزاً"
                        },
                        color = Color(0xFF334155),
                        fontSize = 12.5.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = almaraiFontFamily
                    )
                }
            }
        }
    }
}
