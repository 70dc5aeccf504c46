/*
 * Builds the passenger-facing profile of the driver of one Trip. DriverProfileScreen derives
 * display values from the trip: the plate's governorate code and serial in Arabic-Indic digits,
 * the car type and year, a car image model, and a fixed review list with its average. It passes
 * these into DriverProfileBody inside a right-to-left Scaffold. Filter, expand, report and preview
 * state all live in the screen and reach the body as values plus change callbacks. Setting a
 * preview model from a photo tap opens FullScreenImageZoomDialog, and its dismiss clears the model
 * again. Small top-level helpers turn names, digits and plate strings into display form.
 */
package com.example.ui.passenger

import androidx.compose.foundation.border

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.TextButton
import com.example.core.auth.UserProfile

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.gestures.transformable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.runtime.CompositionLocalProvider
import coil.compose.AsyncImage
import com.example.R
import com.example.core.Trip
import com.example.core.auth.AuthManager
import com.example.ui.components.ReportCarMismatchBottomSheet
import com.example.ui.components.UncompletedTripReportGuardDialog
import java.io.File
import java.util.Locale

/**
 * Checks a fixed set of substrings first and returns a fixed longer name on a hit. Otherwise a
 * two-word name gets a fixed lineage phrase inserted between its words, and a three-word name gets
 * one inserted before its last word. Any other name comes back unchanged. Because the fixed checks
 * run first, a two-word name that matches one of them never reaches the generic rule.
 */
fun getFullArabicDriverName(shortName: String): String {
    return when {
        shortName.contains("أبو زيد") || shortName.contains("ابو زيد") -> "محمد عبدالواحد أبو زيد"
        shortName.contains("سالم الكثيري") -> "سالم بن عبدالله بن عمر الكثيري"
        shortName.contains("مبارك المهري") -> "مبارك بن أحمد بن سعيد المهري"
        shortName.contains("وضاح اليافعي") -> "وضاح بن محمد بن صالح اليافعي"
        shortName.contains("فهد العتيبي") -> "فهد بن ناصر بن فهد العتيبي"
        shortName.contains("عبدالله الشمري") -> "عبدالله بن فيصل بن محمد الشمري"
        // Splitting is on a single space, so doubled spaces leave empty parts and change the
        // count. For example, "A  B" splits into three parts and takes the three-word branch.
        shortName.split(" ").size == 2 -> {
            val parts = shortName.split(" ")
            "${parts[0]} بن محمد بن صالح ${parts[1]}"
        }
        shortName.split(" ").size == 3 -> {
            val parts = shortName.split(" ")
            "${parts[0]} ${parts[1]} بن سعيد ${parts[2]}"
        }
        else -> shortName
    }
}

/**
 * Converts each ASCII digit to the Arabic-Indic digit at the same offset and leaves every other
 * character as it is. For example, "13/A" becomes "١٣/A".
 */
private fun toArabicDigits(str: String): String {
    val arabicDigits = charArrayOf('٠', '١', '٢', '٣', '٤', '٥', '٦', '٧', '٨', '٩')
    return str.map { char ->
        if (char in '0'..'9') arabicDigits[char - '0'] else char
    }.joinToString("")
}

/**
 * Returns (governorate code, serial digits) as display strings. The plate is split into parts, one
 * part is chosen as the serial and the other as the governorate, and the governorate is resolved
 * to a numeric code.
 */
