/*
 * Draws the vehicle parts of a trip ticket with Jetpack Compose, using three declarations that
 * share one name. A ColumnScope extension lays out a plate row whose height is a weighted share of
 * its parent column. A class holds a trip, display strings and shared MutableState flags. Its
 * Content method reads the user's guest status to choose between a locked placeholder and an image
 * pager with plate and report sections. The taps it handles act by writing to those flags. An
 * AnimatedContentScope extension shows either a flat dismissed card or a swipeable card whose
 * horizontal offset is set by a gesture handler and eased by an animation.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.almaraiFontFamily
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.outlined.DirectionsBus
import androidx.compose.material.icons.outlined.DirectionsCar
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.foundation.layout.navigationBarsPadding as navBarsPadding
import androidx.compose.foundation.BorderStroke
import coil.compose.AsyncImage
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.airbnb.lottie.compose.rememberLottieAnimatable
import com.example.R
import com.example.ui.theme.AlmaraiFontFamily
import com.example.ui.theme.Purple800
import com.example.ui.theme.Purple900
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.IntOffset
import com.example.core.Trip

/**
 * Row of the ticket card showing the governorate code and the plate serial.
 */
@Composable
internal fun ColumnScope.ModernTicketTripCardContent(
    yemeniGovCodeAr: String,
    yemeniGovCode: String,
    yemeniPlateSerialAr: String,
    yemeniPlateSerial: String,
) {
    // weight(1f) gives this row the vertical space that the parent Column leaves after its
    // unweighted siblings. Inside the row, the 1.5dp separator is measured first, and the two
    // columns split the remaining width 0.32 to 0.68. For a 201.5dp row that is 64dp for the
    // governorate code and 136dp for the serial.
    Row(
        modifier = Modifier.fillMaxWidth().weight(1f),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // First column: governorate code (Arabic on top, English below)
        Column(
            modifier = Modifier.fillMaxHeight().weight(0.32f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A 16sp line height is only slightly above the 15sp font, so the stacked pair stays
            // tight and Arrangement.Center centers it as one block.
            Text(
                text = yemeniGovCodeAr,
                color = Color(0xFF111827),
                fontSize = 15.sp,
                fontWeight = FontWeight.ExtraBold,
                fontFamily = almaraiFontFamily,
                lineHeight = 16.sp
            )
            // This line is smaller and lighter than the one above (14.5sp Bold against 15sp
            // ExtraBold), which sets the Latin code apart as the secondary line.
            Text(
                text = yemeniGovCode,
                color = Color(0xFF111827),
                fontSize = 14.5.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = almaraiFontFamily,
                lineHeight = 16.sp
            )
        }

        // Thin vertical separator line inside partition
        Box(
            modifier = Modifier
                .width(1.5.dp)
                .fillMaxHeight()
                .background(Color(0xFF111827))
        )

        // Serial: Arabic on top, English below, taking more horizontal space
        Column(
            modifier = Modifier.fillMaxHeight().weight(0.68f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Letter spacing widens the serial characters. This column uses an 18sp line height
            // against 16sp in the code column, so the two text blocks differ in height and each is
            // centered on its own.
            Text(
                text = yemeniPlateSerialAr,
                color = Color(0xFF111827),
                fontSize = 17.sp,
                fontWeight = FontWeight.ExtraBold,
                fontFamily = almaraiFontFamily,
                letterSpacing = 2.sp,
                lineHeight = 18.sp
            )
            Text(
                text = yemeniPlateSerial,
                color = Color(0xFF111827),
                fontSize = 15.5.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = almaraiFontFamily,
                letterSpacing = 1.sp,
                lineHeight = 18.sp
            )
        }
    }
}

/**
 * محتوى ورقة تفاصيل السيارة في بطاقة الرحلة (Modern Ticket Trip Card Content)
 */
internal class ModernTicketTripCardContent(
    private val trip: com.example.core.Trip,
    private val showCarBottomSheet: MutableState<Boolean>,
    private val authUser: State<com.example.core.auth.UserProfile>,
    private val showGuestAuthGuardDialog: MutableState<Boolean>,
    private val pagerState: PagerState,
    private val carImages: List<String>,
    private val carType: String,
    private val carYear: String,
    private val yemeniGovCodeAr: String,
    private val yemeniGovCode: String,
    private val yemeniPlateSerialAr: String,
    private val yemeniPlateSerial: String,
    private val hasCompletedTripWithDriver: Boolean,
    private val showReportDialog: MutableState<Boolean>,
    private val showUncompletedReportNotice: MutableState<Boolean>
) {
    /**
     * Builds the car-details sheet as a top-aligned column: a header with the vehicle icon and
     * close button, then a guest lock panel or the image pager, then the details card, and for
     * signed-in users the plate card and report link. authUser.value is read during composition,
     * so a change in guest status recomposes this content and swaps the panels. The taps handled
     * here only set the MutableState flags given to the constructor, so showing or hiding sheets
     * and dialogs is left to whoever observes them.
     */
    @Composable
    fun Content() {
        // The fixed padding comes before navBarsPadding, so the two add up: the bottom gap is 24dp
        // plus the navigation-bar inset.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, end = 20.dp, bottom = 24.dp)
                .navBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Header
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) lets the icon and title take all the width the close button leaves,
                // so a long title cannot push the button out of the row.
                Row(
                    modifier = Modifier.weight(1f),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // ═══ أيقونة: باص / فان / سيارة بناءً على carModel ═══
                    val isBusOrVan = remember(trip.carModel) {
                        // Because remember is keyed on trip.carModel, the matching reruns only
                        // when the model string changes. lowercase() folds Latin letters, so "Mini
                        // Van" becomes "mini van" and matches "van". Arabic letters have no case
                        // and are matched as written. Any substring hit picks the bus icon;
                        // otherwise the car icon is used.
                        val m = trip.carModel.lowercase()
                        m.contains("باص") || m.contains("هايس") || m.contains("فان") ||
                                m.contains("حافلة") || m.contains("ميكروباص") || m.contains("bus") ||
                                m.contains("van") || m.contains("hiace")
                    }
                    val vehicleIcon = if (isBusOrVan)
                        Icons.Outlined.DirectionsBus
                    else
                        Icons.Outlined.DirectionsCar

                    // clip comes before background, so the fill is drawn in the circle shape
                    // rather than as a square.
                    Box(
                        modifier = Modifier
                            .size(36.dp)
                            .clip(CircleShape)
                            .background(Color(0xFFF3F0FF)),
                        contentAlignment = Alignment.Center
                    ) {
                        // A null contentDescription marks the icon as decorative for
                        // accessibility; the title beside it carries the meaning.
                        Icon(
                            imageVector = vehicleIcon,
                            contentDescription = null,
                            modifier = Modifier.size(20.dp),
                            tint = Purple800
                        )
                    }

                    Spacer(modifier = Modifier.width(10.dp))
                    // ═══ عنوان: تفاصيل السيارة ═══
                    Text(
                        text = "تفاصيل السيارة",
                        color = Color(0xFF0F172A),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = AlmaraiFontFamily
                    )
                }

                // [X] Close
                Box(
                    modifier = Modifier
                        .size(36.dp)
                        .clip(CircleShape)
                        .background(Color(0xFFF1F5F9))
                        .clickable { showCarBottomSheet.value = false },
                    contentAlignment = Alignment.Center
                ) {
                    // The tap target is the enclosing 36dp box, not this 18dp icon. A tap sets
                    // showCarBottomSheet to false and does nothing else here.
                    Icon(Icons.Filled.Close, contentDescription = "إغلاق", modifier = Modifier.size(18.dp), tint = Color(0xFF475569))
                }
            }

            Spacer(modifier = Modifier.height(20.dp))

            // Car Image Carousel
            if (authUser.value.isGuest) {
                // ═══ إشغال مساحة الصورة بأنيميشن Lottie فوق رسالة الإقفال ═══
                val lockComposition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.manafea_guest_lock))
                // The composition is null until the raw resource has loaded, and it stays null if
                // loading fails. The animatable holds the playback progress separately, and
                // remember keeps that progress across recompositions.
                val lockAnimatable = rememberLottieAnimatable()

                // The effect is keyed on the composition, so it restarts only when a different
                // composition value arrives. On the first pass the value is null and the let block
                // does nothing.
                LaunchedEffect(lockComposition) {
                    lockComposition?.let {
                        // animate suspends inside the effect's coroutine. If the composition key
                        // changes or this branch leaves composition, that run is cancelled.
                        lockAnimatable.animate(it)
                    }
                }

                // clip comes before background and border, so both follow the 22dp corners.
                // clickable sits before padding, so the whole panel, padding included, opens the
                // guest guard dialog. heightIn sets only a 160dp minimum, so the panel grows if
                // the text wraps.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 160.dp)
                        .clip(RoundedCornerShape(22.dp))
                        .background(
                            brush = Brush.verticalGradient(
                                listOf(Color(0xFFF3F0FF), Color(0xFFE9E3FF))
                            )
                        )
                        .border(1.dp, Color(0xFFDDD3FF), RoundedCornerShape(22.dp))
                        .clickable { showGuestAuthGuardDialog.value = true }
                        .padding(horizontal = 16.dp, vertical = 12.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
                        // While the composition is still null the static lock icon fills the slot.
                        // The Lottie view takes over on the first recomposition after loading.
                        if (lockComposition != null) {
                            // progress is passed as a lambda rather than a value, so the current
                            // frame is read when the animation draws, not when this column
                            // composes.
                            LottieAnimation(
                                composition = lockComposition,
                                progress = { lockAnimatable.progress },
                                modifier = Modifier.size(104.dp)
                            )
                        } else {
                            // Fallback إلى أيقونة Material إذا لم يبدأ ملف الأنيميشن
                            Icon(
                                imageVector = Icons.Outlined.Lock,
                                contentDescription = null,
                                modifier = Modifier.size(70.dp),
                                tint = Purple800
                            )
                        }
                        Spacer(modifier = Modifier.height(4.dp))
                        // The center alignment lives in the text style, so wrapped lines stay
                        // centered under the animation.
                        Text(
                            text = "سجّل الدخول لعرض صور السيارة وتفاصيلها",
                            style = MaterialTheme.typography.labelMedium.copy(
                                color = Purple900,
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = AlmaraiFontFamily,
                                textAlign = TextAlign.Center
                            )
                        )
                    }
                }
            } else {
                // ═══ إطار صور السيارة ═══
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(215.dp)
                        .clip(RoundedCornerShape(22.dp))
                        .background(Color(0xFFF1F5F9)),
                    contentAlignment = Alignment.TopStart
                ) {
                    // No page count is given here, so the count comes from the externally created
                    // pagerState. Each page index is handed to CarImagePage together with the full
                    // image list and the trip. The dot row below draws one dot per carImages
                    // entry, so the two counts must agree for the dots to track the pages.
                    HorizontalPager(
                        state = pagerState,
                        modifier = Modifier.fillMaxSize()
                    ) { page ->
                        CarImagePage(page, carImages, trip)
                    }

                    // Page Indicator
                    if (carImages.size > 1) {
                        // The dots appear only for two or more images. The outer padding, placed
                        // before clip and background, keeps a 10dp gap from the frame's bottom
                        // edge. The inner padding sets the pill's own 8dp by 4dp margin around the
                        // dots.
                        Row(
                            modifier = Modifier
                                .align(Alignment.BottomCenter)
                                .padding(bottom = 10.dp)
                                .clip(RoundedCornerShape(12.dp))
                                .background(Color.Black.copy(alpha = 0.5f))
                                .padding(horizontal = 8.dp, vertical = 4.dp),
                            horizontalArrangement = Arrangement.spacedBy(4.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            for (i in carImages.indices) {
                                // currentPage is read in composition, so the dots recompose when
                                // the page changes. For three images on page 1 the sizes are 5dp,
                                // 7dp and 5dp, and only the middle dot is fully white.
                                Box(
                                    modifier = Modifier
                                        .size(if (pagerState.currentPage == i) 7.dp else 5.dp)
                                        .clip(CircleShape)
                                        .background(
                                            if (pagerState.currentPage == i)
                                                Color.White
                                            else
                                                Color.White.copy(alpha = 0.4f)
                                        )
                                )
                            }
                        }
                    }
                }
            }

            Spacer(modifier = Modifier.height(22.dp))

            // Car Details Card
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(18.dp),
                colors = CardDefaults.cardColors(containerColor = Color(0xFFF8FAFC)),
                border = BorderStroke(1.dp, Color(0xFFE2E8F0))
            ) {
                Column(modifier = Modifier.padding(16.dp)) {
                    Text("نوع المركبة", color = Color(0xFF8F8CAD), fontSize = 12.sp, fontWeight = FontWeight.SemiBold, fontFamily = AlmaraiFontFamily)
                    Spacer(modifier = Modifier.height(4.dp))
                    // An empty carType falls back to trip.carModel, the same string that chose the
                    // header icon. If both are empty the line shows nothing, unlike the year and
                    // color fields, which show a dash.
                    Text(carType.ifEmpty { trip.carModel }, color = Color(0xFF1E293B), fontSize = 14.sp, fontWeight = FontWeight.Bold, fontFamily = AlmaraiFontFamily)

                    Spacer(modifier = Modifier.height(12.dp))
                    Box(modifier = Modifier.fillMaxWidth().height(1.dp).background(Color(0xFFEDEBF8)))
                    Spacer(modifier = Modifier.height(12.dp))

                    // Year & Color Row...
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text("سنة الصنع", color = Color(0xFF8F8CAD), fontSize = 12.sp, fontWeight = FontWeight.SemiBold, fontFamily = AlmaraiFontFamily)
                            Spacer(modifier = Modifier.height(4.dp))
                            Text(carYear.ifEmpty { "—" }, color = Color(0xFF1E293B), fontSize = 14.sp, fontWeight = FontWeight.Bold, fontFamily = AlmaraiFontFamily)
                        }
                        // The 1dp divider and the 14dp spacer after it are unweighted. The two
                        // weight-1 columns therefore split what is left equally: a 315dp row gives
                        // (315 − 15) / 2 = 150dp each.
                        Box(modifier = Modifier.width(1.dp).height(32.dp).background(Color(0xFFEDEBF8)))
                        Spacer(modifier = Modifier.width(14.dp))
                        Column(modifier = Modifier.weight(1f)) {
                            Text("لون المركبة", color = Color(0xFF8F8CAD), fontSize = 12.sp, fontWeight = FontWeight.SemiBold, fontFamily = AlmaraiFontFamily)
                            Spacer(modifier = Modifier.height(4.dp))
                            Text(trip.carColor.ifEmpty { "—" }, color = Color(0xFF1E293B), fontSize = 14.sp, fontWeight = FontWeight.Bold, fontFamily = AlmaraiFontFamily)
                        }
                    }
                }
            }

            // The plate card and the report link each have their own guest check. A guest sees
            // only the header, the lock panel and the details card.
            if (!authUser.value.isGuest) {
                Spacer(modifier = Modifier.height(20.dp))

                // Plate Section
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(18.dp),
                    colors = CardDefaults.cardColors(containerColor = Color(0xFFF8FAFC)),
                    border = BorderStroke(1.dp, Color(0xFFE2E8F0))
                ) {
                    Column(modifier = Modifier.padding(16.dp)) {
                        Text("معلومات لوحة المركبة", color = Color(0xFF1E293B), fontSize = 14.sp, fontWeight = FontWeight.Bold, fontFamily = AlmaraiFontFamily, modifier = Modifier.fillMaxWidth(), textAlign = TextAlign.Start)
                        Spacer(modifier = Modifier.height(8.dp))

                        // Each plate field shows a dash when its string is empty. SpaceBetween
                        // pins the governorate block to the start edge and the serial block to the
                        // end edge.
                        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                Text(yemeniGovCodeAr.ifEmpty { "—" }, color = Color(0xFF1E293B), fontSize = 14.sp, fontWeight = FontWeight.Bold, fontFamily = AlmaraiFontFamily)
                                Text(yemeniGovCode.ifEmpty { "—" }, color = Color(0xFF8F8CAD), fontSize = 12.sp, fontWeight = FontWeight.SemiBold, fontFamily = AlmaraiFontFamily)
                            }
                            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                Text(yemeniPlateSerialAr.ifEmpty { "—" }, color = Color(0xFF1E293B), fontSize = 14.sp, fontWeight = FontWeight.Bold, fontFamily = AlmaraiFontFamily)
                                Text(yemeniPlateSerial.ifEmpty { "—" }, color = Color(0xFF8F8CAD), fontSize = 12.sp, fontWeight = FontWeight.SemiBold, fontFamily = AlmaraiFontFamily)
                            }
                        }
                    }
                }

            }

            if (!authUser.value.isGuest) {
                Spacer(modifier = Modifier.height(18.dp))

                // رابط صغير (إبلاغ عن مشكلة) — يختلف ما يفتحه بحسب إتمام الرحلة
                // أ. لم تتم: يفتح تنبيه الرحلة غير المكتملة
                // ب. تمت: يفتح نافذة الإبلاغ الفعلية
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    // hasCompletedTripWithDriver is a constructor value, so which flag a tap sets
                    // is fixed for the life of this instance. Each tap sets exactly one of the two
                    // flags, and neither flag is cleared here.
                    TextButton(
                        onClick = {
                            if (hasCompletedTripWithDriver) {
                                showReportDialog.value = true
                            } else {
                                showUncompletedReportNotice.value = true
                            }
                        },
                        colors = ButtonDefaults.textButtonColors(
                            contentColor = Color(0xFFD32F2F)
                        ),
                        contentPadding = PaddingValues(horizontal = 14.dp, vertical = 6.dp)
                    ) {
                        Text(
                            text = "إبلاغ عن مشكلة أو شكوى",
                            fontSize = 12.sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = AlmaraiFontFamily,
                            textDecoration = androidx.compose.ui.text.style.TextDecoration.Underline
                        )
                    }
                }
            }
        }
    }

}

