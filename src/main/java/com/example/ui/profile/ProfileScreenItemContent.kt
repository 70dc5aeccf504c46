/*
 * Renders one lazy-list item for the profile tab: a header, then a rounded body panel underneath
 * it. The header is a plain gradient title bar for guests. For signed-in users it is an image
 * header with avatar, name, phone, copyable id and a verification badge. Most taps only set a
 * MutableState<Boolean> flag (profile screen, verification sheet, reviews sheet, terms sheet,
 * logout dialog), and the code that owns each flag shows the matching UI. Reading authUser.value
 * and the string states during composition makes the item recompose when they change. Guest status
 * is read again at each branch rather than once.
 */
package com.example.ui.profile

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AccountBalanceWallet
import androidx.compose.material.icons.rounded.ContentCopy
import androidx.compose.material.icons.rounded.Star
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.core.auth.UserProfile
import com.example.core.auth.VerificationStatus
import com.example.ui.Role
import com.example.ui.components.GuestEmptyStateCard
import com.example.ui.components.ManafeAvatar
import com.example.ui.components.ToastHelper
import com.example.ui.passenger.ManafeScreenHeader
import com.example.ui.theme.BackgroundLight
import com.example.ui.theme.CardBorder
import com.example.ui.theme.ErrorRed
import com.example.ui.theme.ErrorRedLight
import com.example.ui.theme.HeaderCurvedShape
import com.example.ui.theme.Purple200
import com.example.ui.theme.SurfaceLight
import com.example.ui.theme.TextTertiary

/**
 * Holds everything Content needs as constructor properties rather than composable parameters.
 * Plain values such as userId, role, isTabActive, formattedDriverBalance and driverRatingDisplay
 * are fixed for the life of an instance. Only the State and MutableState properties can change
 * what is drawn without building a new instance.
 */
