/*
 * Lays out the driver's home tab as one LazyColumn: five fixed blocks, a sticky header at index 5,
 * then either an offline note, an empty note or the filtered request cards. The screen collects
 * its data from ManafeViewModel and AuthManager flows. It keeps its UI state (hidden request ids,
 * a city filter, sheet flags and the manifest trip) in remembered holders, and hands several of
 * them down to child composables that read and write them. Request actions pass through
 * requireDriver, which sends a guest to onLoginRequired. After the list, the passenger profile
 * overlay and three sheets are shown according to that state.
 */
package com.example.ui.driver

// Kept apart from the name DriverDashboardScreen.kt: the Compose compiler would generate a class
// ComposableSingletons$DriverDashboardScreenKt for that file, which the hand-kept object of that
// name already is.

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.Logout
import androidx.compose.material.icons.rounded.Notifications
import androidx.compose.material.icons.rounded.SwapHoriz
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.core.ManafeViewModel
import com.example.core.RequestStatus
import com.example.core.Trip
import com.example.core.auth.AuthManager
import com.example.ui.components.BannerType
import com.example.ui.components.DriverTripRequestCard
import com.example.ui.components.ToastHelper
import com.example.ui.passenger.PassengerProfileScreen
import com.example.ui.theme.almaraiFontFamily
import com.example.ui.theme.brandPurple
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/** Position of the requests' sticky header in the dashboard list (the items above it are fixed). */
private const val REQUESTS_HEADER_INDEX = 5

