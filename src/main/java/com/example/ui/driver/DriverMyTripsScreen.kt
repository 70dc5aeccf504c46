/*
 * Shows a driver's own trips as a tabbed list, with one action for the passenger list and one for
 * marking a trip complete. DriverMyTripsScreen collects the view model's driver trips and its map
 * from trip id to status, then splits the trips into upcoming and past lists that follow from the
 * same rule. The selected tab picks which list is rendered, either as an empty-state panel or as a
 * pull-to-refresh list of DriverTripHeroCard items. Card and sheet actions call
 * updateTripExecutionStatus, and the screen re-filters whenever the status flow emits a new map. A
 * flag and a selected trip drive the manifest sheet together; they are set together and cleared
 * together.
 */
package com.example.ui.driver

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AirlineSeatReclineExtra
import androidx.compose.material.icons.outlined.CalendarMonth
import androidx.compose.material.icons.outlined.Schedule
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.core.ManafeViewModel
import com.example.core.Trip
import com.example.core.cleanTripCityName
import com.example.ui.components.BannerType
import com.example.ui.components.ManafePullToRefreshBox
import com.example.ui.components.ToastHelper
import com.example.ui.components.animateScrollItem
import com.example.ui.theme.almaraiFontFamily
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Holds all screen state (tab, sheet selection, refresh flag), while the two private composables
 * below only receive values and callbacks. Trips and statuses come from two view-model flows, so a
 * change in either one recomputes both filtered lists.
 */
