/*
 * Lays out a date picker body with an optional title, a day-of-week line, three wheel columns for
 * day, month and year drawn over one shared highlight band, and a confirm button. The caller owns
 * all state. Each wheel writes its pick into its MutableIntState through its callback, and the
 * button reads all three back. dayOfWeekName and daysInCurrentMonth are read-only State values
 * that the caller derives. On confirm, the picked date is passed to onConfirm as a zero-padded
 * year-month-day string.
 */
package com.example.ui.profile

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.almaraiFontFamily
import java.util.Locale

/* ── Wheel content ───────────────────────────────────────────────────────── */

@Composable
fun WheelDatePickerSheetContent(
    title: String,
    onConfirm: (String) -> Unit,
    dayOfWeekName: State<String>,
    days: List<Int>,
    selectedDay: MutableIntState,
    months: List<Int>,
    selectedMonth: MutableIntState,
    years: List<Int>,
    selectedYear: MutableIntState,
    daysInCurrentMonth: State<Int>,
) {
    // The bottom padding is applied before navigationBarsPadding, so the button keeps a 24dp gap
    // above any system navigation bar inset.
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp).padding(bottom = 24.dp).navigationBarsPadding(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(20.dp))

        // A blank or whitespace-only title drops the whole Text, so no 6dp bottom gap is left
        // behind.
        if (title.isNotBlank()) {
            Text(
                text = title,
                color = Color(0xFF1E293B),
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = almaraiFontFamily,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(bottom = 6.dp)
            )
        }

        // Reading dayOfWeekName.value here recomposes this header whenever the caller updates it.
        // A blank value hides the line and its 12dp gap.
        if (dayOfWeekName.value.isNotBlank()) {
            Text(
                text = dayOfWeekName.value,
                color = Color(0xFF8033FE),
                fontSize = 18.5.sp,
                fontWeight = FontWeight.ExtraBold,
                fontFamily = almaraiFontFamily,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(bottom = 12.dp)
            )
        }

        /* ── Wheel columns: day, month, year ── */
        Box(
            modifier = Modifier.fillMaxWidth().height(160.dp),
            contentAlignment = Alignment.Center
        ) {
            /* Highlight band behind the selected row */
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                    .clip(CircleShape)
                    .background(Color(0xFF8033FE).copy(alpha = 0.08f))
                    .border(
                        BorderStroke(0.8.dp, Color(0xFF8033FE)),
                        CircleShape
                    )
            )

            // The Row fills the same 160dp Box as the 48dp band, so the centered band sits behind
            // the middle of every column. The weights 1, 1.3 and 1 give the month column 1.3/3.3
            // of the width, which leaves room for its longer label.
            Row(
                modifier = Modifier.fillMaxSize(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                /* Day */
                Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                    // "%02d" pads single digits, so day 7 shows as "07". Locale.US keeps the
                    // digits in ASCII whatever the device locale is.
                    SingleWheelColumn(
                        items = days,
                        selectedItem = selectedDay.intValue,
                        onItemSelected = { selectedDay.intValue = it },
                        labelFormatter = { day -> "%02d".format(Locale.US, day) },
                    )
                }

                /* Month */
                Box(modifier = Modifier.weight(1.3f), contentAlignment = Alignment.TopStart) {
                    // Months are 1-based, but ArabicMonthNames is indexed from zero, hence month -
                    // 1. A month outside the list's range falls back to its plain number. For
                    // example, month 3 shows as the third name followed by "(03)", while month 13
                    // shows as "13 (13)".
                    SingleWheelColumn(
                        items = months,
                        selectedItem = selectedMonth.intValue,
                        onItemSelected = { selectedMonth.intValue = it },
                        labelFormatter = { month ->
                            val name = ArabicMonthNames.getOrElse(month - 1) { month.toString() }
                            "$name (${"%02d".format(Locale.US, month)})"
                        },
                    )
                }

                /* Year */
                Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                    // Years are printed as-is, with no padding or locale formatting.
                    SingleWheelColumn(
                        items = years,
                        selectedItem = selectedYear.intValue,
                        onItemSelected = { selectedYear.intValue = it },
                        labelFormatter = { year -> "$year" },
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(24.dp))

        // The day is capped at daysInCurrentMonth only in the emitted string; selectedDay itself
        // stays unchanged. For example, y=2024, m=2, d=31 with daysInCurrentMonth at 29 gives
        // "2024-02-29". Only the upper bound is capped, so a day below 1 passes through unchanged.
        Button(
            onClick = {
                val d = selectedDay.intValue
                val m = selectedMonth.intValue
                val y = selectedYear.intValue
                val clampedDay = d.coerceAtMost(daysInCurrentMonth.value)
                onConfirm("%04d-%02d-%02d".format(Locale.US, y, m, clampedDay))
            },
            modifier = Modifier.fillMaxWidth().height(50.dp),
            shape = CircleShape,
            colors = ButtonDefaults.buttonColors(
                containerColor = Color(0xFF8033FE)
            ),
            elevation = ButtonDefaults.buttonElevation(0.dp, 0.dp, 0.dp, 0.dp)
        ) {
            // The label is a fixed string rather than a parameter. lineHeight equals fontSize so
            // that the single line sits centered in the 50dp button.
            Text(
                text = "تم",
                fontFamily = almaraiFontFamily,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 15.sp,
                color = Color.White
            )
        }
    }
}
