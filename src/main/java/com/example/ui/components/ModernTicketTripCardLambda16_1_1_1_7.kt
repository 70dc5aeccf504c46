/*
 * Draws a labelled vehicle plate: a centred caption row, then a fixed-height blue panel split into
 * two equal halves by a thin divider. The four strings are shown as given, with no formatting or
 * fallback, so an empty string leaves an empty line in its block. The first half shows the two
 * Arabic values on a green fill. The second half shows three small glyphs, a fixed word, and the
 * two Latin values. The plate is drawn purely from the constructor values and keeps no state
 * between compositions.
 */
package com.example.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Pin
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.almaraiFontFamily

internal class ModernTicketTripCardLambda16_1_1_1_7(
    private val yemeniGovCodeAr: String,
    private val yemeniGovCode: String,
    private val yemeniPlateSerialAr: String,
    private val yemeniPlateSerial: String,
) {
    /**
     * Declared as a ColumnScope extension, so it can only be called from inside a Column (or other
     * ColumnScope) content lambda.
     */
    @Composable
    fun ColumnScope.Content() {
        // The 16dp start and end padding narrows the width that the plate's fillMaxWidth(0.85f)
        // measures against.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, end = 16.dp, top = 12.dp, bottom = 14.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A null contentDescription makes the icon decorative for accessibility services,
                // so only the caption text beside it is announced.
                Icon(
                    imageVector = Icons.Outlined.Pin,
                    contentDescription = null,
                    tint = Color(0xFF94A3B8),
                    modifier = Modifier.size(14.dp)
                )
                Spacer(Modifier.width(5.dp))
                Text(
                    text = "رقم اللوحة المرورية",
                    color = Color(0xFF64748B),
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = almaraiFontFamily
                )
            }

            Spacer(modifier = Modifier.height(7.dp))

            // Width is 85% of the padded column. For example, a 360dp-wide parent leaves 328dp
            // after padding, giving a 278.8dp plate. The fixed 86dp height is the box that both
            // halves fill through fillMaxHeight.
            Surface(
                modifier = Modifier
                    .fillMaxWidth(0.85f)
                    .height(86.dp),
                shape = RoundedCornerShape(6.dp),
                color = Color(0xFF5BA4E5),
                border = BorderStroke(1.5.dp, Color(0xFF111827))
            ) {
                // The two halves each have weight 1f, so they split what is left after the 1.5dp
                // divider. From 278.8dp, each half gets (278.8 − 1.5) / 2 = 138.65dp. The first
                // child sits at the start edge, which is the right side under RTL and the left
                // side under LTR.
                Row(
                    modifier = Modifier.fillMaxSize(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // Right block: Arabic alphabet side
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .background(Color(0xFF4F960A))
                            .padding(4.dp),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // maxLines = 1 with an ellipsis keeps a long value from pushing the block
                        // taller than the fixed plate height.
                        Text(
                            text = yemeniGovCodeAr,
                            color = Color.White,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = almaraiFontFamily,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                        Spacer(Modifier.height(4.dp))
                        Text(
                            text = yemeniPlateSerialAr,
                            color = Color.White,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = almaraiFontFamily,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }

                    // Vertical divider separator
                    Box(
                        modifier = Modifier
                            .width(1.5.dp)
                            .fillMaxHeight()
                            .background(Color(0xFF0E7490))
                    )

                    // Left block: English alphabet side padded with flag
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .padding(4.dp),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Three 7sp glyphs sit in a Row with 1dp gaps between them. Their colours
                        // are set per glyph, so changing one affects only that glyph.
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(
                                text = "▼",
                                color = Color(0xFFE53935),
                                fontSize = 7.sp
                            )
                            Spacer(Modifier.width(1.dp))
                            Text(
                                text = "▲",
                                color = Color.White,
                                fontSize = 7.sp
                            )
                            Spacer(Modifier.width(1.dp))
                            Text(
                                text = "▲",
                                color = Color(0xFF4CAF50),
                                fontSize = 7.sp
                            )
                        }
                        Spacer(Modifier.height(1.dp))
                        // This label is a fixed literal and does not change with any constructor
                        // value.
                        Text(
                            text = "Yemen",
                            color = Color(0xFF10BFB1),
                            fontSize = 8.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                        Spacer(Modifier.height(1.dp))
                        // Unlike the Arabic half, these Text calls set no maxLines, overflow or
                        // fontFamily. They use the default font and wrap onto more lines if the
                        // value is long.
                        Text(
                            text = yemeniGovCode,
                            color = Color(0xFF10BFB1),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Spacer(Modifier.height(4.dp))
                        // The 4dp spacer above matches the gap between the two Arabic lines, so
                        // the value pairs on both halves are spaced alike.
                        Text(
                            text = yemeniPlateSerial,
                            color = Color(0xFF10BFB1),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }
        }
    }
}
