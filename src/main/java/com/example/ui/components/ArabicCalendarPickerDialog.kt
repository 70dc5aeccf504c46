/*
 * Shows a modal bottom sheet where the user picks a day and gets it back as a yyyy-MM-dd string.
 * ArabicCalendarBottomSheet holds the state: the shown year and month, seeded from the initial
 * string, and the chosen date string. The quick chips for today and the next two days, the month
 * grid and the confirm button all read or write that state. The grid is rebuilt from the shown
 * year and month on each recomposition, with Saturday as the first column and days before today
 * greyed out and not clickable. ArabicCalendarPickerDialog only forwards to the sheet,
 * QuickDateChip draws one chip, and formatFullArabicDate turns a date string into a long label in
 * the Arabic locale.
 */
package com.example.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.EnforceFixedFontScale
import com.example.ui.theme.EnforcePureWhiteSystemNavigationBar
import com.example.ui.theme.almaraiFontFamily
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Indexed by Calendar.MONTH, which runs from 0 for January to 11 for December, so selectedMonth
 * can index this list directly in the month title.
 */
private val ARABIC_MONTHS = listOf(
    "يناير", "فبراير", "مارس", "أبريل", "مايو", "يونيو",
    "يوليو", "أغسطس", "سبتمبر", "أكتوبر", "نوفمبر", "ديسمبر"
)

// Week starts on Saturday; index = Calendar.DAY_OF_WEEK % 7
private val ARABIC_DAYS_FULL = listOf(
    "السبت", "الأحد", "الإثنين", "الثلاثاء", "الأربعاء", "الخميس", "الجمعة"
)

