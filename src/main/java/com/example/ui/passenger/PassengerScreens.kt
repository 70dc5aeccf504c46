/*
 * Passenger-side screens: the route search card, the home tab that filters, sorts and hides trips,
 * the booking sheet with its per-traveller forms, and the my-rides tab. Trips, requests and
 * overlay selections come from `ManafeViewModel` and `AuthManager` flows collected as Compose
 * state. Search fields, sheet flags, hidden ids and sort choice live in `remember` holders local
 * to each screen. Overlays such as the captain's profile, the booking sheet and the upcoming-trip
 * sheet appear while their selection is non-null, and closing one writes null back. A booking runs
 * from the sheet's confirm through `requestTrip`. On success it saves the companions, shows a
 * banner, closes the sheet and switches to the my-rides tab.
 */
package com.example.ui.passenger

import androidx.compose.foundation.layout.statusBarsPadding
import com.example.core.auth.VerificationStatus

import androidx.compose.runtime.getValue
import androidx.compose.runtime.State
import androidx.compose.runtime.setValue
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.imePadding
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.runtime.collectAsState
import com.example.core.TripRequest

import androidx.compose.foundation.layout.imePadding
import androidx.compose.material.icons.rounded.Tune
import androidx.compose.material.icons.rounded.VisibilityOff
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.input.pointer.pointerInput

import android.provider.OpenableColumns
import android.view.SoundEffectConstants
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import com.example.R
import com.example.core.ManafeViewModel
import com.example.core.MockData
import com.example.core.RequestStatus
import com.example.core.Trip
import com.example.core.auth.AuthManager
import com.example.core.cleanTripCityName
import com.example.core.formatSeatsText
import com.example.core.isSameDate
import com.example.core.isTripToday
import com.example.core.normalizeArabicDigits
import com.example.core.parseTripTimeMinutes
import com.example.ui.components.ArabicCalendarPickerDialog
import com.example.ui.components.BannerType
import com.example.ui.components.formatDisplayDate
import com.example.ui.components.BottomSheetSelector
import com.example.ui.components.GuestAuthGuardDialog
import com.example.ui.components.ModernTicketTripCard
import com.example.ui.components.ToastHelper
import com.example.ui.components.UpcomingTripDetailsBottomSheet
import com.example.ui.components.UpcomingTripSheetHelper
import com.example.ui.components.animateScrollItem
import com.example.ui.components.detectSwipeOffset
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.TextPrimary
import com.example.ui.theme.TextSecondary
import com.example.ui.theme.almaraiFontFamily
import com.example.ui.theme.purple800
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * The route search card of the passenger home and the driver's add-trip screen; its body is
 * [SearchBoxCardContent]. The driver controls (time, seats, publish) show only when asked for.
 */
@Composable
fun SearchBoxComponent(
    fromCity: String,
    fromDistrict: String,
    toCity: String,
    toDistrict: String,
    searchDate: String,
    onFromCityClick: () -> Unit,
    onFromDistrictClick: () -> Unit,
    onToCityClick: () -> Unit,
    onToDistrictClick: () -> Unit,
    onSwapCities: () -> Unit,
    onDateClick: () -> Unit,
    onClear: () -> Unit,
    headerTitle: String = "إلى أين وجهتك؟",
    isPassengerView: Boolean = true,
    showDriverAddTripControls: Boolean = false,
    onTimeClick: () -> Unit = {},
    selectedTime: String = "",
    seatsCount: Int = 1,
    onSeatsChange: (Int) -> Unit = {},
    onPublishTrip: () -> Unit = {}
) {
    // The passenger card floats with a shadow over the home list; the driver's sits flat with a border.
    Card(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = if (isPassengerView) 3.dp else 0.dp),
        border = if (isPassengerView) null else BorderStroke(1.dp, Color(0xFFE2E8F0))
    ) {
        // All arguments pass straight through. Only four are renamed: onFromCityClick becomes
        // onFromClick, onToCityClick becomes onToClick, onSwapCities becomes onSwapClick and
        // onClear becomes onResetClick.
        SearchBoxCardContent(
            fromCity = fromCity,
            fromDistrict = fromDistrict,
            toCity = toCity,
            toDistrict = toDistrict,
            searchDate = searchDate,
            onFromClick = onFromCityClick,
            onFromDistrictClick = onFromDistrictClick,
            onToClick = onToCityClick,
            onToDistrictClick = onToDistrictClick,
            onDateClick = onDateClick,
            onTimeClick = onTimeClick,
            onSwapClick = onSwapCities,
            onResetClick = onClear,
            headerTitle = headerTitle,
            showDriverAddTripControls = showDriverAddTripControls,
            selectedTime = selectedTime,
            seatsCount = seatsCount,
            onSeatsChange = onSeatsChange,
            onPublishTrip = onPublishTrip
        )
    }
}

// ───────────────────────────── Home: search trips ─────────────────────────────

/**
 * The passenger home tab: account switcher card and promo slider, the route search box, the
 * sticky "available trips" header (hidden trips, sort), then the trips of the view model that
 * match the route and date. A trip card opens the captain's profile; "book" opens the booking
 * sheet (a guest gets the sign-in guard instead); a swipe hides a trip.
 */