@Composable
fun DriverMyTripsScreen(
    viewModel: ManafeViewModel,
    onNavigateToAddTrip: () -> Unit,
    onBack: () -> Unit = {}
) {
    // Palette values are local to this composable. FilterTabPill and DriverTripHeroCard declare
    // their own copies, so a colour change has to be made in each place.
    val navSydUiPrimary = Color(0xFF8033FE)
    val navSydUiPrimaryDark = Color(0xFF4515C8)
    val navSydUiPageBg = Color(0xFFF8FAFC)
    val navSydUiTextPrimary = Color(0xFF1E293B)
    val navSydUiTextSecondary = Color(0xFF64748B)
    
    // collectAsState makes the screen recompose whenever driverTrips emits. It is one of the two
    // keys of the filtered lists below.
    val myTrips by viewModel.driverTrips.collectAsState()
    
    // Only 0 and 1 are ever assigned. Where the list is picked, any value other than 0 falls
    // through to the past list.
    var selectedTab by remember { mutableIntStateOf(0) } // 0 = قادمة حالياً, 1 = سابقة ومكتملة
    
    // States for native Bottom Sheet manifesto
    var selectedManifestTrip by remember { mutableStateOf<Trip?>(null) }
    // Kept as a MutableState object and read through .value rather than delegated. The sheet
    // condition at the bottom reads it alongside selectedManifestTrip.
    val showManifestSheet = remember { mutableStateOf(false) }

    // Drives only the pull-to-refresh indicator. It is flipped by the coroutine in onRefresh.
    var isRefreshing by remember { mutableStateOf(false) }

    // Map from trip id to a status string. The filters treat a trip with no entry as having the
    // empty status.
    val tripExecutionStatus by viewModel.tripExecutionStatus.collectAsState()
    // Scope tied to this composition, used for the refresh delay so the coroutine is cancelled if
    // the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // Needed to start the dialer activity from the manifest sheet's onCall callback.
    val context = LocalContext.current

    // A single list state is shared by both tabs. The scroll offset therefore carries over when
    // switching between upcoming and past.
    val myTripsListState = rememberLazyListState()

    // Filtered lists of trips
    val upcomingTrips = remember(myTrips, tripExecutionStatus) {
        // Upcoming means no terminal status and a time that has not passed. For example, a trip
        // with no status entry and isTimePassed false lands here, while the same trip with status
        // "ملغية" does not.
        myTrips.filter { trip ->
            val status = tripExecutionStatus[trip.id] ?: ""
            status != "مكتملة" && status != "ملغية" && !trip.isTimePassed
        }
    }

    // Recomputed only when the trip list or the status map changes, using the same keys as the
    // upcoming list.
    val completedTrips = remember(myTrips, tripExecutionStatus) {
        // This predicate is the exact negation of the upcoming one, so every trip lands in exactly
        // one of the two lists. The tab counts always add up to myTrips.size.
        myTrips.filter { trip ->
            val status = tripExecutionStatus[trip.id] ?: ""
            // Any one condition is enough. A trip whose time has passed counts as past even with
            // no status entry.
            status == "مكتملة" || status == "ملغية" || trip.isTimePassed
        }
    }

    // Scaffold
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = "رحلاتي",
                        color = Color.White,
                        fontWeight = FontWeight.Bold,
                        fontFamily = almaraiFontFamily
                    )
                },
                modifier = Modifier.background(
                    Brush.horizontalGradient(listOf(navSydUiPrimary, navSydUiPrimaryDark))
                ),
                navigationIcon = {
                    Icon(
                        imageVector = Icons.Outlined.Schedule,
                        contentDescription = null,
                        modifier = Modifier.clickable { onBack() }
                    )
                },
                actions = {
                    Text(
                        text = "+",
                        color = Color.White,
                        modifier = Modifier.clickable { onNavigateToAddTrip() },
                        fontFamily = almaraiFontFamily
                    )
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent)
            )
        },
        containerColor = navSydUiPageBg
    ) { innerPadding ->
        val navBarBottomDp = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
        // Bottom space equals a fixed 88dp plus the system navigation bar inset. With a 48dp inset
        // this gives 136dp, which is used both for the empty-state offset and for the list's
        // bottom content padding.
        val driverBottomNavPadding = 88.dp + navBarBottomDp
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
        ) {
            // Premium Filter Tabs (Upcoming / Completed)
            Surface(
                modifier = Modifier.fillMaxWidth(),
                color = Color.White,
                shadowElevation = 2.dp
            ) {
                // Both pills get weight 1f, so they split the row width equally after the 8dp gap.
                // Each label carries the live size of its list, e.g. "القادمة (3)".
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Tab: قادمة حالياً
                    FilterTabPill(
                        text = "القادمة (${upcomingTrips.size})",
                        isSelected = selectedTab == 0,
                        modifier = Modifier.weight(1f),
                        onClick = { selectedTab = 0 }
                    )

                    // Tab: سابقة ومكتملة
                    FilterTabPill(
                        text = "السابقة (${completedTrips.size})",
                        isSelected = selectedTab == 1,
                        modifier = Modifier.weight(1f),
                        onClick = { selectedTab = 1 }
                    )
                }
            }
            // Chosen on every recomposition, so a tab switch or a status change immediately swaps
            // what is shown below.
            val currentList = if (selectedTab == 0) upcomingTrips else completedTrips
            // An empty selected list replaces the whole list area, including pull-to-refresh, with
            // a centred message panel.
            if (currentList.isEmpty()) {
                // The bottom padding lifts the centred panel above the bottom navigation, so it
                // looks centred in the visible area.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(bottom = driverBottomNavPadding), // Offset for bottom navigation bar and safe area
                    contentAlignment = Alignment.Center
                ) {
                    // Horizontal padding keeps the long secondary message from touching the screen
                    // edges on narrow devices.
                    Column(
                        modifier = Modifier.padding(horizontal = 32.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Circular badge tinted with the primary colour at 8% alpha behind the
                        // calendar icon.
                        Surface(
                            modifier = Modifier.size(76.dp),
                            shape = CircleShape,
                            color = navSydUiPrimary.copy(alpha = 0.08f)
                        ) {
                            // Decorative only, so contentDescription is null.
                            Icon(
                                imageVector = Icons.Outlined.CalendarMonth,
                                contentDescription = null,
                                modifier = Modifier
                                    .padding(20.dp)
                                    .size(32.dp),
                                tint = navSydUiPrimary
                            )
                        }
                        // Spacing between the icon badge and the headline.
                        Spacer(modifier = Modifier.height(18.dp))
                        // The headline text depends on the tab: no upcoming trips versus no past
                        // trips recorded.
                        Text(
                            text = if (selectedTab == 0) "لا توجد رحلات قادمة حالياً" else "لا توجد رحلات سابقة مسجلة",
                            color = navSydUiTextPrimary,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = almaraiFontFamily
                        )
                        // Gap between the headline and the explanatory line.
                        Spacer(modifier = Modifier.height(8.dp))
                        // The secondary text also switches with the tab. It is centred with a 20sp
                        // line height because it wraps over several lines.
                        Text(
                            text = if (selectedTab == 0) "ابدأ بنشر رحلة جديدة الآن لاستقبال طلبات الركاب وملء المقاعد الشاغرة." else "عند إتمام رحلاتك القادمة ستظهر هنا مع سجل الركاب والأرباح.",
                            color = navSydUiTextSecondary,
                            fontSize = 13.sp,
                            textAlign = TextAlign.Center,
                            lineHeight = 20.sp,
                            fontFamily = almaraiFontFamily
                        )

                        // The create-trip call to action appears only on the upcoming tab. The
                        // past tab shows text only.
                        if (selectedTab == 0) {
                            // Separates the button from the message text.
                            Spacer(modifier = Modifier.height(24.dp))
                            // Calls the same onNavigateToAddTrip callback as the "+" action in the
                            // top bar.
                            Button(
                                onClick = onNavigateToAddTrip,
                                shape = RoundedCornerShape(14.dp),
                                colors = ButtonDefaults.buttonColors(containerColor = navSydUiPrimary),
                                contentPadding = PaddingValues(horizontal = 24.dp, vertical = 12.dp)
                            ) {
                                // Button label, using the screen's shared font family.
                                Text("إنشاء رحلة", fontFamily = almaraiFontFamily)
                            }
                        }
                    }
                }
            } else {
                // High-performance lazy list of cards
                ManafePullToRefreshBox(
                    isRefreshing = isRefreshing,
                    onRefresh = {
                        coroutineScope.launch {
                            // Refresh sets the indicator, waits 1200 ms, then clears it. The trips
                            // shown still come only from the collected flows.
                            isRefreshing = true
                            delay(1200)
                            isRefreshing = false
                        }
                    }
                ) {
                // Uses the shared list state, so scroll position survives recompositions and tab
                // switches.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    state = myTripsListState,
                    contentPadding = PaddingValues(top = 12.dp, bottom = driverBottomNavPadding) // Prevent the last trip from hiding under the bottom nav
                ) {
                    // Keying items by trip.id keeps each card's identity stable when trips are
                    // filtered or reordered. LazyColumn requires these keys to be unique, so two
                    // trips with the same id in one list would throw.
                    itemsIndexed(
                        currentList,
                        key = { _, trip -> trip.id }
                    ) { index, trip ->
                        val isCompleted = tripExecutionStatus[trip.id] in listOf("مكتملة", "ملغية")

                        // isCompleted looks only at the status map, not isTimePassed. A trip in
                        // the past tab only because its time passed still gets isCompleted false
                        // and shows the complete button. A card's complete action goes straight to
                        // the view model with no confirmation banner, unlike the sheet path.
                        DriverTripHeroCard(
                            itemIndex = index,
                            trip = trip,
                            isCompleted = isCompleted,
                            onManifestClick = {
                                // Show native Bottom Sheet for manifesto
                                selectedManifestTrip = trip
                                showManifestSheet.value = true
                            },
                            onCompleteTrip = {
                                viewModel.updateTripExecutionStatus(trip.id, "مكتملة")
                            }
                        )
                    }
                }
                }
            }
        }
    }

    
    // The sheet is composed after the Scaffold, so it draws above the screen. It needs both the
    // flag and a selected trip, which is why dismiss and completion clear both.
    if (showManifestSheet.value && selectedManifestTrip != null) {
        // A delegated var cannot be smart-cast, hence the assertion right after the null check.
        // The local copy keeps the callbacks tied to this trip even after selectedManifestTrip is
        // reset to null.
        val manifestTrip = selectedManifestTrip!!
        // Native Bottom Sheet Dialog for passenger manifesto
        DriverPassengerManifestSheet(
            trip = manifestTrip,
            onDismiss = { 
                showManifestSheet.value = false
                selectedManifestTrip = null
            },
            onCall = { phoneNumber ->
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber"))
                context.startActivity(intent)
            },
            onTripCompleted = {
                // Completing the trip instantly updates status to 'مكتملة'
                viewModel.updateTripExecutionStatus(manifestTrip.id, "مكتملة")
                ToastHelper.showBanner(
                    "تم إنهاء الرحلة واكتمالها بنجاح ✓",
                    "اكتمال الرحلة",
                    BannerType.SUCCESS
                )
                showManifestSheet.value = false
                selectedManifestTrip = null
            },
            viewModel = viewModel
        )
    }
}

