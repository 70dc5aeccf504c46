package com.example.ui.driver

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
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
    // The when is used as an expression, so it must cover every NotificationType. A new enum value
    // will not compile until it has a branch here.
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

    val cardRadiusDp = 18.dp
    val accentWidthDp = 3.5.dp
    val hairlineBorderDp = 0.8.dp

    // Extra padding on the physical right side for unread items, where the accent ribbon is drawn
    val rtlContentStartPadding = if (!notification.isRead) 20.dp else 18.dp
    // This padding is applied to the physical left in both directions.
    val ltrContentStartPadding = 18.dp

    val shape = RoundedCornerShape(20.dp)
    val isRtl = LocalLayoutDirection.current == LayoutDirection.Rtl

    // Unread items get a soft purple spot shadow; read items get a faint black one.
    val cardShadowElevation = if (!notification.isRead) 1.dp else 0.6.dp
    // Both shadow colors are mostly transparent, so the spot color only tints the shadow faintly.
    val cardShadowSpotColor = if (!notification.isRead) Color(0x186E24FF) else Color(0x06000000)
    val cardShadowAmbientColor = Color(0x04000000)

    // The shadow comes before drawWithContent, so it sits beneath the drawn content and ribbon.
    // The test tag carries the notification id so each card can be found individually.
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
            // Content is drawn first so the ribbon is painted over the Surface background and its
            // 1dp border, and over the click ripple, because clickable comes later in the chain
            // and its indication is drawn inside drawContent.
            drawContent()
            if (!notification.isRead) {
                val w = size.width
                val h = size.height
                // The ribbon geometry uses this 18dp radius, not the 20dp of the Surface shape.
                val r = cardRadiusDp.toPx()
                val accentW = accentWidthDp.toPx()
                val hair = hairlineBorderDp.toPx()

                val outerPath = Path().apply {
                    addRoundRect(RoundRect(Rect(0f, 0f, w, h), CornerRadius(r, r)))
                }

                // The inner rectangle starts at x = -10, left of the canvas, so the difference
                // leaves nothing on the left edge. What remains is a hairline band along the top
                // and bottom and an accentW-wide band on the right, rounded to follow the outer
                // corners.
                val innerCutout = Path().apply {
                    // Start left of the canvas so no ribbon is left on the left edge
                    val innerLeft: Float = -10f
                    val innerTop: Float = hair
                    val innerRight: Float = w - accentW
                    val innerBottom: Float = h - hair
                    // The value is clamped at zero so a hairline wider than the corner radius
                    // cannot give a negative corner radius.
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
                // At density 2 on a 300px-wide card, r = 36, so fadeStart = 300 - 36 + 8 = 272 and
                // fadeEnd = 300 - 36 + 20 = 284. The horizontal gradient clamps outside that span,
                // so the top and bottom hairlines stay transparent left of x = 272. Only the part
                // wrapping the right-hand corners shows.
                val fadeEnd = w - r + 10.dp.toPx()

                // The gradient runs in physical x, not layout direction, so the ribbon is always
                // on the physical right edge, in both LTR and RTL.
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

    // The border and surface colors switch with isRead together with the title color and the
    // ribbon. Change them as a set to keep the unread state consistent.
    val borderColor = if (!notification.isRead) Color(0xFFE5D5FF) else Color(0xFFF0F0F5)
    val surfaceColor = if (!notification.isRead) Color(0xFFFBF8FF) else Color.White

    Surface(
        modifier = effectiveModifier,
        shape = shape,
        color = surfaceColor,
        border = BorderStroke(1.dp, borderColor)
    ) {
        // Start and end are swapped by direction so the wider 20dp padding for unread cards always
        // lands on the physical right, where the ribbon is drawn. In RTL that side is start; in
        // LTR it is end.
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
                    // The icon is decorative, and the title carries the meaning, so it has no
                    // content description.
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
                    // weight(1f) gives the title the width left over after the time group. A long
                    // title then ellipsizes after two lines rather than pushing the time and dot
                    // off the card.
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

                    // Aligned to the top so the time stays level with the first line of the title
                    // when the title wraps to two lines.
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
                // The link row appears for the three booking and trip types, or for any type with
                // a relatedTripId. Its click ignores the id and always calls onNavigateToMyTrips.
                Spacer(Modifier.height(10.dp))
                HorizontalDivider(thickness = 0.8.dp, color = Color(0xFFF1F5F9))
                Spacer(Modifier.height(7.dp))

                // Arrangement.End pushes the label and arrow to the end edge, which is the left
                // side in RTL.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onNavigateToMyTrips() },
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Only TRIP_REMINDER gets the trip wording. Every other case that reaches this
                    // row, including a SYSTEM notification with a relatedTripId, gets the booking
                    // wording.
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