@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterial3Api::class)
@Composable
fun PassengerHomeScreen(
    viewModel: ManafeViewModel,
    onSwitchToDriver: () -> Unit,
    onRequireLogin: () -> Unit,
    onNavigateToVerification: () -> Unit
) {
    // Each collectAsState recomposes this screen on every emission, so the trip list below
    // re-filters whenever allTrips changes.
    val allTrips by viewModel.allTrips.collectAsState()
    val authUser by AuthManager.currentUser.collectAsState()
    val driverUser by AuthManager.driverUser.collectAsState()
    // This is the passenger's screen; choosing the driver card or toggle hands over to the role switch.
    val isPassenger = remember { mutableStateOf(true) }
    // Only an APPROVED verification counts as having a driver account; every other status is
    // treated as none.
    val hasDriverAccount = driverUser.verificationStatus == VerificationStatus.APPROVED
    // A non-null driver selection draws the captain's profile over the list; a non-null booking
    // selection opens the booking sheet.
    val selectedDriver by viewModel.selectedDriverProfile.collectAsState()
    val selectedBookingTrip by viewModel.selectedBookingTrip.collectAsState()
    // This request comes from a shared helper object rather than the view model. While it is
    // non-null, the upcoming-trip details sheet is shown.
    val upcomingRequest by UpcomingTripSheetHelper.request.collectAsState()

    // These are the draft values the search box shows and the sheets edit. Districts are read by
    // the filter directly; cities and date go through the applied copies below.
    val fromCity = remember { mutableStateOf("") }
    val fromDistrict = remember { mutableStateOf("") }
    val toCity = remember { mutableStateOf("") }
    val toDistrict = remember { mutableStateOf("") }
    val searchDate = remember { mutableStateOf("") }
    // Applied copies of city and date, which are the values the trip filter actually uses.
    val appliedFromCity = remember { mutableStateOf("") }
    val appliedToCity = remember { mutableStateOf("") }
    val appliedDate = remember { mutableStateOf("") }
    val showFromSheet = remember { mutableStateOf(false) }
    val showFromDistrictSheet = remember { mutableStateOf(false) }
    val showToSheet = remember { mutableStateOf(false) }
    val showToDistrictSheet = remember { mutableStateOf(false) }
    val showDateSheet = remember { mutableStateOf(false) }
    // Kept only while this screen stays composed. Each change swaps in a new set (+ id on swipe, -
    // id from the hidden sheet), so the state change is seen and visibleTrips recomputes.
    val hiddenTripIds = remember { mutableStateOf(emptySet<String>()) }
    val showHiddenTripsSheet = remember { mutableStateOf(false) }
    // An empty string keeps the view-model order. Only "cheapest" and "closest" change the order,
    // and any non-empty value tints the filter icon.
    val sortOption = remember { mutableStateOf("") }
    val showFilterSheet = remember { mutableStateOf(false) }
    // Set by any guest action that needs an account: booking or opening a captain's profile.
    var showGuestGuard by remember { mutableStateOf(false) }

    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    // The header is the third item; it is stuck once the items above it have scrolled away.
    val isStickyStuck = remember { derivedStateOf { listState.firstVisibleItemIndex >= 2 } }

    // The search applies as soon as a field changes.
    LaunchedEffect(fromCity.value, toCity.value, searchDate.value) {
        // The effect restarts on each key change and copies after composition, so the applied
        // values catch up one frame after an edit.
        appliedFromCity.value = fromCity.value
        appliedToCity.value = toCity.value
        appliedDate.value = searchDate.value
    }

    // Recomputed only when one of the listed keys changes. A trip must be unhidden, match all four
    // place filters, and fall on the same day when a date is set. Both dates go through
    // formatDisplayDate first, so differently formatted inputs can still be compared.
    val visibleTrips = remember(allTrips, appliedFromCity.value, fromDistrict.value, appliedToCity.value, toDistrict.value, appliedDate.value, hiddenTripIds.value, sortOption.value) {
        val matching = allTrips.filter { trip ->
            trip.id !in hiddenTripIds.value &&
                placeMatches(trip.fromCity, appliedFromCity.value) && placeMatches(trip.fromDistrict, fromDistrict.value) &&
                placeMatches(trip.toCity, appliedToCity.value) && placeMatches(trip.toDistrict, toDistrict.value) &&
                (appliedDate.value.isBlank() || isSameDate(formatDisplayDate(trip.date), formatDisplayDate(appliedDate.value)))
        }
        // "cheapest" sorts by ascending price. "closest" sorts by day rank, then by time of day,
        // with unparsable times last via Int.MAX_VALUE. A trip today at 14:00 (rank 0) comes
        // before one tomorrow at 08:00 (rank 1).
        when (sortOption.value) {
            "cheapest" -> matching.sortedBy { it.price }
            "closest" -> matching.sortedWith(compareBy<Trip>({ tripDayRank(it.date) }, { parseTripTimeMinutes(it.time) ?: Int.MAX_VALUE }))
            else -> matching
        }
    }

    // Guests get the sign-in guard. Everyone else puts the trip into the view model's booking
    // selection, which opens BookingSheet below.
    val onBookTrip: (Trip) -> Unit = { trip ->
        if (authUser.isGuest) showGuestGuard = true else viewModel.selectBookingTrip(trip)
    }

    Column(Modifier.fillMaxSize().background(Color(0xFFF8FAFC)).statusBarsPadding()) {
        Box(Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp), contentAlignment = Alignment.TopEnd) {
            // Only a switch to the driver role (false) acts; choosing passenger again does
            // nothing.
            HeaderRoleSwitch(isPassenger = true, onRoleSelected = { if (!it) onSwitchToDriver() })
        }
    // The list and the captain's profile share this Box, so the profile draws on top of the list
    // and the role switch above stays visible.
    Box(Modifier.fillMaxSize()) {
        // The 96dp bottom padding keeps space free below the last card.
        LazyColumn(state = listState, modifier = Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 96.dp)) {
            // The order matters: account (index 0), search (1), then the sticky header (2).
            // isStickyStuck checks firstVisibleItemIndex >= 2, so adding an item above the header
            // would shift that threshold.
            item(key = "account") {
                with(PassengerSearchItemContent(hasDriverAccount, onSwitchToDriver, onRequireLogin, onNavigateToVerification, viewModel, isPassenger, coroutineScope, listState)) { invoke() }
            }
            item(key = "search") {
                with(PassengerSearchFormItem(fromCity, fromDistrict, toCity, toDistrict, searchDate, showFromSheet, showFromDistrictSheet, showToSheet, showToDistrictSheet, showDateSheet, appliedFromCity, appliedToCity, appliedDate)) { invoke() }
            }
            stickyHeader(key = "header") {
                PassengerSearchStickyHeaderContent(isStickyStuck, fromCity, appliedFromCity, toCity, appliedToCity, coroutineScope, listState, hiddenTripIds, showHiddenTripsSheet, sortOption, showFilterSheet)
            }
            // The gap item reads the stuck flag, so the spacing under the header can change when
            // it sticks.
            item(key = "gap") { PassengerSearchSpacer(isStickyStuck) }
            // The empty message is an extra keyed item, added only when no trip passes the filter.
            if (visibleTrips.isEmpty()) {
                item(key = "empty") {
                    Text(
                        "لا توجد رحلات مطابقة لبحثك حالياً",
                        color = TextSecondary, fontSize = 14.sp, fontFamily = almaraiFontFamily, textAlign = TextAlign.Center,
                        modifier = Modifier.fillMaxWidth().padding(32.dp)
                    )
                }
            }
            // Keying by trip id keeps each card's remembered offset and swipe flag with its trip
            // when the list is filtered or re-sorted.
            itemsIndexed(visibleTrips, key = { _, trip -> trip.id }) { index, trip ->
                val offsetX = remember { mutableStateOf(0f) }
                val swipedAway = remember { mutableStateOf(false) }
                // When the swipe completes, the trip id joins the hidden set, and the trip drops
                // out of visibleTrips together with its item state. If it is shown again from the
                // hidden sheet, it composes fresh at offset 0 and unswiped.
                LaunchedEffect(swipedAway.value) {
                    if (swipedAway.value) hiddenTripIds.value = hiddenTripIds.value + trip.id
                }
                // The offset is applied during layout from the live value. The pointer detector is
                // keyed by trip id, so it restarts only when a different trip uses this slot.
                Box(Modifier.offset { IntOffset(offsetX.value.roundToInt(), 0) }.pointerInput(trip.id) { detectSwipeOffset(offsetX, swipedAway) }) {
                    PassengerTripCardAlt(
                        trip = trip,
                        onBook = { onBookTrip(trip) },
                        onDriverClick = { if (authUser.isGuest) showGuestGuard = true else viewModel.selectDriverProfile(trip) },
                        itemIndex = index
                    )
                }
            }
        }

        // Booking from the profile clears the profile selection first and then runs the same guest
        // check as a card's book button.
        selectedDriver?.let { trip ->
            DriverProfileScreen(trip = trip, onBack = { viewModel.selectDriverProfile(null) }, onBook = {
                viewModel.selectDriverProfile(null)
                onBookTrip(trip)
            })
        }
    }
    }

    // When the city is empty or not in the map, the district list falls back to a single default
    // entry.
    val fromDistricts = YemenLocationsData.districtsMap[fromCity.value] ?: listOf("المركز الرئيسي")
    val toDistricts = YemenLocationsData.districtsMap[toCity.value] ?: listOf("المركز الرئيسي")
    // All four selectors stay composed and are shown or hidden by their flags. Each selection
    // writes its field and closes its sheet.
    BottomSheetSelector(
        isVisible = showFromSheet.value, onDismiss = { showFromSheet.value = false }, title = "اختر مدينة الانطلاق",
        options = MockData.cities, selectedOption = fromCity.value, subtitle = "بعد اختيار المدينة يمكنك اختيار المنطقة"
    ) { selected ->
        fromCity.value = selected
        // Picking a new departure city clears the district, because a district from the old city
        // would never match.
        fromDistrict.value = ""
        showFromSheet.value = false
    }
    BottomSheetSelector(
        isVisible = showFromDistrictSheet.value, onDismiss = { showFromDistrictSheet.value = false }, title = "اختر منطقة الانطلاق",
        options = fromDistricts, selectedOption = fromDistrict.value
    ) { selected ->
        fromDistrict.value = selected
        showFromDistrictSheet.value = false
    }
    BottomSheetSelector(
        isVisible = showToSheet.value, onDismiss = { showToSheet.value = false }, title = "اختر مدينة الوصول",
        options = MockData.cities, selectedOption = toCity.value, subtitle = "بعد اختيار المدينة يمكنك اختيار المنطقة"
    ) { selected ->
        toCity.value = selected
        // Same reset for the destination: a new city drops the old district.
        toDistrict.value = ""
        showToSheet.value = false
    }
    BottomSheetSelector(
        isVisible = showToDistrictSheet.value, onDismiss = { showToDistrictSheet.value = false }, title = "اختر منطقة الوصول",
        options = toDistricts, selectedOption = toDistrict.value
    ) { selected ->
        toDistrict.value = selected
        showToDistrictSheet.value = false
    }
    if (showDateSheet.value) {
        // The calendar opens on the draft date. A chosen date writes searchDate, which restarts
        // the effect that applies it to the filter.
        ArabicCalendarPickerDialog(
            initialDateString = searchDate.value,
            onDismissRequest = { showDateSheet.value = false },
            onDateSelected = { date ->
                searchDate.value = date
                showDateSheet.value = false
            }
        )
    }
    if (showFilterSheet.value) {
        ModalBottomSheet(onDismissRequest = { showFilterSheet.value = false }, containerColor = Color.White) {
            // The sort options write sortOption directly; the filter sheet flag is passed along as
            // well.
            SortOptionsContent(sortOption, showFilterSheet)
        }
    }
    if (showHiddenTripsSheet.value) {
        // The list is built from allTrips, so only hidden ids that still match a loaded trip are
        // listed. Showing one removes its id from the set, and its row disappears on the next
        // recomposition.
        HiddenTripsSheet(allTrips.filter { it.id in hiddenTripIds.value }, onShow = { id -> hiddenTripIds.value = hiddenTripIds.value - id }, onDismiss = { showHiddenTripsSheet.value = false })
    }
    if (showGuestGuard) {
        // Going to sign-in closes the dialog first and then calls onRequireLogin.
        GuestAuthGuardDialog(onDismiss = { showGuestGuard = false }, onNavigateToAuth = {
            showGuestGuard = false
            onRequireLogin()
        })
    }
    // Closing the sheet clears the view model's booking selection, which is what removes the
    // sheet.
    selectedBookingTrip?.let { trip ->
        BookingSheet(trip = trip, viewModel = viewModel, onClose = { viewModel.selectBookingTrip(null) })
    }
    // Cancelling dismisses the sheet through the helper first and then cancels the request by its
    // id in the view model.
    upcomingRequest?.let { request ->
        UpcomingTripDetailsBottomSheet(request, onDismiss = { UpcomingTripSheetHelper.dismiss() }, onCancelBooking = {
            UpcomingTripSheetHelper.dismiss()
            viewModel.cancelRequest(request.id)
        })
    }
}

