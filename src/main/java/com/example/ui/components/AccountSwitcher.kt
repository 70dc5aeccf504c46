/*
 * Renders the account-switcher role card and the sheet for an upcoming booked trip.
 * AccountSwitcherComponent reads the passenger profile and the trip requests, picks the most
 * urgent in-progress or approved request, and shows either the passenger card or the driver card.
 * PassengerCard, DriverCard and PromoDriverCard all feed ModernAccountCard, which derives
 * position, scale, tilt and fade from one distance value and chooses which overlays fade in. A
 * passenger tap that should open trip details does not compose the sheet here: it publishes the
 * request through UpcomingTripSheetHelper's shared StateFlow. Whatever collects that flow shows
 * UpcomingTripDetailsBottomSheet and clears it with dismiss. AccountCardNotch draws a scaled notch
 * outline behind its content, and the two recompose functions re-run the switcher or one card
 * inside a given Composer.
 */
package com.example.ui.components

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.example.core.auth.UserProfile
import com.example.core.cleanTripCityName
import com.example.ui.theme.almaraiFontFamily
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.DirectionsCar
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material.icons.rounded.PersonAdd
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.example.core.ManafeViewModel
import com.example.core.RequestStatus
import com.example.core.TripRequest
import com.example.core.TripRequestRepository
import com.example.core.auth.AuthManager
import com.example.core.auth.VerificationStatus
import com.example.ui.theme.Purple800
import com.example.ui.theme.Purple900
import com.example.ui.theme.WarningOrange
import kotlin.math.PI
import kotlin.math.sin

/**
 * Linear interpolation: a fraction of 0 returns start, 1 returns stop, and values outside 0..1
 * extrapolate past them. ModernAccountCard drives every transform with it, for example lerp(1f,
 * 0.9f, 0.5f) = 1 + 0.5 * (0.9 - 1) = 0.95.
 */
fun lerp(start: Float, stop: Float, fraction: Float): Float = start + fraction * (stop - start)

/**
 * Shows only the card for the current role, always at distance 0, so it sits in front and counts
 * as active. The featured request is recomputed whenever the request list or the guest flag
 * changes. A passenger tap routes to sign-in, verification, the upcoming-trip sheet or browsing,
 * depending on the profile and that request.
 */
@Composable
fun AccountSwitcherComponent(
    isPassenger: Boolean,
    hasDriverAccount: Boolean,
    onRoleChanged: (Boolean) -> Unit,
    onUpgradeClick: () -> Unit,
    onRequireLogin: () -> Unit = {},
    onNavigateToVerification: () -> Unit = {},
    onBrowseRides: () -> Unit = {},
    viewModel: ManafeViewModel? = null,
    onSwitchToDriver: () -> Unit = {}
) {
    // Both sources are StateFlows, so collectAsState needs no initial value and each emission
    // recomposes the switcher. The view model's list wins when one is passed; otherwise the shared
    // repository list is read directly.
    val authUser by AuthManager.passengerUser.collectAsState()
    val allRequestsFlow = viewModel?.myRequests ?: TripRequestRepository.myRequests
    val requestsList by allRequestsFlow.collectAsState()
    
    // Picks the request to feature. Only IN_PROGRESS or APPROVED requests take part, and
    // minByOrNull returns the lowest score, so a lower score means more urgent. On equal scores
    // the earlier list entry wins. With no qualifying request the result is null, which later
    // selects the browse or follow-up wording.
    val activeTripRequest = remember(requestsList, authUser.isGuest) {
        val displayList = if (authUser.isGuest) {
            if (requestsList.isNotEmpty()) requestsList else emptyList<TripRequest>()
        } else {
            requestsList
        }
        displayList.filter { 
            it.status == RequestStatus.IN_PROGRESS || it.status == RequestStatus.APPROVED 
        }.minByOrNull { req ->
            var score = 0L
            // Status outweighs everything else. An IN_PROGRESS request with date number 31 at 23h
            // scores -100,000,000 + 5,100,000 + 23,000 = -94,877,000. That is still below the best
            // APPROVED score of -50,000,000.
            if (req.status == RequestStatus.IN_PROGRESS) score -= 100_000_000L
            else if (req.status == RequestStatus.APPROVED) score -= 50_000_000L
            
            // Date bands: the first keyword adds nothing, either spelling of the second keyword
            // adds 1,000,000, and anything else adds 2,000,000 plus 100,000 per day number. So
            // among approved requests, one dated with the first keyword at 23h (-49,977,000) still
            // comes before one with the second keyword at 0h (-49,000,000).
            val dateStr = req.trip.date
            if (dateStr.contains("اليوم")) score += 0L
            else if (dateStr.contains("غداً") || dateStr.contains("غدا")) score += 1_000_000L
            else {
                // Uses the first run of digits in the date. With no digits, or digits too long for
                // an Int, it falls back to 15. A base of 2,000,000 is added first, so every
                // numbered date sorts after the second keyword's 1,000,000, whatever its number.
                val day = Regex("\\d+").find(dateStr)?.value?.toIntOrNull() ?: 15
                score += 2_000_000L + day * 100_000
            }
            
            // Hour weighted by 1,000; the largest hour, 23, adds 23,000, which is less than one
            // day step of 100,000, so the hour only orders requests within the same date. If
            // either marker appears, the time counts as afternoon: "7" becomes 19 and adds 19,000,
            // while "12" stays 12. Without a marker, 12 becomes 0. With no digits the hour starts
            // at 12, ending as 12 with a marker and 0 without.
            val timeStr = req.trip.time
            val isPM = timeStr.contains("مساء") || timeStr.contains("م")
            var hourVal = Regex("\\d+").find(timeStr)?.value?.toIntOrNull() ?: 12
            if (isPM && hourVal < 12) hourVal += 12
            if (!isPM && hourVal == 12) hourVal = 0
            score += hourVal * 1000
            
            score
        }
    }

    var showGuestGuardDialog by remember { mutableStateOf(false) }

    if (showGuestGuardDialog) {
        GuestAuthGuardDialog(
            onDismiss = { showGuestGuardDialog = false },
            onNavigateToAuth = {
                showGuestGuardDialog = false
                onRequireLogin()
            },
            "ابدأ رحلتك كسائق مع منافع",
            "سجّل الدخول وأكمل متطلبات التحقق اللازمة لإنشاء حساب سائق.",
            "تسجيل الدخول والمتابعة",
            "إلغاء",
            true
        )
    }

    // Set by the passenger tap only when the account is approved and a request is featured; it is
    // consumed at the end of this function.
    var showUpcomingTripDetails by remember { mutableStateOf(false) }

    val progress by animateFloatAsState(
        targetValue = if (isPassenger) 0f else 1f,
        animationSpec = spring(stiffness = 200f, dampingRatio = 0.8f),
        label = "progress"
    )

    val dragX = remember { Animatable(0f) }
    val scope = rememberCoroutineScope()
 
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        val currentIsPassenger by rememberUpdatedState(isPassenger)
        val currentHasDriverAccount by rememberUpdatedState(hasDriverAccount)
        // An APPROVED verification status overrides the guest flag, so an approved guest is
        // handled like a signed-in user here and on the cards.
        val isGuestUser = authUser.isGuest && authUser.verificationStatus != VerificationStatus.APPROVED

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            contentAlignment = Alignment.TopCenter
        ) {
            // Only one card is composed at a time, always with zero distance and zero drag, so
            // ModernAccountCard treats it as the active front card with no offset or tilt.
            if (isPassenger) {
                PassengerCard(
                    distance = 0f,
                    dragX = 0f,
                    onClick = { 
                        if (isGuestUser) {
                            onRequireLogin()
                        } else if (authUser.verificationStatus == VerificationStatus.APPROVED) {
                            if (activeTripRequest != null) {
                                showUpcomingTripDetails = true
                            } else {
                                onBrowseRides()
                            }
                        } else {
                            onNavigateToVerification()
                        }
                    },
                    activeTripRequest = activeTripRequest,
                    hasAnyTripRequests = requestsList.isNotEmpty()
                )
            } else {
                // The body of an active driver card has no click handler, so onSwitchToDriver
                // fires from its action pill.
                DriverCard(0f, 0f, onClick = { onSwitchToDriver() })
            }
        }
    }

    // Runs during composition. Resetting the flag schedules a recomposition in which the condition
    // is false, so each tap publishes the request once. The sheet itself is not composed here; the
    // request is handed to UpcomingTripSheetHelper's flow.
    if (showUpcomingTripDetails && activeTripRequest != null) {
        showUpcomingTripDetails = false
        UpcomingTripSheetHelper.show(activeTripRequest)
    }
}

