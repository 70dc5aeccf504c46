/*
 * Renders the passenger notifications tab. It collects the current user from AuthManager and the
 * notification list from ManafeViewModel, narrows that list for guests, and then narrows it again
 * by the chosen tab before showing cards or an empty state. PassengerNotificationsScreen keeps the
 * selected tab and the clear-all dialog flag as remembered state and passes them to TabRow and
 * NotificationEmptyState. Card taps and the clear-all confirmation are sent to the view model, so
 * the screen never edits the list itself. Any visible change arrives when the collected flow emits
 * a new list and the screen recomposes.
 */
package com.example.ui.passenger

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
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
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
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.NotificationsNone
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
import androidx.compose.ui.input.nestedscroll.nestedScroll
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

import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieAnimatable
import com.airbnb.lottie.compose.rememberLottieComposition
import com.example.R
import com.example.core.AppNotification
import com.example.core.ManafeViewModel
import com.example.core.NotificationType
import com.example.core.auth.AuthManager
import com.example.ui.components.GuestEmptyState
import com.example.ui.components.ManafeStandardAlertDialog
import com.example.ui.components.animateScrollItem
import com.example.ui.theme.AlmaraiFontFamily
import com.example.ui.theme.ErrorRed
import com.example.ui.theme.HeaderCurvedShape
import com.example.ui.theme.Purple500
import com.example.ui.theme.Purple900
import com.example.ui.theme.TextSecondary

