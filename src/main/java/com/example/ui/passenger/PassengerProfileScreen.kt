/*
 * Shows the profile of the passenger behind a trip request, in a right-to-left scaffold. The
 * screen normalizes the passenger's name and builds a fixed set of reviews keyed on the request.
 * From those reviews it derives an average rating, a star-filtered list and a collapsed or
 * expanded view, then passes them to PassengerProfileContent. It keeps the raw state holders for
 * the filter, the expand flag and the image preview, and hands them down so the content can write
 * them while this screen reads them. The report dialog and the full-screen preview dialog open
 * whenever their flags, set by the top bar or the content, become true or non-null.
 */
package com.example.ui.passenger

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.AsyncImage
import com.example.core.TripRequest
import com.example.ui.components.BannerType
import com.example.ui.components.ToastHelper
import com.example.ui.theme.almaraiFontFamily
import java.util.Locale

/**
 * Trims the input and checks fixed substrings in order, so the first match wins and returns a
 * fixed full name whatever else the input holds. With no match, a two-word name gets a fixed
 * middle segment between its words, so "A B" becomes "A <segment> B". One-word names and names of
 * three or more words come back trimmed. An empty or blank input splits to a single empty token
 * and returns an empty string.
 */
fun getFullArabicPassengerName(name: String): String {
    val n = name.trim()
    return when {
        n.contains("آل نور") || n.contains("ال نور") -> {
            "يوسف إبراهيم خالد آل نور"
        }
        n.contains("الصالحي") -> {
            "فهد طارق سعيد الصالحي"
        }
        n.contains("الجابري") -> {
            "نزار وائل حسن الجابري"
        }
        n.contains("المنصوري") -> {
            "ماجد فيصل علي المنصوري"
        }
        // Splits on runs of whitespace; because the input was already trimmed, no empty token
        // appears at either end to inflate the count.
        n.split("\\s+".toRegex()).size < 3 -> {
            if (n.split("\\s+".toRegex()).size == 2) {
                val parts = n.split("\\s+".toRegex())
                "${parts[0]} بن عبدالله ${parts[1]}"
            } else {
                n
            }
        }
        else -> {
            n
        }
    }
}

/**
 * Both bars, the content and the two dialogs hang off this composable; the accept and reject
 * callbacks stay nullable and go straight to the bottom bar.
 */
