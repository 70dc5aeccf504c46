/*
 * Renders a ride ticket card in Compose, along with the text helpers it needs.
 * ModernTicketTripCard holds eight remembered Boolean flags and collects two flows. It passes the
 * flags down to the ticket body and the sheets, and each sheet or dialog is composed only while
 * its flag is true. The small read/write helpers wrap the `.value` access to those flags. Hiding a
 * ticket sets isDismissed, which swaps the card for an undo row and starts a four-second timer
 * that then removes the card. formatTripDateWithDay turns stored date text into weekday labels
 * using a cache that lasts one day, and parseYemeniPlateDetails and toArabicDigits prepare the
 * plate parts for the car sheet.
 */
package com.example.ui.components

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowForward
import androidx.compose.material.icons.rounded.MoreVert
import androidx.compose.material.icons.rounded.Star
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.example.core.RequestStatus
import com.example.core.Trip
import com.example.core.TripRequestRepository
import com.example.core.TripState
import com.example.core.auth.AuthManager
import com.example.core.cleanTripCityName
import com.example.ui.theme.Purple800
import com.example.ui.theme.almaraiFontFamily
import kotlinx.coroutines.delay
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.State
import com.example.core.TripRequest
import com.example.core.auth.UserProfile

// Small state helpers that read and write the card's delegated
// state flags, plus two callbacks that clear a dialog flag before running an action.
fun authUserOf(authUserDelegate: State<UserProfile?>): UserProfile? = authUserDelegate.value
/**
 * Unwraps the collected request list; the car sheet reads it to decide whether the user has
 * finished a trip with this captain.
 */
private fun myRequestsOf(myRequestsDelegate: State<List<TripRequest>>): List<TripRequest> = myRequestsDelegate.value
private fun readShowCancelConfirmDialog(showCancelConfirmDialogDelegate: MutableState<Boolean>): Boolean = showCancelConfirmDialogDelegate.value
fun writeShowCancelConfirmDialog(showCancelConfirmDialogDelegate: MutableState<Boolean>, value: Boolean) { showCancelConfirmDialogDelegate.value = value }
private fun readShowCarBottomSheet(showCarBottomSheetDelegate: MutableState<Boolean>): Boolean = showCarBottomSheetDelegate.value
fun writeShowCarBottomSheet(showCarBottomSheetDelegate: MutableState<Boolean>, value: Boolean) { showCarBottomSheetDelegate.value = value }
private fun readShowReportDialog(showReportDialogDelegate: MutableState<Boolean>): Boolean = showReportDialogDelegate.value
fun writeShowReportDialog(showReportDialogDelegate: MutableState<Boolean>, value: Boolean) { showReportDialogDelegate.value = value }
private fun readShowUncompletedReportNotice(showUncompletedReportNoticeDelegate: MutableState<Boolean>): Boolean = showUncompletedReportNoticeDelegate.value
fun writeShowUncompletedReportNotice(showUncompletedReportNoticeDelegate: MutableState<Boolean>, value: Boolean) { showUncompletedReportNoticeDelegate.value = value }
private fun readShowGuestAuthGuardDialog(showGuestAuthGuardDialogDelegate: MutableState<Boolean>): Boolean = showGuestAuthGuardDialogDelegate.value
fun writeShowGuestAuthGuardDialog(showGuestAuthGuardDialogDelegate: MutableState<Boolean>, value: Boolean) { showGuestAuthGuardDialogDelegate.value = value }
private fun readShowOptionsSheet(showOptionsSheetDelegate: MutableState<Boolean>): Boolean = showOptionsSheetDelegate.value
fun writeShowOptionsSheet(showOptionsSheetDelegate: MutableState<Boolean>, value: Boolean) { showOptionsSheetDelegate.value = value }
private fun readIsDismissed(isDismissedDelegate: MutableState<Boolean>): Boolean = isDismissedDelegate.value
fun writeIsDismissed(isDismissedDelegate: MutableState<Boolean>, value: Boolean) { isDismissedDelegate.value = value }
/**
 * The write side of this flag is private and is only ever called with true, by the dismissal
 * timer. Once it is set, the card stays collapsed for as long as it remains in composition.
 */