/**
 * Passenger variant of ModernAccountCard: a gradient brush and the person icon, plus the featured
 * request and whether any requests exist, which pick the card's wording. Because a brush is
 * passed, the container is made transparent and bgColor does not colour it.
 */
@Composable
fun PassengerCard(
    distance: Float,
    dragX: Float,
    onClick: () -> Unit,
    activeTripRequest: TripRequest? = null,
    hasAnyTripRequests: Boolean = false
) {
    ModernAccountCard(
        distance = distance,
        dragX = dragX,
        isPassengerCard = true,
        onClick = onClick,
        title = "راكب",
        userName = "سامر خليل",
        bgColor = Color(0xFF8033FE),
        bgBrush = Brush.linearGradient(
            colors = listOf(Color(0xFF8033FE), Color(0xFF4515C8))
        ),
        icon = Icons.Rounded.Person,
        activeTripRequest = activeTripRequest,
        hasAnyTripRequests = hasAnyTripRequests
    )
}

/**
 * Driver variant: a dark brush and the car icon, with no trip data, so its wording always comes
 * from the driver branch. The card reads AuthManager.driverUser rather than the passenger profile.
 */
@Composable
fun DriverCard(distance: Float, dragX: Float, onClick: () -> Unit) {
    ModernAccountCard(
        distance = distance,
        dragX = dragX,
        isPassengerCard = false,
        onClick = onClick,
        title = "سائق",
        userName = "سامر خليل",
        bgColor = Purple900,
        bgBrush = Brush.linearGradient(
            colors = listOf(Purple800, Purple900)
        ),
        icon = Icons.Rounded.DirectionsCar
    )
}

/**
 * Promo variant inviting a driver sign-up. isPromo makes ModernAccountCard paint a fixed
 * three-colour gradient, use dark text, show the icon badge, and keep the whole card tappable even
 * when active. bgColor is ignored because promo containers are transparent.
 */
@Composable
fun PromoDriverCard(distance: Float, dragX: Float, onClick: () -> Unit) {
    ModernAccountCard(
        distance = distance,
        dragX = dragX,
        isPassengerCard = false,
        isPromo = true,
        onClick = onClick,
        title = "انضم كشريك",
        userName = "إنشاء حساب سائق",
        bgColor = WarningOrange,
        icon = Icons.Rounded.PersonAdd
    )
}

/**
 * Lays out one account card whose look is driven by distance and by dragX. A distance of 0 is the
 * front card and 1 is a card pushed back; dragX is a horizontal drag in pixels. A distance below
 * 0.5 counts as active and decides which overlays fade in and how taps are handled. The transforms
 * are applied in graphicsLayer, so they change drawing only, not the space the card takes in
 * layout.
 */