private fun parseYemeniPlateDetails(rawPlate: String): Pair<String, String> {
    // Removes the three plate-category words wherever they appear, so they cannot be mistaken for
    // the governorate part.
    val cleanPlate = rawPlate.replace("خصوصي", "").replace("أجرة", "").replace("نقل", "").trim()
    // Either "/" or "-" separates the parts. Only the first two parts are ever read.
    val parts = cleanPlate.split("/", "-").map { it.trim() }
    
    var serialPart = ""
    var govPart = ""
    
    // If the first part holds any digit, it is taken as the serial even when the second part also
    // has digits. For example, "1234/5" gives serial "1234" and governorate part "5", while "تعز -
    // 5678" gives serial "5678" and governorate part "تعز".
    if (parts.size >= 2) {
        if (parts[0].any { it.isDigit() }) {
            serialPart = parts[0].filter { it.isDigit() }
            govPart = parts[1]
        } else {
            serialPart = parts[1].filter { it.isDigit() }
            govPart = parts[0]
        }
    } else {
        // With no separator, every digit in the plate forms the serial, and the governorate falls
        // back to a fixed name that resolves to "4".
        serialPart = cleanPlate.filter { it.isDigit() }
        govPart = "عدن"
    }
    
    // An empty serial, such as a plate with no digits at all, is replaced by "8000" so the plate
    // box never renders blank.
    if (serialPart.isEmpty()) {
        serialPart = "8000"
    }
    
    var code = ""
    // Digits already present in the governorate part are used directly as the code. In "1234/5"
    // that is "5".
    if (govPart.filter { it.isDigit() }.isNotEmpty()) {
        code = govPart.filter { it.isDigit() }
    } else {
        // Names are matched in order and the first hit wins. A name that matches none of them
        // resolves to "4", the same code as the single-part default.
        code = when {
            govPart.contains("صنعاء") -> "1"
            govPart.contains("عدن") -> "4"
            govPart.contains("تعز") -> "5"
            govPart.contains("الحديدة") -> "6"
            // The short spelling is a substring of the Abyan spelling, so it is excluded here.
            // Otherwise Abyan plates would resolve to "7" instead of "16".
            govPart.contains("إب") || (govPart.contains("اب") && !govPart.contains("ابين")) -> "7"
            govPart.contains("حضرموت") -> "8"
            govPart.contains("ذمار") -> "9"
            govPart.contains("مأرب") || govPart.contains("مارب") -> "10"
            govPart.contains("شبوة") || govPart.contains("شبوه") -> "13"
            govPart.contains("لحج") -> "12"
            govPart.contains("أبين") || govPart.contains("ابين") -> "16"
            govPart.contains("عمران") -> "15"
            govPart.contains("البيضاء") -> "17"
            else -> "4"
        }
    }
    // The code comes first, which matches the destructuring order in DriverProfileScreen.
    return code to serialPart
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DriverProfileScreen(
    trip: Trip,
    onBack: () -> Unit,
    onBook: () -> Unit = {}
) {
    // Routes the system back gesture to onBack while this screen is composed.
    androidx.activity.compose.BackHandler { onBack() }
    
    // Both the State holder and its delegated value are kept. The header takes the holder, while
    // the body takes the plain value.
    val authUserState = AuthManager.currentUser.collectAsState()
    val authUser by authUserState
    val myRequests by com.example.core.TripRequestRepository.myRequests.collectAsState()
    
    // تحديد ما إذا كان الراكب قد أكمل رحلة مع هذا الكابتن لعرض زر الإبلاغ عن الشكوى
    val hasCompletedTripWithDriver = remember(authUser, myRequests, trip) {
        // A guest never counts as having travelled with the driver.
        if (authUser.isGuest) false
        else {
            // A completed request matches on the same trip id, or on an equal driver name or
            // phone. The blank checks stop two trips with empty names or phones from matching each
            // other.
            myRequests.any { req ->
                req.status == com.example.core.RequestStatus.COMPLETED && (
                    req.tripId == trip.id ||
                    (req.trip.driverName.isNotBlank() && req.trip.driverName == trip.driverName) ||
                    (req.trip.driverPhone.isNotBlank() && req.trip.driverPhone == trip.driverPhone)
                )
            }
        }
    }
    
    val context = androidx.compose.ui.platform.LocalContext.current

    // With enterAlways, the top bar collapses as content scrolls up and reappears on any downward
    // scroll. This depends on the nestedScroll connection set on the Scaffold below.
    val scrollBehavior = TopAppBarDefaults.enterAlwaysScrollBehavior(rememberTopAppBarState())
    
    val scrollState = rememberScrollState()
    
    // Parse plate details using Yemeni formatting rules
    val (yemeniGovCode, yemeniPlateSerial) = remember(trip.plateNumber) {
        // The result is keyed on the plate string, so the plate is parsed again only when it
        // changes.
        parseYemeniPlateDetails(trip.plateNumber)
    }
    
    // Arabic-Indic forms are shown to the user. The raw forms are also passed on to the plate
    // content.
    val yemeniGovCodeAr = remember(yemeniGovCode) { toArabicDigits(yemeniGovCode) }
    val yemeniPlateSerialAr = remember(yemeniPlateSerial) { toArabicDigits(yemeniPlateSerial) }

    // Car details
    val (carType, carYear) = remember(trip.carModel) {
        // Finds the first standalone four-digit year in the 1900s or 2000s.
        val carMatch = Regex("\\b(19\\d{2}|20\\d{2})\\b").find(trip.carModel)
        if (carMatch != null) {
            val year = carMatch.value
            // Removes every occurrence of the year and collapses repeated spaces. For example,
            // "Camry 2018 GL" gives ("Camry GL", "2018").
            val model = trip.carModel.replace(year, "").trim().replace("\\s+".toRegex(), " ")
            // If the model was only a year, a fixed Arabic description replaces the empty text.
            val displayModel = model.ifEmpty { "سيارة حديثة ومريحة" }
            displayModel to year
        } else {
            // With no year found, the model text is kept, or the fixed description is used when it
            // is empty, and the year defaults to "2024".
            trip.carModel.ifEmpty { "سيارة حديثة ومريحة" } to "2024"
        }
    }
    
    // إسناد صورة السيارة مع مدير الصور المحلية للمصادقة
    val verifiedCarPhoto = remember { com.example.core.auth.AuthManager.getDriverCarPhoto(context) }
    // Yields a File for absolute paths, the original string for other URIs, or a drawable resource
    // id, all of which AsyncImage accepts as a model. The verified photo above has no remember
    // key, so it is read once while this screen stays composed.
    val singleCarImage = remember(trip) {
        val defaultImg = trip.carImageUrls.firstOrNull()
        // The trip's first image is used unless it is missing, blank or a placeholder name and a
        // verified photo exists. In that case the verified photo wins.
        val imgToDisplay = if ((defaultImg.isNullOrBlank() || defaultImg.contains("car_avatar")) && verifiedCarPhoto.isNotBlank()) {
            verifiedCarPhoto
        } else {
            defaultImg ?: verifiedCarPhoto
        }
        if (imgToDisplay.isNotBlank() && (imgToDisplay.startsWith("/") || imgToDisplay.startsWith("file://") || imgToDisplay.startsWith("content://") || imgToDisplay.startsWith("http"))) {
            val cleanPath = imgToDisplay.substringBefore("?t=").removePrefix("file://")
            if (cleanPath.startsWith("/")) File(cleanPath) else imgToDisplay
        } else {
            // The SUV placeholder is tested first because its name also contains "car_avatar".
            // Reversing the order would always pick the plain avatar.
            if (imgToDisplay == "car_avatar_suv" || imgToDisplay.contains("car_avatar_suv")) {
                R.drawable.car_avatar_suv
            } else if (imgToDisplay == "car_avatar" || imgToDisplay.contains("car_avatar") || trip.carModel.contains("هايس") || trip.carModel.contains("باص")) {
                R.drawable.car_avatar
            } else if (trip.carModel.contains("لاندكروزر") || trip.carModel.contains("صالون") || trip.carModel.contains("باترول")) {
                R.drawable.car_avatar_suv
            } else {
                // Unknown models fall back to the plain avatar.
                R.drawable.car_avatar
            }
        }
    }

    // Passenger reviews list
    val allReviews = remember(trip) {
        // Holds ten fixed reviews whose route text is built from the trip's two cities. The list
        // is keyed on the trip, so it is rebuilt when the trip changes.
        listOf(
            DriverPassengerReview("rev-1", "م. أحمد باوزير", "قبل يومين", 5, "${trip.fromCity} ⇽ ${trip.toCity}", "ما شاء الله تبارك الله، كابتن قمة في الذوق والأخلاق والالتزام التام بالمواعيد. القيادة هادئة ومريحة والسيارة نظيفة ومكيفة طوال الطريق. أنصح بالسفر معه بشدة."),
            DriverPassengerReview("rev-2", "عبدالرحمن المريسي", "قبل أسبوع", 5, "${trip.fromCity} ⇽ ${trip.toCity}", "رحلة ممتازة ومريحة جداً. الكابتن متعاون وأمين ويهتم براحة الركاب والتوقف عند أفضل الاستراحات. جزاك الله خيراً."),
            DriverPassengerReview("rev-3", "عمر خالد السعدي", "قبل أسبوعين", 4, "${trip.fromCity} ⇽ ${trip.toCity}", "سائق محترف ومتمكن وخبير جداً بالطرقات السريعة. وصلنا بالوقت المناسب، فقط توقفنا قليلاً زيادة في إحدى الاستراحات."),
            DriverPassengerReview("rev-4", "فهد العتيبي", "الشهر الماضي", 5, "${trip.fromCity} ⇽ ${trip.toCity}", "سفر مريح وسلس والسيارة في حالة ممتازة، كأنها جديدة تماماً. تعامل راقي يستحق التقدير."),
            DriverPassengerReview("rev-5", "ياسر بن محفوظ", "قبل شهرين", 4, "${trip.fromCity} ⇽ ${trip.toCity}", "رحلة موفقة، الكابتن حريص على سلامة الركاب والأمتعة، والسيارة هادئة جداً على الطريق."),
            DriverPassengerReview("rev-6", "ماجد الهديفي", "قبل شهرين", 3, "${trip.fromCity} ⇽ ${trip.toCity}", "السائق خلوق ومحترم، لكن كان هناك تأخير بسيط لمدة نصف ساعة عند نقطة الانطلاق."),
            DriverPassengerReview("rev-7", "سلطان العولقي", "قبل 3 أشهر", 2, "${trip.fromCity} ⇽ ${trip.toCity}", "السيارة نظيفة لكن نرجو من الكابتن التمهل أكثر عند المطبات والمنعطفات الجبلية."),
            DriverPassengerReview("rev-8", "مبارك الصيعري", "قبل 4 أشهر", 1, "${trip.fromCity} ⇽ ${trip.toCity}", "حصل عطل مفاجئ في إطار السيارة وتأخرنا في الطريق ساعة كاملة، الكابتن اعتذر لكن كان يمكن تفقد السيارة قبل الانطلاق."),
            DriverPassengerReview("rev-9", "عبدالله اليافعي", "قبل 4 أشهر", 5, "${trip.fromCity} ⇽ ${trip.toCity}", "سائق محترم جداً وقمة في الأمانة وحسن التعامل، التزم التزاماً تاماً بموعد الانطلاق والوصول."),
            DriverPassengerReview("rev-10", "ناصر الكندي", "قبل 5 أشهر", 5, "${trip.fromCity} ⇽ ${trip.toCity}", "تجربة ممتازة وقيادة هادئة ومريحة، السيارة واسعة ونظيفة جداً. جزيل الشكر للكابتن.")
        )
    }

    // Review filters
    var selectedStarFilter by remember { mutableStateOf<Int?>(null) }
    // Only matters with no star filter, because any filter already shows every match.
    var isExpandedReviews by remember { mutableStateOf(false) }
    // The report flags are kept as MutableState holders because the header receives the holders
    // themselves. The dialogs at the end of the screen read the delegated values.
    val showReportDialogState = remember { mutableStateOf(false) }
    var showReportDialog by showReportDialogState
    val showUncompletedReportNoticeState = remember { mutableStateOf(false) }
    var showUncompletedReportNotice by showUncompletedReportNoticeState
    // The options menu flag is only handed to the header as a holder and is not read here.
    val showOptionsMenuState = remember { mutableStateOf(false) }
    
    // Full screen image zoom preview states
    var fullScreenPreviewImageUrl by remember { mutableStateOf<Any?>(null) }
    // Title shown in the zoom dialog. It is paired with the preview model, and a non-null model is
    // what opens the dialog.
    var fullScreenPreviewTitle by remember { mutableStateOf("") }

    // Averages the review ratings with one decimal place. Locale.US keeps the decimal point a dot
    // on any device. For the fixed list, the ratings sum to 39 over 10 reviews, giving "3.9".
    val dynamicAverageRating = remember(allReviews) {
        if (allReviews.isNotEmpty()) {
            String.format(Locale.US, "%.1f", allReviews.map { it.rating }.average())
        } else {
            // Used only when the list is empty, in which case the trip's own rating is formatted
            // the same way.
            String.format(Locale.US, "%.1f", trip.driverRating)
        }
    }

    // A null filter keeps every review. A star value keeps only reviews with exactly that rating.
    val filteredReviews = remember(selectedStarFilter, allReviews) {
        if (selectedStarFilter == null) allReviews
        else allReviews.filter { it.rating == selectedStarFilter }
    }

    // Trimming to the first four happens only with no filter and the list collapsed. For example,
    // filter 5 shows all five 5-star reviews, while "all" collapsed shows four of the ten.
    val displayedReviews = remember(filteredReviews, isExpandedReviews, selectedStarFilter) {
        if (selectedStarFilter == null && !isExpandedReviews) filteredReviews.take(4)
        else filteredReviews
    }

    // A thin purple gradient outline shared by the three cards in the body.
    val cardStroke = BorderStroke(
        width = 0.1.dp,
        brush = androidx.compose.ui.graphics.Brush.horizontalGradient(
            colors = listOf(Color(0xFF8033FE), Color(0xFF4515C8))
        )
    )

    // Forces right-to-left layout for everything provided here, whatever the device locale.
    CompositionLocalProvider(LocalLayoutDirection provides androidx.compose.ui.unit.LayoutDirection.Rtl) {
        // The header call returns a composable lambda that is invoked immediately. The body
        // receives the Scaffold's padding and applies it itself.
        Scaffold(
            modifier = Modifier
                .fillMaxSize()
                .nestedScroll(scrollBehavior.nestedScrollConnection),
            topBar = {
                DriverProfileHeaderContent(
                    scrollBehavior, onBack, authUserState, showOptionsMenuState, hasCompletedTripWithDriver,
                    showReportDialogState, showUncompletedReportNoticeState
                )()
            },
            containerColor = Color.Transparent
        ) { paddingValues ->
            DriverProfileBody(
                paddingValues = paddingValues,
                scrollState = scrollState,
                cardStroke = cardStroke,
                trip = trip,
                onFullScreenPreviewImageUrlChange = { fullScreenPreviewImageUrl = it },
                onFullScreenPreviewTitleChange = { fullScreenPreviewTitle = it },
                dynamicAverageRating = dynamicAverageRating,
                allReviews = allReviews,
                onBook = onBook,
                singleCarImage = singleCarImage,
                carType = carType,
                carYear = carYear,
                authUser = authUser,
                yemeniGovCodeAr = yemeniGovCodeAr,
                yemeniGovCode = yemeniGovCode,
                yemeniPlateSerialAr = yemeniPlateSerialAr,
                yemeniPlateSerial = yemeniPlateSerial,
                displayedReviews = displayedReviews,
                filteredReviews = filteredReviews,
                selectedStarFilter = selectedStarFilter,
                onSelectedStarFilterChange = { selectedStarFilter = it },
                isExpandedReviews = isExpandedReviews,
                onExpandedReviewsChange = { isExpandedReviews = it }
            )
        }
        
        // Guard for reports on uncompleted trips
        if (showUncompletedReportNotice) {
            // Stays shown while its flag is true, and dismissing clears the flag.
            UncompletedTripReportGuardDialog(
                onDismiss = { showUncompletedReportNotice = false }
            )
        }
        
        // Car mismatch report bottom sheet
        if (showReportDialog) {
            // The car-mismatch sheet follows the same flag-and-clear pattern as the guard dialog
            // above.
            ReportCarMismatchBottomSheet(
                onDismissRequest = { showReportDialog = false }
            )
        }
        
        // Interactive Full Screen Pinch-to-Zoom Image Dialog
        fullScreenPreviewImageUrl?.let { imgUrl ->
            FullScreenImageZoomDialog(
                imageModel = imgUrl,
                title = fullScreenPreviewTitle,
                onDismiss = { fullScreenPreviewImageUrl = null }
            )
        }
    }
}

/**
 * دالة عرض الصورة بالحجم الكامل داخل نافذة Dialog تدعم التكبير والتصغير بإصبعين (Pinch-to-Zoom).
 * تحتوي على شريط علوي مكون من 3 أقسام (البداية: زر الإغلاق، الوسط: العنوان، النهاية: زر إعادة ضبط التكبير).
 */
@Composable
fun FullScreenImageZoomDialog(
    imageModel: Any,
    title: String,
    onDismiss: () -> Unit
) {
    // Zoom is clamped to the range 1 to 5, where 1 is the fitted size.
    var scale by remember { mutableFloatStateOf(1f) }
    // The pan offset, in pixels, is applied as a graphics-layer translation.
    var offset by remember { mutableStateOf(Offset.Zero) }

    // Each gesture step multiplies the scale, clamps it and adds the pan. For example, scale 1.2
    // with a zoom change of 0.5 gives 0.6, which clamps to 1 and then resets the offset.
    val transformState = androidx.compose.foundation.gestures.rememberTransformableState { zoomChange, offsetChange, _ ->
        scale = (scale * zoomChange).coerceIn(1f, 5f)
        offset += offsetChange
        // At scale 1 the offset is cleared, so a fully zoomed-out image always sits centred and
        // cannot be dragged away.
        if (scale == 1f) {
            offset = Offset.Zero
        }
    }

    // Turning off the platform default width lets the black backdrop fill the whole window.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
            
            // الصورة منفردة وبدون أي عناصر مشوشة
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .pointerInput(Unit) {
                        // This detector updates the same scale and offset with the same clamp and
                        // recentre rule as the transformable state.
                        detectTransformGestures { _, pan, zoom, _ ->
                            scale = (scale * zoom).coerceIn(1f, 5f)
                            offset += pan
                            if (scale == 1f) offset = Offset.Zero
                        }
                    }
                    .graphicsLayer(
                        scaleX = scale,
                        scaleY = scale,
                        translationX = offset.x,
                        translationY = offset.y
                    )
                    .transformable(state = transformState),
                contentAlignment = Alignment.Center
            ) {
                // The image sits in a square frame 92% of the width, cropped to fill. The graphics
                // layer scales this frame as a whole.
                Box(
                    modifier = Modifier
                        .fillMaxWidth(0.92f)
                        .aspectRatio(1f)
                        .clip(RoundedCornerShape(18.dp))
                        .background(Color(0xFF1E293B)),
                    contentAlignment = Alignment.Center
                ) {
                    AsyncImage(
                        model = imageModel,
                        contentDescription = title,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                }
            }

            // الشريط العلوي الشفاف فوق الصورة المكبرة
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // قسم البداية (Start): زر الإغلاق
                IconButton(
                    onClick = onDismiss,
                    modifier = Modifier
                        .size(42.dp)
                        .clip(CircleShape)
                        .background(Color.White.copy(alpha = 0.2f))
                ) {
                    // An unspecified tint keeps the drawable's own colours.
                    Icon(
                        painter = painterResource(id = R.drawable.ic_car_img_back),
                        contentDescription = "رجوع",
                        tint = Color.Unspecified,
                        modifier = Modifier.size(17.dp)
                    )
                }

                // قسم المنتصف: العنوان
                Text(
                    text = title,
                    color = Color.White,
                    fontSize = 14.5.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = com.example.ui.theme.almaraiFontFamily,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )

                // قسم النهاية (End): زر إعادة ضبط التكبير (يظهر فقط عند تكبير الصورة)
                if (scale > 1f) {
                    // Reset returns both scale and offset to their initial values, and this button
                    // then disappears.
                    IconButton(
                        onClick = {
                            scale = 1f
                            offset = Offset.Zero
                        },
                        modifier = Modifier
                            .size(42.dp)
                            .clip(CircleShape)
                            .background(Color.White.copy(alpha = 0.2f))
                    ) {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_car_img_close),
                            contentDescription = "إعادة ضبط الحجم",
                            tint = Color.Unspecified,
                            modifier = Modifier.size(16.dp)
                        )
                    }
                } else {
                    // مسافة بنفس حجم الزر لإبقاء العنوان في المنتصف
                    Spacer(modifier = Modifier.size(42.dp))
                }
            }
        }
    }
}