/**
 * The driver's home tab: header with the online toggle, KPIs, main actions, promo banners, the
 * active-trip status (or the guest card), then the incoming requests under a sticky header with
 * filter and hidden-requests sheets. Tapping a passenger opens their profile over the dashboard.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun DriverDashboardScreen(
    viewModel: ManafeViewModel,
    onLogout: () -> Unit,
    onSwitchToPassenger: () -> Unit,
    onAddTrip: () -> Unit,
    onNavigateToEarnings: () -> Unit,
    onNavigateToNotifications: () -> Unit,
    onMyTrips: () -> Unit,
    onLoginRequired: () -> Unit
) {
    val context = LocalContext.current
    val driverUser by AuthManager.driverUser.collectAsState()
    val isOnline by viewModel.isDriverOnline.collectAsState()
    val walletBalance by viewModel.driverWalletBalance.collectAsState()
    val todayEarnings by viewModel.driverTodayEarnings.collectAsState()
    val incomingRequests by viewModel.incomingRequests.collectAsState()
    val selectedPassenger by viewModel.selectedPassengerProfile.collectAsState()
    // These two are kept as State objects instead of being unwrapped with by, so they can be
    // passed on to DriverDynamicStatusItem as State; reading .value here still subscribes this
    // function to changes.
    val executionStatusMap = viewModel.tripExecutionStatus.collectAsState()
    val myTrips = viewModel.driverTrips.collectAsState()

    // These holders are passed down as MutableState, so child composables can set the sheet flags
    // and the manifest trip. remember keeps them across recompositions but not across
    // configuration changes.
    val selectedManifestTrip = remember { mutableStateOf<Trip?>(null) }
    val showManifestSheet = remember { mutableStateOf(false) }
    // Holds the ids removed from the visible list. rejectRequest adds to it and the
    // hidden-requests sheet removes from it, while the requests themselves stay in
    // incomingRequests.
    val hiddenRequestIds = remember { mutableStateOf(setOf<String>()) }
    val showHiddenRequestsSheet = remember { mutableStateOf(false) }
    val showFilterBottomSheet = remember { mutableStateOf(false) }
    // null means no city filter is applied.
    var cityFilter by remember { mutableStateOf<String?>(null) }

    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    // derivedStateOf turns the scroll index into a boolean that changes only when the list crosses
    // index 5, so readers do not recompose on every scroll frame. For example, a
    // firstVisibleItemIndex of 4 gives false, and 5 or more gives true.
    val isStickyStuck = remember { derivedStateOf { listState.firstVisibleItemIndex >= REQUESTS_HEADER_INDEX } }

    // The first trip still to run is the one the status card follows.
    val activeTrip = myTrips.value.firstOrNull { trip ->
        val status = executionStatusMap.value[trip.id]
        // A trip whose status is missing from the map reads null and stays a candidate while its
        // time has not passed. For example, trips with statuses [مكتملة, null], neither of them
        // past their time, select the second trip.
        status != "مكتملة" && status != "ملغية" && !trip.isTimePassed
    }
    // Hidden ids are removed first, and the city filter applies only when it is set. For example,
    // with cityFilter "X", a request from "X" whose id is hidden is still left out.
    val displayedRequests = incomingRequests.filter {
        it.id !in hiddenRequestIds.value && (cityFilter == null || it.trip.fromCity == cityFilter)
    }
    // This counts all incoming requests, not displayedRequests, so the notification badge ignores
    // the hide list and the city filter.
    val pendingCount = incomingRequests.count { it.status == RequestStatus.PENDING }

    // Every request action needs a signed-in captain; a guest is sent to sign-in instead.
    fun requireDriver(action: () -> Unit) {
        // The guest check happens when the action runs, using the driverUser value from the
        // composition that created the calling lambda.
        if (driverUser.isGuest) onLoginRequired() else action()
    }
    val acceptRequest: (String) -> Unit = { id ->
        requireDriver {
            // The success banner appears right after the update call; this code does not wait for
            // or check the result of the update.
            viewModel.updateRequestStatus(id, RequestStatus.APPROVED)
            ToastHelper.showBanner("تم قبول حجز الراكب بنجاح ✓", "تم القبول", BannerType.SUCCESS)
        }
    }
    val rejectRequest: (String) -> Unit = { id ->
        requireDriver {
            viewModel.updateRequestStatus(id, RequestStatus.REJECTED, "اعتذر السائق عن قبول الطلب")
            // A rejected request is also hidden. set + id builds a new set, so assigning it
            // triggers recomposition, and adding an id that is already present leaves the contents
            // unchanged.
            hiddenRequestIds.value = hiddenRequestIds.value + id
        }
    }
    // This is not wrapped in requireDriver, so calling works for guests too; the phone string goes
    // into the tel: URI unchanged.
    val callPassenger: (String) -> Unit = { phone ->
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
    }

    // The Box lets the passenger profile be drawn over the list while a passenger is selected.
    Box(modifier = Modifier.fillMaxSize().background(Color(0xFFF8FAFC))) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            contentPadding = PaddingValues(bottom = 110.dp)
        ) {
            // The order of these item calls fixes their indices: header, kpis, actions, promo and
            // status take 0 to 4. Adding or removing one here means REQUESTS_HEADER_INDEX must
            // change too, or isStickyStuck will switch at the wrong row.
            item(key = "header") {
                // Only the online toggle is wrapped in requireDriver; the notification,
                // role-switch and logout callbacks are passed through as given.
                DriverDashboardHeader(
                    name = driverUser.name,
                    isGuest = driverUser.isGuest,
                    isOnline = isOnline,
                    pendingCount = pendingCount,
                    onToggleOnline = { requireDriver { viewModel.toggleDriverOnline() } },
                    onNavigateToNotifications = onNavigateToNotifications,
                    onSwitchToPassenger = onSwitchToPassenger,
                    onLogout = onLogout
                )
            }
            item(key = "kpis") {
                // tripsCount is the size of the whole driverTrips list, so completed and cancelled
                // trips are included.
                DriverKpiCard(
                    walletBalance = walletBalance,
                    todayEarnings = todayEarnings,
                    tripsCount = myTrips.value.size,
                    onClick = { requireDriver(onNavigateToEarnings) }
                )
            }
            item(key = "actions") {
                // DriverMainActions extends ColumnScope, hence the wrapping Column. Only the
                // earnings callback is guarded here; the add-trip and my-trips callbacks go
                // through unchecked.
                Column { DriverMainActions(onAddTrip, onMyTrips, onNavigateToEarnings = { requireDriver(onNavigateToEarnings) }) }
            }
            item(key = "promo", content = promoItemContent)
            item(key = "status") {
                // A guest gets a sign-in card instead of the trip status, so the manifest state is
                // handed down only for a signed-in driver.
                if (driverUser.isGuest) {
                    DriverGuestCardItem(onRequireLogin = onLoginRequired)
                } else {
                    DriverDynamicStatusItem(
                        activeTrip = activeTrip,
                        onNavigateToAddTrip = onAddTrip,
                        executionStatusMap = executionStatusMap,
                        myTrips = myTrips,
                        selectedManifestTrip = selectedManifestTrip,
                        showManifestSheet = showManifestSheet
                    )
                }
            }
            // stickyHeader pins this item once it reaches the top. Its background is white while
            // it is stuck and matches the page colour otherwise.
            stickyHeader(key = "requests_header") {
                Surface(color = if (isStickyStuck.value) Color.White else Color(0xFFF8FAFC)) {
                    // Receives the hide set and the sheet flags as mutable holders, so any change
                    // it makes is seen by this function on the next recomposition.
                    StickyHeaderContent(
                        isStickyStuck = isStickyStuck,
                        isFilterActive = cityFilter != null,
                        coroutineScope = coroutineScope,
                        listState = listState,
                        displayedRequests = displayedRequests,
                        hiddenRequestIds = hiddenRequestIds,
                        showHiddenRequestsSheet = showHiddenRequestsSheet,
                        showFilterBottomSheet = showFilterBottomSheet
                    )
                }
            }
            // Being offline takes priority over everything below it: no request cards show even if
            // some match, and the empty note appears only when the driver is online and nothing is
            // left after hiding and filtering.
            if (!isOnline) {
                item(key = "offline") {
                    EmptyListMsgUI(emoji = "🌙", message = "أنت غير متصل حالياً، فعّل الاتصال لاستقبال طلبات الركاب.")
                }
            } else if (displayedRequests.isEmpty()) {
                item(key = "empty") {
                    EmptyListMsgUI(emoji = "📭", message = "لا توجد طلبات حجز جديدة حالياً.")
                }
            } else {
                // Cards are keyed by request id, so each keeps its state when others are hidden or
                // filtered out. itemIndex is the position within displayedRequests, not within the
                // whole LazyColumn.
                itemsIndexed(displayedRequests, key = { _, req -> req.id }) { index, req ->
                    DriverTripRequestCard(
                        request = req,
                        onAccept = { acceptRequest(req.id) },
                        onReject = { rejectRequest(req.id) },
                        onCallPassenger = { callPassenger(req.passengerPhone) },
                        onPassengerClick = { requireDriver { viewModel.selectPassengerProfile(req) } },
                        modifier = Modifier.padding(vertical = 6.dp),
                        itemIndex = index
                    )
                }
            }
        }

        // The passenger's profile covers the dashboard until closed; it acts on the request as it
        // stands now, and its accept / reject are offered only while the request is pending.
        selectedPassenger?.let { selected ->
            val request = incomingRequests.find { it.id == selected.id } ?: selected
            // Each action clears the selection after acceptRequest or rejectRequest runs, which
            // removes this overlay; once the request is no longer pending, both callbacks are
            // null.
            val isPending = request.status == RequestStatus.PENDING
            PassengerProfileScreen(
                request = request,
                onBack = { viewModel.selectPassengerProfile(null) },
                onAccept = if (isPending) {
                    { acceptRequest(request.id); viewModel.selectPassengerProfile(null) }
                } else null,
                onReject = if (isPending) {
                    { rejectRequest(request.id); viewModel.selectPassengerProfile(null) }
                } else null
            )
        }
    }

    // Both the flag and a selected trip are required; the !! below relies on the null check in
    // this same condition.
    if (showManifestSheet.value && selectedManifestTrip.value != null) {
        val manifestTrip = selectedManifestTrip.value!!
        // Dismissing or completing resets both pieces of manifest state, so the sheet goes away.
        // Completion also marks the trip as مكتملة, which removes it from the activeTrip search on
        // the next composition.
        DriverPassengerManifestSheet(
            trip = manifestTrip,
            onDismiss = {
                showManifestSheet.value = false
                selectedManifestTrip.value = null
            },
            onCall = callPassenger,
            onTripCompleted = {
                viewModel.updateTripExecutionStatus(manifestTrip.id, "مكتملة")
                ToastHelper.showBanner("تم إنهاء الرحلة واكتمالها بنجاح ✓", "اكتمال الرحلة", BannerType.SUCCESS)
                showManifestSheet.value = false
                selectedManifestTrip.value = null
            },
            viewModel = viewModel
        )
    }

    if (showFilterBottomSheet.value) {
        // The chips list the departure cities of all incoming requests, hidden ones included, in
        // the order first seen and without duplicates.
        val cities = incomingRequests.map { it.trip.fromCity }.distinct()
        ModalBottomSheet(
            onDismissRequest = { showFilterBottomSheet.value = false },
            dragHandle = dragHandleContent,
            containerColor = Color.White
        ) {
            Column(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp).padding(bottom = 20.dp).navigationBarsPadding(),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Text("تصفية الطلبات حسب مدينة الانطلاق", modifier = Modifier.weight(1f), color = textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
                    // Reset clears the filter but leaves the sheet open.
                    TextButton(onClick = { cityFilter = null }, content = resetButtonContent)
                }
                FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Tapping the selected chip clears the filter, and tapping another chip
                    // replaces it, so at most one city is active at a time.
                    cities.forEach { city ->
                        FilterChip(
                            selected = cityFilter == city,
                            onClick = { cityFilter = if (cityFilter == city) null else city },
                            label = { Text(city, fontFamily = almaraiFontFamily) }
                        )
                    }
                }
            }
        }
    }

    if (showHiddenRequestsSheet.value) {
        // Only hidden requests still present in incomingRequests are listed; an id whose request
        // has left the list stays in the set but is not shown.
        val hidden = incomingRequests.filter { it.id in hiddenRequestIds.value }
        ModalBottomSheet(
            onDismissRequest = { showHiddenRequestsSheet.value = false },
            dragHandle = dragHandleContent,
            containerColor = Color.White
        ) {
            Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp).padding(bottom = 20.dp).navigationBarsPadding()) {
                Text("الطلبات المخفية", color = textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
                hidden.forEach { req ->
                    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text(req.passengerName, color = textPrimary, fontSize = 13.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
                            Text("${req.trip.fromCity} ← ${req.trip.toCity} • ${req.status.label}", color = textSecondary, fontSize = 11.5.sp, fontFamily = almaraiFontFamily)
                        }
                        // Showing a request removes its id, and the sheet closes itself when the
                        // set becomes empty. For example, with ids {a, b}, showing a leaves {b}
                        // and the sheet open; showing b then empties the set and closes it.
                        TextButton(onClick = {
                            hiddenRequestIds.value = hiddenRequestIds.value - req.id
                            if (hiddenRequestIds.value.isEmpty()) showHiddenRequestsSheet.value = false
                        }) {
                            Text("إظهار", color = brandPurple, fontFamily = almaraiFontFamily)
                        }
                    }
                }
            }
        }
    }
}

/**
 * The gradient header: a greeting, the online badge, a notification bell with the pending count,
 * the role switch and, for signed-in drivers only, logout, all above the online toggle row.
 */