private fun readIsFullyCollapsed(isFullyCollapsedDelegate: MutableState<Boolean>): Boolean = isFullyCollapsedDelegate.value
private fun writeIsFullyCollapsed(isFullyCollapsedDelegate: MutableState<Boolean>, value: Boolean) { isFullyCollapsedDelegate.value = value }
private fun onGuestAuthGuardConfirm(
    onRequireLogin: () -> Unit,
    showGuestAuthGuardDialogDelegate: MutableState<Boolean>
) {
    // The dialog flag is cleared before the login callback runs, so the dialog is already closed
    // when the callback acts and it does not reappear if the card stays composed.
    writeShowGuestAuthGuardDialog(showGuestAuthGuardDialogDelegate, false)
    onRequireLogin()
}

private fun onCancelConfirm(
    onCancel: () -> Unit,
    showCancelConfirmDialogDelegate: MutableState<Boolean>
) {
    // The confirmation is closed first and only then is the cancel callback invoked. The caller's
    // cancel logic therefore runs once per confirmed tap.
    writeShowCancelConfirmDialog(showCancelConfirmDialogDelegate, false)
    onCancel()
}

// Cache of already formatted trip dates, keyed by the trimmed raw date
private val formattedDateCache = java.util.concurrent.ConcurrentHashMap<String, String>()
/**
 * Stores the day number that the cache contents belong to. It starts at -1, so the first call
 * always clears the cache and records the current day.
 */
@Volatile private var formattedDateCacheDay = -1
/**
 * Produces the label shown for a trip date. The checks run in this order: the cache, the today/now
 * keywords, ISO "yyyy-M-d" parsing, text that already names a weekday, "day monthName" text, and
 * finally the input with its commas stripped. Every branch except the blank and today/tomorrow
 * ones stores its result under the trimmed input.
 */