/**
 * Modern Premium Calendar Bottom Sheet
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ArabicCalendarBottomSheet(
    initialDateString: String = "",
    onDismissRequest: () -> Unit,
    onDateSelected: (String) -> Unit
) {
    // skipPartiallyExpanded = true makes the sheet open fully expanded, with no half-open resting
    // state.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // Time parameters
    val todayCal = remember {
        // Zeroing the time fields puts today at midnight. Because remember has no key, this value
        // is computed once when the sheet enters composition and kept for as long as it stays
        // there. Every other today-based value below derives from it.
        Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
    }
    // These two values are the lower bound for backward month navigation and the fallback when the
    // initial string is empty or cannot be parsed.
    val currentRealYear = todayCal.get(Calendar.YEAR)
    val currentRealMonth = todayCal.get(Calendar.MONTH)
    // Formatting with Locale.US keeps ASCII digits, so this string matches the grid's
    // String.format output character for character for the equality and ordering checks.
    val todayStr = remember(todayCal) { SimpleDateFormat("yyyy-MM-dd", Locale.US).format(todayCal.time) }

    // Quick day pills parameters
    val tomorrowCal = remember(todayCal) {
        // The day is added to a fresh Calendar copied from todayCal, so todayCal itself is not
        // shifted. DAY_OF_YEAR addition rolls over month and year ends, so Dec 31 becomes Jan 1 of
        // the next year.
        Calendar.getInstance().apply {
            time = todayCal.time
            add(Calendar.DAY_OF_YEAR, 1)
        }
    }
    val tomorrowStr = remember(tomorrowCal) { SimpleDateFormat("yyyy-MM-dd", Locale.US).format(tomorrowCal.time) }

    val afterTomorrowCal = remember(todayCal) {
        Calendar.getInstance().apply {
            time = todayCal.time
            add(Calendar.DAY_OF_YEAR, 2)
        }
    }
    val afterTomorrowStr = remember(afterTomorrowCal) { SimpleDateFormat("yyyy-MM-dd", Locale.US).format(afterTomorrowCal.time) }

    // Calendar state
    var selectedYear by remember(initialDateString) {
        // Keyed on initialDateString, so passing a different initial string resets the shown year.
        // An empty string, a null parse result or a thrown parse exception all fall back to the
        // current year.
        mutableIntStateOf(
            if (initialDateString.isNotEmpty()) {
                try {
                    val cal = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(initialDateString)?.let {
                        Calendar.getInstance().apply { time = it }
                    }
                    cal?.get(Calendar.YEAR) ?: currentRealYear
                } catch (e: Exception) {
                    currentRealYear
                }
            } else {
                currentRealYear
            }
        )
    }
    // Parses the initial string again, independently of the year block, and takes the 0-based
    // month. For example, "2024-07-15" gives year 2024 and month 6, so the grid opens on July
    // 2024.
    var selectedMonth by remember(initialDateString) {
        mutableIntStateOf(
            if (initialDateString.isNotEmpty()) {
                try {
                    val cal = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(initialDateString)?.let {
                        Calendar.getInstance().apply { time = it }
                    }
                    cal?.get(Calendar.MONTH) ?: currentRealMonth
                } catch (e: Exception) {
                    currentRealMonth
                }
            } else {
                currentRealMonth
            }
        )
    }

    // Starts as the raw initial string, even one that failed to parse. Confirm returns that value
    // until a chip or a day cell replaces it.
    var chosenDateString by remember(initialDateString) { mutableStateOf(initialDateString) }

    // Back navigation is allowed only while the shown month is after the current one. With today
    // in March 2024, April 2024 gives true and March 2024 gives false, so the user cannot page
    // into months that are entirely past.
    val canGoPrevMonth = remember(selectedYear, selectedMonth, currentRealYear, currentRealMonth) {
        selectedYear > currentRealYear || (selectedYear == currentRealYear && selectedMonth > currentRealMonth)
    }

    // Checks canGoPrevMonth again, even though the arrow is also disabled. Going back from month 0
    // wraps to 11 of the previous year.
    fun prevMonth() {
        if (!canGoPrevMonth) return
        if (selectedMonth == 0) {
            selectedMonth = 11
            selectedYear -= 1
        } else {
            selectedMonth -= 1
        }
    }

    // Has no upper bound. Month 11 wraps to 0 and increments the year, so December 2024 moves to
    // January 2025.
    fun nextMonth() {
        if (selectedMonth == 11) {
            selectedMonth = 0
            selectedYear += 1
        } else {
            selectedMonth += 1
        }
    }

    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp),
        containerColor = Color.White,
        dragHandle = { BottomSheetDefaults.DragHandle() }
    ) {
        EnforcePureWhiteSystemNavigationBar()
        EnforceFixedFontScale {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 20.dp, end = 20.dp, bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Header: close button
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End
                ) {
                    // Dismisses without calling onDateSelected, so any chosen date is discarded.
                    IconButton(onClick = onDismissRequest) {
                        Icon(imageVector = Icons.Default.Close, contentDescription = null)
                    }
                }

                // Quick selection pills
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Each chip is labelled with its weekday name via the same DAY_OF_WEEK % 7
                    // mapping. Tapping a chip sets the chosen date and also moves the grid to that
                    // date's month, so the selection is visible even when tomorrow falls in the
                    // next month.
                    QuickDateChip(
                        label = ARABIC_DAYS_FULL[todayCal.get(Calendar.DAY_OF_WEEK) % 7],
                        isSelected = chosenDateString == todayStr,
                        modifier = Modifier.weight(1f)
                    ) {
                        chosenDateString = todayStr
                        selectedYear = currentRealYear
                        selectedMonth = currentRealMonth
                    }
                    QuickDateChip(
                        label = ARABIC_DAYS_FULL[tomorrowCal.get(Calendar.DAY_OF_WEEK) % 7],
                        isSelected = chosenDateString == tomorrowStr,
                        modifier = Modifier.weight(1f)
                    ) {
                        chosenDateString = tomorrowStr
                        // Year and month come from tomorrowCal, not from the current values, to
                        // cover the month- and year-end rollover.
                        selectedYear = tomorrowCal.get(Calendar.YEAR)
                        selectedMonth = tomorrowCal.get(Calendar.MONTH)
                    }
                    QuickDateChip(
                        label = ARABIC_DAYS_FULL[afterTomorrowCal.get(Calendar.DAY_OF_WEEK) % 7],
                        isSelected = chosenDateString == afterTomorrowStr,
                        modifier = Modifier.weight(1f)
                    ) {
                        chosenDateString = afterTomorrowStr
                        selectedYear = afterTomorrowCal.get(Calendar.YEAR)
                        selectedMonth = afterTomorrowCal.get(Calendar.MONTH)
                    }
                }

                // Month navigation
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Disabling the arrow through canGoPrevMonth greys it out at the current
                    // month. prevMonth still guards itself in case it is called anyway.
                    IconButton(onClick = { prevMonth() }, enabled = canGoPrevMonth) {
                        Icon(imageVector = Icons.Default.KeyboardArrowLeft, contentDescription = null)
                    }
                    Text(
                        text = "${ARABIC_MONTHS[selectedMonth]} $selectedYear",
                        modifier = Modifier.weight(1f),
                        textAlign = TextAlign.Center,
                        color = Color(0xFF475569),
                        fontSize = 15.sp,
                        fontFamily = almaraiFontFamily,
                        fontWeight = FontWeight.Bold
                    )
                    IconButton(onClick = { nextMonth() }) {
                        Icon(imageVector = Icons.Default.KeyboardArrowRight, contentDescription = null)
                    }
                }

                // Week day names
                Row(modifier = Modifier.fillMaxWidth()) {
                    // Header order follows the list order, Saturday first, which matches the
                    // column index the grid computes from DAY_OF_WEEK % 7.
                    ARABIC_DAYS_FULL.forEach { dayName ->
                        Text(
                            text = dayName,
                            modifier = Modifier.weight(1f),
                            textAlign = TextAlign.Center,
                            color = Color(0xFF94A3B8),
                            fontSize = 9.sp,
                            fontFamily = almaraiFontFamily,
                            maxLines = 1
                        )
                    }
                }

                // Days grid
                val monthCal = Calendar.getInstance().apply {
                    // clear() wipes the time fields and any leftover fields from getInstance, so
                    // set(year, month, 1) yields exactly the first of the month and DAY_OF_WEEK is
                    // recomputed for that day.
                    clear()
                    set(selectedYear, selectedMonth, 1)
                }
                // Number of blank cells before day 1. Saturday (7) gives 0 and Sunday (1) gives 1.
                // A month starting on Tuesday (3) gives 3, leaving Saturday, Sunday and Monday
                // empty.
                val firstDayOffset = monthCal.get(Calendar.DAY_OF_WEEK) % 7
                val daysInMonth = monthCal.getActualMaximum(Calendar.DAY_OF_MONTH)
                // Ceiling division of the used cells by 7. An offset of 3 plus 31 days gives (3 +
                // 31 + 6) / 7 = 5 rows, while an offset of 6 plus 31 days gives 6 rows.
                val rows = (firstDayOffset + daysInMonth + 6) / 7

                Column(modifier = Modifier.fillMaxWidth()) {
                    for (row in 0 until rows) {
                        Row(modifier = Modifier.fillMaxWidth()) {
                            for (col in 0 until 7) {
                                // Maps a cell to a day number. Row 0, col 3 with offset 3 gives 0
                                // + 3 - 3 + 1 = 1. Cells before the first day give 0 or less, and
                                // cells past the end give more than daysInMonth.
                                val day = row * 7 + col - firstDayOffset + 1
                                Box(
                                    modifier = Modifier
                                        .weight(1f)
                                        .aspectRatio(1f)
                                        .padding(2.dp),
                                    contentAlignment = Alignment.Center
                                ) {
                                    // Out-of-range cells still render the empty outer Box, so
                                    // every row keeps seven equal columns.
                                    if (day in 1..daysInMonth) {
                                        // selectedMonth + 1 converts Calendar's 0-based month to
                                        // the 1-based month in the string. Zero padding keeps the
                                        // format identical to todayStr and chosenDateString.
                                        val dateStr = String.format(
                                            Locale.US, "%04d-%02d-%02d", selectedYear, selectedMonth + 1, day
                                        )
                                        // yyyy-MM-dd strings compare in date order
                                        val isPast = dateStr < todayStr
                                        // Selection is matched by string equality, so it shows up
                                        // only when the chosen date lies in the month currently
                                        // displayed.
                                        val isSelected = dateStr == chosenDateString
                                        val isToday = dateStr == todayStr
                                        Box(
                                            modifier = Modifier
                                                .fillMaxSize()
                                                .clip(CircleShape)
                                                .background(if (isSelected) Color(0xFF8033FE) else Color.Transparent)
                                                .clickable(enabled = !isPast) { chosenDateString = dateStr },
                                            contentAlignment = Alignment.Center
                                        ) {
                                            Text(
                                                text = day.toString(),
                                                color = when {
                                                    isSelected -> Color.White
                                                    isPast -> Color(0xFFCBD5E1)
                                                    isToday -> Color(0xFF8033FE)
                                                    else -> Color(0xFF475569)
                                                },
                                                fontSize = 13.sp,
                                                fontFamily = almaraiFontFamily,
                                                fontWeight = if (isSelected || isToday) FontWeight.Bold else FontWeight.Normal
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Confirm
                Button(
                    onClick = {
                        onDateSelected(chosenDateString)
                        onDismissRequest()
                    },
                    enabled = chosenDateString.isNotEmpty(),
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF8033FE))
                ) {
                    // Clicking the button holding this icon passes chosenDateString to
                    // onDateSelected and then calls onDismissRequest. The button stays disabled
                    // while the string is empty.
                    Icon(imageVector = Icons.Default.Check, contentDescription = null)
                }
            }
        }
    }
}

/**
 * Takes the same three parameters and passes them through unchanged, so callers of either function
 * get the same modal bottom sheet.
 */