@Composable
private fun DriverDashboardHeader(
    name: String,
    isGuest: Boolean,
    isOnline: Boolean,
    pendingCount: Int,
    onToggleOnline: () -> Unit,
    onNavigateToNotifications: () -> Unit,
    onSwitchToPassenger: () -> Unit,
    onLogout: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Brush.horizontalGradient(listOf(Color(0xFF8033FE), Color(0xFF4515C8))))
            .padding(start = 16.dp, end = 8.dp, top = 16.dp, bottom = 12.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text("مرحباً، $name", color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
                Spacer(Modifier.height(4.dp))
                StatusBadgeUI(if (isOnline) "متصل" else "غير متصل", if (isOnline) Color(0xFF10B981) else Color(0xFF94A3B8))
            }
            IconButton(onClick = onNavigateToNotifications) {
                // The badge appears only when pendingCount is above zero; at zero or below the
                // bell has no badge.
                BadgedBox(badge = { if (pendingCount > 0) Badge { TextExt("$pendingCount", color = Color.White) } }) {
                    Icon(Icons.Rounded.Notifications, contentDescription = "الإشعارات", tint = Color.White)
                }
            }
            IconButton(onClick = onSwitchToPassenger) {
                Icon(Icons.Rounded.SwapHoriz, contentDescription = "التبديل إلى راكب", tint = Color.White)
            }
            if (!isGuest) {
                IconButton(onClick = onLogout) {
                    Icon(Icons.AutoMirrored.Rounded.Logout, contentDescription = "تسجيل الخروج", tint = Color.White)
                }
            }
        }
        Spacer(Modifier.height(10.dp))
        Surface(shape = RoundedCornerShape(14.dp), color = Color.White.copy(alpha = 0.14f), modifier = Modifier.padding(end = 8.dp)) {
            DriverStatusToggleRow(
                if (isOnline) "متصل — يستقبل الطلبات" else "غير متصل — لا يستقبل الطلبات",
                isOnline,
                onToggleOnline
            )
        }
    }
}

