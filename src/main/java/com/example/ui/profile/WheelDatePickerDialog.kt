/*
 * Shows a bottom-sheet date picker made of three scrolling wheels for day, month and year, and
 * returns the chosen date as a "yyyy-MM-dd" string through onConfirm. The year range and the past
 * or future limits come from the optional arguments, with a default birth-date mode when none are
 * given. The initial string is parsed into year, month and day state, and LaunchedEffects clamp
 * that state whenever it changes. The month and day lists shrink at the limit year. Each
 * SingleWheelColumn scrolls to its selected value and writes the centered value back only when
 * scrolling stops.
 */
package com.example.ui.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.TealPrimary
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.abs
import kotlinx.coroutines.launch

/**
 * Month labels indexed by month number minus one, so the month wheel's formatter expects months in
 * 1..12 and would throw outside that range.
 */
val ArabicMonthNames = listOf("يناير", "فبراير", "مارس", "أبريل", "مايو", "يونيو", "يوليو", "أغسطس", "سبتمبر", "أكتوبر", "نوفمبر", "ديسمبر")

/**
 * Checks if a year is a leap year.
 */
private fun isLeapYear(year: Int): Boolean {
    // Gregorian rule, for example 2024 and 2000 are leap years, while 1900 is not because it is
    // divisible by 100 but not by 400.
    return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)
}

/**
 * Returns the number of days in a specific month and year.
 */
private fun getDaysInMonth(year: Int, month: Int): Int {
    // Months here are 1-based (January = 1), unlike Calendar.MONTH, and any value outside 1..12
    // falls through to 31.
    return when (month) {
        1, 3, 5, 7, 8, 10, 12 -> 31
        4, 6, 9, 11 -> 30
        // For example getDaysInMonth(2023, 2) gives 28 and getDaysInMonth(2024, 2) gives 29.
        2 -> if (isLeapYear(year)) 29 else 28
        else -> 31
    }
}

/**
 * Reusable wheel date picker with built-in date constraints and Arabic localized layout.
 */
@Composable
fun WheelDatePickerDialog(
    initialDateString: String,
    onDismissRequest: () -> Unit,
    onConfirm: (String) -> Unit,
    title: String? = null,
    minYear: Int? = null,
    maxYear: Int? = null,
    restrictToPast: Boolean = false,
    restrictToFuture: Boolean = false,
) {
    // Passes every argument through unchanged, so both entry points behave identically.
    WheelDatePickerBottomSheet(
        initialDateString = initialDateString,
        onDismissRequest = onDismissRequest,
        onConfirm = onConfirm,
        title = title,
        minYear = minYear,
        maxYear = maxYear,
        restrictToPast = restrictToPast,
        restrictToFuture = restrictToFuture,
    )
}

/**
 * Computes the allowed year range first, then holds the selection in three int states that the
 * effects below keep inside the limits.
 */