fun formatTripDateWithDay(rawDate: String): String {
    // Blank input is returned untouched, without trimming, and is never cached.
    if (rawDate.isBlank()) return rawDate
    
    // Cache lookup: return previously formatted dates directly
    val trimmed = rawDate.trim()
    // A cached value is returned before today or tomorrow is computed. Results of "اليوم" and
    // "غداً" are never stored, so they always follow the current day. The cache is emptied when the day changes.
    val cacheDay = java.util.Calendar.getInstance().let { it.get(java.util.Calendar.YEAR) * 1000 + it.get(java.util.Calendar.DAY_OF_YEAR) }
    // The key is year × 1000 + day of year. Day of year never reaches 1000, so each calendar day
    // gets its own number. Clearing the cache on a new day matters because a date cached yesterday
    // under its weekday label may be today's or tomorrow's date now.
    if (cacheDay != formattedDateCacheDay) { formattedDateCache.clear(); formattedDateCacheDay = cacheDay }
    formattedDateCache[trimmed]?.let { return it }

    val todayCal = java.util.Calendar.getInstance()
    val todayDay = todayCal.get(java.util.Calendar.DAY_OF_MONTH)
    val todayMonth = todayCal.get(java.util.Calendar.MONTH)
    val todayYear = todayCal.get(java.util.Calendar.YEAR)
    
    // Adding one DAY_OF_YEAR rolls over month and year ends, so on the last day of a year,
    // tomorrow's values belong to the next year.
    val tomorrowCal = java.util.Calendar.getInstance().apply { add(java.util.Calendar.DAY_OF_YEAR, 1) }
    val tomorrowDay = tomorrowCal.get(java.util.Calendar.DAY_OF_MONTH)
    val tomorrowMonth = tomorrowCal.get(java.util.Calendar.MONTH)
    val tomorrowYear = tomorrowCal.get(java.util.Calendar.YEAR)

    // Any text containing the today or now keyword maps straight to the today label. This label is
    // not cached.
    if (trimmed.contains("اليوم") || trimmed.contains("الآن")) {
        return "اليوم"
    }

    try {
        // matches() must cover the whole string, so text such as "2024-3-7 10:00" skips this
        // branch and falls through to the later checks.
        if (trimmed.matches(Regex("\\d{4}-\\d{1,2}-\\d{1,2}"))) {
            val sdf = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US)
            val parsed = sdf.parse(trimmed)
            if (parsed != null) {
                val cal = java.util.Calendar.getInstance().apply { time = parsed }
                val d = cal.get(java.util.Calendar.DAY_OF_MONTH)
                val m = cal.get(java.util.Calendar.MONTH)
                val y = cal.get(java.util.Calendar.YEAR)
                
                // An ISO date that equals today or tomorrow gets a relative label and returns
                // before anything is cached, which is what keeps these labels tied to the current
                // day.
                if (d == todayDay && m == todayMonth && y == todayYear) {
                    return "اليوم"
                }
                if (d == tomorrowDay && m == tomorrowMonth && y == tomorrowYear) {
                    return "غداً"
                }
                
                // Calendar reports weekdays as 1 (Sunday) to 7 (Saturday). Each one is mapped
                // explicitly to its Arabic name.
                val dayOfWeek = cal.get(java.util.Calendar.DAY_OF_WEEK)
                val dayName = when (dayOfWeek) {
                    java.util.Calendar.SATURDAY -> "السبت"
                    java.util.Calendar.SUNDAY -> "الأحد"
                    java.util.Calendar.MONDAY -> "الإثنين"
                    java.util.Calendar.TUESDAY -> "الثلاثاء"
                    java.util.Calendar.WEDNESDAY -> "الأربعاء"
                    java.util.Calendar.THURSDAY -> "الخميس"
                    java.util.Calendar.FRIDAY -> "الجمعة"
                    else -> ""
                }
                
                // The month name comes from the Arabic locale's "d MMMM" pattern. The day number
                // that goes with it is normalised just below.
                val datePart = java.text.SimpleDateFormat("d MMMM", java.util.Locale("ar")).format(parsed)
                // Replace any remaining Arabic digits if local default context produced Arabic numerals
                val cleanDatePart = datePart
                    .replace("٠", "0").replace("١", "1").replace("٢", "2")
                    .replace("٣", "3").replace("٤", "4").replace("٥", "5")
                    .replace("٦", "6").replace("٧", "7").replace("٨", "8").replace("٩", "9")
                
                // The result is the weekday followed by the day and month, for example the Tuesday
                // name followed by "7" and the month name.
                val finalFormatted = if (dayName.isNotEmpty()) "$dayName $cleanDatePart" else cleanDatePart
                formattedDateCache[trimmed] = finalFormatted
                return finalFormatted
            }
        }
    } catch (e: Exception) {
    }

    // Both the hamza and plain spellings of Monday and Wednesday are listed, so either spelling in
    // stored text is recognised. Such text is only cleaned of commas and is not recomputed.
    val dayKeywords = listOf("السبت", "الأحد", "الإثنين", "الاثنين", "الثلاثاء", "الأربعاء", "الاربعاء", "الخميس", "الجمعة")
    if (dayKeywords.any { trimmed.contains(it) }) {
        // Both the Latin comma and the Arabic comma "،" are removed, then the result is trimmed
        // again.
        val formatted = trimmed.replace(",", "").replace("،", "").trim()
        formattedDateCache[trimmed] = formatted
        return formatted
    }

    // Captures a one- or two-digit day followed by whitespace and a run of Arabic letters, which
    // is taken as the month name.
    val regex = Regex("(\\d{1,2})\\s+([\\u0621-\\u064A]+)")
    val match = regex.find(trimmed)
    if (match != null) {
        val dayNum = match.groupValues[1].toIntOrNull()
        val monthName = match.groupValues[2]
        
        if (dayNum != null) {
            // The weekday of that day and month in the year nearest to today (a January date seen
            // in December is next year's), counted from Friday. A month name that is not known
            // falls back to the day number alone, with day 9 as Friday and a 7-day cycle.
            val monthIndex = com.example.ui.profile.ArabicMonthNames.indexOf(monthName)
            val diff = if (monthIndex >= 0) {
                val now = System.currentTimeMillis()
                val nearest = (-1..1).map { years ->
                    java.util.Calendar.getInstance().apply {
                        add(java.util.Calendar.YEAR, years)
                        set(java.util.Calendar.MONTH, monthIndex)
                        set(java.util.Calendar.DAY_OF_MONTH, dayNum)
                    }
                }.minBy { kotlin.math.abs(it.timeInMillis - now) }
                // Subtracting Calendar.FRIDAY (6) makes Friday 0. For example, Saturday (7) gives
                // 1, and Sunday (1) gives -5, which the wrap below turns into 2.
                nearest.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.FRIDAY
            } else (dayNum - 9) % 7
            // Kotlin's % keeps the sign of the dividend, so negative differences are wrapped into
            // 0..6 here.
            val diffFixed = if (diff < 0) diff + 7 else diff
            
            val calculatedDayName = when (diffFixed) {
                0 -> "الجمعة"
                1 -> "السبت"
                2 -> "الأحد"
                3 -> "الإثنين"
                4 -> "الثلاثاء"
                5 -> "الأربعاء"
                6 -> "الخميس"
                else -> "الجمعة"
            }
            
            // Days below 10 get a leading zero, so "5" is shown as "05" after the weekday.
            val formatted = if (dayNum < 10) "$calculatedDayName 0$dayNum $monthName" else "$calculatedDayName $dayNum $monthName"
            formattedDateCache[trimmed] = formatted
            return formatted
        }
    }

    // The last fallback returns the trimmed text without commas. It is cached as well, so
    // unparseable strings are not re-scanned for the rest of the day.
    val simpleClean = trimmed.replace(",", "").replace("،", "").trim()
    formattedDateCache[trimmed] = simpleClean
    return simpleClean
}

