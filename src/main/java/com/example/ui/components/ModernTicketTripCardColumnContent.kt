/*
 * Draws one full-width strip of a ticket card: the car type on the start side and the model year
 * on the end side, split by a thin vertical divider. The constructor holds the trip and two
 * ready-made strings, and Content reads them on every recomposition. The car-type text comes from
 * carType, but the icon beside it is chosen from trip.carModel, so the two can differ. Content is
 * an extension on ColumnScope, so it can only be called inside a Column's content lambda.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CalendarMonth
import androidx.compose.material.icons.outlined.DirectionsBus
import androidx.compose.material.icons.outlined.DirectionsCar
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.core.Trip
import com.example.ui.theme.AlmaraiFontFamily
import com.example.ui.theme.Purple800

/**
 * All three values are fixed for the life of the instance. carType and carYear are shown exactly
 * as given, and trip is read only for carModel.
 */
internal class ModernTicketTripCardColumnContent(
    private val trip: Trip,
    private val carType: String,
    private val carYear: String
) {
    /**
     * The outer Row fills the width, and the space left after the divider and its 20dp of padding
     * is split between the halves at 1.2 to 0.95. For example, 300dp minus 28dp of row padding
     * leaves 272dp, minus 21dp for the divider leaves 251dp, so the car half gets about 140dp and
     * the year half about 111dp.
     */
    @Composable
    fun ColumnScope.Content() {
            // ============================================
            // Car Type & Model Year
            // ============================================
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 14.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Car Type
                Row(
                    modifier = Modifier.weight(1.2f),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // The clip comes before the background so the pale fill is drawn as a 34dp
                    // circle rather than a square.
                    Box(
                        modifier = Modifier
                            .size(34.dp)
                            .clip(CircleShape)
                            .background(Color(0xFFEDE9FE)),
                        contentAlignment = Alignment.Center
                    ) {
                        androidx.compose.material3.Icon(
                            imageVector = run {
                                // Keying remember on carModel means the keyword scan reruns only
                                // when that string changes. The match is a substring test, so
                                // "Toyota Hiace" lowercases to "toyota hiace", contains "hiace",
                                // and counts as a bus. The Arabic keywords have no case, so
                                // lowercase has no effect on them.
                                val isBusOrVan = remember(trip.carModel) {
                                    val modelLower = trip.carModel.lowercase()
                                    modelLower.contains("باص") || 
                                    modelLower.contains("هايس") || 
                                    modelLower.contains("فان") || 
                                    modelLower.contains("حافلة") || 
                                    modelLower.contains("ميكروباص") ||
                                    modelLower.contains("bus") ||
                                    modelLower.contains("van") ||
                                    modelLower.contains("hiace")
                                }
                                // A model with no keyword, including an empty one, gets the car
                                // icon.
                                if (isBusOrVan) Icons.Outlined.DirectionsBus else Icons.Outlined.DirectionsCar
                            },
                            contentDescription = null,
                            modifier = Modifier.size(18.dp),
                            tint = Purple800
                        )
                    }
                    Spacer(Modifier.width(9.dp))
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The small slate label sits above the value, and the year half repeats
                        // the same label-over-value pair.
                        Text(
                            text = "نوع السيارة",
                            color = Color(0xFF64748B),
                            fontSize = 10.5.sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = AlmaraiFontFamily
                        )
                        // No maxLines is set here, so a long carType wraps inside its weighted
                        // width.
                        Text(
                            text = carType,
                            color = Color(0xFF0F172A),
                            fontSize = 12.5.sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = AlmaraiFontFamily
                        )
                    }
                }

                // Vertical gray separator line between Car Type & Year
                Box(
                    modifier = Modifier
                        .padding(horizontal = 10.dp)
                        .width(1.dp)
                        .height(32.dp)
                        .background(Color(0xFFE2E8F0))
                )

                // Model Year
                Row(
                    modifier = Modifier.weight(0.95f),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.End
                ) {
                    // The column aligns to End so both the label and the year sit against the
                    // calendar badge, mirroring the car half.
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.End
                    ) {
                        Text(
                            text = "الموديل",
                            color = Color(0xFF64748B),
                            fontSize = 10.5.sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = AlmaraiFontFamily
                        )
                        // maxLines = 1 keeps the year to a single line, so the strip never grows
                        // taller on this side.
                        Text(
                            text = carYear,
                            color = Color(0xFF0F172A),
                            fontSize = 13.sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = AlmaraiFontFamily,
                            maxLines = 1
                        )
                    }
                    Spacer(Modifier.width(9.dp))
                    // This badge has the same 34dp circular geometry as the car badge, but uses a
                    // blue palette.
                    Box(
                        modifier = Modifier
                            .size(34.dp)
                            .clip(CircleShape)
                            .background(Color(0xFFE0F2FE)),
                        contentAlignment = Alignment.Center
                    ) {
                        // The calendar icon is always the same and, with a null
                        // contentDescription, it is skipped by accessibility services like the car
                        // icon.
                        androidx.compose.material3.Icon(
                            imageVector = Icons.Outlined.CalendarMonth,
                            contentDescription = null,
                            modifier = Modifier.size(18.dp),
                            tint = Color(0xFF0284C7)
                        )
                    }
                }
            }
    }
}