@Composable
fun WheelDatePickerBottomSheet(
    initialDateString: String,
    onDismissRequest: () -> Unit,
    onConfirm: (String) -> Unit,
    title: String? = null,
    minYear: Int? = null,
    maxYear: Int? = null,
    restrictToPast: Boolean = false,
    restrictToFuture: Boolean = false,
) {
    // Current date details for bounds validation
    val today = remember { Calendar.getInstance() }
    val currentYear = today.get(Calendar.YEAR)
    // Calendar.MONTH is zero-based, so one is added to compare against the picker's 1..12 months;
    // today is remembered once, so these values stay fixed while the sheet is shown.
    val currentMonth = today.get(Calendar.MONTH) + 1
    val currentDay = today.get(Calendar.DAY_OF_MONTH)

    // Calculate constraints
    // Birth Date Mode: no min/max specified and both past/future restrictions are false
    val isBirthDateMode = minYear == null && maxYear == null && !restrictToPast && !restrictToFuture

    // Priority is an explicit minYear, then birth-date mode (100 years back), then
    // restrictToFuture (this year), otherwise 35 years back.
    val calculatedMinYear = if (minYear != null) {
        minYear
    } else if (isBirthDateMode) {
        currentYear - 100
    } else if (restrictToFuture) {
        currentYear
    } else {
        currentYear - 35
    }

    // Same priority for the upper bound; in birth-date mode the newest selectable year is 16 years
    // before the current one.
    val calculatedMaxYear = if (maxYear != null) {
        maxYear
    } else if (isBirthDateMode) {
        currentYear - 16
    } else if (restrictToPast) {
        currentYear
    } else {
        currentYear + 25
    }

    // Keeps the range non-empty: with min 2010 and max 2005 both become 2005, so the years list
    // always has at least one entry.
    val minAllowedYear = calculatedMinYear.coerceAtMost(calculatedMaxYear)
    val maxAllowedYear = calculatedMaxYear.coerceAtLeast(minAllowedYear)

    // Parse initial date safely with strict bounds compliance
    val parsedDate = remember(initialDateString, minAllowedYear, maxAllowedYear) {
        // Defaults when the string is blank or unparsable. In birth-date mode the year is
        // maxAllowedYear - 10, otherwise the current year, which the clamping effect later pulls
        // into range if explicit bounds exclude it.
        var y = if (isBirthDateMode) maxAllowedYear - 10 else currentYear
        var m = currentMonth      // Default to current month
        var d = currentDay        // Default to current day
        if (initialDateString.isNotBlank()) {
            try {
                // Expects exactly three dash-separated numbers. If a later part is not numeric,
                // the exception is swallowed, but the fields already assigned keep their parsed
                // values: "2001-xx-05" yields year 2001 with the current month and day.
                val parts = initialDateString.split("-")
                if (parts.size == 3) {
                    y = parts[0].toInt().coerceIn(minAllowedYear, maxAllowedYear)
                    m = parts[1].toInt().coerceIn(1, 12)
                    // Only a coarse 1..31 clamp here. "2001-02-30" becomes day 30, and the
                    // month-length effect then lowers it to 28.
                    d = parts[2].toInt().coerceIn(1, 31)
                }
            } catch (e: Exception) {
                // Safe default
            }
        }
        Triple(y, m, d)
    }

    // remember has no keys, so these states take the parsed values only on first composition, and
    // later changes to initialDateString do not reset the selection.
    var selectedYear by remember { mutableIntStateOf(parsedDate.first) }
    var selectedMonth by remember { mutableIntStateOf(parsedDate.second) }
    var selectedDay by remember { mutableIntStateOf(parsedDate.third) }

    // Calculate days count automatically whenever year or month changes
    val daysInCurrentMonth by remember {
        // derivedStateOf reads the year and month states, so the count updates whenever either
        // wheel commits.
        derivedStateOf { getDaysInMonth(selectedYear, selectedMonth) }
    }

    // Ensure day bounds safely validate
    LaunchedEffect(daysInCurrentMonth) {
        // For example day 31 with the month switched to April becomes 30, and 29 February with the
        // year moved to a non-leap year becomes 28.
        if (selectedDay > daysInCurrentMonth) {
            selectedDay = daysInCurrentMonth
        }
    }

    // Prevent selecting a future date
    LaunchedEffect(selectedYear, selectedMonth, selectedDay) {
        // Runs after every selection change and pulls the year into the allowed range before the
        // past and future rules are applied.
        if (selectedYear < minAllowedYear) {
            selectedYear = minAllowedYear
        }
        if (selectedYear > maxAllowedYear) {
            selectedYear = maxAllowedYear
        }

        if (isBirthDateMode || restrictToPast) {
            // In birth-date mode the limit year equals maxAllowedYear, and month and day are
            // capped at today's, so the latest reachable date is exactly 16 years before today.
            val limitYear = if (isBirthDateMode) currentYear - 16 else currentYear
            if (selectedYear == limitYear) {
                // If the current selected year matches the limit, we must cap the selected month
                if (selectedMonth > currentMonth) {
                    selectedMonth = currentMonth
                }
                // If the current selected month matches the limit, we must cap the selected day
                if (selectedMonth == currentMonth && selectedDay > currentDay) {
                    selectedDay = currentDay
                }
            }
        }

        // The mirror rule for future-only mode: within the current year, the month and day are
        // pushed up to today's.
        if (restrictToFuture && selectedYear == currentYear) {
            if (selectedMonth < currentMonth) {
                selectedMonth = currentMonth
            }
            if (selectedMonth == currentMonth && selectedDay < currentDay) {
                selectedDay = currentDay
            }
        }
    }

    // Years wheel
    val years = remember(minAllowedYear, maxAllowedYear) {
        (minAllowedYear..maxAllowedYear).toList()
    }

    // Months with restriction
    val months = remember(selectedYear, minAllowedYear, maxAllowedYear, restrictToPast, isBirthDateMode) {
        // Same limit-year choice as the effect above. In that year the month wheel offers only
        // 1..currentMonth, so later months cannot be scrolled to.
        val limitYear: Int? = when {
            isBirthDateMode -> currentYear - 16
            restrictToPast -> currentYear
            else -> null
        }

        if (limitYear != null && selectedYear == limitYear) {
            (1..currentMonth).toList()
        } else {
            (1..12).toList()
        }
    }

    // Days with restriction
    val days = remember(selectedYear, selectedMonth, daysInCurrentMonth, restrictToPast, isBirthDateMode) {
        val limitYear: Int? = when {
            isBirthDateMode -> currentYear - 16
            restrictToPast -> currentYear
            else -> null
        }

        // For example in the limit year and current month, with currentDay 15 and a 30-day month,
        // the wheel lists 1..15. minOf keeps the list within the month's real length.
        if (limitYear != null && selectedYear == limitYear && selectedMonth == currentMonth) {
            (1..minOf(daysInCurrentMonth, currentDay)).toList()
        } else {
            (1..daysInCurrentMonth).toList()
        }
    }

    // Day of Week computation
    val dayOfWeekName by remember(selectedYear, selectedMonth, selectedDay) {
        derivedStateOf {
            try {
                // A fresh Calendar keeps today's time fields, and only year, month (made
                // zero-based) and day are overwritten.
                val cal = Calendar.getInstance()
                cal.set(Calendar.YEAR, selectedYear)
                cal.set(Calendar.MONTH, selectedMonth - 1)
                
                // Clamp day to valid days
                val validDay = selectedDay.coerceAtMost(daysInCurrentMonth)
                cal.set(Calendar.DAY_OF_MONTH, validDay)
                
                // "EEEE" gives the full weekday name in Arabic. An empty result on failure hides
                // the label below.
                SimpleDateFormat("EEEE", Locale("ar")).format(cal.time)
            } catch (e: Exception) {
                ""
            }
        }
    }

    // Opens fully expanded, and the empty dragHandle below removes the handle. Dismissing by scrim
    // or swipe calls onDismissRequest, while the confirm button only calls onConfirm.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp),
        containerColor = Color.White,
        tonalElevation = 0.dp,
        scrimColor = Color.Black.copy(alpha = 0.32f),
        dragHandle = {}
    ) {
        com.example.ui.theme.EnforcePureWhiteSystemNavigationBar()
        com.example.ui.theme.EnforceFixedFontScale {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                if (title != null) {
                    Text(
                        text = title,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                        color = TealPrimary
                    )
                }

                if (dayOfWeekName.isNotEmpty()) {
                    Text(
                        text = dayOfWeekName,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium,
                        modifier = Modifier.padding(top = 4.dp, bottom = 8.dp)
                    )
                }

                // Day, month and year wheels side by side
                Row(modifier = Modifier.fillMaxWidth()) {
                    // Each wheel's commit writes straight into the matching state, which triggers
                    // the clamping effects and recomputes the day and month lists.
                    SingleWheelColumn(
                        items = days,
                        selectedItem = selectedDay,
                        onItemSelected = { selectedDay = it },
                        labelFormatter = { it.toString() },
                        modifier = Modifier.weight(1f)
                    )
                    SingleWheelColumn(
                        items = months,
                        selectedItem = selectedMonth,
                        onItemSelected = { selectedMonth = it },
                        labelFormatter = { ArabicMonthNames[it - 1] },
                        modifier = Modifier.weight(1f)
                    )
                    SingleWheelColumn(
                        items = years,
                        selectedItem = selectedYear,
                        onItemSelected = { selectedYear = it },
                        labelFormatter = { it.toString() },
                        modifier = Modifier.weight(1f)
                    )
                }

                // The day is clamped again because the month-length effect may not have run yet
                // when the button is pressed. Locale.US keeps ASCII digits, and year 987, month 3,
                // day 5 gives "0987-03-05".
                Button(
                    onClick = {
                        val validDay = selectedDay.coerceAtMost(daysInCurrentMonth)
                        onConfirm(String.format(Locale.US, "%04d-%02d-%02d", selectedYear, selectedMonth, validDay))
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp)
                ) {
                    Text(text = "تأكيد")
                }
            }
        }
    }
}