/**
 * Selectable pill used for the upcoming / past trip filter tabs.
 */
@Composable
private fun FilterTabPill(
    text: String,
    isSelected: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // Selected and unselected colours are chosen per pill from isSelected alone. The parent row
    // decides which pill is selected.
    val navSydUiPrimary = Color(0xFF8033FE)
    val navSydUiTextSecondary = Color(0xFF64748B)

    // clip comes before clickable so the press ripple stays inside the 12dp rounded shape. The
    // same shape is passed to the Surface for its background and border.
    Surface(
        modifier = modifier
            .height(40.dp)
            .clip(RoundedCornerShape(12.dp))
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        color = if (isSelected) navSydUiPrimary.copy(alpha = 0.1f) else Color(0xFFF1F5F9),
        border = if (isSelected) BorderStroke(1.dp, navSydUiPrimary) else null
    ) {
        // The Box fills the pill's 40dp height, so the label is centred both ways.
        Box(contentAlignment = Alignment.Center) {
            // Selection changes both colour and weight (Bold versus Medium), so the chosen tab
            // stays distinguishable without relying on colour alone.
            Text(
                text = text,
                color = if (isSelected) navSydUiPrimary else navSydUiTextSecondary,
                fontSize = 12.sp,
                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium,
                fontFamily = almaraiFontFamily
            )
        }
    }
}