/**
 * Modern Ticket Trip Card Content with Swipe Gesture & Animations.
 */
@Composable
fun AnimatedContentScope.ModernTicketTripCardContent(
    dismissed: Boolean,
    trip: Trip,
    isDismissed: MutableState<Boolean>,
    isPending: Boolean,
    showOptionsSheet: MutableState<Boolean>,
    showCarBottomSheet: MutableState<Boolean>,
    onDriverClick: () -> Unit,
    onBook: () -> Unit,
    showCancelConfirmDialog: MutableState<Boolean>
) {
    // dismissed only picks the branch. The flat card has 0dp elevation and a slate background, and
    // it hands both the trip and the isDismissed state to ModernTicketTripCardDismissed.
    if (dismissed) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            shape = RoundedCornerShape(22.dp),
            colors = CardDefaults.cardColors(containerColor = Color(0xFFF8FAFC)),
            elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
        ) {
            ModernTicketTripCardDismissed(trip, isDismissed)
        }
    } else {
        // Track swipe state
        val offsetX = remember { mutableStateOf(0f) }
        // offsetX is the target that the gesture handler writes, and remember keeps it across
        // recompositions. animateFloatAsState eases the drawn position toward that target, so a
        // jump from 120 to 0 slides instead of snapping.
        val animatedOffsetX by animateFloatAsState(
            targetValue = offsetX.value,
            label = "swipe_offset"
        )

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // Modifier order matters here. offset comes first, so the pointer region and the
            // shadow move with the card. The offset lambda reads the animated value during layout,
            // and toInt truncates toward zero: 12.9px is placed at 12px and −12.9px at −12px. The
            // shadow uses the card's 22dp shape to follow the rounded corners, while the Card's
            // own elevation stays 0.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .offset { IntOffset(animatedOffsetX.toInt(), 0) }
                    .pointerInput(Unit) {
                        // pointerInput keyed on Unit never restarts its handler, so
                        // detectSwipeOffset keeps the offsetX and isDismissed objects it received
                        // at first composition. An isDismissed instance passed on a later
                        // recomposition does not reach it.
                        detectSwipeOffset(offsetX, isDismissed)
                    }
                    .shadow(
                        elevation = 6.dp,
                        shape = RoundedCornerShape(22.dp),
                        ambientColor = Color(0xFF1E1B4B).copy(alpha = 0.05f),
                        spotColor = Color(0xFF1E1B4B).copy(alpha = 0.08f)
                    ),
                shape = RoundedCornerShape(22.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
                border = BorderStroke(
                    0.1.dp,
                    Brush.horizontalGradient(
                        listOf(Color(0xFF8033FE), Color(0xFF4515C8))
                    )
                )
            ) {
                // The card body receives the trip, flags and callbacks unchanged. The swipe offset
                // stays in this function and is not passed down.
                ModernTicketTripCardDetails(
                    isPending = isPending,
                    trip = trip,
                    showOptionsSheet = showOptionsSheet,
                    showCarBottomSheet = showCarBottomSheet,
                    onDriverClick = onDriverClick,
                    onBook = onBook,
                    showCancelConfirmDialog = showCancelConfirmDialog
                )
            }
        }
    }
}