/**
 * Generic wheel whose scroll position follows selectedItem, and which reports a new value only
 * after scrolling ends.
 */
@Composable
internal fun <T> SingleWheelColumn(
    items: List<T>,
    selectedItem: T,
    onItemSelected: (T) -> Unit,
    labelFormatter: (T) -> String,
    modifier: Modifier = Modifier,
    itemHeight: androidx.compose.ui.unit.Dp = 46.dp
) {
    val coroutineScope = rememberCoroutineScope()
    val initialIndex = remember(items, selectedItem) {
        // A selected value missing from the list starts the wheel at index 0.
        items.indexOf(selectedItem).takeIf { it >= 0 } ?: 0
    }
    // The initial index is used only when the state is first created, so later changes reach the
    // list through the sync effect below.
    val listState = androidx.compose.foundation.lazy.rememberLazyListState(initialIndex)
    val snapFlingBehavior = androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior(lazyListState = listState)

    // Current centered index, taken from the first visible item index
    val currentCenterIndex by remember(items) {
        derivedStateOf {
            // The first visible index is treated as the centered one and clamped into the list's
            // indices, or to 0 for an empty list.
            listState.firstVisibleItemIndex
                .coerceIn(0, (items.size - 1).coerceAtLeast(0))
        }
    }

    val haptic = androidx.compose.ui.platform.LocalHapticFeedback.current

    // Sync external programmatic changes (e.g., limitation clamp) back to scroll
    LaunchedEffect(items, selectedItem) {
        // Runs when the list or selection changes from outside, for example when a clamp lowers
        // the day. It jumps without animation and is skipped while the user is dragging, so a
        // gesture is not interrupted.
        val targetIdx = items.indexOf(selectedItem)
        if (targetIdx >= 0 && targetIdx < items.size) {
            if (!listState.isScrollInProgress) {
                listState.scrollToItem(targetIdx)
            }
        }
    }

    // Haptic feedback on item change while scrolling
    LaunchedEffect(currentCenterIndex) {
        // Fires on every change of the centered index, including the first composition. Any
        // exception from the haptic call is ignored.
        if (items.isNotEmpty() && currentCenterIndex in items.indices) {
            try {
                haptic.performHapticFeedback(androidx.compose.ui.hapticfeedback.HapticFeedbackType.TextHandleMove)
            } catch (e: Exception) {
            }
        }
    }

    // Commit selection ONLY when scrolling completely stops
    LaunchedEffect(listState.isScrollInProgress) {
        // Also runs on first composition, when no scroll is in progress, so the wheel immediately
        // reports its starting item: the selected value if present, otherwise the first item.
        if (!listState.isScrollInProgress && items.isNotEmpty() && currentCenterIndex in items.indices) {
            onItemSelected(items[currentCenterIndex])
        }
    }

    LazyColumn(
        state = listState,
        modifier = modifier
            .fillMaxWidth()
            .height(itemHeight * 3),
        flingBehavior = snapFlingBehavior,
        contentPadding = PaddingValues(vertical = itemHeight),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Keys are the item values themselves, so the list must hold distinct values, which holds
        // for the year, month and day ranges built above.
        items(items.size, key = { index -> items[index] ?: index }) { index ->
            val item = items[index]
            val isCentered = (index == currentCenterIndex)
            val label = labelFormatter(item)

            // Calculate center distance for depth scaling and fading
            val distFromCenter = abs(index - currentCenterIndex)

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(itemHeight)
                    .clickable {
                        // A tap only scrolls to the item. The selection is committed by the
                        // scroll-stop effect once this animation finishes.
                        coroutineScope.launch {
                            listState.animateScrollToItem(index)
                        }
                    },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = label,
                    fontSize = if (isCentered) 20.sp else 14.sp,
                    fontWeight = if (isCentered) FontWeight.ExtraBold else FontWeight.Medium,
                    color = if (isCentered) TealPrimary else Color(0xFFB0BEC5).copy(alpha = 0.55f),
                    modifier = if (isCentered) {
                        Modifier
                            .scale(1.15f)
                            .alpha(1f)
                            .background(TealPrimary.copy(alpha = 0.08f), RoundedCornerShape(8.dp))
                            .padding(horizontal = 8.dp, vertical = 4.dp)
                    } else {
                        Modifier
                            .scale(0.88f - (0.05f * (distFromCenter - 1).coerceAtLeast(0)))
                            .alpha(0.45f - (0.12f * (distFromCenter - 1).coerceAtLeast(0)))
                    }
                )
            }
        }
    }
}