@Composable
private fun ModernAccountCard(
    distance: Float,
    dragX: Float,
    isPassengerCard: Boolean,
    isPromo: Boolean = false,
    onClick: () -> Unit,
    title: String,
    userName: String,
    bgColor: Color,
    bgBrush: Brush? = null,
    icon: ImageVector,
    activeTripRequest: TripRequest? = null,
    hasAnyTripRequests: Boolean = false
) {
    // Each card reads the profile of its own role, so the guest and approval checks on the driver
    // card use the driver profile.
    val authUser by (if (isPassengerCard) AuthManager.passengerUser else AuthManager.driverUser).collectAsState()
    // The test is strictly below 0.5, so a card exactly halfway counts as inactive.
    val isActive = distance < 0.5f
    // Converts the dp-based amounts (45, 130, 20) to pixels, since graphicsLayer translations are
    // in pixels.
    val density = LocalDensity.current.density
    
    // Worked values at distance 0.5 with density 2: scale 0.95 and yOffset lerp(0, 90, 0.5) =
    // 45px. With the arc's -40px lift, the final y is 5px. At distance 1 the card ends 90px lower
    // at scale 0.9.
    val scale = lerp(1f, 0.9f, distance)
    val yOffset = lerp(0f, 45f * density, distance)
    
    // The release path is a half sine over distance: it is zero at both ends and reaches 1 at 0.5.
    // The card swings sideways and up mid-transition, tilting 12 degrees at the peak, and lands
    // back on the centre line. direction sends the passenger card to positive x and every other
    // card to negative x; at density 2 the peak shift is 260px.
    val arc = sin(PI.toFloat() * distance)
    val direction = if (isPassengerCard) 1f else -1f
    
    val xRelease = 130f * arc * density * direction
    val yArc = -20f * arc * density
    val rotationRelease = 12f * arc * direction
    
    // Drag follows the finger fully on the front card, is halved at distance 0.5 and gone at 1.
    // The tilt is one degree per 40px of drag, so 80px at distance 0 tilts the card 2 degrees.
    val dragFactor = lerp(1f, 0f, distance)
    val dragXEffective = dragX * dragFactor
    val rotationZ = (dragX / 40f) * dragFactor
    
    val x = xRelease + dragXEffective
    val y = yOffset + yArc
    val finalRotationZ = rotationRelease + rotationZ
    // Alpha fades from 1 to 0.8 as the card recedes. zIndex is 1 at distance 0 and 0 at distance
    // 1, so the front card draws above cards further back.
    val alpha = lerp(1f, 0.8f, distance)
    val zIndex = 1f - distance
 
    // The 16dp horizontal padding sits inside the full width. graphicsLayer scales and rotates
    // around the layer centre by default, so shrinking pulls the card toward its middle.
    val cardModifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 16.dp)
        .wrapContentHeight()
        .graphicsLayer {
            translationX = x
            translationY = y
            scaleX = scale
            scaleY = scale
            this.rotationZ = finalRotationZ
            this.alpha = alpha
        }
        .zIndex(zIndex)
 
    // Shared by the clip, the Card shape and the 24dp border stroke drawn below, so these must
    // change together.
    val cardShape = RoundedCornerShape(24.dp)
 
    Box(
        modifier = cardModifier,
        contentAlignment = Alignment.TopStart
    ) {
        // Card Content
        val clickableModifier = if (isActive && !isPromo) {
            if (isPassengerCard) {
                val interactionSource = remember { MutableInteractionSource() }
                Modifier.clickable(
                    interactionSource = interactionSource,
                    indication = ripple(color = Color.White.copy(alpha = 0.15f)),
                    onClick = onClick
                )
            } else {
                Modifier
            }
        } else {
            val interactionSource = remember { MutableInteractionSource() }
            Modifier.clickable(
                interactionSource = interactionSource,
                indication = ripple(color = Color.White.copy(alpha = 0.2f)),
                onClick = onClick
            )
        }
        // The clip keeps the ripple and the drawn background inside the rounded shape. The
        // container goes transparent whenever the promo gradient or a brush paints the background.
        // Only the active passenger card gets elevation, 16dp.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .clip(cardShape)
                .then(clickableModifier),
            shape = cardShape,
            colors = CardDefaults.cardColors(containerColor = if (isPromo || bgBrush != null) Color.Transparent else bgColor),
            elevation = CardDefaults.cardElevation(defaultElevation = if (isActive && isPassengerCard) 16.dp else 0.dp)
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                contentAlignment = Alignment.TopStart
            ) {
                // Background layer: promo cards get a fixed three-stop gradient, and cards with a
                // brush get that brush plus the highlights below. Other cards rely on the
                // container colour alone.
                if (isPromo) {
                    Box(
                        modifier = Modifier
                            .matchParentSize()
                            .background(
                                Brush.linearGradient(
                                    colors = listOf(
                                        Color(0xFFFFE600),
                                        Color(0xFFFFB800),
                                        Color(0xFFFF8C00)
                                    )
                                )
                            )
                    )
                } else if (bgBrush != null) {
                    Box(
                        modifier = Modifier
                            .matchParentSize()
                            .background(bgBrush)
                    ) {
                        if (! isPromo) {
                            // Repaints the card's base gradient over the box
                            // background, then adds two radial highlights. Each highlight has a
                            // radius of 60% of the width, one centred top-left and one
                            // bottom-right.
                            Canvas(modifier = Modifier.matchParentSize()) {
                                val w = size.width
                                val h = size.height
                                
                                drawRect(brush = bgBrush)
                                
                                val shineRadius = w * 0.6f
                                drawRect(
                                    brush = Brush.radialGradient(
                                        colors = listOf(
                                            Color(0xFFB678FF).copy(alpha = 0.6f),
                                            Color(0xFF8033FE).copy(alpha = 0f)
                                        ),
                                        center = Offset(0f, 0f),
                                        radius = shineRadius
                                    )
                                )
                                
                                drawRect(
                                    brush = Brush.radialGradient(
                                        colors = listOf(
                                            Color(0xFF6025F5).copy(alpha = 0.5f),
                                            Color(0xFF4515C8).copy(alpha = 0f)
                                        ),
                                        center = Offset(w, h),
                                        radius = shineRadius
                                    )
                                )
                                
                                // Hairline border: a diagonal white gradient, brightest at the
                                // top-left, faintest past the middle and brighter again at the
                                // bottom-right, stroked 1.2dp on the card's 24dp radius. The
                                // stroke is centred on the edge, so its outer half falls outside
                                // the bounds and is cut by the card's clip.
                                drawRoundRect(
                                    brush = Brush.linearGradient(
                                        colors = listOf(
                                            Color.White.copy(alpha = 0.22f),
                                            Color.White.copy(alpha = 0.08f),
                                            Color.White.copy(alpha = 0.03f),
                                            Color.White.copy(alpha = 0.15f)
                                        ),
                                        start = Offset(0f, 0f),
                                        end = Offset(w, h)
                                    ),
                                    cornerRadius = androidx.compose.ui.geometry.CornerRadius(24.dp.toPx(), 24.dp.toPx()),
                                    style = androidx.compose.ui.graphics.drawscope.Stroke(width = 1.2.dp.toPx())
                                )
                            }
                        } else {
                            Canvas(modifier = Modifier.fillMaxSize()) {
                                val w = size.width
                                val h = size.height
                                
                                val path1 = Path()
                                path1.moveTo(0f, h * 0.2f)
                                path1.cubicTo(w * 0.3f, h * 0.1f, w * 0.6f, h * 0.6f, w, h * 0.4f)
                                path1.lineTo(w, 0f)
                                path1.lineTo(0f, 0f)
                                path1.close()
                                drawPath(path1, color = Color.Black.copy(alpha = 0.15f))
                                
                                val path2 = Path()
                                path2.moveTo(0f, h * 0.8f)
                                path2.cubicTo(w * 0.4f, h * 0.7f, w * 0.6f, h * 0.9f, w, h * 0.6f)
                                path2.lineTo(w, h)
                                path2.lineTo(0f, h)
                                path2.close()
                                drawPath(path2, color = Color.White.copy(alpha = 0.02f))
                                
                                val goldPath = Path()
                                goldPath.moveTo(0f, h * 0.2f)
                                goldPath.cubicTo(w * 0.3f, h * 0.1f, w * 0.6f, h * 0.6f, w, h * 0.4f)
                                
                                drawPath(
                                    path = goldPath,
                                    color = Color(0xFFFFD54F).copy(alpha = 0.25f),
                                    style = androidx.compose.ui.graphics.drawscope.Stroke(width = 3.dp.toPx())
                                )
                            }
                        }
                    }
                }
                
                // Shown only on the active, non-promo driver card, and only when the driver
                // profile is not a guest or is approved. It sits top-centre at half the card
                // width.
                androidx.compose.animation.AnimatedVisibility(
                    visible = isActive && !isPromo && !isPassengerCard && (!authUser.isGuest || authUser.verificationStatus == VerificationStatus.APPROVED),
                    enter = fadeIn(spring(stiffness = 200f)),
                    exit = fadeOut(spring(stiffness = 200f)),
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .fillMaxWidth(0.5f)
                ) {
                    AccountCardNotchContent(
                        isPassengerCard = isPassengerCard,
                        authUser = authUser
                    )
                }

                // The icon badge appears only on the active promo card, 16dp below the top edge.
                androidx.compose.animation.AnimatedVisibility(
                    visible = isActive && isPromo,
                    enter = fadeIn(spring(stiffness = 200f)),
                    exit = fadeOut(spring(stiffness = 200f)),
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .padding(top = 16.dp)
                ) {
                    ModernAccountCardIcon(
                        isPromo = isPromo,
                        icon = icon
                    )
                }

                // Every active card shows its text and action pill. As a card becomes inactive
                // this block fades out while the compact row fades in, so both can be visible
                // briefly during the crossfade.
                androidx.compose.animation.AnimatedVisibility(
                    visible = isActive,
                    enter = fadeIn(spring(stiffness = 200f)),
                    exit = fadeOut(spring(stiffness = 200f))
                ) {
                    ModernAccountCardActions(
                        isPassengerCard = isPassengerCard,
                        authUser = authUser,
                        isPromo = isPromo,
                        activeTripRequest = activeTripRequest,
                        hasAnyTripRequests = hasAnyTripRequests,
                        onClick = onClick,
                        userName = userName
                    )
                }

                // An inactive card shows only this compact row, pinned 10dp above the bottom edge.
                androidx.compose.animation.AnimatedVisibility(
                    visible = !isActive,
                    enter = fadeIn(spring(stiffness = 200f)),
                    exit = fadeOut(spring(stiffness = 200f)),
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(bottom = 10.dp)
                ) {
                    AccountCardRowContent(
                        isPromo = isPromo,
                        isPassengerCard = isPassengerCard
                    )
                }
            }
        }

    }
}