/**
 * Entry composable for the tab; isTabActive is passed through to the empty states so their
 * animations only play while this tab is showing.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PassengerNotificationsScreen(
    viewModel: ManafeViewModel,
    onNavigateToMyRides: () -> Unit,
    modifier: Modifier = Modifier,
    onRequireLogin: () -> Unit = {},
    isTabActive: Boolean = true
) {
    // Standard Material 3 Top App Bar with Enter Always Scroll behavior
    val scrollBehavior = TopAppBarDefaults.enterAlwaysScrollBehavior(rememberTopAppBarState())

    // Both reads subscribe this composable, so a login or logout, or a new notification list from
    // the view model, recomposes the screen and re-runs the keyed remember blocks below.
    val rawUser by AuthManager.currentUser.collectAsState()
    val allNotifications = viewModel.notifications.collectAsState().value
    val isGuest = rawUser.isGuest
    
    // Client filter: Guest users only see border & offers active notifications
    val notifications = remember(allNotifications, isGuest) {
        // Guests keep only BORDER_UPDATE and SPECIAL_OFFER items, so every later count, tab filter
        // and empty-state check works on this reduced list rather than on allNotifications.
        if (isGuest) {
            allNotifications.filter {
                it.type == NotificationType.BORDER_UPDATE ||
                it.type == NotificationType.SPECIAL_OFFER
            }
        } else {
            allNotifications
        }
    }
    // Starts on ALL each time this composable enters composition; the choice is not saved across
    // configuration changes because it uses remember rather than rememberSaveable.
    var selectedTab by remember { mutableStateOf(NotificationTabFilter.ALL) }
    var showClearDialog by remember { mutableStateOf(false) }

    // Compute count of unread notifications dynamically
    val unreadCount = remember(notifications) {
        // Counted over the guest-filtered list, not the tab-filtered one, so the header badge
        // shows the same number on every tab. For example, 5 notifications with 2 unread give a
        // badge of 2 on both the OFFERS tab and the UNREAD tab.
        notifications.count { !it.isRead }
    }

    // Filter the notifications based on the selected tab
    val filteredNotifications = remember(notifications, selectedTab) {
        // The when branches cover every NotificationTabFilter the screen uses. Between them,
        // OFFERS and UPDATES name all eight NotificationType values that NotificationItemCard
        // maps, so each notification falls into exactly one of those two tabs.
        when (selectedTab) {
            NotificationTabFilter.ALL -> notifications
            NotificationTabFilter.UNREAD -> notifications.filter { !it.isRead }
            // For a guest, the earlier filter leaves only SPECIAL_OFFER here, because OPPORTUNITY
            // items never reach this list.
            NotificationTabFilter.OFFERS -> notifications.filter {
                it.type == NotificationType.SPECIAL_OFFER ||
                it.type == NotificationType.OPPORTUNITY
            }
            // For a guest, this tab can only hold BORDER_UPDATE items, since the other five types
            // were already removed.
            NotificationTabFilter.UPDATES -> notifications.filter {
                it.type == NotificationType.BORDER_UPDATE ||
                it.type == NotificationType.TRIP_REMINDER ||
                it.type == NotificationType.BOOKING_ACCEPTED ||
                it.type == NotificationType.BOOKING_PENDING ||
                it.type == NotificationType.BOOKING_REJECTED ||
                it.type == NotificationType.SYSTEM
            }
        }
    }

    // Dialog: Clear All Notifications
    if (showClearDialog) {
        // Both the dismiss and cancel paths only close the dialog. Only the confirm path calls
        // clearAllNotifications, and it closes the dialog right after so the dialog does not
        // reopen when the list recomposes as empty.
        ManafeStandardAlertDialog(
            onDismiss = { showClearDialog = false },
            title = "مسح جميع الإشعارات",
            text = "هل أنت متأكد من رغبتك في حذف كافة الإشعارات الحالية؟ لا يمكن التراجع عن هذا الإجراء.",
            dismissText = "إلغاء",
            onDismissClick = { showClearDialog = false },
            confirmText = "مسح الكل",
            onConfirm = {
                viewModel.clearAllNotifications()
                showClearDialog = false
            },
            icon = Icons.Outlined.Delete,
            iconTint = ErrorRed
        )
    }

    // The nestedScroll connection lets scrolling in the LazyColumn below drive scrollBehavior, so
    // the header hides on scroll down and comes back on any scroll up.
    Scaffold(
        modifier = modifier
            .nestedScroll(scrollBehavior.nestedScrollConnection)
            .testTag("passenger_notifications_screen"),
        containerColor = Color.Transparent,
        topBar = {
            ManafeScreenHeader(
                title = "الإشعارات",
                scrollBehavior = scrollBehavior,
                containerColor = Color.Transparent,
                actions = {
                    if (notifications.isNotEmpty()) {
                        // The badge and the delete button sit inside the
                        // notifications.isNotEmpty() check, so a user with nothing to clear sees
                        // neither, and a badge of 0 is never drawn.
                        if (unreadCount > 0) {
                            Text(
                                text = unreadCount.toString(),
                                color = Color.White,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = AlmaraiFontFamily
                            )
                        }
                        // Only opens the confirmation dialog; nothing is deleted until the user
                        // confirms there.
                        IconButton(onClick = { showClearDialog = true }) {
                            Icon(
                                imageVector = Icons.Outlined.Delete,
                                contentDescription = null,
                                tint = Color.White
                            )
                        }
                    }
                }
            )
        }
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.horizontalGradient(
                        listOf(
                            Color(0xFF8033FE),
                            Color(0xFF4515C8)
                        )
                    )
                )
        ) {
            // The white sheet is pushed down by the scaffold's top padding, so the header area
            // stays transparent over the purple gradient of the outer Box. The curved clip is
            // applied before the white background so the background takes the curved outline.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = innerPadding.calculateTopPadding())
                    // Curved sheet header design
                    .clip(HeaderCurvedShape)
                    .background(Color.White)
            ) {
                // A guest with no border or offer notifications gets the login prompt in place of
                // the whole tab UI.
                if (isGuest && notifications.isEmpty()) {
                    GuestEmptyState(
                        title = "ابقَ على اطلاع بكل جديد",
                        message = "سجّل الدخول لعرض إشعاراتك ومتابعة تحديثات رحلاتك.",
                        modifier = Modifier.padding(bottom = 60.dp),
                        icon = Icons.Outlined.NotificationsNone,
                        raw = R.raw.manafea_notifications,
                        isTabActive = isTabActive,
                        actionLabel = "تسجيل الدخول أو إنشاء حساب",
                        onAction = { onRequireLogin() }
                    )
                } else {
                    // All remaining cases (signed-in users, and guests who have at least one
                    // eligible notification) get the tab control and the list area stacked in this
                    // column.
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(horizontal = 16.dp, vertical = 12.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        if (!isGuest || notifications.isNotEmpty()) {
                            // Segmented tab control
                            Surface(
                                color = Color.White,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .shadow(
                                        elevation = 1.dp, 
                                        shape = CircleShape,
                                        ambientColor = Color(0x06000000),
                                        spotColor = Color(0x0C000000)
                                    ),
                                shape = CircleShape,
                                border = BorderStroke(
                                    width = 1.dp,
                                    color = Color(0xFFEBEBF2)
                                )
                            ) {
                                // Selecting a tab only updates selectedTab, which re-keys the
                                // filteredNotifications remember and the empty-state animation
                                // effect.
                                TabRow(
                                    selectedTab = selectedTab,
                                    onSelect = { selectedTab = it }
                                )
                            }
                            // The 10dp gap separates the tab pill from the first card or from the
                            // empty state.
                            Spacer(modifier = Modifier.height(10.dp))
                        }

                        // Notification list or empty placeholder
                        if (filteredNotifications.isEmpty()) {
                            // This branch is reached when a guest does have notifications but the
                            // selected tab filters them all out, for example UNREAD when every
                            // item is read. The guest then sees the login prompt again rather than
                            // the tab-specific empty text.
                            if (isGuest) {
                                GuestEmptyState(
                                    title = "ابقَ على اطلاع بكل جديد",
                                    message = "سجّل الدخول لعرض إشعاراتك ومتابعة تحديثات رحلاتك.",
                                    modifier = Modifier.padding(bottom = 60.dp),
                                    icon = Icons.Outlined.NotificationsNone,
                                    raw = R.raw.manafea_notifications,
                                    isTabActive = isTabActive,
                                    actionLabel = "تسجيل الدخول أو إنشاء حساب",
                                    onAction = { onRequireLogin() }
                                )
                            } else {
                                // weight(1f) gives the empty state all of the column height left
                                // below the tabs, so its centred content sits in that leftover
                                // space and not in the whole sheet.
                                NotificationEmptyState(
                                    selectedTab = selectedTab,
                                    notifications = notifications,
                                    filteredNotifications = filteredNotifications,
                                    isTabActive = isTabActive,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .weight(1f)
                                )
                            }
                        } else {
                            // The navigation bar inset is read at composition time and added to a
                            // fixed 126dp. For example, a 48dp bar gives 174dp of bottom padding,
                            // so the last card can scroll up past the bottom edge.
                            val systemBottom = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
                            val listBottomPadding = 126.dp + systemBottom

                            // Cards are spaced 12dp apart. The padding is applied as
                            // contentPadding, so it scrolls with the content and does not shrink
                            // the viewport.
                            LazyColumn(
                                modifier = Modifier.fillMaxSize(),
                                contentPadding = PaddingValues(
                                    start = 0.dp,
                                    top = 0.dp,
                                    end = 0.dp,
                                    bottom = listBottomPadding
                                ),
                                verticalArrangement = Arrangement.spacedBy(12.dp)
                            ) {
                                // Keys are notification ids, so cards keep their identity when
                                // items are marked read or filtered away. LazyColumn throws if two
                                // items in filteredNotifications share an id.
                                itemsIndexed(
                                    items = filteredNotifications,
                                    key = { _, notif -> notif.id }
                                ) { index, notif ->
                                    NotificationItemCard(
                                        notification = notif,
                                        onCardClick = { viewModel.markNotificationAsRead(notif.id) },
                                        onNavigateToMyRides = onNavigateToMyRides,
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
 * Draws one pill per NotificationTabFilter, in the enum's declaration order. The pill equal to
 * selectedTab gets the dark fill and white extra-bold text.
 */