/** A place filter matches when it is blank or the trip's place (cleaned) contains it. */
private fun placeMatches(place: String, filter: String): Boolean =
    filter.isBlank() || cleanTripCityName(place).contains(cleanTripCityName(filter))

/** Orders trip dates for "closest": today, tomorrow, then by day of month. */
private fun tripDayRank(date: String): Int = when {
    // Today ranks 0 and a date containing the "tomorrow" word ranks 1. Any other date ranks 2 plus
    // the first run of digits after normalizing Arabic digits: "15" gives 17, and a date with no
    // digits gives 101.
    isTripToday(date) -> 0
    date.contains("غداً") -> 1
    else -> 2 + (Regex("\\d+").find(normalizeArabicDigits(date))?.value?.toIntOrNull() ?: 99)
}

/** The sticky header's row: the title (or the compact route while stuck), hidden trips and sort. */
@Composable
internal fun PassengerSearchStickyHeaderBody(
    isStickyStuck: State<Boolean>,
    fromCity: MutableState<String>,
    appliedFromCity: MutableState<String>,
    toCity: MutableState<String>,
    appliedToCity: MutableState<String>,
    coroutineScope: CoroutineScope,
    listState: LazyListState,
    hiddenTripIds: MutableState<Set<String>>,
    showHiddenTripsSheet: MutableState<Boolean>,
    sortOption: MutableState<String>,
    showFilterSheet: MutableState<Boolean>
) {
    // Remembered without keys, so the title content keeps the first holder and scope instances it
    // was built with. Later value changes inside those holders are still seen.
    val titleContent = remember {
        PassengerSearchAnimatedContent(fromCity, appliedFromCity, toCity, appliedToCity, coroutineScope, listState)
    }
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
        Box(Modifier.weight(1f)) {
            // Switches between the plain title and the compact route whenever the stuck flag
            // flips. The stored content receives the animation scope and the target state.
            AnimatedContent(targetState = isStickyStuck.value, label = "sticky_title") { stuck -> titleContent(this, stuck) }
        }
        // The hidden-trips button appears only when at least one trip is hidden. Its label shows
        // the set's size, which can include ids with no loaded trip.
        if (hiddenTripIds.value.isNotEmpty()) {
            TextButton(onClick = { showHiddenTripsSheet.value = true }) {
                Icon(Icons.Rounded.VisibilityOff, contentDescription = null, modifier = Modifier.size(16.dp), tint = TextSecondary)
                Spacer(Modifier.width(4.dp))
                Text("المخفية (${hiddenTripIds.value.size})", color = TextSecondary, fontSize = 12.sp, fontFamily = almaraiFontFamily)
            }
        }
        IconButton(onClick = { showFilterSheet.value = true }) {
            // The tint marks an active sort: any non-empty sortOption turns the icon purple.
            Icon(Icons.Rounded.Tune, contentDescription = "تصفية وترتيب", tint = if (sortOption.value.isEmpty()) TextSecondary else purple800)
        }
    }
}