/**
 * Replaces each Western digit with the Arabic-Indic digit at the same index and leaves all other
 * characters as they are; for example, "12/A" becomes "١٢/A".
 */
private fun toArabicDigits(str: String): String {
    val western = "0123456789"
    val arabic = "٠١٢٣٤٥٦٧٨٩"
    return str.map {
        val index = western.indexOf(it)
        if (index != -1) arabic[index] else it
    }.joinToString("")
}

/**
 * Returns (governorate number, plate serial) in that order, which matches how the car sheet
 * destructures it. The category words are removed first so they cannot be mistaken for a
 * governorate name.
 */
private fun parseYemeniPlateDetails(rawPlate: String): Pair<String, String> {
    var cleaned = rawPlate.replace("خصوصي", "")
        .replace("أجرة", "")
        .replace("نقل", "")
        .trim()

    // Looking for format: XXXX / Governorate
    val parts = cleaned.split("/", "-").map { it.trim() }
    var code = ""
    var provinceStr = ""

    if (parts.size >= 2) {
        val p0 = parts[0]
        val p1 = parts[1]

        // For example, "1234 / صنعاء" gives the serial "1234" with governorate text "صنعاء". The
        // reversed order "صنعاء / 1234" gives the same result through the else branch.
        if (p0.any { it.isDigit() }) {
            code = p0.filter { it.isDigit() }
            provinceStr = p1
        } else {
            code = p1.filter { it.isDigit() }
            provinceStr = p0
        }
    } else {
        // Without a separator, every digit in the text becomes the serial and the governorate text
        // defaults to "عدن".
        code = cleaned.filter { it.isDigit() }
        provinceStr = "عدن"
    }

    // A plate with no digits at all gets the serial "8000", so the sheet never receives an empty
    // serial.
    if (code.isEmpty()) code = "8000"

    val numericProvinceCode = when {
        // If the governorate part already holds digits, those digits are used as the number and
        // the name checks are skipped.
        provinceStr.filter { it.isDigit() }.isNotEmpty() -> provinceStr.filter { it.isDigit() }
        provinceStr.contains("صنعاء") -> "1"
        provinceStr.contains("عدن") -> "4"
        provinceStr.contains("تعز") -> "5"
        provinceStr.contains("الحديدة") -> "6"
        // "ابين" also contains "اب", so it is excluded here. Without this exclusion, the plain
        // spelling of that governorate would match this branch before its own case further down.
        provinceStr.contains("إب") || (provinceStr.contains("اب") && !provinceStr.contains("ابين")) -> "7"
        provinceStr.contains("حضرموت") -> "8"
        provinceStr.contains("ذمار") -> "9"
        provinceStr.contains("مأرب") || provinceStr.contains("مارب") -> "10"
        provinceStr.contains("شبوة") || provinceStr.contains("شبوه") -> "13"
        provinceStr.contains("لحج") -> "12"
        provinceStr.contains("أبين") || provinceStr.contains("ابين") -> "16"
        provinceStr.contains("عمران") -> "15"
        provinceStr.contains("البيضاء") -> "17"
        else -> "4" // default
    }

    return Pair(numericProvinceCode, code)
}