/**
 * Shows the same screen with the default no-op onBook, so its booking button does nothing in this
 * entry point.
 */
@Composable
fun DriverProfileBottomSheet(trip: Trip, onBack: () -> Unit) {
    DriverProfileScreen(trip = trip, onBack = onBack)
}

/**
 * Body of the driver profile: the captain card (photo zoom, call, WhatsApp), the car with its
 * photo (zoom), type, year and plate (signed-in users), the passengers' reviews with the star
 * filter and "show all", and the booking button.
 */
@Composable
private fun DriverProfileBody(
    paddingValues: PaddingValues,
    scrollState: ScrollState,
    cardStroke: BorderStroke,
    trip: Trip,
    onFullScreenPreviewImageUrlChange: (Any?) -> Unit,
    onFullScreenPreviewTitleChange: (String) -> Unit,
    dynamicAverageRating: String,
    allReviews: List<DriverPassengerReview>,
    onBook: () -> Unit,
    singleCarImage: Any,
    carType: String,
    carYear: String,
    authUser: UserProfile,
    yemeniGovCodeAr: String,
    yemeniGovCode: String,
    yemeniPlateSerialAr: String,
    yemeniPlateSerial: String,
    displayedReviews: List<DriverPassengerReview>,
    filteredReviews: List<DriverPassengerReview>,
    selectedStarFilter: Int?,
    onSelectedStarFilterChange: (Int?) -> Unit,
    isExpandedReviews: Boolean,
    onExpandedReviewsChange: (Boolean) -> Unit
) {
    // Shape and colours shared by all three cards.
    val cardShape = RoundedCornerShape(24.dp)
    val cardColors = CardDefaults.cardColors(containerColor = Color.White)
    // Top padding is applied outside verticalScroll, so content starts below the bar. The bottom
    // inset is added as a trailing Spacer inside the scroll, so the last item can be scrolled
    // clear of it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFF8FAFC))
            .padding(top = paddingValues.calculateTopPadding())
            .verticalScroll(scrollState)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        Card(shape = cardShape, colors = cardColors, border = cardStroke) {
            DriverProfileCardContent(trip, onFullScreenPreviewImageUrlChange, onFullScreenPreviewTitleChange, dynamicAverageRating, allReviews)
        }

        Card(shape = cardShape, colors = cardColors, border = cardStroke) {
            Column(Modifier.padding(16.dp)) {
                Text("سيارة الكابتن", color = Color(0xFF0F172A), fontSize = 15.sp, fontWeight = FontWeight.Bold, fontFamily = com.example.ui.theme.almaraiFontFamily)
                Spacer(Modifier.height(10.dp))
                // The same model that is shown is handed to the zoom dialog, whether File, URI
                // string or resource id.
                AsyncImage(
                    model = singleCarImage,
                    contentDescription = "صورة السيارة",
                    contentScale = ContentScale.Crop,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(170.dp)
                        .clip(RoundedCornerShape(18.dp))
                        .clickable {
                            // Both preview values are set in one click, so the dialog opens
                            // already titled with the car type.
                            onFullScreenPreviewImageUrlChange(singleCarImage)
                            onFullScreenPreviewTitleChange("سيارة الكابتن: $carType")
                        }
                )
                Spacer(Modifier.height(10.dp))
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                    Text(carType, color = Color(0xFF1E293B), fontSize = 14.sp, fontWeight = FontWeight.Bold, fontFamily = com.example.ui.theme.almaraiFontFamily)
                    Text("موديل $carYear", color = Color(0xFF64748B), fontSize = 13.sp, fontFamily = com.example.ui.theme.almaraiFontFamily)
                }
                // The plate is shown to signed-in users only, like the car sheet of a ticket.
                if (!authUser.isGuest) {
                    Spacer(Modifier.height(12.dp))
                    // The plate frame is 80% wide and 64dp tall. It receives both the Arabic-Indic
                    // and raw forms of the code and serial.
                    Column(
                        Modifier
                            .fillMaxWidth(0.8f)
                            .height(64.dp)
                            .align(Alignment.CenterHorizontally)
                            .border(1.8.dp, Color(0xFF111827), RoundedCornerShape(8.dp))
                            .padding(4.dp)
                    ) {
                        DriverPlateContent(yemeniGovCodeAr, yemeniGovCode, yemeniPlateSerialAr, yemeniPlateSerial)
                    }
                }
            }
        }

        Card(shape = cardShape, colors = cardColors, border = cardStroke) {
            Column(Modifier.padding(16.dp)) {
                Text("تقييمات الركاب ($dynamicAverageRating)", color = Color(0xFF0F172A), fontSize = 15.sp, fontWeight = FontWeight.Bold, fontFamily = com.example.ui.theme.almaraiFontFamily)
                Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(vertical = 10.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // The null chip stands for "all". Selecting a chip replaces the filter, and no
                    // chip clears it.
                    for (stars in listOf<Int?>(null, 5, 4, 3, 2, 1)) {
                        FilterChip(
                            selected = selectedStarFilter == stars,
                            onClick = { onSelectedStarFilterChange(stars) },
                            label = { Text(if (stars == null) "الكل" else "$stars ★", fontFamily = com.example.ui.theme.almaraiFontFamily) }
                        )
                    }
                }
                // Shown when the chosen star value has no reviews. The list below is then empty
                // too.
                if (filteredReviews.isEmpty()) {
                    Text("لا توجد تقييمات بهذا التصنيف", color = Color(0xFF64748B), fontSize = 12.5.sp, fontFamily = com.example.ui.theme.almaraiFontFamily)
                }
                displayedReviews.forEach { review -> DriverReviewItem(review) }
                // The toggle appears under the same condition as the four-item trim in
                // DriverProfileScreen: no filter and more than four reviews.
                if (selectedStarFilter == null && filteredReviews.size > 4) {
                    TextButton(onClick = { onExpandedReviewsChange(!isExpandedReviews) }) {
                        // The collapsed label shows the full count. For example, with ten reviews
                        // it reads the "show all" text followed by (10).
                        Text(if (isExpandedReviews) "عرض أقل" else "عرض كل التقييمات (${filteredReviews.size})", fontFamily = com.example.ui.theme.almaraiFontFamily)
                    }
                }
            }
        }

        Button(
            onClick = onBook,
            modifier = Modifier.fillMaxWidth().height(50.dp),
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF8033FE))
        ) {
            Text("احجز مقعدك مع الكابتن", color = Color.White, fontWeight = FontWeight.Bold, fontFamily = com.example.ui.theme.almaraiFontFamily)
        }
        // Keeps the button above the Scaffold's bottom inset when scrolled to the end.
        Spacer(Modifier.height(paddingValues.calculateBottomPadding()))
    }
}

@Composable
private fun DriverReviewItem(review: DriverPassengerReview) {
    Column(Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
        // The name takes the remaining width through its weight, which keeps the stars at the
        // row's end.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(review.passengerName, color = Color(0xFF1E293B), fontSize = 13.sp, fontWeight = FontWeight.Bold, fontFamily = com.example.ui.theme.almaraiFontFamily, modifier = Modifier.weight(1f))
            // One star is drawn per rating point. String.repeat needs a non-negative count, and a
            // rating of 0 draws nothing.
            Text("★".repeat(review.rating), color = Color(0xFFFFB800), fontSize = 12.sp)
        }
        // The date text and route text appear on one line, separated by a bullet.
        Text("${review.dateText} • ${review.routeText}", color = Color(0xFF94A3B8), fontSize = 11.sp, fontFamily = com.example.ui.theme.almaraiFontFamily)
        Text(review.comment, color = Color(0xFF334155), fontSize = 12.5.sp, fontFamily = com.example.ui.theme.almaraiFontFamily, lineHeight = 19.sp, modifier = Modifier.padding(top = 4.dp))
    }
}