/** Trips the passenger hid, each with a button that brings it back. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun HiddenTripsSheet(hiddenTrips: List<Trip>, onShow: (String) -> Unit, onDismiss: () -> Unit) {
    // Lists the passed trips only; with none, the sheet shows just its title.
    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = Color.White) {
        Column(Modifier.fillMaxWidth().navigationBarsPadding().padding(horizontal = 16.dp, vertical = 8.dp)) {
            Text("الرحلات المخفية", color = TextPrimary, fontSize = 17.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
            hiddenTrips.forEach { trip ->
                Row(Modifier.fillMaxWidth().padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text("${trip.fromCity} ← ${trip.toCity} • ${trip.time}", color = TextPrimary, fontSize = 13.sp, fontFamily = almaraiFontFamily, modifier = Modifier.weight(1f))
                    TextButton(onClick = { onShow(trip.id) }) { Text("إظهار", color = purple800, fontFamily = almaraiFontFamily) }
                }
            }
        }
    }
}

/** The offers pager under the account card; tapping an offer opens it. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun PromotionalSlider(onOpenOffer: () -> Unit) {
    // Three bundled slides; the pager reads their count through the pageCount lambda.
    val slides = listOf(R.drawable.slider_01, R.drawable.slider_02, R.drawable.slider_03)
    val pagerState = rememberPagerState(pageCount = { slides.size })
    Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        HorizontalPager(state = pagerState, contentPadding = PaddingValues(horizontal = 16.dp), pageSpacing = 8.dp) { page ->
            Image(
                painter = painterResource(slides[page]),
                contentDescription = "عرض ${page + 1}",
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxWidth().height(120.dp).clip(RoundedCornerShape(18.dp)).clickable(onClick = onOpenOffer)
            )
        }
        // The dot for the current page is 8dp and purple, the others 6dp and grey, so the dots
        // follow swipes through pagerState.
        Row(Modifier.padding(top = 6.dp), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            slides.indices.forEach { i ->
                Box(Modifier.size(if (pagerState.currentPage == i) 8.dp else 6.dp).clip(CircleShape).background(if (pagerState.currentPage == i) purple800 else Color(0xFFCBD5E1)))
            }
        }
    }
}

// ───────────────────────────── Booking ─────────────────────────────

/**
 * The booking sheet of one trip: seats, "for me" or "for others" with a form per companion,
 * optional price offer; confirm calls [ManafeViewModel.requestTrip], and on success the request
 * appears in my rides and the companions are kept for next time.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun BookingSheet(trip: Trip, viewModel: ManafeViewModel, onClose: () -> Unit) {
    val context = LocalContext.current
    val view = LocalView.current
    val haptic = LocalHapticFeedback.current
    val focusManager = LocalFocusManager.current
    val coroutineScope = rememberCoroutineScope()
    val scrollState = rememberScrollState()
    // Seats are held as text. A non-numeric value counts as 1 seat when parsed below.
    val seatsRequested = remember { mutableStateOf("1") }
    val bidPrice = remember { mutableStateOf("") }
    val errorMsg = remember { mutableStateOf<String?>(null) }
    val isBidding = remember { mutableStateOf(false) }
    val isUserPassenger = remember { mutableStateOf(true) }
    val isSubmitting = remember { mutableStateOf(false) }
    val activeSlotIndex = remember { mutableStateOf<Int?>(null) }
    // One form per traveller other than the user; the list is a snapshot list, so edits to it
    // recompose the sheet.
    val companionForms = remember { mutableStateListOf<CompanionFormState>() }

    val seatsCount = seatsRequested.value.toIntOrNull() ?: 1
    // Travelling yourself takes one seat; every other seat needs a traveller's details.
    val requiredCompanionCount = if (isUserPassenger.value) seatsCount - 1 else seatsCount
    // Resizes the form list to the required count by appending empty forms or dropping from the
    // end, so earlier forms keep what was typed. With the user travelling, 3 seats need 2 forms;
    // switching to "for others" adds a third and keeps the first two.
    LaunchedEffect(requiredCompanionCount) {
        while (companionForms.size < requiredCompanionCount) companionForms.add(CompanionFormState())
        while (companionForms.size > requiredCompanionCount) companionForms.removeAt(companionForms.lastIndex)
    }
    // A form is judged complete by isCompanionFormComplete, which is given the form's position and
    // whether the user travels.
    val completedSlotsCount = companionForms.withIndex().count { (i, form) -> isCompanionFormComplete(form, i, isUserPassenger.value) }
    // Both counts must match. In the frame before the resize effect runs, the list size can differ
    // from the required count, and confirming stays blocked until it catches up.
    val allSlotsCompleted = completedSlotsCount == companionForms.size && companionForms.size == requiredCompanionCount
    // An offer may go down to 80% of the seat price.
    val minAllowedBidPrice = (trip.price * 0.8).roundToInt().toDouble()
    val parsedBidPrice = bidPrice.value.toDoubleOrNull()
    // Checked only while making an offer. A missing or non-numeric price gets the "enter a price"
    // message. With a 1000 seat price the minimum is 800, so 750 is rejected and 800 passes; 1255
    // gives a minimum of 1004.
    val bidPriceValidationError = when {
        !isBidding.value -> null
        parsedBidPrice == null -> "يرجى إدخال السعر المقترح للمقعد."
        parsedBidPrice < minAllowedBidPrice -> "السعر المقترح يجب ألا يقل عن ${minAllowedBidPrice.roundToInt()} ${trip.currency.label}."
        else -> null
    }
    // While a request is in flight, back, outside taps and the close button are all ignored.
    val handleCloseAttempt: () -> Unit = { if (!isSubmitting.value) onClose() }

    // The sheet opens fully expanded with no drag handle, so it cannot rest half open.
    ModalBottomSheet(
        onDismissRequest = handleCloseAttempt,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        dragHandle = null,
        containerColor = Color.White
    ) {
        Box(Modifier.fillMaxSize()) {
            // isBidValid is true whenever there is no validation message, including when no offer
            // is being made.
            BookingSheetContent(
                handleCloseAttempt = handleCloseAttempt,
                parsedBidPrice = parsedBidPrice,
                trip = trip,
                seatsCount = seatsCount,
                isBidding = isBidding,
                isBidValid = bidPriceValidationError == null,
                allSlotsCompleted = allSlotsCompleted,
                isSubmitting = isSubmitting,
                viewModel = viewModel,
                coroutineScope = coroutineScope,
                bidPriceValidationError = bidPriceValidationError,
                companionForms = companionForms,
                onConfirm = { seats, bidding, price, isForUser, companions ->
                    val booked = viewModel.requestTrip(trip, seats, bidding, price, companions, isForUser, context = context)
                    isSubmitting.value = false
                    if (booked) {
                        // Reached only when requestTrip returned true; isSubmitting was reset just
                        // above on either outcome, so a failed request leaves the sheet open and
                        // usable. Only companions with a non-blank name are saved, and the name is
                        // trimmed first.
                        companionForms.filter { it.name.isNotBlank() }.forEach { form ->
                            SavedPassengersRepository.savePassenger(context, SavedPassenger(form.name.trim(), form.idNumber, form.phone, form.idType, form.isMinor, form.relationship))
                        }
                        ToastHelper.showBanner("تم إرسال طلب الحجز إلى الكابتن، بانتظار موافقته.", "طلب الحجز", BannerType.SUCCESS)
                        // The sheet closes before the tab switch, so my rides shows without the
                        // sheet on top.
                        onClose()
                        viewModel.navigateToTab("MY_RIDES")
                    }
                },
                seatsRequested = seatsRequested,
                bidPrice = bidPrice,
                errorMsg = errorMsg,
                scrollState = scrollState,
                isUserPassenger = isUserPassenger,
                requiredCompanionCount = requiredCompanionCount,
                completedSlotsCount = completedSlotsCount,
                minAllowedBidPrice = minAllowedBidPrice,
                playTick = { view.playSoundEffect(SoundEffectConstants.CLICK) },
                appHaptic = { haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove) },
                focusManager = focusManager,
                activeSlotIndex = activeSlotIndex
            )()
        }
    }

    // getOrNull skips an index that no longer exists after the seat count shrank, instead of
    // throwing.
    activeSlotIndex.value?.let { index ->
        companionForms.getOrNull(index)?.let { form ->
            CompanionFormSheet(form, index, isUserPassenger.value, onDone = { activeSlotIndex.value = null })
        }
    }
}

/**
 * The details of one traveller: a saved passenger to reuse, name, the contact phone (first
 * traveller when the user does not travel), under-16 with the relationship, or the ID / passport
 * number with its photos.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun CompanionFormSheet(form: CompanionFormState, index: Int, isUserPassenger: Boolean, onDone: () -> Unit) {
    val context = LocalContext.current
    // Saved passengers are read once while the sheet is composed; passengers saved later appear
    // only when it is opened again.
    val savedPassengers = remember { SavedPassengersRepository.getSavedPassengers(context) }
    // Records which photo the next picker result belongs to. It is set just before each launch.
    var photoTarget by remember { mutableStateOf("") }
    // A cancelled pick returns null and changes nothing. Name and size stay null when the
    // provider's query fails or lacks those columns, since a missing column gives index -1.
    val photoPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            var name: String? = null
            var size: Long? = null
            context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME).takeIf { it >= 0 }?.let { name = cursor.getString(it) }
                    cursor.getColumnIndex(OpenableColumns.SIZE).takeIf { it >= 0 }?.let { size = cursor.getLong(it) }
                }
            }
            // The uri and its file details are written to the slot named by photoTarget; any other
            // value leaves the form unchanged.
            when (photoTarget) {
                "front" -> { form.nationalIdFront = uri.toString(); form.nationalIdFrontFileName = name; form.nationalIdFrontFileSize = size }
                "back" -> { form.nationalIdBack = uri.toString(); form.nationalIdBackFileName = name; form.nationalIdBackFileSize = size }
                "passport" -> { form.passportImage = uri.toString(); form.passportImageFileName = name; form.passportImageFileSize = size }
            }
        }
    }
    // Treated as a minor only when the user travels too; in "for others" mode the stored isMinor
    // flag does not change the layout.
    val isMinorSlot = isUserPassenger && form.isMinor
    ModalBottomSheet(onDismissRequest = onDone, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true), containerColor = Color.White) {
        Column(Modifier.fillMaxWidth().navigationBarsPadding().imePadding().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp)) {
            Text(if (isUserPassenger) "بيانات المرافق #${index + 1}" else "بيانات المسافر #${index + 1}", color = TextPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
            if (savedPassengers.isNotEmpty()) {
                Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(vertical = 8.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // A saved passenger fills every field and marks the form as saved. The ID
                    // number goes through setIdNumber rather than a direct assignment.
                    savedPassengers.forEach { saved ->
                        AssistChip(onClick = {
                            form.name = saved.name
                            form.idType = saved.idType
                            form.setIdNumber(saved.idNumber)
                            form.phone = saved.phone
                            form.isMinor = saved.isMinor
                            form.relationship = saved.relationship
                            form.isSaved = true
                        }, label = { Text(saved.name, fontFamily = almaraiFontFamily, fontSize = 12.sp) })
                    }
                }
            }
            OutlinedTextField(form.name, { form.name = it }, label = { Text("الاسم الكامل", fontFamily = almaraiFontFamily) }, singleLine = true, modifier = Modifier.fillMaxWidth())
            // The contact phone field is shown only for the first traveller, and only when the
            // user is not travelling.
            if (!isUserPassenger && index == 0) {
                OutlinedTextField(form.phone, { form.phone = it }, label = { Text("رقم الجوال للتواصل", fontFamily = almaraiFontFamily) }, singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone), modifier = Modifier.fillMaxWidth().padding(top = 8.dp))
            }
            if (isUserPassenger) {
                // Both the whole row and the checkbox toggle the same flag.
                Row(Modifier.fillMaxWidth().clickable { form.isMinor = !form.isMinor }.padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(checked = form.isMinor, onCheckedChange = { form.isMinor = it })
                    Text("المرافق أقل من 16 سنة", color = TextPrimary, fontSize = 13.sp, fontFamily = almaraiFontFamily)
                }
            }
            // A minor gives a relationship to the account holder in place of the ID section.
            if (isMinorSlot) {
                OutlinedTextField(form.relationship, { form.relationship = it }, label = { Text("صلة القرابة بصاحب الحساب", fontFamily = almaraiFontFamily) }, singleLine = true, modifier = Modifier.fillMaxWidth())
            } else {
                Row(Modifier.padding(vertical = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The ID-card chip is selected for any idType other than PASSPORT, including
                    // an empty or unknown type.
                    FilterChip(selected = form.idType != "PASSPORT", onClick = { form.idType = "NATIONAL_ID" }, label = { Text("بطاقة شخصية", fontFamily = almaraiFontFamily) })
                    FilterChip(selected = form.idType == "PASSPORT", onClick = { form.idType = "PASSPORT" }, label = { Text("جواز سفر", fontFamily = almaraiFontFamily) })
                }
                // The label shows the expected length for the chosen document. Typed text goes
                // through setIdNumber like the saved-passenger fill.
                OutlinedTextField(form.idNumber, { form.setIdNumber(it) }, label = { Text(if (form.idType == "PASSPORT") "رقم الجواز (8 أرقام)" else "رقم البطاقة (11 رقماً)", fontFamily = almaraiFontFamily) },
                    singleLine = true, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number), modifier = Modifier.fillMaxWidth())
                // Each entry pairs a picker target with the current uri and its label: one photo
                // for a passport, front and back for an ID card.
                val photos = if (form.idType == "PASSPORT") listOf("passport" to (form.passportImage to "صورة صفحة الجواز"))
                else listOf("front" to (form.nationalIdFront to "الوجه الأمامي للبطاقة"), "back" to (form.nationalIdBack to "الوجه الخلفي للبطاقة"))
                photos.forEach { (target, photo) ->
                    OutlinedButton(onClick = { photoTarget = target; photoPicker.launch("image/*") }, modifier = Modifier.fillMaxWidth().padding(top = 8.dp)) {
                        // A check mark replaces "attach" once that slot holds a non-blank uri.
                        Text(if (photo.first.isNullOrBlank()) "إرفاق ${photo.second}" else "✓ ${photo.second}", fontFamily = almaraiFontFamily)
                    }
                }
            }
            // Fields write to the form as they are edited, so saving only closes the sheet;
            // dismissing it keeps the same values.
            Button(onClick = onDone, modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp).height(48.dp), colors = ButtonDefaults.buttonColors(containerColor = purple800)) {
                Text("حفظ البيانات", color = Color.White, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
            }
        }
    }
}

// ───────────────────────────── My rides ─────────────────────────────

/**
 * The my-rides tab: every booking request as a ticket with its status; a pending one can be
 * cancelled, a finished one rated; the captain's profile opens from the ticket. While the tab is
 * shown, my rides count as read.
 */