/**
 * A ride ticket: route, date and time, captain and car. A swipe (or "hide" in the options sheet)
 * hides it with an undo window; the car sheet shows the car's images (a lock for guests), plate and
 * the report link; a pending ticket can be cancelled after a confirmation.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ModernTicketTripCard(
    trip: Trip,
    isPending: Boolean,
    onDriverClick: () -> Unit,
    onBook: () -> Unit,
    onCancel: () -> Unit,
    onRequireLogin: () -> Unit = {}
) {
    // Both flows are collected as Compose state, so a login change or a new request list
    // recomposes the card and updates the car sheet's completed-trip check.
    val authUser = AuthManager.currentUser.collectAsState()
    val myRequests = TripRequestRepository.myRequests.collectAsState()
    // These flags are remembered per card, so they reset to false whenever the card leaves
    // composition and comes back.
    val showCancelConfirmDialog = remember { mutableStateOf(false) }
    val showCarBottomSheet = remember { mutableStateOf(false) }
    val showReportDialog = remember { mutableStateOf(false) }
    val showUncompletedReportNotice = remember { mutableStateOf(false) }
    val showGuestAuthGuardDialog = remember { mutableStateOf(false) }
    val showOptionsSheet = remember { mutableStateOf(false) }
    val isDismissed = remember { mutableStateOf(false) }
    val isFullyCollapsed = remember { mutableStateOf(false) }

    // A hidden ticket can be brought back for a few seconds; after that it is gone from the list.
    LaunchedEffect(readIsDismissed(isDismissed)) {
        if (readIsDismissed(isDismissed)) {
            delay(4000)
            writeIsFullyCollapsed(isFullyCollapsed, true)
        }
    }
    // After collapse the card composes nothing at all. Every remember call above still runs first,
    // so the composition structure stays the same from one pass to the next.
    if (readIsFullyCollapsed(isFullyCollapsed)) return

    // Swaps between the full ticket and the undo row with an animation whenever the dismissed flag
    // changes.
    AnimatedContent(targetState = readIsDismissed(isDismissed), label = "ticket_dismiss") { dismissed ->
        ModernTicketTripCardContent(dismissed, trip, isDismissed, isPending, showOptionsSheet, showCarBottomSheet, onDriverClick, onBook, showCancelConfirmDialog)
    }

    // Each option closes this sheet before it opens the next sheet, dialog or screen, so two
    // bottom sheets are never requested at once.
    if (readShowOptionsSheet(showOptionsSheet)) {
        ModalBottomSheet(onDismissRequest = { writeShowOptionsSheet(showOptionsSheet, false) }, containerColor = Color.White) {
            Column(Modifier.fillMaxWidth().navigationBarsPadding().padding(horizontal = 16.dp, vertical = 8.dp)) {
                TicketOption("تفاصيل السيارة") { writeShowOptionsSheet(showOptionsSheet, false); writeShowCarBottomSheet(showCarBottomSheet, true) }
                TicketOption("ملف الكابتن") { writeShowOptionsSheet(showOptionsSheet, false); onDriverClick() }
                // Cancelling is offered only for pending tickets, and it opens a confirmation
                // rather than cancelling right away.
                if (isPending) {
                    TicketOption("إلغاء الطلب", Color(0xFFD32F2F)) { writeShowOptionsSheet(showOptionsSheet, false); writeShowCancelConfirmDialog(showCancelConfirmDialog, true) }
                }
                TicketOption("إخفاء التذكرة") { writeShowOptionsSheet(showOptionsSheet, false); writeIsDismissed(isDismissed, true) }
            }
        }
    }

    if (readShowCarBottomSheet(showCarBottomSheet)) {
        val carImages = trip.carImageUrls
        // The page count is given as a lambda over the trip's image list, so the pager has zero
        // pages when the trip has no images.
        val pagerState = rememberPagerState(pageCount = { carImages.size })
        val (carType, carYear) = remember(trip.carModel) { splitCarModelYear(trip.carModel) }
        // The plate is parsed again only when the plate text changes. The sheet then receives each
        // part twice, once in Arabic-Indic digits and once in the raw form.
        val (govCode, plateSerial) = remember(trip.plateNumber) { parseYemeniPlateDetails(trip.plateNumber) }
        // A request counts if it is completed and either belongs to this trip or has the same
        // captain name. The isNotBlank check stops two blank names from matching each other.
        val hasCompletedTripWithDriver = myRequestsOf(myRequests).any { req ->
            req.status == RequestStatus.COMPLETED && (req.tripId == trip.id || (req.trip.driverName.isNotBlank() && req.trip.driverName == trip.driverName))
        }
        ModalBottomSheet(onDismissRequest = { writeShowCarBottomSheet(showCarBottomSheet, false) }, containerColor = Color.White) {
            ModernTicketTripCardLambda16_1(
                trip, showCarBottomSheet, authUser, showGuestAuthGuardDialog, pagerState, carImages, carType, carYear,
                toArabicDigits(govCode), govCode, toArabicDigits(plateSerial), plateSerial,
                hasCompletedTripWithDriver, showReportDialog, showUncompletedReportNotice
            ).Content()
        }
    }

    // This sheet and the two dialogs below are composed only while their own flags are true. Those
    // flags are handed to the car sheet content above.
    if (readShowReportDialog(showReportDialog)) {
        ReportCarMismatchBottomSheet(onDismissRequest = { writeShowReportDialog(showReportDialog, false) })
    }
    if (readShowUncompletedReportNotice(showUncompletedReportNotice)) {
        UncompletedTripReportGuardDialog(onDismiss = { writeShowUncompletedReportNotice(showUncompletedReportNotice, false) })
    }
    if (readShowGuestAuthGuardDialog(showGuestAuthGuardDialog)) {
        GuestAuthGuardDialog(
            onDismiss = { writeShowGuestAuthGuardDialog(showGuestAuthGuardDialog, false) },
            onNavigateToAuth = { onGuestAuthGuardConfirm(onRequireLogin, showGuestAuthGuardDialog) },
            title = "سجّل الدخول لعرض تفاصيل السيارة"
        )
    }
    // Shows the route in the question. Confirming goes through onCancelConfirm, while dismissing
    // or tapping "تراجع" only closes the dialog.
    if (readShowCancelConfirmDialog(showCancelConfirmDialog)) {
        AlertDialog(
            onDismissRequest = { writeShowCancelConfirmDialog(showCancelConfirmDialog, false) },
            title = { Text("إلغاء طلب الحجز", fontFamily = almaraiFontFamily, fontWeight = FontWeight.Bold) },
            text = { Text("هل تريد إلغاء طلب حجز رحلة ${trip.fromCity} ← ${trip.toCity}؟", fontFamily = almaraiFontFamily) },
            confirmButton = {
                TextButton(onClick = { onCancelConfirm(onCancel, showCancelConfirmDialog) }) { Text("تأكيد الإلغاء", color = Color(0xFFD32F2F), fontFamily = almaraiFontFamily) }
            },
            dismissButton = {
                TextButton(onClick = { writeShowCancelConfirmDialog(showCancelConfirmDialog, false) }) { Text("تراجع", fontFamily = almaraiFontFamily) }
            },
            containerColor = Color.White
        )
    }
}

/**
 * One full-width row in the options sheet. Its tap area is clipped to the same 12 dp rounded
 * shape, and the color defaults to dark slate unless a warning color is passed in.
 */
