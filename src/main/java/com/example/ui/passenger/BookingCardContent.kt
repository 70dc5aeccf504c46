/*
 * Renders one trip's booking card as a compact column with three parts: a route header with origin
 * and destination, a meeting-point strip, and an inline seat counter. The caller supplies
 * BookingCardContent with the trip, the currently chosen count and two mutable state holders.
 * Content reads these when composed. A tap on + or − writes the new count as text into
 * seatsRequested, clears errorMsg, then runs the playTick and appHaptic callbacks. seatsCount is a
 * fixed constructor value, so the shown number and the button limits change only when the caller
 * composes an instance with an updated count.
 */
package com.example.ui.passenger

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Remove
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.core.Trip
import com.example.core.cleanTripCityName
import com.example.core.formatSeatsText
import com.example.ui.theme.almaraiFontFamily
import com.example.ui.theme.purple800

/**
 * Holds everything one card composition needs: the trip, the count to show, two feedback
 * callbacks, and the caller-owned seatsRequested and errorMsg states that the counter buttons
 * write. seatsRequested is only ever written here, as a decimal string, and is never read.
 * seatsCount is the value that is displayed and checked against the limits, so the caller must
 * keep the two in step.
 */
class BookingCardContent(
    val trip: Trip,
    val seatsCount: Int,
    val playTick: () -> Unit,
    val appHaptic: () -> Unit,
    val seatsRequested: MutableState<String>,
    val errorMsg: androidx.compose.runtime.MutableState<String?>
) {
    /**
     * Emits the card's sections in a fixed order: header, one-dp divider, meeting point, divider,
     * seat picker. Only the header's top corners and the picker's bottom corners are rounded, so
     * moving or removing either section changes the card's outline. In each section's modifier
     * chain, clip comes before background so the fill follows the corners, and padding comes after
     * so the fill also covers the padded area. As a ColumnScope extension it can only be called
     * from inside a Column's content.
     */
    @Composable
    fun ColumnScope.Content() {

                    // ── MINI CARD DESIGN ──
                    Column(modifier = Modifier.fillMaxWidth()) {
                        // Routing Card Header
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .defaultMinSize(minHeight = 60.dp)
                                .clip(RoundedCornerShape(topStart = 18.dp, topEnd = 18.dp))
                                .background(Color(0xFFF6F4FF))
                                .padding(horizontal = 14.dp, vertical = 10.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            // The route Row, the divider and the arrow are all children of this
                            // Box, so they are stacked and each is centered. The divider and arrow
                            // are drawn after the Row, so they sit on top of it at its horizontal
                            // middle, between the two city columns.
                            Box(
                                modifier = Modifier.fillMaxWidth(),
                                contentAlignment = Alignment.Center
                            ) {
                                // Both city columns take weight 1f, so they split whatever width
                                // remains after the 2 dp spacer equally. For example, with 300 dp
                                // available each gets 149 dp before its own padding. Long names
                                // wrap to two lines before being ellipsized.
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // FROM CITY
                                    Column(
                                        modifier = Modifier
                                            .weight(1f)
                                            .padding(start = 4.dp, end = 8.dp),
                                        horizontalAlignment = Alignment.CenterHorizontally,
                                        verticalArrangement = Arrangement.Center
                                    ) {
                                        // The city name passes through cleanTripCityName before
                                        // display, while the district line below is only trimmed.
                                        Text(
                                            text = cleanTripCityName(trip.fromCity),
                                            color = Color(0xFF1E1B4B),
                                            fontSize = 14.5.sp,
                                            fontWeight = FontWeight.Black,
                                            fontFamily = almaraiFontFamily,
                                            textAlign = TextAlign.Center,
                                            overflow = TextOverflow.Ellipsis,
                                            maxLines = 2
                                        )
                                        // Whitespace-only districts count as empty here, so
                                        // neither the 3 dp gap nor the second line is emitted and
                                        // the column holds just the city.
                                        if (trip.fromDistrict.trim().isNotEmpty()) {
                                            Spacer(modifier = Modifier.height(3.dp))
                                            Text(
                                                text = trip.fromDistrict.trim(),
                                                color = Color(0xFF64748B),
                                                fontSize = 11.sp,
                                                fontWeight = FontWeight.Medium,
                                                fontFamily = almaraiFontFamily,
                                                textAlign = TextAlign.Center,
                                                lineHeight = 14.sp,
                                                overflow = TextOverflow.Ellipsis,
                                                maxLines = 2
                                            )
                                        }
                                    }

                                    // This gap between the equal-weight columns marks the centre
                                    // where the overlaid divider and arrow are drawn.
                                    Spacer(modifier = Modifier.width(2.dp))

                                    // TO CITY
                                    Column(
                                        modifier = Modifier
                                            .weight(1f)
                                            .padding(start = 8.dp, end = 4.dp),
                                        horizontalAlignment = Alignment.CenterHorizontally,
                                        verticalArrangement = Arrangement.Center
                                    ) {
                                        // Mirrors the origin column with the padding swapped, so
                                        // each column keeps its wider 8 dp margin on the side
                                        // facing the central arrow.
                                        Text(
                                            text = cleanTripCityName(trip.toCity),
                                            color = Color(0xFF1E1B4B),
                                            fontSize = 14.5.sp,
                                            fontWeight = FontWeight.Black,
                                            fontFamily = almaraiFontFamily,
                                            textAlign = TextAlign.Center,
                                            overflow = TextOverflow.Ellipsis,
                                            maxLines = 2
                                        )
                                        // Same blank-district rule as the origin side: a
                                        // toDistrict of "  " hides the district line entirely.
                                        if (trip.toDistrict.trim().isNotEmpty()) {
                                            Spacer(modifier = Modifier.height(3.dp))
                                            Text(
                                                text = trip.toDistrict.trim(),
                                                color = Color(0xFF64748B),
                                                fontSize = 11.sp,
                                                fontWeight = FontWeight.Medium,
                                                fontFamily = almaraiFontFamily,
                                                textAlign = TextAlign.Center,
                                                lineHeight = 14.sp,
                                                overflow = TextOverflow.Ellipsis,
                                                maxLines = 2
                                            )
                                        }
                                    }
                                }

                                // Center Divider
                                Box(
                                    modifier = Modifier
                                        .width(1.dp)
                                        .height(34.dp)
                                        .background(Color(0xFFCBD5E1))
                                )

                                // Direction Arrow
                                Box(
                                    modifier = Modifier
                                        .size(22.dp)
                                        .clip(CircleShape)
                                        .background(Color(0xFF8033FE))
                                        .border(1.2.dp, Color.White, CircleShape),
                                    contentAlignment = Alignment.Center
                                ) {
                                    // An AutoMirrored icon flips horizontally under a
                                    // right-to-left layout direction. Because the Row also
                                    // reverses its children, the arrow points from the origin
                                    // column toward the destination in either direction. The
                                    // Arabic contentDescription is its accessibility label.
                                    Icon(
                                        imageVector = Icons.AutoMirrored.Filled.ArrowForward,
                                        contentDescription = "مسار الرحلة",
                                        modifier = Modifier.size(12.dp),
                                        tint = Color.White
                                    )
                                }
                            }
                        }

                        // Separates the header from the meeting-point strip; an identical divider
                        // closes that strip below.
                        HorizontalDivider(thickness = 1.dp, color = Color(0xFFEDE9FE))

                        // Place named in the fallback meeting text: the origin district when it
                        // has any non-whitespace character, otherwise the origin city. Either
                        // value is used untrimmed and without cleanTripCityName, unlike the
                        // header.
                        val targetDistrict =
                            if (trip.fromDistrict.isNotBlank()) trip.fromDistrict else trip.fromCity

                        // A non-blank meetingPoint is shown verbatim. Otherwise an Arabic sentence
                        // says the exact spot inside targetDistrict will be settled by contacting
                        // the captain. For example, with meetingPoint "", fromDistrict " " and
                        // fromCity "Jeddah", the sentence names Jeddah.
                        val meetingText =
                            if (trip.meetingPoint.isNotBlank()) {
                                trip.meetingPoint
                            } else {
                                "سيتم تحديد المكان الدقيق داخل $targetDistrict بالتواصل مع الكابتن"
                            }

                        // The white Surface gives the middle strip its own background, distinct
                        // from the tinted header and picker sections.
                        Surface(
                            modifier = Modifier.fillMaxWidth(),
                            color = Color.White
                        ) {
                            // MeetingPointContent is built with the chosen text and the instance
                            // is invoked at once, so whatever it emits is composed inside this
                            // Surface.
                            MeetingPointContent(
                                meetingText
                            )()
                        }

                        HorizontalDivider(thickness = 1.dp, color = Color(0xFFEDE9FE))

                        // Inline seat picker
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .defaultMinSize(minHeight = 60.dp)
                                .clip(RoundedCornerShape(bottomEnd = 18.dp, bottomStart = 18.dp))
                                .background(Color(0xFFF8FAFC))
                                .padding(horizontal = 14.dp, vertical = 10.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            // SpaceBetween pushes the label column to the start edge and the
                            // counter to the end edge. Because the label column is weighted, it is
                            // measured after the fixed 40 dp buttons, so the labels shrink rather
                            // than the buttons.
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // Seats label & available count
                                Column(
                                    modifier = Modifier
                                        .weight(1f)
                                        .padding(end = 8.dp),
                                    verticalArrangement = Arrangement.Center,
                                    horizontalAlignment = Alignment.Start
                                ) {
                                    // Reads "requested seats". The explicit size, weight and
                                    // family override the same fields of the copied style, which
                                    // contributes only the line height and the disabled font
                                    // padding that keep the two labels close together.
                                    Text(
                                        text = "المقاعد المطلوبة",
                                        color = Color(0xFF1E1B4B),
                                        fontSize = 13.5.sp,
                                        fontWeight = FontWeight.Bold,
                                        fontFamily = almaraiFontFamily,
                                        style = LocalTextStyle.current.copy(lineHeight = 16.sp, platformStyle = PlatformTextStyle(includeFontPadding = false))
                                    )

                                    Spacer(modifier = Modifier.height(2.dp))

                                    // Shows the trip's total availableSeats, formatted by
                                    // formatSeatsText and wrapped in parentheses; it stays the
                                    // same whatever count is selected.
                                    Text(
                                        text = "(المتاح: ${formatSeatsText(trip.availableSeats)})",
                                        color = Color(0xFF64748B),
                                        fontSize = 11.5.sp,
                                        fontWeight = FontWeight.Normal,
                                        fontFamily = almaraiFontFamily,
                                        style = LocalTextStyle.current.copy(lineHeight = 14.sp, platformStyle = PlatformTextStyle(includeFontPadding = false))
                                    )
                                }

                                // Counter Buttons
                                Row(
                                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // Upper limit: + is enabled only while the chosen count is
                                    // below availableSeats. For example, with availableSeats 3 and
                                    // seatsCount 2 the button is active and a tap writes "3". At
                                    // seatsCount 3 it turns grey and clickable stops reacting.
                                    // clickable follows clip in the chain, so its ripple stays
                                    // inside the circle.
                                    val canIncrease = seatsCount < trip.availableSeats

                                    // + Button (Increase Seats)
                                    Box(
                                        modifier = Modifier
                                            .size(40.dp)
                                            .clip(CircleShape)
                                            .background(if (canIncrease) purple800.copy(alpha = 0.12f) else Color(0xFFE2E8F0))
                                            .clickable(enabled = canIncrease) {
                                                // canIncrease is captured from this composition, so
                                                // the check and the written value both use the count
                                                // that was on screen when the card was composed.
                                                if (canIncrease) {
                                                    // The new value is one above seatsCount, not above
                                                    // the current seatsRequested text. Two taps before
                                                    // the caller recomposes with a new seatsCount
                                                    // therefore write the same string, for example "3"
                                                    // both times from seatsCount 2.
                                                    seatsRequested.value = (seatsCount + 1).toString()
                                                    // A successful change clears any error the caller is
                                                    // currently showing.
                                                    errorMsg.value = null
                                                    // The sound and haptic callbacks run only after both
                                                    // states are updated, and only when the count
                                                    // actually changed.
                                                    playTick()
                                                    appHaptic()
                                                } else {
                                                    errorMsg.value = "سقف المقاعد المتاحة في هذه الرحلة هو ${formatSeatsText(trip.availableSeats)}."
                                                }
                                            },
                                        contentAlignment = Alignment.Center
                                    ) {
                                        // The icon tint and the button background both follow
                                        // canIncrease, so the greyed look always matches the
                                        // disabled click.
                                        Icon(
                                            imageVector = Icons.Rounded.Add,
                                            contentDescription = "زيادة المقاعد",
                                            modifier = Modifier.size(20.dp),
                                            tint = if (canIncrease) purple800 else Color(0xFF94A3B8)
                                        )
                                    }

                                    // Dynamic number indicator
                                    Text(
                                        text = seatsCount.toString(),
                                        modifier = Modifier.padding(horizontal = 8.dp),
                                        color = purple800,
                                        fontSize = 17.sp,
                                        fontWeight = FontWeight.Bold,
                                        fontFamily = almaraiFontFamily
                                    )

                                    // - Button (Decrease Seats)
                                    val canDecrease = seatsCount > 1
                                    // Lower limit is 1: − is enabled only when seatsCount is above
                                    // 1, so the picker never reaches zero. For example, seatsCount
                                    // 2 lets a tap write "1", after which this button greys out.
                                    Box(
                                        modifier = Modifier
                                            .size(40.dp)
                                            .clip(CircleShape)
                                            .background(if (canDecrease) Color(0xFFEDE9FE) else Color(0xFFE2E8F0))
                                            .clickable(enabled = canDecrease) {
                                                // Unlike the + handler, this one has no else branch,
                                                // so a blocked decrease leaves errorMsg untouched.
                                                if (canDecrease) {
                                                    // Like the increase, the decrement is computed from
                                                    // seatsCount, so repeated taps before recomposition
                                                    // write the same value.
                                                    seatsRequested.value = (seatsCount - 1).toString()
                                                    errorMsg.value = null
                                                    playTick()
                                                    appHaptic()
                                                }
                                            },
                                        contentAlignment = Alignment.Center
                                    ) {
                                        // Minus icon with an Arabic accessibility label; its tint
                                        // greys out together with the background whenever
                                        // canDecrease is false.
                                        Icon(
                                            imageVector = Icons.Rounded.Remove,
                                            contentDescription = "تقليل المقاعد",
                                            modifier = Modifier.size(20.dp),
                                            tint = if (canDecrease) purple800 else Color(0xFF94A3B8)
                                        )
                                    }
                                }
                            }
                        }

                    }


    }
}