/**
 * Individual high-fidelity premium card for driver's published trip.
 */
@Composable
private fun DriverTripHeroCard(
    trip: Trip,
    isCompleted: Boolean,
    onManifestClick: () -> Unit,
    onCompleteTrip: () -> Unit,
    itemIndex: Int = 0
) {
    // Note that navSydUiPrimary here is the dark slate text colour, while the screen's own
    // navSydUiPrimary is the purple. The purple is navSydUiAccent in this card.
    val navSydUiDarkNavy = Color(0xFF1E1B4B)
    val navSydUiAccent = Color(0xFF8033FE)
    val navSydUiAccentDark = Color(0xFF4515C8)
    val navSydUiPrimary = Color(0xFF1E293B)
    val navSydUiTextSecondary = Color(0xFF64748B)

    // Booked seats are total minus available, clamped at zero. For example, total 4 and available
    // 1 gives 3, while total 4 and available 6 would give -2 and shows 0.
    val bookedSeats = (trip.totalSeats - trip.availableSeats).coerceAtLeast(0)

    // padding comes before shadow, so the shadow and card are drawn inside the 16dp side margins.
    // itemIndex is passed on to animateScrollItem.
    Card(
        modifier = Modifier
            .animateScrollItem(itemIndex)
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 7.dp)
            .shadow(elevation = 4.dp, shape = RoundedCornerShape(20.dp), ambientColor = navSydUiDarkNavy.copy(alpha = 0.03f), spotColor = navSydUiDarkNavy.copy(alpha = 0.06f)),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        border = BorderStroke(0.1.dp, Brush.horizontalGradient(listOf(navSydUiAccent, navSydUiAccentDark)))
    ) {
        // Two stacked parts: a tinted route header, then the schedule row and action buttons.
        Column(modifier = Modifier.fillMaxWidth()) {
            // Part 1: Header highlighted against a soft premium surface background
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color(0xFFF6F4FF))
                    .padding(horizontal = 14.dp, vertical = 12.dp)
            ) {
                // SpaceBetween puts origin, connector and destination at start, centre and end. In
                // a right-to-left layout, start is the right edge.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Source Area
                    Column(horizontalAlignment = Alignment.Start) {
                        // The city name is passed through cleanTripCityName before display, while
                        // the districts below are shown as stored.
                        Text(cleanTripCityName(trip.fromCity), color = navSydUiDarkNavy, fontSize = 15.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
                        // A blank district is skipped entirely, so no empty line takes up height
                        // under the city.
                        if (trip.fromDistrict.isNotBlank()) {
                            Text(trip.fromDistrict, color = navSydUiTextSecondary, fontSize = 11.sp, fontFamily = almaraiFontFamily)
                        }
                    }

                    // Connector icon
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                        // The connector is a solid 24dp accent circle. The Spacer only gives the
                        // Surface some content.
                        Surface(
                            modifier = Modifier.size(24.dp),
                            shape = CircleShape,
                            color = navSydUiAccent
                        ) {
                            // Empty content of the connector circle, with no visual of its own.
                            Spacer(modifier = Modifier.size(8.dp))
                        }
                    }

                    // Destination Area
                    Column(horizontalAlignment = Alignment.End) {
                        // Destination mirrors the origin column but aligns to the end edge.
                        Text(cleanTripCityName(trip.toCity), color = navSydUiDarkNavy, fontSize = 15.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
                        if (trip.toDistrict.isNotBlank()) {
                            // The district line appears only when toDistrict is not blank.
                            Text(trip.toDistrict, color = navSydUiTextSecondary, fontSize = 11.sp, fontFamily = almaraiFontFamily)
                        }
                    }
                }
            }

            // Part 2: Schedule details & action buttons
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(14.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Date, time and booked seats row
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Date
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Decorative icon with a null description. The date text beside it carries
                        // the meaning.
                        Icon(Icons.Outlined.CalendarMonth, null, modifier = Modifier.size(16.dp), tint = navSydUiAccent)
                        // Gap between the date icon and its text.
                        Spacer(modifier = Modifier.width(6.dp))
                        // trip.date is shown as a raw string with no formatting here.
                        Text(trip.date, color = navSydUiPrimary, fontSize = 12.sp, fontWeight = FontWeight.SemiBold, fontFamily = almaraiFontFamily)
                    }

                    // Time
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Clock icon for the time slot, tinted like the other metric icons.
                        Icon(Icons.Outlined.Schedule, null, modifier = Modifier.size(16.dp), tint = navSydUiAccent)
                        // Same 6dp gap as the date metric.
                        Spacer(modifier = Modifier.width(6.dp))
                        // trip.time is also shown unformatted.
                        Text(trip.time, color = navSydUiPrimary, fontSize = 12.sp, fontWeight = FontWeight.SemiBold, fontFamily = almaraiFontFamily)
                    }

                    // Passengers booked summary metric
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Seat icon for the booking metric.
                        Icon(Icons.Outlined.AirlineSeatReclineExtra, null, modifier = Modifier.size(16.dp), tint = navSydUiAccent)
                        // Keeps all three metrics spaced the same way.
                        Spacer(modifier = Modifier.width(6.dp))
                        // Shows booked over total, e.g. "3 / 4 مقاعد". It uses the clamped
                        // bookedSeats, not availableSeats.
                        Text("$bookedSeats / ${trip.totalSeats} مقاعد", color = navSydUiPrimary, fontSize = 12.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
                    }
                }

                // Separates the metrics row from the action buttons.
                Spacer(modifier = Modifier.height(14.dp))

                // Interactive Action Buttons: ROW containing Passenger Manifesto and Complete Trip
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // The passengers button is always shown. With weight 1f it shares the row
                    // equally with whichever right-hand element is chosen below.
                    OutlinedButton(
                        onClick = onManifestClick,
                        modifier = Modifier.weight(1f),
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.outlinedButtonColors(
                            contentColor = navSydUiAccent
                        ),
                        border = BorderStroke(1.dp, navSydUiAccent),
                        contentPadding = PaddingValues(horizontal = 0.dp, vertical = 10.dp)
                    ) {
                        // Label of the manifest button. Its onClick is onManifestClick, which
                        // opens the sheet in the parent screen.
                        Text("الركاب", fontFamily = almaraiFontFamily)
                    }

                    // Not completed shows an active button. Completed shows a plain Surface with
                    // no click handling, 40dp high to roughly match the button row.
                    if (!isCompleted) {
                        // Zero horizontal content padding lets the label use the full half-width.
                        Button(
                            onClick = onCompleteTrip,
                            modifier = Modifier.weight(1f),
                            shape = RoundedCornerShape(12.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF10B981)),
                            contentPadding = PaddingValues(horizontal = 0.dp, vertical = 10.dp)
                        ) {
                            // Pressing this calls onCompleteTrip, which sets the status to
                            // "مكتملة" in the parent.
                            Text("إنهاء الرحلة", fontFamily = almaraiFontFamily)
                        }
                    } else {
                        // Display disabled completed status
                        Surface(
                            modifier = Modifier
                                .weight(1f)
                                .height(40.dp),
                            shape = RoundedCornerShape(12.dp),
                            color = Color(0xFFE2E8F0)
                        ) {
                            // Centres the status label inside the fixed-height surface.
                            Box(contentAlignment = Alignment.Center) {
                                // The label reads "مكتملة" even when the status is "ملغية",
                                // because isCompleted is true for both.
                                Text("مكتملة", color = navSydUiPrimary, fontFamily = almaraiFontFamily)
                            }
                        }
                    }
                }
            }
        }
    }
}