@Composable
private fun TicketOption(label: String, color: Color = Color(0xFF1E293B), onClick: () -> Unit) {
    Text(
        text = label,
        color = color,
        fontSize = 14.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = almaraiFontFamily,
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).clickable(onClick = onClick).padding(horizontal = 12.dp, vertical = 14.dp)
    )
}

/** Splits "Toyota Hiace 2013" into the model and its year (a model without one gets "2024"). */
internal fun splitCarModelYear(carModel: String): Pair<String, String> {
    // Looks for the first whole-word four-digit year between 1900 and 2099. A model text with no
    // year keeps its text, or gets the placeholder phrase if it is empty, and is paired with
    // "2024".
    val year = Regex("\\b(19\\d{2}|20\\d{2})\\b").find(carModel)?.value
        ?: return carModel.ifEmpty { "سيارة حديثة ومريحة" } to "2024"
    // replace removes every occurrence of the year text, and the extra spaces left behind are
    // collapsed. For example, "2015" alone becomes the placeholder paired with "2015".
    return carModel.replace(year, "").trim().replace("\\s+".toRegex(), " ").ifEmpty { "سيارة حديثة ومريحة" } to year
}

/** The hidden ticket: what was hidden, with an undo. */
@Composable
internal fun ModernTicketTripCardDismissed(trip: Trip, isDismissed: MutableState<Boolean>) {
    // The message takes up the remaining width, leaving the undo button at the row's end.
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
        Text("تم إخفاء تذكرة ${trip.fromCity} ← ${trip.toCity}", color = Color(0xFF64748B), fontSize = 12.5.sp, fontFamily = almaraiFontFamily, modifier = Modifier.weight(1f))
        // Undo clears isDismissed, which brings back the full card and cancels the collapse timer
        // in ModernTicketTripCard.
        TextButton(onClick = { writeIsDismissed(isDismissed, false) }) {
            Text("تراجع", color = Purple800, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
        }
    }
}