@Composable
fun PassengerMyRidesScreen(viewModel: ManafeViewModel, onRequireLogin: () -> Unit, isTabActive: Boolean) {
    val requests by viewModel.myRequests.collectAsState()
    val allTrips by viewModel.allTrips.collectAsState()
    // Local to this tab, so the home tab's profile and booking sheet (kept composed) do not open here too.
    var driverTrip by remember { mutableStateOf<Trip?>(null) }
    var rebookTrip by remember { mutableStateOf<Trip?>(null) }
    // A plain map rather than state, filled during composition by getOrPut. Each completed request
    // keeps its rating holders for as long as this screen stays composed.
    val ratings = remember { mutableMapOf<String, Pair<MutableState<Boolean>, MutableState<Int>>>() }
    // Runs when isTabActive changes, and on first composition. Rides are marked read only when the
    // tab becomes active.
    LaunchedEffect(isTabActive) { if (isTabActive) viewModel.markMyRidesRead() }

    Box(Modifier.fillMaxSize().background(Color(0xFFF8FAFC))) {
        Column(Modifier.fillMaxSize()) {
            ManafeScreenHeader(title = "رحلاتي")
            // The empty message sits above the list, which is still composed with no items.
            if (requests.isEmpty()) {
                Text(
                    "لا توجد رحلات بعد. احجز رحلتك الأولى من الرئيسية.",
                    color = TextSecondary, fontSize = 14.sp, fontFamily = almaraiFontFamily, textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth().padding(32.dp)
                )
            }
            LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(top = 8.dp, bottom = 96.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // Keyed by request id, so each ticket's animation and remembered state follow its
                // request.
                itemsIndexed(requests, key = { _, request -> request.id }) { index, request ->
                    Column(Modifier.animateScrollItem(index)) {
                        Row(Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                            Text(request.status.label, color = requestStatusColor(request.status), fontSize = 12.5.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
                            Spacer(Modifier.weight(1f))
                            Text("${formatSeatsText(request.requestedSeats)} • ${request.bookingCode}", color = TextSecondary, fontSize = 11.5.sp, fontFamily = almaraiFontFamily)
                        }
                        ModernTicketTripCard(
                            trip = request.trip,
                            isPending = request.status == RequestStatus.PENDING,
                            onDriverClick = { driverTrip = request.trip },
                            onBook = { rebookTrip = allTrips.find { it.id == request.tripId } ?: request.trip },
                            onCancel = { viewModel.cancelRequest(request.id) },
                            onRequireLogin = onRequireLogin
                        )
                        // Rating controls appear only for completed requests; the holders are
                        // created on first display.
                        if (request.status == RequestStatus.COMPLETED) {
                            val (isRated, rating) = ratings.getOrPut(request.id) { mutableStateOf(false) to mutableStateOf(0) }
                            Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) { RequestCardRatingContent(request.trip, isRated, rating) }
                        }
                    }
                }
            }
        }
        // This profile is opened with no book action.
        driverTrip?.let { trip -> DriverProfileScreen(trip = trip, onBack = { driverTrip = null }) }
    }
    rebookTrip?.let { trip -> BookingSheet(trip = trip, viewModel = viewModel, onClose = { rebookTrip = null }) }
}

/**
 * Pending gets one colour; approved, in progress and completed share a second; every other status
 * gets a third.
 */
private fun requestStatusColor(status: RequestStatus): Color = when (status) {
    RequestStatus.PENDING -> Color(0xFFB45309)
    RequestStatus.APPROVED, RequestStatus.IN_PROGRESS, RequestStatus.COMPLETED -> Color(0xFF059669)
    else -> Color(0xFFDC2626)
}