class ProfileScreenItemContent(
    private val authUser: State<UserProfile>,
    private val ambientGlowColors: List<Color>,
    private val onNavigateToVerification: (() -> Unit)?,
    private val showUserProfileScreen: MutableState<Boolean>,
    private val role: Role,
    private val userName: MutableState<String>,
    private val avatarUrl: MutableState<String>,
    private val userPhone: MutableState<String>,
    private val clipboardManager: ClipboardManager,
    private val userId: String,
    private val context: Context,
    private val showVerificationSheet: MutableState<Boolean>,
    private val isTabActive: Boolean,
    private val onNavigateToAuth: () -> Unit,
    private val formattedDriverBalance: String,
    private val onNavigateToEarnings: () -> Unit,
    private val driverRatingDisplay: String,
    private val showDriverReviewsSheet: MutableState<Boolean>,
    private val showTermsSheet: MutableState<Boolean>,
    private val showLogoutDialog: MutableState<Boolean>
) {
    /**
     * Declared on LazyItemScope, so it can only be called from inside a lazy list item block. The
     * result is one Column holding the header and then the body Box.
     */
    @Composable
    fun LazyItemScope.Content() {
        // Arrangement.Top stacks the header and body with no spacing, so the body's negative
        // offset is the only overlap between them.
        Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top
    ) {
        // Guests get only a titled gradient bar; the avatar, phone, id and verification badge need
        // a signed-in profile.
        if (authUser.value.isGuest) {
            // The 20dp bottom padding reserves the strip that the body panel, drawn 20dp higher,
            // will cover.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        Brush.horizontalGradient(
                            listOf(Color(0xFF8033FE), Color(0xFF4515C8))
                        )
                    )
                    .padding(bottom = 20.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // An empty actions lambda keeps the header's action area blank for guests.
                ManafeScreenHeader(
                    title = "حسابي",
                    actions = {
                        // No actions for guests
                    }
                )
            }
        } else {
            // ── Profile header with background image ──
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.TopStart
            ) {
                // Background image
                Image(
                    painter = painterResource(id = com.example.R.drawable.bg_account_header),
                    contentDescription = null,
                    modifier = Modifier.matchParentSize(),
                    contentScale = ContentScale.Crop
                )

                // statusBarsPadding keeps the avatar below the system bar. The background image
                // uses matchParentSize, so it stretches to this Column's full height including the
                // padding. The 40dp bottom padding leaves image visible under the 20dp body
                // overlap.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .statusBarsPadding()
                        .padding(start = 20.dp, top = 28.dp, end = 20.dp, bottom = 40.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center
                ) {
                    // Build the radial glow brush once per palette change.
                    val ambientGlowBrush = remember(ambientGlowColors) {
                        // remember compares keys with equals, and List equality is structural, so
                        // a new list with the same colours reuses the existing brush instead of
                        // rebuilding it.
                        Brush.radialGradient(ambientGlowColors)
                    }

                    // Avatar with ambient glow
                    Box(
                        modifier = Modifier
                            .size(88.dp)
                            .drawBehind {
                                // The glow radius is 2.2 times the box width. At 88dp and density
                                // 3 the width is 264px, giving a radius of about 581px, far beyond
                                // the 88dp box. Nothing on this Box clips, so drawBehind lets the
                                // glow spread across the header behind the avatar.
                                drawCircle(
                                    brush = ambientGlowBrush,
                                    radius = size.width * 2.2f,
                                    center = center
                                )
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        // clip(CircleShape) comes before clickable, so both the touch ripple and
                        // the hit area follow the circle rather than the square box.
                        Box(
                            modifier = Modifier
                                .size(88.dp)
                                .clip(CircleShape)
                                .clickable { showUserProfileScreen.value = true },
                            contentAlignment = Alignment.Center
                        ) {
                            // Each field prefers the value from authUser and falls back to the
                            // local state only when it is blank. For example, a name of "" or "  "
                            // shows userName.value instead.
                            ManafeAvatar(
                                name = authUser.value.name.ifBlank { userName.value },
                                imageUrl = authUser.value.avatarUrl.ifBlank { avatarUrl.value },
                                size = 88.dp,
                                isDriver = role == Role.DRIVER
                            )
                        }
                    }

                    Spacer(modifier = Modifier.height(14.dp))

                    // This is a second entry point to the same profile screen as the avatar.
                    // Because clickable comes before padding, the 8dp and 2dp padding is part of
                    // the tap target.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(8.dp))
                            .clickable { showUserProfileScreen.value = true }
                            .padding(horizontal = 8.dp, vertical = 2.dp),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The name comes straight from userName.value, without the authUser
                        // fallback the avatar uses, so the two can show different names. Long
                        // names wrap to two lines, then end with an ellipsis.
                        Text(
                            text = userName.value,
                            style = MaterialTheme.typography.titleLarge.copy(
                                color = Color.White,
                                fontSize = 18.5.sp,
                                fontWeight = FontWeight.Bold,
                                textAlign = TextAlign.Center,
                                lineHeight = 25.sp
                            ),
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis
                        )
                    }

                    // Gap between the name and the phone and id row.
                    Spacer(modifier = Modifier.height(14.dp))
                    // Phone, profile id and copy icon
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The local layout direction is forced to left-to-right only around the
                        // phone text, so the number keeps its digit order even when the
                        // surrounding layout is right-to-left.
                        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                            Text(
                                text = userPhone.value,
                                style = MaterialTheme.typography.titleMedium,
                                color = Color.White.copy(alpha = 0.6f)
                            )
                        }
                        // Separator between phone and id, drawn with the same faded white as the
                        // phone.
                        Text(
                            text = "·",
                            style = MaterialTheme.typography.titleMedium.copy(
                                fontWeight = FontWeight.Bold,
                                textAlign = TextAlign.Center
                            ),
                            color = Color.White.copy(alpha = 0.6f)
                        )

                        // Clip, then clickable, then padding: the ripple gets rounded 6dp corners,
                        // and the padding enlarges the touch area around the id and icon.
                        Row(
                            modifier = Modifier
                                .clip(RoundedCornerShape(6.dp))
                                .clickable {
                                    // Copies the userId held by this instance, not a value read
                                    // from authUser.
                                    clipboardManager.setText(AnnotatedString(userId))
                                    // The confirmation message includes the copied id, so the user
                                    // can see exactly what went to the clipboard.
                                    ToastHelper.showUniqueToast(
                                        context,
                                        "تم نسخ الرقم التعريفي $userId",
                                        Toast.LENGTH_SHORT
                                    )
                                }
                                .padding(horizontal = 4.dp, vertical = 2.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(4.dp)
                        ) {
                            Text(
                                text = userId,
                                style = MaterialTheme.typography.labelSmall.copy(
                                    color = Purple200,
                                    fontWeight = FontWeight.SemiBold
                                )
                            )
                            Icon(
                                imageVector = Icons.Rounded.ContentCopy,
                                contentDescription = "نسخ",
                                modifier = Modifier.size(12.dp),
                                tint = Purple200
                            )
                        }
                    }
                    // Gap between the id row and the verification badge.
                    Spacer(modifier = Modifier.height(12.dp))
                    // Verification badge
                    val verifStatus = authUser.value.verificationStatus
                    // This when is used as an expression without an else branch, so it compiles
                    // only while these four constants cover every VerificationStatus. Adding a new
                    // status forces a colour to be chosen here.
                    val verifColor = when (verifStatus) {
                        VerificationStatus.APPROVED -> Color.White.copy(alpha = 0.16f)
                        VerificationStatus.PENDING_REVIEW -> Color(0xFFFEF08A).copy(alpha = 0.18f)
                        VerificationStatus.REJECTED -> Color(0xFFFEE2E2).copy(alpha = 0.18f)
                        VerificationStatus.UNVERIFIED -> Color.White.copy(alpha = 0.14f)
                    }
                    // The badge has no clip before clickable, so the touch area is the Surface's
                    // full bounds rather than its circular shape.
                    Surface(
                        modifier = Modifier.clickable {
                            // A supplied navigation callback takes priority. The sheet flag is set
                            // only when no callback was given, so exactly one of the two happens
                            // per tap.
                            if (onNavigateToVerification != null) {
                                onNavigateToVerification.invoke()
                            } else {
                                showVerificationSheet.value = true
                            }
                        },
                        shape = CircleShape,
                        color = verifColor
                    ) {
                        // Shows the enum constant's name as written, for example PENDING_REVIEW.
                        Text(
                            text = verifStatus.name,
                            style = MaterialTheme.typography.labelSmall,
                            color = Color.White
                        )
                    }

                    // Extra space at the bottom of the header content, added on top of the
                    // Column's 40dp bottom padding.
                    Spacer(modifier = Modifier.height(10.dp))

                }
            }
        }

        // Pull the content up so it overlaps the curved bottom of the header.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .offset(y = (-20).dp)
                .clip(HeaderCurvedShape)
                .background(BackgroundLight),
            contentAlignment = Alignment.TopStart
        ) {
        // Guests get 12dp top padding instead of 16dp; the other sides are the same for both.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = 16.dp,
                    top = if (authUser.value.isGuest) 12.dp else 16.dp,
                    end = 16.dp,
                    bottom = 16.dp
                ),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // autoPlay follows isTabActive. Because that value was fixed at construction, the
            // animation starts or stops only when a new instance is built with a different value.
            if (authUser.value.isGuest) {
                GuestEmptyStateCard(
                    title = "أهلاً بك في مسار!",
                    description = "سجّل الدخول أو أنشئ حسابًا واستفد من جميع خدمات مسار.",
                    lottieRes = com.example.R.raw.manafea_account,
                    autoPlay = isTabActive,
                    primaryActionText = "تسجيل الدخول أو إنشاء حساب",
                    onPrimaryAction = { onNavigateToAuth() }
                )
            }

            // Both conditions are needed: a driver role on a guest profile gets no KPI row.
            if (role == Role.DRIVER && !authUser.value.isGuest) {
                // Driver KPIs (earnings + rating)
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // weight(1f) on both cards splits the row width equally after the 12dp gap.
                    // Tapping this card calls the earnings callback directly instead of setting a
                    // flag.
                    DriverLiveKpiCard(
                        modifier = Modifier.weight(1f),
                        title = "أرباحي",
                        value = formattedDriverBalance,
                        icon = Icons.Rounded.AccountBalanceWallet,
                        primaryTone = Color(0xFF10B981),
                        surfaceTone = Color(0xFFECFDF5),
                        subtitle = "المحفظة",
                        testTag = "driver_profile_kpi_earnings",
                        onClick = onNavigateToEarnings
                    )
                    // Tapping the rating card only raises showDriverReviewsSheet; the reviews
                    // sheet itself is shown elsewhere.
                    DriverLiveKpiCard(
                        modifier = Modifier.weight(1f),
                        title = "تقييمي",
                        value = driverRatingDisplay,
                        icon = Icons.Rounded.Star,
                        primaryTone = Color(0xFFF59E0B),
                        surfaceTone = Color(0xFFFEF3C7),
                        subtitle = "128 تقييم",
                        testTag = "driver_profile_kpi_rating",
                        onClick = { showDriverReviewsSheet.value = true }
                    )
                }
            }

            // ── Menu list ──
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(20.dp),
                colors = CardDefaults.cardColors(containerColor = SurfaceLight),
                border = BorderStroke(1.dp, CardBorder)
            ) {
                // Receives the same verification callback and flags as the header badge, so the
                // menu and the badge lead to the same destination.
                ProfileMenuColumnContent(
                    onNavigateToVerification = onNavigateToVerification,
                    authUser = authUser,
                    showUserProfileScreen = showUserProfileScreen,
                    showVerificationSheet = showVerificationSheet,
                    showTermsSheet = showTermsSheet,
                    context = context
                )
            }

            // This spacer sits between two 12dp spacedBy gaps. That gives 12 + 4 + 12 = 28dp
            // between the menu card and the logout card for signed-in users.
            Spacer(modifier = Modifier.height(4.dp))

            // Logout card
            if (!authUser.value.isGuest) {
                // Clip comes before clickable so the ripple matches the card's 16dp corners. A tap
                // only raises showLogoutDialog, so sign-out waits for whatever handles that
                // dialog.
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(16.dp))
                        .clickable { showLogoutDialog.value = true },
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(containerColor = ErrorRedLight.copy(alpha = 0.35f)),
                    border = BorderStroke(1.dp, ErrorRed.copy(alpha = 0.2f))
                ) {
                    Text(
                        text = "تسجيل الخروج",
                        style = MaterialTheme.typography.titleSmall,
                        color = ErrorRed,
                        modifier = Modifier.padding(16.dp)
                    )
                }
            }

            // Adds to the surrounding 12dp gaps before the footer, whether or not the logout card
            // is present.
            Spacer(modifier = Modifier.height(12.dp))

            // Centred footer with 5dp between its lines.
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(5.dp)
            ) {
                // Slightly larger and heavier than the line below, using the tertiary text colour
                // at full opacity.
                Text(
                    text = "إدارة وتطوير مسار للنقل التشاركي",
                    style = MaterialTheme.typography.labelSmall.copy(
                        color = TextTertiary,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium
                    )
                )
                // Uses the same colour at 75% opacity and 11.5sp, so it reads as secondary to the
                // line above.
                Text(
                    text = "الإصدار 1.0.0",
                    style = MaterialTheme.typography.labelSmall.copy(
                        color = TextTertiary.copy(alpha = 0.75f),
                        fontSize = 11.5.sp,
                        fontWeight = FontWeight.Normal
                    )
                )
                // Leaves 10dp under the footer, before the body Column's own 16dp bottom padding.
                Spacer(modifier = Modifier.height(10.dp))
            }
        }
        }
        }
    }
}