/**
 * Three equal-weight columns hold the wallet balance, today's earnings and the trip count, and the
 * Row's scope is passed to lambda_7 and lambda_8 between them. toInt drops the fraction toward
 * zero, so 1250.9 shows as 1250 and -3.7 shows as -3.
 */
@Composable
private fun DriverKpiCard(walletBalance: Double, todayEarnings: Double, tripsCount: Int, onClick: () -> Unit) {
    // clip comes before clickable so the ripple follows the card's 18dp corners; the card's own
    // shape does not clip what the outer modifier draws.
    Card(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp).clip(RoundedCornerShape(18.dp)).clickable(onClick = onClick),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        border = BorderStroke(0.8.dp, Color(0xFFE2E8F0))
    ) {
        Row(modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f), Arrangement.SpaceEvenly, Alignment.CenterHorizontally) {
                SmallKpiVal("${walletBalance.toInt()} ر.ي", "رصيد المحفظة", true)
            }
            `ComposableSingletons$DriverDashboardScreenKt`.lambda_7(this)
            Column(Modifier.weight(1f), Arrangement.SpaceEvenly, Alignment.CenterHorizontally) {
                SmallKpiVal("${todayEarnings.toInt()} ر.ي", "أرباح اليوم", false)
            }
            `ComposableSingletons$DriverDashboardScreenKt`.lambda_8(this)
            Column(Modifier.weight(1f), Arrangement.SpaceEvenly, Alignment.CenterHorizontally) {
                SmallKpiVal("$tripsCount", "رحلاتي", false)
            }
        }
        `ComposableSingletons$DriverDashboardScreenKt`.lambda_11()
        Box(Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
            `ComposableSingletons$DriverDashboardScreenKt`.lambda_6()
        }
    }
}