@Composable
private fun TabRow(
    selectedTab: NotificationTabFilter,
    onSelect: (NotificationTabFilter) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Each tab has a test tag built from its lowercased enum name, for example
        // notification_tab_unread for UNREAD.
        NotificationTabFilter.values().forEach { tab ->
            val isSelected = tab == selectedTab
            val backgroundColor = if (isSelected) Purple900 else Color.Transparent
            val textColor = if (isSelected) Color.White else TextSecondary
            
            // The clip comes before the background and clickable modifiers, so both the fill and
            // the ripple follow the 24dp rounded shape. The padding comes after clickable, so the
            // padded area is also tappable.
            Row(
                modifier = Modifier
                    .clip(RoundedCornerShape(24.dp))
                    .background(backgroundColor)
                    .clickable { onSelect(tab) }
                    .padding(horizontal = 12.dp, vertical = 6.dp)
                    .testTag("notification_tab_${tab.name.lowercase()}"),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Text(
                    text = tab.label,
                    color = textColor,
                    fontWeight = if (isSelected) FontWeight.ExtraBold else FontWeight.Bold,
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center,
                    fontFamily = AlmaraiFontFamily
                )
            }
            // A 4dp spacer follows every tab, including the last one, so the row ends with a small
            // trailing gap.
            Spacer(modifier = Modifier.width(4.dp))
        }
    }
}

