/*
 * Builds the driver's notification screen. It turns the pending incoming booking requests into
 * notification objects, merges them with the view model's app notifications, sorts them newest
 * first, filters them by the selected tab and shows them as cards in a lazy list. Read and cleared
 * state for requests lives in two local state lists that the merge reads on every recomposition,
 * while app notifications are marked read or cleared through the view model.
 * DriverNotificationTabRow reports tab picks back into the screen's selectedTab state,
 * NotificationItemCard draws each entry and adds a ribbon when it is unread, and
 * DriverNotificationEmptyState fills the space when a tab has nothing to show. Guests get a
 * sign-in prompt instead of the tabs and list.
 */
package com.example.ui.driver

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.CheckBox
import androidx.compose.material.icons.filled.DirectionsCar
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.LocalOffer
import androidx.compose.material.icons.outlined.AccessTime
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathOperation
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.core.AppNotification
import com.example.core.NotificationType
import com.example.ui.components.animateScrollItem
import com.example.ui.theme.almaraiFontFamily
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.icons.outlined.NotificationsNone
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieAnimatable
import com.airbnb.lottie.compose.rememberLottieComposition
import com.example.R
import com.example.ui.theme.AlmaraiFontFamily
import com.example.ui.theme.Purple500
import com.example.ui.theme.Purple900
import com.example.ui.theme.TextSecondary
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.IconButton
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.example.core.ManafeViewModel
import com.example.core.RequestStatus
import com.example.core.auth.AuthManager
import com.example.ui.components.GuestEmptyState
import com.example.ui.components.ManafeStandardAlertDialog
import com.example.ui.theme.ErrorRed
import com.example.ui.theme.HeaderCurvedShape

/**
 * Driver notifications: the app notifications together with the pending booking requests on the
 * driver's trips (each shown as a booking notification), filtered by tab. The header offers mark
 * all read and clear all; a request counts as read once its id is in readRequestIds.
 */