/**
 * Must be called inside a Column, because it extends ColumnScope. It calls lambda_10 with that
 * scope, then emits the three tiles and a bottom spacer.
 */
@Composable
private fun ColumnScope.DriverMainActions(onAddTrip: () -> Unit, onMyTrips: () -> Unit, onNavigateToEarnings: () -> Unit) {
    `ComposableSingletons$DriverDashboardScreenKt`.lambda_10(this)
    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        // Each tile takes an equal third of the row through RowScope.weight(1f).
        DriverActionTile(R.drawable.ic_driver_add_trip, "نشر رحلة", onAddTrip)
        DriverActionTile(R.drawable.ic_driver_my_trips, "رحلاتي", onMyTrips)
        DriverActionTile(R.drawable.ic_driver_earnings, "الأرباح", onNavigateToEarnings)
    }
    Spacer(Modifier.height(12.dp))
}

@Composable
private fun RowScope.DriverActionTile(iconRes: Int, label: String, onClick: () -> Unit) {
    // clip before background rounds both the fill and the ripple, and padding after clickable
    // makes the whole padded tile tappable.
    Column(
        modifier = Modifier
            .weight(1f)
            .clip(RoundedCornerShape(16.dp))
            .background(Color.White)
            .clickable(onClick = onClick)
            .padding(vertical = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(painterResource(iconRes), contentDescription = null, modifier = Modifier.size(34.dp))
        Spacer(Modifier.height(6.dp))
        Text(label, color = textPrimary, fontSize = 12.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
    }
}

// ──────────────── small dashboard pieces (also used by the dashboard's singletons) ────────────────

/** Online switch row: the whole row toggles, the switch mirrors isOnline. */
@Composable
internal fun DriverStatusToggleRow(label: String, isOnline: Boolean, onToggle: () -> Unit) {
    // toggleable gives the whole row the Switch role for accessibility. Its onValueChange ignores
    // the new value and only calls onToggle, so flipping the state is the caller's job.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .toggleable(value = isOnline, role = Role.Switch, onValueChange = { onToggle() })
            .padding(horizontal = 14.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(label, modifier = Modifier.weight(1f), color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
        // onCheckedChange = null makes the Switch display-only, so a tap on it is handled by the
        // row's toggleable and not a second time by the Switch.
        Switch(
            checked = isOnline,
            onCheckedChange = null,
            colors = SwitchDefaults.colors(checkedTrackColor = Color(0xFF10B981))
        )
    }
}

/** Plain almarai text; contentDescription, when given, replaces the text for screen readers. */
@Composable
internal fun TextExt(text: String, contentDescription: String? = null, fontSize: Int = 11, color: Color = Color.Unspecified) {
    // fontSize takes whole sp values only; the default of 11 becomes 11.sp.
    Text(
        text = text,
        modifier = if (contentDescription != null) Modifier.semantics { this.contentDescription = contentDescription } else Modifier,
        color = color,
        fontSize = fontSize.sp,
        fontFamily = almaraiFontFamily
    )
}

/** Small coloured pill with a dot, e.g. the driver's online state. */
@Composable
internal fun StatusBadgeUI(text: String, color: Color) {
    // clip comes before background, so the white fill takes the pill shape; the dot and the text
    // share the given colour.
    Row(
        modifier = Modifier.clip(CircleShape).background(Color.White).padding(horizontal = 8.dp, vertical = 3.dp),
        horizontalArrangement = Arrangement.spacedBy(5.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(Modifier.size(7.dp).clip(CircleShape).background(color))
        Text(text, color = color, fontSize = 11.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
    }
}

/** The fixed performance row: response time, task completion and rating, split by dividers. */
@Composable
internal fun RowScope.KpiColumnContent() {
    // with() makes the singleton object the receiver, so its lambdas are called by name; lambda_7
    // and lambda_8 are the same members that DriverKpiCard calls between its columns.
    with(`ComposableSingletons$DriverDashboardScreenKt`) {
        lambda_20()
        lambda_7()
        lambda_21()
        lambda_8()
        lambda_22()
    }
}

/** Centred placeholder for an empty list. */
@Composable
internal fun EmptyListMsgUI(emoji: String, message: String) {
    // The emoji uses the default font because no fontFamily is given; the message is centred and
    // wraps inside 32dp of side padding.
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 32.dp, vertical = 28.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(emoji, fontSize = 34.sp)
        Spacer(Modifier.height(8.dp))
        Text(message, color = textSecondary, fontSize = 13.sp, textAlign = TextAlign.Center, fontFamily = almaraiFontFamily)
    }
}

/** A KPI value over its label; the highlighted one is drawn in the brand colour. */
@Composable
internal fun SmallKpiVal(value: String, label: String, highlighted: Boolean) {
    // Emits two Texts with no container of their own, so the caller's layout arranges them; in
    // DriverKpiCard each pair is stacked in a centred Column.
    Text(value, color = if (highlighted) brandPurple else textPrimary, fontSize = 15.sp, fontWeight = FontWeight.ExtraBold, fontFamily = almaraiFontFamily)
    Text(label, color = textSecondary, fontSize = 11.sp, fontFamily = almaraiFontFamily)
}