@Composable
fun ArabicCalendarPickerDialog(
    initialDateString: String = "", // format: yyyy-MM-dd
    onDismissRequest: () -> Unit,
    onDateSelected: (String) -> Unit
) {
    ArabicCalendarBottomSheet(
        initialDateString = initialDateString,
        onDismissRequest = onDismissRequest,
        onDateSelected = onDateSelected
    )
}

/**
 * Reusable Quick Date Chip
 */
@Composable
private fun QuickDateChip(
    label: String,
    isSelected: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // Surface with onClick makes the whole pill clickable. A selected chip gets the purple fill
    // and no border. An unselected one gets a light fill with a thin border.
    Surface(
        onClick = onClick,
        modifier = modifier.height(28.dp),
        shape = CircleShape,
        color = if (isSelected) Color(0xFF8033FE) else Color(0xFFF1F5F9),
        border = if (isSelected) null else BorderStroke(0.6.dp, Color(0xFFE2E8F0))
    ) {
        Box(contentAlignment = Alignment.Center) {
            // includeFontPadding = false removes the extra font padding Android adds, so the 11sp
            // label stays centred inside the 28dp pill.
            Text(
                text = label,
                color = if (isSelected) Color.White else Color(0xFF475569),
                fontSize = 11.sp,
                fontFamily = almaraiFontFamily,
                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.SemiBold,
                style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
            )
        }
    }
}

// Helper function to display full Arabic date span
private fun formatFullArabicDate(dateString: String): String {
    // Reads the string as yyyy-MM-dd with Locale.US and writes the weekday and the "d MMMM yyyy"
    // part with the Arabic locale. A null parse result or any exception returns the input
    // unchanged.
    try {
        val sdfInput = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val sdfDay = SimpleDateFormat("EEEE", Locale("ar"))
        val sdfMonth = SimpleDateFormat("d MMMM yyyy", Locale("ar"))

        val cal = sdfInput.parse(dateString)?.let {
            Calendar.getInstance().apply { time = it }
        } ?: return dateString

        val dayOfWeek = sdfDay.format(cal.time)
        val fullDate = sdfMonth.format(cal.time)

        // The weekday and the date are joined with an Arabic comma followed by a space.
        return "$dayOfWeek، $fullDate"
    } catch (e: Exception) {
        return dateString
    }
}