@Composable
fun DriverRequestsScreen(
    viewModel: ManafeViewModel,
    onHome: () -> Unit,
    onLoginRequired: () -> Unit,
    isActive: Boolean,
    onBack: () -> Unit
) {
    // Collecting the user state here means a sign-in or sign-out recomposes the screen and
    // switches between the guest prompt and the list.
    val driverUser by AuthManager.driverUser.collectAsState()
    val notifications by viewModel.notifications.collectAsState()
    // Kept as a State holder rather than a delegated value, so the dialog's confirm handler and
    // the header call read .value when they run and see the request list as it stands at that
    // moment.
    val allIncomingRequests = viewModel.incomingRequests.collectAsState()
    // Holds the ids of request notifications opened on this screen. remember keeps them only while
    // the screen stays in composition, so they start empty again when it re-enters.
    val readRequestIds = remember { mutableStateListOf<String>() }
    // Clear all adds every incoming request id here, whatever its status. Requests that arrive
    // later with new ids still show.
    val clearedRequestIds = remember { mutableStateListOf<String>() }
    val showClearDialog = remember { mutableStateOf(false) }
    // Starts on ALL each time the screen enters composition.
    val selectedTab = remember { mutableStateOf(DriverNotificationTabFilter.ALL) }

    // Only PENDING requests whose ids are not in clearedRequestIds become notifications. Each one
    // reuses the request id, takes createdAt as its timestamp, and counts as read once its id is
    // in readRequestIds. For example, with A pending, B accepted and C pending but cleared, only A
    // is shown.
    val requestNotifications = allIncomingRequests.value
        .filter { it.status == RequestStatus.PENDING && it.id !in clearedRequestIds }
        .map { req ->
            AppNotification(
                id = req.id,
                title = "طلب حجز جديد",
                message = "${req.passengerName} يطلب ${req.requestedSeats} مقعد في رحلة ${req.trip.fromCity} ← ${req.trip.toCity} (${req.trip.time}).",
                timestamp = req.createdAt,
                type = NotificationType.BOOKING_PENDING,
                isRead = req.id in readRequestIds,
                relatedTripId = req.tripId
            )
        }
    // Newest first. Timestamps 300, 100 and 200 come out as 300, 200, 100. Ids from both sources
    // also serve as lazy list keys below, and Compose requires those keys to be distinct across
    // the whole list.
    val combinedNotifications = (requestNotifications + notifications).sortedByDescending { it.timestamp }
    // Counted over the whole merged list, not the current tab, so the same unread total reaches
    // the header whichever tab is selected.
    val unreadCount = combinedNotifications.count { !it.isRead }
    // REQUESTS and UPDATES test exact opposite conditions on the three booking types, so every
    // entry lands in exactly one of the two. ALL and UNREAD cut across both.
    val filteredNotifications = when (selectedTab.value) {
        DriverNotificationTabFilter.ALL -> combinedNotifications
        DriverNotificationTabFilter.UNREAD -> combinedNotifications.filter { !it.isRead }
        DriverNotificationTabFilter.REQUESTS -> combinedNotifications.filter {
            it.type == NotificationType.BOOKING_PENDING || it.type == NotificationType.BOOKING_ACCEPTED ||
                it.type == NotificationType.BOOKING_REJECTED
        }
        DriverNotificationTabFilter.UPDATES -> combinedNotifications.filter {
            it.type != NotificationType.BOOKING_PENDING && it.type != NotificationType.BOOKING_ACCEPTED &&
                it.type != NotificationType.BOOKING_REJECTED
        }
    }

    // Confirming clears both sources. The request ids go into clearedRequestIds so the merge drops
    // them, and the view model clears the app notifications. Every path resets the flag so the
    // dialog closes.
    if (showClearDialog.value) {
        ManafeStandardAlertDialog(
            onDismiss = { showClearDialog.value = false },
            title = "مسح جميع الإشعارات",
            text = "هل أنت متأكد من رغبتك في حذف كافة الإشعارات الحالية؟ لا يمكن التراجع عن هذا الإجراء.",
            dismissText = "إلغاء",
            onDismissClick = { showClearDialog.value = false },
            confirmText = "مسح الكل",
            onConfirm = {
                clearedRequestIds.addAll(allIncomingRequests.value.map { it.id })
                viewModel.clearAllNotifications()
                showClearDialog.value = false
            },
            icon = Icons.Outlined.Delete,
            iconTint = ErrorRed
        )
    }

    // The gradient covers the whole screen. The header row sits on it, and the white content box
    // below it is clipped to HeaderCurvedShape.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.horizontalGradient(listOf(Color(0xFF8033FE), Color(0xFF4515C8))))
            .testTag("driver_notifications_screen")
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            Row(
                modifier = Modifier.fillMaxWidth().statusBarsPadding().padding(horizontal = 12.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(onClick = onBack) {
                    Icon(Icons.AutoMirrored.Filled.ArrowForward, contentDescription = "رجوع", tint = Color.White)
                }
                Text(
                    text = "الإشعارات",
                    modifier = Modifier.weight(1f),
                    color = Color.White,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = almaraiFontFamily
                )
                // Guests see only the back button and the title. For signed-in drivers,
                // DriverRequestsScreenContent receives the unread count, the merged list, the
                // local read set, the view model, the request state and the dialog flag, and the
                // value it returns is invoked straight away.
                if (!driverUser.isGuest) {
                    DriverRequestsScreenContent(unreadCount, combinedNotifications, readRequestIds, viewModel, allIncomingRequests, showClearDialog)()
                }
            }
            Box(
                modifier = Modifier.fillMaxSize().clip(HeaderCurvedShape).background(Color.White)
            ) {
                // Guests never see the tabs or the list, only this prompt, whose action hands off
                // to onLoginRequired.
                if (driverUser.isGuest) {
                    GuestEmptyState(
                        title = "ابقَ على اطلاع بكل جديد",
                        message = "سجّل الدخول لعرض طلبات الحجز وإشعارات رحلاتك.",
                        modifier = Modifier.padding(bottom = 60.dp),
                        icon = Icons.Outlined.NotificationsNone,
                        raw = R.raw.manafea_notifications,
                        isTabActive = isActive,
                        actionLabel = "تسجيل الدخول أو إنشاء حساب",
                        onAction = onLoginRequired
                    )
                } else {
                    Column(modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp, vertical = 12.dp)) {
                        // A tab tap writes into selectedTab, and the next recomposition recomputes
                        // filteredNotifications for the new tab.
                        DriverNotificationTabRow(selectedTab.value) { selectedTab.value = it }
                        Spacer(Modifier.height(10.dp))
                        // The empty check uses the filtered list, but the empty state gets the
                        // full merged list, so the UNREAD tab can tell "nothing received yet"
                        // apart from "everything already read".
                        if (filteredNotifications.isEmpty()) {
                            DriverNotificationEmptyState(
                                selectedTab = selectedTab.value,
                                notifications = combinedNotifications,
                                isTabActive = isActive,
                                modifier = Modifier.fillMaxWidth().weight(1f)
                            )
                        } else {
                            // The bottom content padding lets the last card scroll 126dp clear of
                            // the list's lower edge.
                            LazyColumn(
                                modifier = Modifier.fillMaxSize(),
                                contentPadding = PaddingValues(bottom = 126.dp),
                                verticalArrangement = Arrangement.spacedBy(12.dp)
                            ) {
                                // A click is routed by source. If the id belongs to a visible
                                // request notification, it is only added to the local read set.
                                // Any other id is marked read through the view model. The index
                                // goes to the card for its scroll animation.
                                itemsIndexed(filteredNotifications, key = { _, notif -> notif.id }) { index, notif ->
                                    NotificationItemCard(
                                        notification = notif,
                                        onCardClick = {
                                            if (requestNotifications.any { it.id == notif.id }) readRequestIds.add(notif.id)
                                            else viewModel.markNotificationAsRead(notif.id)
                                        },
                                        onNavigateToMyTrips = onHome,
                                        itemIndex = index
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws one chip per DriverNotificationTabFilter entry, in declaration order, inside a pill-shaped
 * outline. The chip equal to selectedTab is filled. A tap only reports the tab through onSelect,
 * and the row keeps no state of its own.
 */
@Composable
private fun DriverNotificationTabRow(
    selectedTab: DriverNotificationTabFilter,
    onSelect: (DriverNotificationTabFilter) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(CircleShape)
            .border(1.dp, Color(0xFFEBEBF2), CircleShape)
            .padding(4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        DriverNotificationTabFilter.values().forEach { tab ->
            val isSelected = tab == selectedTab
            // clickable comes before padding, so the padded area is part of the touch target. The
            // test tag uses the lowercased enum name, for example driver_notification_tab_all.
            Row(
                modifier = Modifier
                    .clip(RoundedCornerShape(24.dp))
                    .background(if (isSelected) Purple900 else Color.Transparent)
                    .clickable { onSelect(tab) }
                    .padding(horizontal = 10.dp, vertical = 6.dp)
                    .testTag("driver_notification_tab_${tab.name.lowercase()}"),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(5.dp)
            ) {
                // The icon and the dot are each optional per tab, and a tab may show both.
                if (tab.icon != null) {
                    Icon(tab.icon, contentDescription = null, modifier = Modifier.size(14.dp), tint = if (isSelected) Color.White else TextSecondary)
                }
                if (tab.hasDot) {
                    Box(Modifier.size(6.dp).clip(CircleShape).background(if (isSelected) Color.White else Color(0xFF6B2CFF)))
                }
                Text(
                    text = tab.label,
                    color = if (isSelected) Color.White else TextSecondary,
                    fontWeight = if (isSelected) FontWeight.ExtraBold else FontWeight.Bold,
                    fontSize = 11.5.sp,
                    fontFamily = almaraiFontFamily
                )
            }
        }
    }
}

// Card for one driver notification: an icon badge, the title and dynamic time, the message,
// and an optional link row that opens My Trips. Unread cards get a gradient ribbon drawn
// along the right edge in the drawing lambda.
@Composable
private fun NotificationItemCard(
    notification: AppNotification,
    onCardClick: () -> Unit,
    onNavigateToMyTrips: () -> Unit,
    modifier: Modifier = Modifier,
    itemIndex: Int = 0,
) {
    // The when is an expression with no else branch, so it must cover every NotificationType, and
    // a new type will not compile until it gets a branch here. BORDER_UPDATE shares its look with
    // BOOKING_ACCEPTED, and TRIP_REMINDER shares its look with BOOKING_PENDING.
    val (
        iconVector: ImageVector,
        iconBgColor: Color,
        iconTint: Color
    ) = when (notification.type) {
        NotificationType.OPPORTUNITY -> Triple(
            Icons.Filled.EmojiEvents,
            Color(0xFFFEF3C7), // Amber
            Color(0xFFD97706)
        )
        NotificationType.SPECIAL_OFFER -> Triple(
            Icons.Filled.LocalOffer,
            Color(0xFFFFF7ED), // Orange
            Color(0xFFEA580C)
        )
        NotificationType.BORDER_UPDATE, NotificationType.BOOKING_ACCEPTED -> Triple(
            Icons.Filled.CheckBox,
            Color(0xFFD1FAE5), // Green
            Color(0xFF10B981)
        )
        NotificationType.TRIP_REMINDER, NotificationType.BOOKING_PENDING -> Triple(
            Icons.Filled.DirectionsCar,
            Color(0xFFEDE9FE), // Violet
            Color(0xFF7C3AED)
        )
        NotificationType.BOOKING_REJECTED -> Triple(
            Icons.Filled.Cancel,
            Color(0xFFFEE2E2), // Red
            Color(0xFFEF4444)
        )
        NotificationType.SYSTEM -> Triple(
            Icons.Filled.Campaign,
            Color(0xFFF3E8FF), // Purple
            Color(0xFF9333EA)
        )
    }

    // These three sizes describe the ribbon in dp. The draw lambda converts them to pixels with
    // the current density.
    val cardRadiusDp = 18.dp
    val accentWidthDp = 3.5.dp
    val hairlineBorderDp = 0.8.dp

    // Extra padding on the physical right side for unread items, where the accent ribbon is drawn
    val rtlContentStartPadding = if (!notification.isRead) 20.dp else 18.dp
    // The physical right side always gets the ribbon-aware padding. In RTL it is the start side,
    // and in LTR the end side gets rtlContentStartPadding. An unread card in LTR therefore has
    // 18dp on the left and 20dp on the right, and the same holds in RTL.
    val ltrContentStartPadding = 18.dp

    val shape = RoundedCornerShape(20.dp)
    val isRtl = LocalLayoutDirection.current == LayoutDirection.Rtl

    // Unread items get a soft purple spot shadow; read items get a faint black one.
    val cardShadowElevation = if (!notification.isRead) 1.dp else 0.6.dp
    val cardShadowSpotColor = if (!notification.isRead) Color(0x186E24FF) else Color(0x06000000)
    val cardShadowAmbientColor = Color(0x04000000)

    // Modifier order matters. Modifier.shadow clips by default when the elevation is positive,
    // which holds in both branches, so the ribbon drawn after it is clipped to the 20dp card
    // shape. clickable and the per-id test tag come last.
    val effectiveModifier = modifier
        .animateScrollItem(itemIndex)
        .fillMaxWidth()
        .shadow(
            elevation = cardShadowElevation,
            shape = shape,
            ambientColor = cardShadowAmbientColor,
            spotColor = cardShadowSpotColor
        )
        .drawWithContent {
            // The content is drawn first, so the ribbon paints over the card's own background and
            // border.
            drawContent()
            if (!notification.isRead) {
                val w = size.width
                val h = size.height
                val r = cardRadiusDp.toPx()
                val accentW = accentWidthDp.toPx()
                val hair = hairlineBorderDp.toPx()

                val outerPath = Path().apply {
                    addRoundRect(RoundRect(Rect(0f, 0f, w, h), CornerRadius(r, r)))
                }

                // The cutout starts left of the canvas and has square left corners, so it removes
                // the outer shape's rounded left side entirely. What remains is a right-hand strip
                // accentW wide, plus top and bottom bands hair tall. The bands curve around the
                // right corners because the cutout's right corners use r minus hair.
                val innerCutout = Path().apply {
                    // Start left of the canvas so no ribbon is left on the left edge
                    val innerLeft: Float = -10f
                    val innerTop: Float = hair
                    val innerRight: Float = w - accentW
                    val innerBottom: Float = h - hair
                    // Clamped so a hairline thicker than the corner radius cannot give a negative
                    // radius.
                    val startRadius: Float = (r - hair).coerceAtLeast(0f)

                    addRoundRect(
                        RoundRect(
                            Rect(innerLeft, innerTop, innerRight, innerBottom),
                            topLeft = androidx.compose.ui.geometry.CornerRadius.Zero,
                            topRight = androidx.compose.ui.geometry.CornerRadius(startRadius, startRadius),
                            bottomRight = androidx.compose.ui.geometry.CornerRadius(startRadius, startRadius),
                            bottomLeft = androidx.compose.ui.geometry.CornerRadius.Zero
                        )
                    )
                }

                // Ribbon surrounding the rounded corners: Outer minus inner
                val crescentRibbon = Path.combine(
                    operation = PathOperation.Difference,
                    path1 = outerPath,
                    path2 = innerCutout
                )

                // Opacity rises from transparent at fadeStart to solid at fadeEnd, near the right edge
                val fadeStart = w - r + 4.dp.toPx()
                // Worked example at one pixel per dp, with a width of 300 and r of 18: fadeStart
                // is 286 and fadeEnd is 292. Everything left of 286 is transparent, which hides
                // the long top and bottom hairline bands. The curved corner parts fade in, and the
                // accent strip from 296.5 to 300 is fully solid.
                val fadeEnd = w - r + 10.dp.toPx()

                // horizontalGradient clamps by default, so the transparent stop extends left of
                // startX and the solid stop extends right of endX.
                val crescentGradient = Brush.horizontalGradient(
                    colorStops = arrayOf(
                        0f to Color(0xFF6E24FF).copy(alpha = 0f), // Fully transparent
                        1f to Color(0xFF6E24FF)                   // Solid opacity
                    ),
                    startX = fadeStart,
                    endX = fadeEnd
                )

                drawPath(
                    path = crescentRibbon,
                    brush = crescentGradient,
                    style = Fill
                )
            }
        }
        .clickable { onCardClick() }
        .testTag("driver_notification_card_${notification.id}")

    // Unread cards get a tinted border and surface, and read cards a neutral one.
    val borderColor = if (!notification.isRead) Color(0xFFE5D5FF) else Color(0xFFF0F0F5)
    val surfaceColor = if (!notification.isRead) Color(0xFFFBF8FF) else Color.White

    // Surface takes the shadow, ribbon and click modifier and adds its own background and 1dp
    // border.
    Surface(
        modifier = effectiveModifier,
        shape = shape,
        color = surfaceColor,
        border = BorderStroke(1.dp, borderColor)
    ) {
        // The start and end paddings swap with layout direction so the larger value stays on the
        // physical right, where the ribbon is.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = if (isRtl) rtlContentStartPadding else ltrContentStartPadding,
                    top = 12.dp,
                    end = if (isRtl) ltrContentStartPadding else rtlContentStartPadding,
                    bottom = 12.dp
                )
        ) {
            // ── TOP ROW ──
            // Icon on start edge (Right side in RTL), Title + Date on end edge (Left side in RTL)
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Icon badge
                Box(
                    modifier = Modifier
                        .size(36.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(iconBgColor),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = iconVector,
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = iconTint
                    )
                }

                Spacer(modifier = Modifier.width(10.dp))

                // Title, time and unread dot
                Row(
                    modifier = Modifier.weight(1f),
                    verticalAlignment = Alignment.Top
                ) {
                    // The title takes whatever width the time block leaves, up to two lines, and
                    // ends with an ellipsis past that.
                    Text(
                        text = notification.title,
                        color = if (!notification.isRead) Color(0xFF6B2CFF) else Color(0xFF1E293B),
                        fontSize = 13.5.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = almaraiFontFamily,
                        modifier = Modifier.weight(1f),
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                        lineHeight = 18.sp,
                        style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
                    )

                    // 14.dp gap before the time and dot indicator
                    Spacer(modifier = Modifier.width(14.dp))

                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        modifier = Modifier.align(Alignment.Top)
                    ) {
                        Icon(
                            imageVector = Icons.Outlined.AccessTime,
                            contentDescription = null,
                            modifier = Modifier.size(12.dp),
                            tint = Color(0xFF9CA3AF)
                        )
                        // Shows notification.dynamicTimeAgo as given, with no formatting here.
                        Text(
                            text = notification.dynamicTimeAgo,
                            color = Color(0xFF6B7280),
                            fontSize = 10.5.sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = almaraiFontFamily,
                            style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
                        )

                        // Unread dot
                        if (!notification.isRead) {
                            // Only unread cards show this dot. It repeats the unread signal from
                            // the ribbon and the title color.
                            Box(
                                modifier = Modifier
                                    .padding(start = 2.dp)
                                    .size(6.5.dp)
                                    .clip(CircleShape)
                                    .background(Color(0xFF6B2CFF))
                            )
                        }
                    }
                }
            }

            Spacer(Modifier.height(8.dp))

            // ── BOTTOM ROW / DESCRIPTION ──
            Text(
                text = notification.message,
                color = Color(0xFF4B5563),
                fontSize = 11.5.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = almaraiFontFamily,
                lineHeight = 16.5.sp,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Start
            )

            // ── OPTIONAL CLICKABLE LINK ROW ──
            if (notification.type == NotificationType.BOOKING_ACCEPTED || notification.type == NotificationType.BOOKING_PENDING || notification.type == NotificationType.TRIP_REMINDER || notification.relatedTripId != null) {
                // The link row appears for the three listed types or for any notification with a
                // related trip id. Request notifications built by the screen already qualify
                // through BOOKING_PENDING.
                Spacer(Modifier.height(10.dp))
                HorizontalDivider(thickness = 0.8.dp, color = Color(0xFFF1F5F9))
                Spacer(Modifier.height(7.dp))

                // The row has its own clickable nested inside the card's. A tap here is taken by
                // the row and calls onNavigateToMyTrips, which the screen wires to onHome, without
                // running the card's read marking.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onNavigateToMyTrips() },
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Only TRIP_REMINDER gets the trip wording. Every other type that reaches this
                    // row gets the booking wording, including a type shown only because it has a
                    // related trip id.
                    val actionLabel = if (notification.type == NotificationType.TRIP_REMINDER) {
                        "عرض تفاصيل الرحلة في رحلاتي" // View trip details in My Trips
                    } else {
                        "عرض تفاصيل الحجز في رحلاتي" // View booking details in My Trips
                    }
                    Text(
                        text = actionLabel,
                        color = Color(0xFF6B2CFF),
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = almaraiFontFamily
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    Icon(
                        imageVector = Icons.Default.ArrowBack,
                        contentDescription = null,
                        modifier = Modifier.size(12.dp),
                        tint = Color(0xFF6B2CFF)
                    )
                }
            }
        }
    }
}

// Empty state for the driver's notification tabs: a Lottie animation or fallback icon,
// then a title and a description chosen by the selected tab.
@Composable
private fun DriverNotificationEmptyState(
    selectedTab: DriverNotificationTabFilter,
    notifications: List<AppNotification>,
    isTabActive: Boolean = true,
    modifier: Modifier = Modifier
) {
    // The composition loads asynchronously and stays null until it is ready, and the fallback icon
    // below covers that time.
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.manafea_notifications))
    val animatable = rememberLottieAnimatable()
    // Keyed on the tab, so switching tabs restarts the effect and replays the animation once.
    // snapTo 0 makes each replay begin at the first frame instead of the finished last frame.
    // While the tab is inactive, nothing is played.
    LaunchedEffect(composition, selectedTab, isTabActive) {
        if (composition != null && isTabActive) {
            animatable.snapTo(progress = 0f)
            animatable.animate(composition = composition, iterations = 1, speed = 1f)
        }
    }

    // Only the UNREAD text depends on the list: it uses one message when there are no
    // notifications at all and another when they exist but are all read.
    val (title, description) = when (selectedTab) {
        DriverNotificationTabFilter.ALL -> Pair(
            "صندوق الإشعارات فارغ",
            "ستظهر إشعاراتك ومستجدات رحلاتك هنا بمجرد وصولها."
        )
        DriverNotificationTabFilter.UNREAD -> Pair(
            "لا توجد إشعارات غير مقروءة",
            if (notifications.isEmpty()) {
                "لم تصلك أي إشعارات حتى الآن."
            } else {
                "ليس لديك إشعارات جديدة حالياً."
            }
        )
        DriverNotificationTabFilter.REQUESTS -> Pair(
            "لا توجد طلبات حجز حالياً",
            "ستظهر هنا إشعارات وتحديثات طلبات الحجز الخاصة برحلاتك."
        )
        DriverNotificationTabFilter.UPDATES -> Pair(
            "لا توجد تحديثات حالياً",
            "ستظهر هنا تحديثات المنافذ وتنبيهات النظام ومحفظة الأرباح."
        )
    }

    // The caller passes weight(1f) in modifier. The 90dp bottom padding moves the centered content
    // up within that space.
    Box(
        modifier = modifier
            .fillMaxHeight()
            .fillMaxWidth()
            .padding(horizontal = 24.dp)
            .padding(bottom = 90.dp),
        contentAlignment = Alignment.Center
    ) {
        // The width cap keeps the text block at most 420dp on wide screens, centered in the box.
        Column(
            modifier = Modifier
                .widthIn(max = 420.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Lottie animation, or a static icon while no composition is available
            Box(
                modifier = Modifier.size(110.dp),
                contentAlignment = Alignment.Center
            ) {
                // Progress is read through a lambda from the animatable started in the effect
                // above.
                if (composition != null) {
                    LottieAnimation(
                        composition = composition,
                        progress = { animatable.progress },
                        modifier = Modifier.size(110.dp)
                    )
                } else {
                    Icon(
                        imageVector = Icons.Outlined.NotificationsNone,
                        contentDescription = null,
                        modifier = Modifier.size(64.dp),
                        tint = Purple500
                    )
                }
            }

            Spacer(modifier = Modifier.height(16.dp))

            Text(
                text = title,
                style = MaterialTheme.typography.titleLarge.copy(
                    color = Purple900,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = AlmaraiFontFamily,
                    textAlign = TextAlign.Center
                )
            )

            Spacer(modifier = Modifier.height(8.dp))

            // The description is held to 92% of the column's width, so its centered lines wrap
            // inside the title's span.
            Text(
                text = description,
                modifier = Modifier.fillMaxWidth(0.92f),
                style = MaterialTheme.typography.bodyMedium.copy(
                    color = TextSecondary,
                    fontSize = 13.5.sp,
                    fontFamily = AlmaraiFontFamily,
                    textAlign = TextAlign.Center,
                    lineHeight = 22.sp
                )
            )
        }
    }
}
