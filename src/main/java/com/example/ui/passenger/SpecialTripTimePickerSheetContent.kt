/*
 * Renders a bottom sheet for picking a departure time as an hour, a minute and a morning or
 * evening period. The caller owns all of the state. The hour, minute and period holders are read
 * to build each wheel's visible labels, and the step lambdas passed to TimeWheelColumn and
 * PeriodWheelColumn write back to them, so each change recomposes the sheet with new labels. The
 * manual-edit flags are only ever set to true here. Confirming hands the three current values to
 * onConfirm, while closing or cancelling only calls onDismiss and leaves the held values as they
 * are.
 */
package com.example.ui.passenger

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.theme.AlmaraiFontFamily
import com.example.ui.theme.BrandPurple

import java.util.Locale

// ─── Custom Time Picker Bottom Sheet ───────────────────────────────────────────
@Composable
internal fun SpecialTripTimePickerSheetContent(
    tempHour: MutableIntState,
    tempMinute: MutableIntState,
    tempPeriod: MutableState<String>,
    showHourManualEdit: MutableState<Boolean>,
    showMinuteManualEdit: MutableState<Boolean>,
    onConfirm: (hour: Int, minute: Int, period: String) -> Unit,
    onDismiss: () -> Unit,
    playTick: () -> Unit
) {
    // navigationBarsPadding keeps the buttons at the bottom of the sheet clear of the system
    // navigation bar.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .padding(horizontal = 20.dp, vertical = 14.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Drag handle
        Spacer(Modifier.height(14.dp))
        // Clipping a 44 by 4 dp box to CircleShape rounds both ends, which gives the pill-shaped
        // drag handle.
        Box(
            modifier = Modifier
                .width(44.dp)
                .height(4.dp)
                .clip(CircleShape)
                .background(Color(0xFFCBD5E1))
        )
        Spacer(Modifier.height(14.dp))

        // Header
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            IconButton(
                onClick = onDismiss,
                modifier = Modifier
                    .size(36.dp)
                    .clip(CircleShape)
                    .background(Color(0xFFF1F5F9))
            ) {
                Icon(
                    Icons.Rounded.Close,
                    contentDescription = "إغلاق",
                    tint = Color(0xFF475569),
                    modifier = Modifier.size(14.dp)
                )
            }
            Text(
                "اختر وقت الانطلاق",
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold,
                color = Color(0xFF1E1B4B)
            )
            // This empty 36 dp spacer has the same width as the close button, so SpaceBetween
            // leaves the title centred in the header row.
            Spacer(Modifier.size(36.dp))
        }

        Spacer(Modifier.height(18.dp))

        // Column headers
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Each header takes weight 1f, the same weight as each of the three wheels below, so
            // every label sits above its own wheel.
            Text(
                "الساعة",
                fontSize = 14.5.sp,
                fontWeight = FontWeight.Bold,
                color = Color(0xFF1E1B4B),
                fontFamily = AlmaraiFontFamily,
                modifier = Modifier.weight(1f),
                textAlign = TextAlign.Center
            )
            Text(
                "الدقائق",
                fontSize = 14.5.sp,
                fontWeight = FontWeight.Bold,
                color = Color(0xFF1E1B4B),
                fontFamily = AlmaraiFontFamily,
                modifier = Modifier.weight(1f),
                textAlign = TextAlign.Center
            )
            Text(
                "صباحاً / مساءً",
                fontSize = 13.5.sp,
                fontWeight = FontWeight.Bold,
                color = Color(0xFF1E1B4B),
                fontFamily = AlmaraiFontFamily,
                modifier = Modifier.weight(1f),
                textAlign = TextAlign.Center
            )
        }

        Spacer(Modifier.height(12.dp))

        // Wheels container
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp),
            contentAlignment = Alignment.Center
        ) {
            // Highlight band behind the selected row
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp)
                    .clip(RoundedCornerShape(25.dp))
                    .background(Color(0xFFEDE9FE))
            )

            // The Row comes after the highlight band inside the Box, so it draws on top of the
            // band, and both are centred by contentAlignment. The hour labels cycle through 1..12
            // with the held hour in the middle. For hour 1 the list is 11, 12, 01, 02, 03, and for
            // hour 12 it is 10, 11, 12, 01, 02. The middle entry is formatted straight from the
            // held value.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Hours wheel column: two hours before, the selected hour, two hours after (1..12)
                val hoursRange = listOf(
                    String.format(Locale.ENGLISH, "%02d", (tempHour.intValue - 3 + 12) % 12 + 1),
                    String.format(Locale.ENGLISH, "%02d", (tempHour.intValue - 2 + 12) % 12 + 1),
                    String.format(Locale.ENGLISH, "%02d", tempHour.intValue),
                    String.format(Locale.ENGLISH, "%02d", tempHour.intValue % 12 + 1),
                    String.format(Locale.ENGLISH, "%02d", (tempHour.intValue + 1) % 12 + 1)
                )
                // The signed step is added first and then wrapped by the loops, so a step of any
                // size lands in 1..12. For example, 12 + 1 = 13 becomes 1, 1 - 1 = 0 becomes 12,
                // and 5 + 25 = 30 becomes 6.
                val hourOffset = { offset: Int ->
                    var nextH = tempHour.intValue + offset
                    // Handle wrap 1..12
                    while (nextH < 1) nextH += 12
                    while (nextH > 12) nextH -= 12
                    tempHour.intValue = nextH
                }
                // The string from the wheel is ignored, and the only effect is to raise the flag
                // that the caller holds.
                val onHourManualEdit = { _: String -> showHourManualEdit.value = true }
                // All three wheels share the same playTick callback.
                TimeWheelColumn(hoursRange, hourOffset, playTick, onHourManualEdit, modifier = Modifier.weight(1f))

                // Minutes wheel column: two minutes before, the selected minute, two minutes after (0..59)
                val minutesRange = listOf(0, 1, 2, 3, 4).map { offset ->
                    val norm = (tempMinute.intValue + (offset - 2) + 60) % 60
                    // Adding 60 before taking % 60 keeps the two earlier offsets non-negative. For
                    // minute 1 the labels are 59, 00, 01, 02, 03. Locale.ENGLISH keeps the digits
                    // Western whatever the device locale is.
                    String.format(Locale.ENGLISH, "%02d", norm)
                }
                // The + 60 makes a single step down from 0 wrap to 59, since (0 - 1 + 60) % 60 =
                // 59. A step up from 59 gives 0.
                val minuteOffset = { offset: Int ->
                    tempMinute.intValue = (tempMinute.intValue + offset + 60) % 60
                }
                val onMinuteManualEdit = { _: String -> showMinuteManualEdit.value = true }
                TimeWheelColumn(minutesRange, minuteOffset, playTick, onMinuteManualEdit, modifier = Modifier.weight(1f))

                // This lambda takes no step argument, so any movement of the period wheel simply
                // toggles the value. Any value that does not contain the morning stem becomes
                // morning.
                val periodOffset = {
                    tempPeriod.value = if (tempPeriod.value.contains("صباح")) "مساءً" else "صباحاً"
                }
                // The period wheel gets only the current label, not a list of neighbours like the
                // other two wheels.
                PeriodWheelColumn(tempPeriod.value, periodOffset, playTick, modifier = Modifier.weight(1f))
            }
        }

        // The confirm button reads the held values when it is clicked, so it reports whatever the
        // wheels last wrote, with the period given as its displayed Arabic label.
        Spacer(Modifier.height(26.dp))

        // Buttons
        Button(
            onClick = { onConfirm(tempHour.intValue, tempMinute.intValue, tempPeriod.value) },
            modifier = Modifier
                .fillMaxWidth()
                .height(52.dp),
            shape = RoundedCornerShape(26.dp),
            elevation = ButtonDefaults.buttonElevation(
                defaultElevation = 0.dp,
                pressedElevation = 0.dp,
                focusedElevation = 0.dp,
                hoveredElevation = 0.dp
            ),
            colors = ButtonDefaults.buttonColors(
                containerColor = BrandPurple,
                contentColor = Color.White
            )
        ) {
            Text(
                text = "تأكيد الوقت",
                fontFamily = AlmaraiFontFamily,
                fontWeight = FontWeight.Bold,
                fontSize = 15.sp
            )
        }

        Spacer(Modifier.height(10.dp))

        // Cancel calls the same onDismiss as the close icon, and neither one resets the hour,
        // minute or period holders.
        Button(
            onClick = onDismiss,
            modifier = Modifier
                .fillMaxWidth()
                .height(52.dp),
            shape = RoundedCornerShape(26.dp),
            elevation = ButtonDefaults.buttonElevation(
                defaultElevation = 0.dp,
                pressedElevation = 0.dp,
                focusedElevation = 0.dp,
                hoveredElevation = 0.dp
            ),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color(0xFFF1F5F9),
                contentColor = Color(0xFF475569)
            )
        ) {
            Text(
                text = "إلغاء",
                fontFamily = AlmaraiFontFamily,
                fontWeight = FontWeight.Bold,
                fontSize = 14.5.sp
            )
        }
    }
}