@Composable
fun PassengerProfileScreen(
    request: TripRequest,
    onBack: () -> Unit,
    onAccept: (() -> Unit)? = null,
    onReject: (() -> Unit)? = null
) {
    // Sends the system back gesture to the same onBack that the top bar uses, so both exits behave
    // the same way.
    BackHandler { onBack() }

    val context = LocalContext.current
    // This scroll behavior is wired into the Scaffold's nestedScroll below, so the top bar hides
    // on downward scroll and comes back on any upward scroll.
    val scrollBehavior = TopAppBarDefaults.enterAlwaysScrollBehavior(rememberTopAppBarState())
    val scrollState = rememberScrollState()

    // Keyed on the raw name, so the lookup reruns only when the name changes, not on every
    // recomposition.
    val passengerFullName = remember(request.passengerName) {
        getFullArabicPassengerName(request.passengerName)
    }

    // --- INTERNAL REVIEWS LIST ---
    val allReviews = remember(request) {
        // Rebuilt only when the request changes. The first two entries take their route from the
        // request's trip, and the rest carry fixed routes.
        listOf(
            PassengerReview(
                id = "prev-1",
                driverName = "كابتن ماجد المنصوري",
                dateText = "قبل يومين",
                rating = 5,
                routeText = "${request.trip.fromCity} ⇽ ${request.trip.toCity}",
                comment = "ما شاء الله، راكب خلوق ومحترم جداً. حضر في الموعد المحدد تماماً والتزم بنقطة التجمع المتفق عليها بدون أي تأخير. أنصح بالسفر معه بشدة."
            ),
            PassengerReview(
                id = "prev-2",
                driverName = "كابتن رامي العمري",
                dateText = "قبل أسبوع",
                rating = 5,
                routeText = "${request.trip.fromCity} ⇽ ${request.trip.toCity}",
                comment = "تجربة سفر ممتازة، تعامل راقي جداً وأخلاق عالية والتزام تام بكل تفاصيل الرحلة وتوجيهات السلامة."
            ),
            PassengerReview(
                id = "prev-3",
                driverName = "كابتن وليد القرشي",
                dateText = "قبل أسبوعين",
                rating = 5,
                routeText = "المكلا ⇽ عدن",
                comment = "من أروع الركاب الذين تشرفت بالسفر معهم، هدوء واحترام وتقدير طوال الطريق. جزاك الله خيراً."
            ),
            PassengerReview(
                id = "prev-4",
                driverName = "كابتن هشام الراشد",
                dateText = "الشهر الماضي",
                rating = 4,
                routeText = "صنعاء ⇽ تعز",
                comment = "ملتزم بالوقت وجاهز عند نقطة الانطلاق، تعاون وأخلاق ممتازة وتواصل سلس طوال فترة الحجز."
            ),
            PassengerReview(
                id = "prev-5",
                driverName = "كابتن طارق الجابري",
                dateText = "قبل شهرين",
                rating = 5,
                routeText = "صنعاء ⇽ مأرب",
                comment = "قمة في الذوق والأدب، رحلة هادئة ومريحة وحسن تعامل يشهد له."
            ),
            PassengerReview(
                id = "prev-6",
                driverName = "كابتن زياد الحربي",
                dateText = "قبل 3 أشهر",
                rating = 5,
                routeText = "سيئون ⇽ صنعاء",
                comment = "راكب ممتاز وموثوق، دقة عالية في المواعيد وحسن تواصل."
            )
        )
    }

    // Dynamic Average Rating
    val dynamicAverageRating = remember(allReviews) {
        // With the current ratings (five 5s and one 4), the average is 29/6 ≈ 4.83, which formats
        // to "4.8". Locale.US keeps the decimal point and Western digits whatever the device
        // locale. The literal fallback applies only to an empty list.
        if (allReviews.isNotEmpty()) {
            val avg = allReviews.map { it.rating }.average()
            String.format(Locale.US, "%.1f", avg)
        } else {
            "4.9"
        }
    }

    // Selected Filter Rating (null means "All")
    val selectedStarFilterState = remember { mutableStateOf<Int?>(null) }
    // The holder goes to the content so it can change the filter, and this delegate reads the same
    // state here.
    var selectedStarFilter by selectedStarFilterState

    // Expand/Collapse state
    val isExpandedReviewsState = remember { mutableStateOf(false) }
    var isExpandedReviews by isExpandedReviewsState

    // Filter and Expand Logic
    val filteredReviews = remember(allReviews, selectedStarFilter) {
        // Uses exact star matching, so picking 3 with the current data gives an empty list.
        if (selectedStarFilter == null) {
            allReviews
        } else {
            allReviews.filter { it.rating == selectedStarFilter }
        }
    }

    // Collapsing applies only when no filter is set: unfiltered and collapsed shows the first 4 of
    // 6, while any star filter shows every match whatever the expand flag says.
    val displayedReviews = remember(filteredReviews, isExpandedReviews, selectedStarFilter) {
        if (selectedStarFilter == null && !isExpandedReviews) {
            filteredReviews.take(4)
        } else {
            filteredReviews
        }
    }

    // Options Menu & Dialog
    var showOptionsMenu by remember { mutableStateOf(false) }
    // Set true through the top bar's callback and cleared by every button and the dismiss action
    // of the report dialog.
    var showReportDialog by remember { mutableStateOf(false) }

    // Full-screen Image Preview State
    val fullScreenPreviewImageUrlState = remember { mutableStateOf<Any?>(null) }
    // Typed Any? so any model Coil accepts can be passed; a non-null value opens the preview
    // dialog and null closes it.
    var fullScreenPreviewImageUrl by fullScreenPreviewImageUrlState
    val fullScreenPreviewTitleState = remember { mutableStateOf("") }
    var fullScreenPreviewTitle by fullScreenPreviewTitleState

    // A hairline gradient border passed to the content to share across its cards.
    val cardStroke = BorderStroke(0.1.dp, Brush.horizontalGradient(listOf(Color(0xFF8033FE), Color(0xFF4515C8))))

    // Forces right-to-left layout for the scaffold tree whatever the device locale. The dialogs
    // declared after this block are outside it and take the surrounding layout direction.
    CompositionLocalProvider(
        LocalLayoutDirection provides LayoutDirection.Rtl
    ) {
        // The transparent container lets whatever is drawn behind the screen show through.
        // PassengerProfileContent returns a function of the padding, which is called at once with
        // innerPadding.
        Scaffold(
            modifier = Modifier
                .fillMaxSize()
                .nestedScroll(scrollBehavior.nestedScrollConnection),
            topBar = { PassengerProfileScreenTopBar(scrollBehavior = scrollBehavior, onBack = onBack, showOptionsMenu = showOptionsMenu, onShowOptionsMenuChange = { showOptionsMenu = it }, onShowReportDialogChange = { showReportDialog = it }) },
            bottomBar = { PassengerProfileScreenBottomBar(onAccept = onAccept, onReject = onReject) },
            containerColor = Color.Transparent
        ) { innerPadding ->
            PassengerProfileContent(scrollState = scrollState, cardStroke = cardStroke, request = request, passengerFullName = passengerFullName, fullScreenPreviewImageUrl = fullScreenPreviewImageUrlState, fullScreenPreviewTitle = fullScreenPreviewTitleState, dynamicAverageRating = dynamicAverageRating, allReviews = allReviews, displayedReviews = displayedReviews, filteredReviews = filteredReviews, selectedStarFilter = selectedStarFilterState, isExpandedReviews = isExpandedReviewsState)(innerPadding)
        }
    }

    // Report Profile Dialog
    if (showReportDialog) {
        // Confirming closes the dialog first and then shows a success banner through ToastHelper.
        // Cancel and outside dismissal only close the dialog.
        AlertDialog(
            onDismissRequest = { showReportDialog = false },
            confirmButton = {
                Button(
                    onClick = {
                        showReportDialog = false
                        ToastHelper.showBanner(
                            message = "تم استلام بلاغك بنجاح وسيتم التحقق منه من قبل فريق منافع.",
                            title = "تم الإبلاغ",
                            type = BannerType.SUCCESS
                        )
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFD32F2F))
                ) {
                    Text("تأكيد الإبلاغ", fontFamily = almaraiFontFamily, fontWeight = FontWeight.Bold, fontSize = 12.sp)
                }
            },
            dismissButton = {
                TextButton(onClick = { showReportDialog = false }) {
                    Text("إلغاء", fontFamily = almaraiFontFamily, fontWeight = FontWeight.Bold, color = Color.Gray, fontSize = 12.sp)
                }
            },
            title = {
                Text(
                    text = "الإبلاغ عن الراكب",
                    fontFamily = almaraiFontFamily,
                    fontWeight = FontWeight.ExtraBold,
                    fontSize = 15.sp,
                    color = Color(0xFF1E293B)
                )
            },
            text = {
                Text(
                    text = "هل ترغب في رفع بلاغ لإدارة التطبيق بشأن حساب الراكب ($passengerFullName)؟ سنقوم بمراجعة السجل وحماية مجتمع السائقين.",
                    fontFamily = almaraiFontFamily,
                    fontSize = 13.sp,
                    lineHeight = 19.sp
                )
            }
        )
    }

    // Full-Screen Image Preview Dialog
    if (fullScreenPreviewImageUrl != null) {
        // Turning off the platform default width lets the dialog's Box cover the full screen
        // instead of a narrow centered window.
        Dialog(
            onDismissRequest = { fullScreenPreviewImageUrl = null },
            properties = DialogProperties(usePlatformDefaultWidth = false)
        ) {
            // Any tap in the box clears the preview, including a tap on the image, which has no
            // click handler of its own.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.92f))
                    .clickable { fullScreenPreviewImageUrl = null }
            ) {
                // Close button
                IconButton(
                    onClick = { fullScreenPreviewImageUrl = null },
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(16.dp)
                        .background(Color.White.copy(alpha = 0.2f), CircleShape)
                ) {
                    // The content description gives screen readers a label for this icon-only
                    // close button.
                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = "إغلاق",
                        tint = Color.White
                    )
                }

                Column(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Fit at 90% width keeps the whole image and its aspect ratio visible, with a
                    // margin left for tapping outside it.
                    AsyncImage(
                        model = fullScreenPreviewImageUrl,
                        contentDescription = fullScreenPreviewTitle,
                        modifier = Modifier
                            .fillMaxWidth(0.9f)
                            .clip(RoundedCornerShape(16.dp)),
                        contentScale = ContentScale.Fit
                    )
                    // A blank title skips both the spacer and the text, so an untitled image stays
                    // centered without an empty gap below it.
                    if (fullScreenPreviewTitle.isNotBlank()) {
                        Spacer(modifier = Modifier.height(14.dp))
                        Text(
                            text = fullScreenPreviewTitle,
                            color = Color.White,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = almaraiFontFamily,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        }
    }
}