/**
 * Draws a notch shape 28.5dp tall behind its content, taking its width from the caller's modifier.
 * The shape is defined in a 1580.84 by 332.57 design space and scaled separately on each axis, so
 * it stretches to any width. Three layers are drawn in order: the filled body, a glowing stroke
 * along its lower contour, and a thin tapering band on that contour. content is composed after the
 * Canvas and centred, so it draws over the shape.
 */
@Composable
fun AccountCardNotch(isPassengerCard: Boolean, modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    Box(
        modifier = modifier.height(28.5.dp),
        contentAlignment = Alignment.Center
    ) {
        Canvas(modifier = Modifier.fillMaxSize()) {
            val width = size.width
            val height = size.height
            // Design-to-pixel factors. For example, at 200dp wide the flat bottom from design x
            // 394.86 to 1185.86 spans about 791 / 1580.84 * 200 ≈ 100dp.
            val scaleX = width / 1580.84f
            val scaleY = height / 332.57f
            
            val strokeWidth = 1.3.dp.toPx()
            // Vertical factor for the band's return edge: it maps the design bottom to the height
            // minus the stroke width. The band is therefore 1.3dp thick along the flat bottom and
            // thins to nothing at the top corners. At design y 169.62, about half way down, it is
            // near 0.66dp.
            val scaleYInner = (height - strokeWidth) / 332.57f
            
            // Body outline: from the top-left corner it curves down to a flat bottom segment and
            // back up to the top-right corner. close() joins the corners along the top edge, and
            // the fill of this closed shape is the visible notch.
            val outlinePath = Path()
            outlinePath.moveTo(0f, 0f)
            outlinePath.cubicTo(74f * scaleX, 12.63f * scaleY, 105.06f * scaleX, 50f * scaleY, 119.64f * scaleX, 69.76f * scaleY)
            outlinePath.cubicTo(122.43f * scaleX, 73.55f * scaleY, 128.34f * scaleX, 82.55f * scaleY, 140.15f * scaleX, 100.55f * scaleY)
            outlinePath.cubicTo(163.74f * scaleX, 136.55f * scaleY, 179.92f * scaleX, 162.55f * scaleY, 184.39f * scaleX, 169.62f * scaleY)
            outlinePath.cubicTo(230.11f * scaleX, 242.23f * scaleY, 255.39f * scaleX, 282.35f * scaleY, 299.86f * scaleX, 307.75f * scaleY)
            outlinePath.cubicTo(318.18f * scaleX, 318.21f * scaleY, 348.92f * scaleX, 331.40f * scaleY, 394.86f * scaleX, 332.57f * scaleY)
            outlinePath.lineTo(1185.86f * scaleX, 332.57f * scaleY)
            outlinePath.cubicTo(1231.76f * scaleX, 331.40f * scaleY, 1262.50f * scaleX, 318.21f * scaleY, 1280.86f * scaleX, 307.75f * scaleY)
            outlinePath.cubicTo(1325.35f * scaleX, 282.35f * scaleY, 1350.61f * scaleX, 242.23f * scaleY, 1396.33f * scaleX, 169.62f * scaleY)
            outlinePath.cubicTo(1400.80f * scaleX, 162.52f * scaleY, 1416.98f * scaleX, 136.53f * scaleY, 1440.58f * scaleX, 100.55f * scaleY)
            outlinePath.cubicTo(1452.38f * scaleX, 82.55f * scaleY, 1458.29f * scaleX, 73.55f * scaleY, 1461.08f * scaleX, 69.76f * scaleY)
            outlinePath.cubicTo(1475.36f * scaleX, 50f * scaleY, 1506.41f * scaleX, 12.63f * scaleY, 1580.84f * scaleX, 0f)
            outlinePath.close()

            // Diagonal fill from the top-left to the bottom-right of the notch's bounds, with one
            // colour pair for the passenger card and another otherwise.
            val fillBrush = if (isPassengerCard) {
                Brush.linearGradient(
                    colors = listOf(Color(0xFF8B3EFF), Color(0xFF561CE0)),
                    start = Offset(0f, 0f),
                    end = Offset(width, height)
                )
            } else {
                Brush.linearGradient(
                    colors = listOf(Color(0xFF2A2A3D), Color(0xFF1E1E2C)),
                    start = Offset(0f, 0f),
                    end = Offset(width, height)
                )
            }

            drawPath(path = outlinePath, brush = fillBrush)

            // Same contour as the body but left open, so the 2dp round-capped stroke follows the
            // sides and bottom without drawing a line along the top edge.
            val centerlinePath = Path()
            centerlinePath.moveTo(0f, 0f)
            centerlinePath.cubicTo(74f * scaleX, 12.63f * scaleY, 105.06f * scaleX, 50f * scaleY, 119.64f * scaleX, 69.76f * scaleY)
            centerlinePath.cubicTo(122.43f * scaleX, 73.55f * scaleY, 128.34f * scaleX, 82.55f * scaleY, 140.15f * scaleX, 100.55f * scaleY)
            centerlinePath.cubicTo(163.74f * scaleX, 136.55f * scaleY, 179.92f * scaleX, 162.55f * scaleY, 184.39f * scaleX, 169.62f * scaleY)
            centerlinePath.cubicTo(230.11f * scaleX, 242.23f * scaleY, 255.39f * scaleX, 282.35f * scaleY, 299.86f * scaleX, 307.75f * scaleY)
            centerlinePath.cubicTo(318.18f * scaleX, 318.21f * scaleY, 348.92f * scaleX, 331.40f * scaleY, 394.86f * scaleX, 332.57f * scaleY)
            centerlinePath.lineTo(1185.86f * scaleX, 332.57f * scaleY)
            centerlinePath.cubicTo(1231.76f * scaleX, 331.40f * scaleY, 1262.50f * scaleX, 318.21f * scaleY, 1280.86f * scaleX, 307.75f * scaleY)
            centerlinePath.cubicTo(1325.35f * scaleX, 282.35f * scaleY, 1350.61f * scaleX, 242.23f * scaleY, 1396.33f * scaleX, 169.62f * scaleY)
            centerlinePath.cubicTo(1400.80f * scaleX, 162.52f * scaleY, 1416.98f * scaleX, 136.53f * scaleY, 1440.58f * scaleX, 100.55f * scaleY)
            centerlinePath.cubicTo(1452.38f * scaleX, 82.55f * scaleY, 1458.29f * scaleX, 73.55f * scaleY, 1461.08f * scaleX, 69.76f * scaleY)
            centerlinePath.cubicTo(1475.36f * scaleX, 50f * scaleY, 1506.41f * scaleX, 12.63f * scaleY, 1580.84f * scaleX, 0f)

            // The horizontal gradient spans the drawing width by default. It is clear at both ends
            // and strongest at the centre: alpha 0.2 for the passenger card and 0.15 in the other
            // tint. The stroke therefore fades out toward the corners.
            val glowBrush = Brush.horizontalGradient(
                colorStops = arrayOf(
                    0f to Color.Transparent,
                    0.2f to if (isPassengerCard) Color.White.copy(alpha = 0.1f) else Color(0xFFFFD54F).copy(alpha = 0.08f),
                    0.5f to if (isPassengerCard) Color.White.copy(alpha = 0.2f) else Color(0xFFFFD54F).copy(alpha = 0.15f),
                    0.8f to if (isPassengerCard) Color.White.copy(alpha = 0.1f) else Color(0xFFFFD54F).copy(alpha = 0.08f),
                    1.0f to Color.Transparent
                )
            )

            drawPath(
                path = centerlinePath,
                brush = glowBrush,
                style = Stroke(width = 2.dp.toPx(), cap = StrokeCap.Round)
            )

            // Upper contour followed by the inner contour traced back, forming a thin ribbon
            val rectanglePath = Path()
            rectanglePath.moveTo(0f, 0f)
            rectanglePath.cubicTo(74f * scaleX, 12.63f * scaleY, 105.06f * scaleX, 50f * scaleY, 119.64f * scaleX, 69.76f * scaleY)
            rectanglePath.cubicTo(122.43f * scaleX, 73.55f * scaleY, 128.34f * scaleX, 82.55f * scaleY, 140.15f * scaleX, 100.55f * scaleY)
            rectanglePath.cubicTo(163.74f * scaleX, 136.55f * scaleY, 179.92f * scaleX, 162.55f * scaleY, 184.39f * scaleX, 169.62f * scaleY)
            rectanglePath.cubicTo(230.11f * scaleX, 242.23f * scaleY, 255.39f * scaleX, 282.35f * scaleY, 299.86f * scaleX, 307.75f * scaleY)
            rectanglePath.cubicTo(318.18f * scaleX, 318.21f * scaleY, 348.92f * scaleX, 331.40f * scaleY, 394.86f * scaleX, 332.57f * scaleY)
            rectanglePath.lineTo(1185.86f * scaleX, 332.57f * scaleY)
            rectanglePath.cubicTo(1231.76f * scaleX, 331.40f * scaleY, 1262.50f * scaleX, 318.21f * scaleY, 1280.86f * scaleX, 307.75f * scaleY)
            rectanglePath.cubicTo(1325.35f * scaleX, 282.35f * scaleY, 1350.61f * scaleX, 242.23f * scaleY, 1396.33f * scaleX, 169.62f * scaleY)
            rectanglePath.cubicTo(1400.80f * scaleX, 162.52f * scaleY, 1416.98f * scaleX, 136.53f * scaleY, 1440.58f * scaleX, 100.55f * scaleY)
            rectanglePath.cubicTo(1452.38f * scaleX, 82.55f * scaleY, 1458.29f * scaleX, 73.55f * scaleY, 1461.08f * scaleX, 69.76f * scaleY)
            rectanglePath.cubicTo(1475.36f * scaleX, 50f * scaleY, 1506.41f * scaleX, 12.63f * scaleY, 1580.84f * scaleX, 0f)
            
            // The return edge runs the same control points in reverse with scaleYInner and ends
            // back at the top-left corner, where both edges meet at zero thickness. This keeps the
            // band a single loop that does not cross itself.
            rectanglePath.cubicTo(1506.41f * scaleX, scaleYInner * 12.63f, 1475.36f * scaleX, scaleYInner * 50f, 1461.08f * scaleX, scaleYInner * 69.76f)
            rectanglePath.cubicTo(1458.29f * scaleX, scaleYInner * 73.55f, 1452.38f * scaleX, scaleYInner * 82.55f, 1440.58f * scaleX, scaleYInner * 100.55f)
            rectanglePath.cubicTo(1416.98f * scaleX, scaleYInner * 136.53f, 1400.80f * scaleX, scaleYInner * 162.52f, 1396.33f * scaleX, scaleYInner * 169.62f)
            rectanglePath.cubicTo(1350.61f * scaleX, scaleYInner * 242.23f, 1325.35f * scaleX, scaleYInner * 282.35f, 1280.86f * scaleX, scaleYInner * 307.75f)
            rectanglePath.cubicTo(1262.50f * scaleX, scaleYInner * 318.21f, 1231.76f * scaleX, scaleYInner * 331.40f, 1185.86f * scaleX, scaleYInner * 332.57f)
            rectanglePath.lineTo(394.86f * scaleX, scaleYInner * 332.57f)
            rectanglePath.cubicTo(348.92f * scaleX, scaleYInner * 331.40f, 318.18f * scaleX, scaleYInner * 318.21f, 299.86f * scaleX, scaleYInner * 307.75f)
            rectanglePath.cubicTo(255.39f * scaleX, scaleYInner * 282.35f, 230.11f * scaleX, scaleYInner * 242.23f, 184.39f * scaleX, scaleYInner * 169.62f)
            rectanglePath.cubicTo(179.92f * scaleX, scaleYInner * 162.55f, 163.74f * scaleX, scaleYInner * 136.55f, 140.15f * scaleX, scaleYInner * 100.55f)
            rectanglePath.cubicTo(128.34f * scaleX, scaleYInner * 82.55f, 122.43f * scaleX, scaleYInner * 73.55f, 119.64f * scaleX, scaleYInner * 69.76f)
            rectanglePath.cubicTo(105.06f * scaleX, scaleYInner * 50f, 74f * scaleX, scaleYInner * 12.63f, 0f, 0f)
            rectanglePath.close()

            // The band's fill is clear at both ends and strongest at the centre. The non-passenger
            // version is far more opaque, 0.9 at the centre against 0.5.
            val veinBrushes = if (isPassengerCard) {
                Brush.horizontalGradient(
                    0f to Color.Transparent,
                    0.15f to Color.White.copy(alpha = 0.2f),
                    0.5f to Color.White.copy(alpha = 0.5f),
                    0.85f to Color.White.copy(alpha = 0.2f),
                    1.0f to Color.Transparent
                )
            } else {
                Brush.horizontalGradient(
                    0f to Color.Transparent,
                    0.15f to Color(0xFFFFD54F).copy(alpha = 0.35f),
                    0.5f to Color(0xFFFFE082).copy(alpha = 0.9f),
                    0.85f to Color(0xFFFFD54F).copy(alpha = 0.35f),
                    1.0f to Color.Transparent
                )
            }


            drawPath(
                path = rectanglePath,
                brush = veinBrushes,
                style = androidx.compose.ui.graphics.drawscope.Fill
            )
        }

        content()
    }
}