/** Body of a ticket: status, route, date and time, captain, car, and the pending / rebook action. */
@Composable
internal fun ModernTicketTripCardDetails(
    isPending: Boolean,
    trip: Trip,
    showOptionsSheet: MutableState<Boolean>,
    showCarBottomSheet: MutableState<Boolean>,
    onDriverClick: () -> Unit,
    onBook: () -> Unit,
    showCancelConfirmDialog: MutableState<Boolean>
) {
    // The model and year split is recomputed only when the car model text changes, not on every
    // recomposition.
    val (carType, carYear) = remember(trip.carModel) { splitCarModelYear(trip.carModel) }
    Column(Modifier.fillMaxWidth()) {
        Row(Modifier.fillMaxWidth().padding(start = 16.dp, end = 4.dp, top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            // A pending request always shows the waiting-for-captain text in amber. Otherwise, the
            // trip state's own label is shown in purple.
            val status = if (isPending) "بانتظار موافقة الكابتن" else trip.state.label
            Text(status, color = if (isPending) Color(0xFFB45309) else Purple800, fontSize = 12.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily, modifier = Modifier.weight(1f))
            // Opening the options sheet only sets the flag, and ModernTicketTripCard composes the
            // sheet on its next pass.
            IconButton(onClick = { writeShowOptionsSheet(showOptionsSheet, true) }) {
                Icon(Icons.Rounded.MoreVert, contentDescription = "خيارات التذكرة", tint = Color(0xFF64748B))
            }
        }
        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(cleanTripCityName(trip.fromCity), color = Color(0xFF0F172A), fontSize = 16.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
                if (trip.fromDistrict.isNotBlank()) Text(trip.fromDistrict, color = Color(0xFF64748B), fontSize = 11.sp, fontFamily = almaraiFontFamily)
            }
            Icon(Icons.AutoMirrored.Rounded.ArrowForward, contentDescription = null, tint = Purple800, modifier = Modifier.size(18.dp))
            Column(Modifier.weight(1f), horizontalAlignment = Alignment.End) {
                Text(cleanTripCityName(trip.toCity), color = Color(0xFF0F172A), fontSize = 16.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
                if (trip.toDistrict.isNotBlank()) Text(trip.toDistrict, color = Color(0xFF64748B), fontSize = 11.sp, fontFamily = almaraiFontFamily)
            }
        }
        // The date is formatted on every recomposition, and the shared cache makes repeated calls
        // on the same day cheap.
        Text(
            "${formatTripDateWithDay(trip.date)} • ${trip.time}",
            color = Color(0xFF334155), fontSize = 12.5.sp, fontWeight = FontWeight.SemiBold, fontFamily = almaraiFontFamily,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
        )
        HorizontalDivider(color = Color(0xFFF1F5F9))
        // Tapping anywhere on the captain row calls onDriverClick, the same action as the captain
        // option in the options sheet.
        Row(
            Modifier.fillMaxWidth().clickable(onClick = onDriverClick).padding(horizontal = 16.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            ManafeAvatar(name = trip.driverName, imageUrl = trip.driverImageUrl, size = 36.dp)
            Spacer(Modifier.width(10.dp))
            Text(trip.driverName, color = Color(0xFF0F172A), fontSize = 13.5.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily, modifier = Modifier.weight(1f))
            Icon(Icons.Rounded.Star, contentDescription = null, tint = Color(0xFFFFB800), modifier = Modifier.size(16.dp))
            Text(trip.driverRating.toString(), color = Color(0xFF334155), fontSize = 12.sp, fontFamily = almaraiFontFamily)
        }
        // Tapping the car summary opens the car details sheet, the same as the car option in the
        // options sheet.
        Column(Modifier.fillMaxWidth().clickable { writeShowCarBottomSheet(showCarBottomSheet, true) }) {
            with(ModernTicketTripCardColumnContent(trip, carType, carYear)) { Content() }
        }
        // Pending tickets get a cancel button that opens the confirmation dialog, and tickets in
        // TripState.NONE get a rebook button that calls onBook. Tickets in any other state get no
        // action button.
        if (isPending) {
            OutlinedButton(
                onClick = { writeShowCancelConfirmDialog(showCancelConfirmDialog, true) },
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp).padding(bottom = 12.dp),
                shape = RoundedCornerShape(12.dp)
            ) { Text("إلغاء الطلب", color = Color(0xFFD32F2F), fontFamily = almaraiFontFamily, fontWeight = FontWeight.Bold) }
        } else if (trip.state == TripState.NONE) {
            Button(
                onClick = onBook,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp).padding(bottom = 12.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Purple800)
            ) { Text("احجز مجدداً", color = Color.White, fontFamily = almaraiFontFamily, fontWeight = FontWeight.Bold) }
        }
    }
}