/**
 * Builds one notification card. Its icon and colours come from the type, and its tint, shadow,
 * padding, dot and trailing ribbon all depend on isRead. onCardClick fires when the whole card is
 * tapped, while onNavigateToMyRides fires only from the booking link row.
 */
@Composable
private fun NotificationItemCard(
    notification: AppNotification,
    onCardClick: () -> Unit,
    onNavigateToMyRides: () -> Unit,
    modifier: Modifier = Modifier,
    itemIndex: Int = 0
) {
    // This 20dp shape is used for both the shadow and the Surface, so the shadow outline matches
    // the card edge.
    val cardShape = RoundedCornerShape(20.dp)

    // The layout direction is read from the composition so the extra unread padding can be placed
    // on the physical right side in both directions.
    val isRtl = LocalLayoutDirection.current == LayoutDirection.Rtl

    val accentAlignment = if (isRtl) Alignment.CenterStart else Alignment.CenterEnd
    val accentShape = if (isRtl) {
        RoundedCornerShape(topStart = 20.dp, bottomStart = 20.dp)
    } else {
        RoundedCornerShape(topEnd = 20.dp, bottomEnd = 20.dp)
    }

    // HEADER DECK & DESIGN MAPPING
    val (icon, iconBgColor, iconTint) = when (notification.type) {
        NotificationType.OPPORTUNITY -> Triple(Icons.Filled.EmojiEvents, Color(0xFFFEF3C7), Color(0xFFD97706))
        NotificationType.TRIP_REMINDER -> Triple(Icons.Filled.DirectionsCar, Color(0xFFEDE9FE), Color(0xFF7C3AED))
        NotificationType.BOOKING_PENDING -> Triple(Icons.Filled.DirectionsCar, Color(0xFFEDE9FE), Color(0xFF7C3AED))
        NotificationType.BORDER_UPDATE -> Triple(Icons.Filled.CheckBox, Color(0xFFD1FAE5), Color(0xFF10B981))
        NotificationType.BOOKING_ACCEPTED -> Triple(Icons.Filled.CheckBox, Color(0xFFD1FAE5), Color(0xFF10B981))
        NotificationType.SPECIAL_OFFER -> Triple(Icons.Filled.LocalOffer, Color(0xFFFFF7ED), Color(0xFFEA580C))
        NotificationType.BOOKING_REJECTED -> Triple(Icons.Filled.Cancel, Color(0xFFFEE2E2), Color(0xFFEF4444))
        NotificationType.SYSTEM -> Triple(Icons.Filled.Campaign, Color(0xFFF3E8FF), Color(0xFF9333EA))
    }

    // Geometry of the unread accent ribbon
    val cardRadius = 18.dp
    val stripWidth = 3.5.dp
    val borderWidth = 0.8.dp

    // Start is the right side in RTL and end is the right side in LTR. Either way, an unread card
    // gets 20dp instead of 18dp on its physical right, where the 3.5dp ribbon is drawn, so text
    // does not run under it.
    val startPadding = if (isRtl) {
        if (!notification.isRead) 20.dp else 18.dp
    } else 18.dp
    val endPadding = if (isRtl) 18.dp else {
        if (!notification.isRead) 20.dp else 18.dp
    }

    // The shadow is raised from 0.6dp to 1dp and tinted purple for unread cards. The custom
    // drawing is chained after the shadow, so it paints over the card's background and content.
    val cardModifier = modifier
        .animateScrollItem(itemIndex)
        .fillMaxWidth()
        .shadow(
            elevation = if (!notification.isRead) 1.dp else 0.6.dp,
            shape = cardShape,
            ambientColor = Color(0x04000000),
            spotColor = if (!notification.isRead) Color(0x186E24FF) else Color(0x06000000)
        )
        .drawWithContent {
            // Content is drawn first so the ribbon lands on top of the Surface fill and border
            // rather than underneath them.
            drawContent()
            if (!notification.isRead) {
                // Directional crescent fade ribbon along the trailing edge
                val w = size.width
                // The ribbon uses raw canvas coordinates, which are not mirrored for RTL, so it is
                // always drawn at the right edge, where x approaches w.
                val h = size.height
                val rPx = cardRadius.toPx()
                val stPx = stripWidth.toPx()
                val bdPx = borderWidth.toPx()
                
                // Construct the outer outline shape of the card
                val outerPath = Path().apply {
                    // The outer path is the full card bounds rounded at all four corners with the
                    // 18dp radius.
                    addRoundRect(RoundRect(Rect(0f, 0f, w, h), CornerRadius(rPx, rPx)))
                }
                
                // Construct an inset inner cutout shape to create the border ribbon
                val innerPath = Path().apply {
                    // The inner rectangle starts at x = -10, past the left edge, so nothing is
                    // left on the left side. It is inset by the 0.8dp border at top and bottom and
                    // by the 3.5dp strip at the right. Its right corners are rounded by rPx -
                    // bdPx, clamped at 0, and its left corners are square.
                    addRoundRect(RoundRect(Rect(-10f, bdPx, w - stPx, h - bdPx), CornerRadius.Zero, CornerRadius(maxOf(rPx - bdPx, 0f), maxOf(rPx - bdPx, 0f)), CornerRadius(maxOf(rPx - bdPx, 0f), maxOf(rPx - bdPx, 0f)), CornerRadius.Zero))
                }
                
                // Subtracting the inner shape leaves thin 0.8dp bands along the top and bottom
                // plus a 3.5dp crescent down the right side.
                val ribbonPath = Path.combine(PathOperation.Difference, outerPath, innerPath)
                
                // At density 1 with w = 300, rPx is 18, so the gradient runs from x = 286 to x =
                // 292. Left of 286 it is transparent, which hides the top and bottom bands, and
                // right of 292 it is solid purple, covering the 3.5dp strip.
                val gradStart = w - rPx + 4.dp.toPx()
                val gradEnd = w - rPx + 10.dp.toPx()
                
                val dynamicGradient = Brush.horizontalGradient(
                    colorStops = arrayOf(
                        0.0f to Color(0xFF6E24FF).copy(alpha = 0.0f),
                        1.0f to Color(0xFF6E24FF)
                    ),
                    startX = gradStart,
                    endX = gradEnd
                )
                
                drawPath(
                    path = ribbonPath,
                    brush = dynamicGradient
                )
            }
        }

    // A tap on the card marks it read through the view model. If the flow then emits the updated
    // list, the card redraws as read, and on the UNREAD tab it drops out of the list.
    Surface(
        modifier = cardModifier
            .clickable { onCardClick() }
            .testTag("notification_card_${notification.id}"),
        shape = cardShape,
        color = if (!notification.isRead) Color(0xFFFBF8FF) else Color.White,
        border = BorderStroke(
            width = if (!notification.isRead) 1.dp else 1.dp,
            color = if (!notification.isRead) Color(0xFFE5D5FF) else Color(0xFFF0F0F5)
        )
    ) {
        // The horizontal padding here is the direction-aware value computed above. The vertical
        // padding stays a fixed 12dp.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = startPadding,
                    top = 12.dp,
                    end = endPadding,
                    bottom = 12.dp
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Top row: Icon + Title + Relative Time
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Compact icon box
                Box(
                    modifier = Modifier
                        .size(36.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(iconBgColor),
                    contentAlignment = Alignment.Center
                ) {
                    // The icon and both of its colours come from the type mapping;
                    // contentDescription is null, so accessibility services skip it.
                    Icon(
                        imageVector = icon,
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = iconTint
                    )
                }
                // The 10dp gap between the icon box and the title is fixed and does not change
                // with read state.
                Spacer(Modifier.width(10.dp))

                // This row takes all the width left after the 36dp icon and the spacer. Inside it,
                // the title also takes weight(1f), so the time cluster keeps its natural width and
                // the title wraps instead.
                Row(
                    modifier = Modifier.weight(1f),
                    verticalAlignment = Alignment.Top
                ) {
                    // The title is capped at two lines with an ellipsis. Turning off font padding
                    // keeps its first line level with the top-aligned time cluster beside it.
                    Text(
                        text = notification.title,
                        modifier = Modifier.weight(1f),
                        color = if (!notification.isRead) Color(0xFF6B2CFF) else Color(0xFF1E293B),
                        fontWeight = FontWeight.Bold,
                        fontSize = 13.5.sp,
                        lineHeight = 18.sp,
                        fontFamily = AlmaraiFontFamily,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                        style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
                    )
                    // A 14dp gap keeps even a two-line title from touching the time text.
                    Spacer(Modifier.width(14.dp))

                    // Time indicator aligned to the top of the title row
                    Row(
                        modifier = Modifier.align(Alignment.Top),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(4.dp)
                    ) {
                        // The small clock icon uses the same top alignment as the time text next
                        // to it, and contentDescription is null, so it is skipped by accessibility
                        // services.
                        Icon(
                            imageVector = Icons.Outlined.AccessTime,
                            contentDescription = null,
                            modifier = Modifier.size(12.dp),
                            tint = Color(0xFF9CA3AF)
                        )
                        // The time label comes straight from the notification and is not formatted
                        // here.
                        val timeText = notification.dynamicTimeAgo
                        Text(
                            text = timeText,
                            color = Color(0xFF6B7280),
                            fontSize = 10.5.sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = AlmaraiFontFamily,
                            style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
                        )
                        // The 6.5dp dot is a second unread marker that appears next to the time.
                        // It disappears as soon as isRead becomes true.
                        if (!notification.isRead) {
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

            // An 8dp gap separates the title row from the message body.
            Spacer(Modifier.height(8.dp))
            
            // Body description text
            Text(
                text = notification.message,
                color = Color(0xFF4B5563),
                fontSize = 11.5.sp,
                fontWeight = FontWeight.Normal,
                lineHeight = 16.5.sp,
                textAlign = TextAlign.Start,
                modifier = Modifier.fillMaxWidth(),
                fontFamily = AlmaraiFontFamily
            )

            // Conditional Action buttons for active booking states
            if (notification.type == NotificationType.BOOKING_ACCEPTED || 
                notification.type == NotificationType.BOOKING_PENDING) {
                // The divider and the link row appear only for BOOKING_ACCEPTED and
                // BOOKING_PENDING, between fixed spacers above (10dp) and below (7dp).
                Spacer(Modifier.height(10.dp))
                HorizontalDivider(thickness = 0.8.dp, color = Color(0xFFF1F1F6))
                Spacer(Modifier.height(7.dp))
                // This row has its own clickable. A tap on it goes to onNavigateToMyRides and not
                // to the card's onCardClick, so following the link does not mark the notification
                // read.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onNavigateToMyRides() },
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The link text and arrow share one colour and are pushed to the end of the
                    // row by Arrangement.End.
                    Text(
                        text = "عرض تفاصيل الحجز في رحلاتي",
                        color = Color(0xFF6B2CFF),
                        fontWeight = FontWeight.Bold,
                        fontSize = 11.sp,
                        fontFamily = AlmaraiFontFamily
                    )
                    Spacer(Modifier.width(4.dp))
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

/**
 * Shows the per-tab empty message under a Lottie animation, or a static bell icon while the
 * animation is not yet available.
 */
@Composable
private fun NotificationEmptyState(
    selectedTab: NotificationTabFilter,
    notifications: List<AppNotification>,
    filteredNotifications: List<AppNotification>,
    isTabActive: Boolean = true,
    modifier: Modifier = Modifier
) {
    // The composition is loaded asynchronously from the raw resource and reads as null until
    // parsing finishes. That null is what selects the fallback icon below.
    val composition by rememberLottieComposition(
        spec = LottieCompositionSpec.RawRes(R.raw.manafea_notifications)
    )
    val progress = rememberLottieAnimatable()
    // The effect restarts whenever the composition loads, the tab changes, or isTabActive flips.
    // Each active run rewinds to 0 and plays once. When the tab becomes inactive, the running
    // animation is cancelled and the frame stays wherever it stopped.
    LaunchedEffect(composition, selectedTab, isTabActive) {
        val loaded = composition
        if (loaded != null && isTabActive) {
            progress.snapTo(progress = 0f)
            progress.animate(composition = loaded, iterations = 1)
        }
    }

    // The UNREAD description is the only text that depends on the full list. It tells apart a user
    // who has never had a notification from one who has read them all.
    val (title, description) = when (selectedTab) {
        NotificationTabFilter.ALL -> "صندوق الإشعارات فارغ" to "ستظهر إشعاراتك هنا بمجرد وصولها."
        NotificationTabFilter.UNREAD -> "لا توجد إشعارات غير مقروءة" to (
            if (notifications.isEmpty()) "لم تصلك أي إشعارات حتى الآن."
            else "ليس لديك إشعارات جديدة حاليًا."
        )
        NotificationTabFilter.OFFERS -> "لا توجد عروض حاليًا" to "ستظهر هنا عروض منافع عند توفرها."
        NotificationTabFilter.UPDATES -> "لا توجد تحديثات حاليًا" to "ستظهر هنا تحديثات رحلاتك وحسابك."
    }

    // The 90dp bottom padding shifts the centred content above the middle of the available space.
    Box(
        modifier = modifier
            .fillMaxHeight()
            .fillMaxWidth()
            .padding(start = 24.dp, end = 24.dp, bottom = 90.dp),
        contentAlignment = Alignment.Center
    ) {
        // Content is capped at 420dp wide and centred, so wide screens do not stretch the text.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .widthIn(max = 420.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            // The box is fixed at 110dp whether the animation or the 64dp fallback icon is shown,
            // so the text below does not move when loading finishes.
            Box(
                modifier = Modifier.size(110.dp),
                contentAlignment = Alignment.Center
            ) {
                if (composition != null) {
                    // Progress is passed as a lambda, so only this animation redraws on each frame
                    // rather than the whole empty state recomposing.
                    LottieAnimation(
                        composition = composition,
                        progress = { progress.progress },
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
            // A 16dp gap sits between the artwork and the title, with a smaller 8dp gap before the
            // description.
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
            // The description fills 92% of the capped column width, leaving a little margin on
            // each side of the centred text.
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