/** Icon badge at the top of the active promo card. */
@Composable
private fun ModernAccountCardIcon(isPromo: Boolean, icon: ImageVector) {
    // Promo cards get a stronger white backdrop (alpha 0.55) with a dark icon tint so the badge
    // stands out on the promo gradient. Any other card would get a faint backdrop and a white
    // icon.
    Box(
        modifier = Modifier
            .size(44.dp)
            .clip(CircleShape)
            .background(if (isPromo) Color.White.copy(alpha = 0.55f) else Color.White.copy(alpha = 0.15f)),
        contentAlignment = Alignment.Center
    ) {
        Icon(icon, contentDescription = null, tint = if (isPromo) Color(0xFF0F172A) else Color.White, modifier = Modifier.size(24.dp))
    }
}

/**
 * Body of the front card: the title, the account line and what a tap does next. The passenger
 * card follows its click rules: a guest signs in, an unverified user verifies, an approved user
 * sees the upcoming trip or browses rides.
 */
@Composable
private fun ModernAccountCardActions(
    isPassengerCard: Boolean,
    authUser: UserProfile,
    isPromo: Boolean,
    activeTripRequest: TripRequest?,
    hasAnyTripRequests: Boolean,
    onClick: () -> Unit,
    userName: String
) {
    // Promo cards use dark text to match their dark pill; every other card uses white.
    val textColor = if (isPromo) Color(0xFF0F172A) else Color.White
    val isGuestUser = authUser.isGuest && authUser.verificationStatus != VerificationStatus.APPROVED
    val isApproved = authUser.verificationStatus == VerificationStatus.APPROVED
    // Branches are checked top to bottom and the first match wins, so the promo and role checks
    // come before any profile state, and a guest is never asked to verify. For example, an
    // approved passenger with no featured request but with earlier requests gets the
    // hasAnyTripRequests line.
    val line = when {
        isPromo -> "انضم إلى كباتن منافع وابدأ بنشر رحلاتك"
        !isPassengerCard -> "إدارة رحلاتك وطلبات الركاب"
        isGuestUser -> "سجّل الدخول لحجز رحلتك القادمة"
        !isApproved -> "وثّق حسابك لتتمكن من حجز الرحلات"
        activeTripRequest != null -> "رحلتك القادمة: ${activeTripRequest.trip.fromCity} ← ${activeTripRequest.trip.toCity} • ${activeTripRequest.trip.time}"
        hasAnyTripRequests -> "تابع طلبات حجزك من رحلاتي"
        else -> "ابحث عن رحلتك القادمة"
    }
    // The action list has no hasAnyTripRequests branch, so that same passenger sees the else
    // label. On the passenger card the labels follow the same order as the switcher's tap handler:
    // guest, then approval, then the featured request.
    val action = when {
        isPromo -> "إنشاء حساب سائق"
        !isPassengerCard -> "الانتقال لحساب السائق"
        isGuestUser -> "تسجيل الدخول"
        !isApproved -> "توثيق الحساب"
        activeTripRequest != null -> "تفاصيل الرحلة"
        else -> "تصفح الرحلات"
    }
    Column(Modifier.fillMaxWidth().padding(start = 20.dp, end = 20.dp, top = 44.dp, bottom = 18.dp)) {
        Text(userName, color = textColor, fontSize = 18.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
        Text(line, color = textColor.copy(alpha = 0.85f), fontSize = 12.5.sp, fontFamily = almaraiFontFamily, modifier = Modifier.padding(top = 4.dp))
        // The pill is a separate tap target that runs the card's onClick. On the active driver
        // card, whose body is not clickable, it is the only way to trigger the switch.
        Surface(
            onClick = onClick,
            shape = RoundedCornerShape(50),
            color = if (isPromo) Color(0xFF0F172A) else Color.White.copy(alpha = 0.18f),
            modifier = Modifier.padding(top = 12.dp)
        ) {
            Text(action, color = Color.White, fontSize = 12.5.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily, modifier = Modifier.padding(horizontal = 14.dp, vertical = 7.dp))
        }
    }
}

/** Opens the upcoming-trip sheet from anywhere; the passenger home shows it. */
object UpcomingTripSheetHelper {
    /**
     * Holds at most one request, and null means no sheet is wanted. Only this object writes it;
     * readers get the read-only view.
     */
    private val _request = MutableStateFlow<TripRequest?>(null)
    val request = _request.asStateFlow()

    /**
     * StateFlow ignores a value equal to the current one, so calling show again with an equal
     * request before dismiss emits nothing new. A different request simply replaces the old one.
     */
    fun show(request: TripRequest) {
        _request.value = request
    }

    /**
     * Resetting to null lets an equal request be shown again later.
     */
    fun dismiss() {
        _request.value = null
    }
}

/** The confirmed upcoming trip: route, time and seats, chat or call the captain, cancel the booking. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UpcomingTripDetailsBottomSheet(request: TripRequest, onDismiss: () -> Unit, onCancelBooking: () -> Unit) {
    val context = LocalContext.current
    val trip = request.trip
    // Swiping the sheet away, tapping outside it and the close button all end in onDismiss; the
    // caller decides what state to clear.
    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = Color.White) {
        Column(Modifier.fillMaxWidth().navigationBarsPadding().padding(horizontal = 16.dp)) {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text("رحلتك القادمة", color = Color(0xFF0F172A), fontSize = 16.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
                Spacer(Modifier.width(8.dp))
                Surface(shape = RoundedCornerShape(50), color = Color(0xFFD1FAE5), content = upcomingTripDetailsLambda1)
                Spacer(Modifier.weight(1f))
                IconButton(onClick = onDismiss, content = upcomingTripDetailsLambda2)
            }
            // City names go through cleanTripCityName, districts are shown as given, and the date
            // and time are joined with a bullet. UpcomingTripDetailsContent returns a composable
            // that the trailing () invokes at once.
            UpcomingTripDetailsContent(
                cleanTripCityName(trip.fromCity), trip.fromDistrict, cleanTripCityName(trip.toCity), trip.toDistrict,
                "${trip.date} • ${trip.time}", request.requestedSeats
            )()
            Text("الكابتن: ${trip.driverName} • ${trip.carModel}", color = Color(0xFF334155), fontSize = 12.5.sp, fontFamily = almaraiFontFamily, modifier = Modifier.padding(horizontal = 16.dp))
            Row(Modifier.fillMaxWidth().padding(vertical = 14.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                val phone = trip.driverPhone
                // Both contact buttons go through this lambda, so an empty number shows an error
                // banner instead of launching anything. Otherwise the intent is started with the
                // button's own failure text.
                val contactDriver = { intent: Intent, failure: String ->
                    if (phone.isEmpty()) ToastHelper.showBanner("رقم الكابتن غير متوفر", "الكابتن", BannerType.ERROR)
                    else startIntentOrBanner(context, intent, failure)
                }
                // The messaging link drops at most one leading 0 and then prefixes a fixed digit
                // string, so "0555" becomes "967555" in the phone parameter. A number without a
                // leading 0 is used unchanged after the prefix.
                Button(
                    onClick = { contactDriver(Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=967${phone.removePrefix("0")}")), "تعذر فتح تطبيق المراسلة") },
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF16A34A)),
                    modifier = Modifier.weight(1f),
                    content = upcomingTripDetailsLambda3
                )
                // ACTION_DIAL opens the dialer with the raw number filled in but does not place
                // the call, so no call permission is needed.
                Button(
                    onClick = { contactDriver(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")), "تعذر فتح تطبيق الاتصال") },
                    colors = ButtonDefaults.buttonColors(containerColor = Purple800),
                    modifier = Modifier.weight(1f),
                    content = upcomingTripDetailsLambda4
                )
            }
            // Only reports the request; this sheet neither cancels anything nor closes itself.
            OutlinedButton(
                onClick = onCancelBooking,
                colors = ButtonDefaults.outlinedButtonColors(contentColor = Color(0xFFD32F2F)),
                modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
                content = upcomingTripDetailsLambda5
            )
        }
    }
}

/**
 * Any exception from startActivity, for example when no app can handle the intent, is turned into
 * an error banner with the given text instead of propagating.
 */
private fun startIntentOrBanner(context: Context, intent: Intent, failure: String) {
    try {
        context.startActivity(intent)
    } catch (e: Exception) {
        ToastHelper.showBanner(failure, "الكابتن", BannerType.ERROR)
    }
}

// Recompose entries used by AccountSwitcherLambda2 and AccountSwitcherLambda6: they re-run the
// switcher and one account card in the given composer.
fun accountSwitcherRecompose(
    isPassengerCard: Boolean,
    isGuest: Boolean,
    onSelect: (Any?) -> Any?,
    onSignIn: () -> Unit,
    onSignUp: () -> Unit,
    onLogout: () -> Unit,
    onVerify: () -> Unit,
    viewModel: ManafeViewModel,
    onDismiss: () -> Unit,
    cardWidth: Int,
    cardHeight: Int,
    composer: Composer?,
    changedFlags: Int
) = com.example.ui.passenger.runInComposer(composer!!, changedFlags) {
    // Maps the recompose arguments onto the switcher: a non-guest counts as having a driver
    // account. Role changes and the driver switch both go to onSelect, the latter with false.
    // composer is force-unwrapped, so a null composer throws before anything is composed.
    AccountSwitcherComponent(
        isPassenger = isPassengerCard,
        hasDriverAccount = !isGuest,
        onRoleChanged = { onSelect(it) },
        onUpgradeClick = onSignUp,
        onRequireLogin = onSignIn,
        onNavigateToVerification = onVerify,
        viewModel = viewModel,
        onSwitchToDriver = { onSelect(false) }
    )
}

/**
 * Re-runs one ModernAccountCard in the given composer, also force-unwrapping composer. The
 * selected card is placed in front at distance 0 and every other card fully back at distance 1,
 * with no drag. accentColor is read as a packed ARGB Long, and hasAnyTripRequests is true exactly
 * when request is non-null.
 */
fun accountCardRecompose(
    width: Float,
    height: Float,
    isPassengerCard: Boolean,
    isGuest: Boolean,
    onClick: () -> Unit,
    title: String,
    subtitle: String,
    accentColor: Long,
    brush: Brush,
    icon: ImageVector,
    request: TripRequest?,
    isSelected: Boolean,
    index: Int,
    total: Int,
    itemCount: Int,
    composer: Composer?,
    changedFlags: Int
) = com.example.ui.passenger.runInComposer(composer!!, changedFlags) {
    // At distance 1 a card is inactive: it shows only the compact row, and the whole card becomes
    // tappable with onClick.
    ModernAccountCard(
        distance = if (isSelected) 0f else 1f,
        dragX = 0f,
        isPassengerCard = isPassengerCard,
        onClick = onClick,
        title = title,
        userName = subtitle,
        bgColor = Color(accentColor),
        bgBrush = brush,
        icon = icon,
        activeTripRequest = request,
        hasAnyTripRequests = request != null
    )
}
