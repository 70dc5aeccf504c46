package com.example.ui.driver

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.example.core.Currency
import com.example.core.ManafeViewModel
import com.example.core.MockData
import com.example.core.auth.AuthManager
import com.example.ui.components.ArabicCalendarPickerDialog
import com.example.ui.components.BottomSheetSelector

@Composable
fun DriverAddTripScreen(
    viewModel: ManafeViewModel,
    onTripAdded: () -> Unit = {},
    onBack: () -> Unit = {}
) {
    // Routes the system back gesture to onBack, so it behaves like the toolbar back icon.
    BackHandler { onBack() }

    val context = LocalContext.current
    // Collected as state, so the content recomposes whenever AuthManager emits a new driver.
    val driverUser by AuthManager.driverUser.collectAsState()
    // Takes effect only through the nestedScroll connection on the Scaffold. Without it the bar
    // never collapses.
    val scrollBehavior = TopAppBarDefaults.exitUntilCollapsedScrollBehavior(rememberTopAppBarState())
    
    // Selected states
    var fromCity by remember { mutableStateOf("صنعاء") }
    // Each default district appears in its default city's list, so the district sheet opens with
    // it marked as selected. The same holds for toDistrict under "عدن".
    var fromDistrict by remember { mutableStateOf("جولة آية") }
    var toCity by remember { mutableStateOf("عدن") }
    var toDistrict by remember { mutableStateOf("الشيخ عثمان") }
    
    // Passed to the calendar dialog as selectedDateStr and replaced by whatever string it returns.
    var date by remember { mutableStateOf("غداً") }
    // Must match a departureTimes entry character for character, or the time sheet shows nothing
    // as selected.
    var time by remember { mutableStateOf("07:00 صباحاً") }
    // Kept as text, so any parsing or validation of the number happens downstream in
    // DriverAddTripContent.
    var price by remember { mutableStateOf("25000") }
    var seats by remember { mutableIntStateOf(4) }
    // The currency sheet shows any value other than YER_OLD under the new-rial label, and maps any
    // label other than the old one back to YER_NEW.
    var currency by remember { mutableStateOf(Currency.YER_OLD) }
    var meetingPoint by remember { mutableStateOf("جولة آية - أمام محطة التوفيق") }
    var notes by remember { mutableStateOf("") }
    var showNotes by remember { mutableStateOf(false) }
    
    // Sheet visibility states
    var showFromSheet by remember { mutableStateOf(false) }
    var showFromDistrictSheet by remember { mutableStateOf(false) }
    var showToSheet by remember { mutableStateOf(false) }
    var showToDistrictSheet by remember { mutableStateOf(false) }
    var showDateSheet by remember { mutableStateOf(false) }
    var showTimeSheet by remember { mutableStateOf(false) }
    var showCurrencySheet by remember { mutableStateOf(false) }
    
    // Null means no error is shown. Nothing on this screen sets it; it is only forwarded to the
    // content.
    var errorMsg by remember { mutableStateOf<String?>(null) }

    // Available time options
    val departureTimes = listOf(
        "05:30 صباحاً (فجر)", "06:30 صباحاً", "07:00 صباحاً", "08:00 صباحاً", 
        "09:30 صباحاً", "11:00 صباحاً", "01:30 ظهراً", "03:30 عصراً", 
        "05:00 عصراً", "08:00 مساءً", "10:00 مساءً"
    )

    // Dynamic Districts based on active selections
    val fromDistricts = remember(fromCity) {
        // Recomputed only when fromCity changes. Any city not listed falls through to the four
        // generic entries, so the sheet is never empty. Picking a new city resets fromDistrict to
        // "" until a district is picked, so a district from the old city is never kept.
        when (fromCity) {
            "المكلا", "حضرموت" -> listOf("المكلا", "الشحر", "فوة", "ديس المكلا", "سيئون", "تريم")
            "إب" -> listOf("الظهار", "المشنة", "جرافة", "شارع العدين", "الدائري")
            "تعز" -> listOf("المدينة", "الحوبان", "بير باشا", "المسبح", "شارع جمال", "وادي القاضي")
            "عدن" -> listOf("الشيخ عثمان", "المنصورة", "المعلا", "كريتر", "خور مكسر", "دار سعد", "البريقة")
            "مأرب" -> listOf("المدينة", "الوادي", "المجمع")
            "أمانة العاصمة" -> listOf("جولة آية", "السبعين", "التحرير", "الحصبة", "شميلة", "شعوب", "حدة", "بني الحارث")
            "صنعاء" -> listOf("جولة آية", "السبعين", "التحرير", "الحصبة", "شميلة", "شعوب", "حدة", "بني الحارث")
            "الحديدة" -> listOf("الحوك", "الميناء", "الحالي", "شارع صنعاء")
            else -> listOf("المركز الرئيسي", "المديرية الشرقية", "المديرية الغربية", "الفرع العام")
        }
    }

    // Same table as fromDistricts; the two lists must be edited together, or the same city offers
    // different districts depending on direction.
    val toDistricts = remember(toCity) {
        when (toCity) {
            "المكلا", "حضرموت" -> listOf("المكلا", "الشحر", "فوة", "ديس المكلا", "سيئون", "تريم")
            "إب" -> listOf("الظهار", "المشنة", "جرافة", "شارع العدين", "الدائري")
            "تعز" -> listOf("المدينة", "الحوبان", "بير باشا", "المسبح", "شارع جمال", "وادي القاضي")
            "عدن" -> listOf("الشيخ عثمان", "المنصورة", "المعلا", "كريتر", "خور مكسر", "دار سعد", "البريقة")
            "مأرب" -> listOf("المدينة", "الوادي", "المجمع")
            "أمانة العاصمة" -> listOf("جولة آية", "السبعين", "التحرير", "الحصبة", "شميلة", "شعوب", "حدة", "بني الحارث")
            "صنعاء" -> listOf("جولة آية", "السبعين", "التحرير", "الحصبة", "شميلة", "شعوب", "حدة", "بني الحارث")
            "الحديدة" -> listOf("الحوك", "الميناء", "الحالي", "شارع صنعاء")
            else -> listOf("المركز الرئيسي", "المديرية الشرقية", "المديرية الغربية", "الفرع العام")
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.horizontalGradient(
                    colors = listOf(
                        Color(0xFF8033FE),
                        Color(0xFF4515C8)
                    )
                )
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // The app bar zeroes its own window insets and uses statusBarsPadding instead, so the
        // status bar inset is applied once. Both the bar and the Scaffold are transparent so the
        // Box gradient shows through while scrolling.
        Scaffold(
            modifier = Modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
            topBar = {
                CenterAlignedTopAppBar(
                    title = {},
                    modifier = Modifier.statusBarsPadding(),

                    navigationIcon = {
                        DriverAddTripNavigationIcon(onBack)
                    },
                    actions = {},
                    windowInsets = WindowInsets(0.dp),
                    colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                        containerColor = Color.Transparent,
                        scrolledContainerColor = Color.Transparent
                    ),
                    scrollBehavior = scrollBehavior
                )
            },
            containerColor = Color.Transparent
        ) { paddingValues ->
            DriverAddTripContent(
                paddingValues, fromCity, fromDistrict, toCity, toDistrict,
                date, showFromSheet, showFromDistrictSheet, showToSheet,
                showToDistrictSheet, showDateSheet, showTimeSheet, time,
                seats, price, showCurrencySheet, currency, meetingPoint,
                showNotes, notes, errorMsg, context, viewModel, onTripAdded, driverUser
            )
        }
    }

    // Driver list selectors (generic custom bottom sheets)
    // Selection of FROM City
    BottomSheetSelector(
        isVisible = showFromSheet,
        onDismiss = { showFromSheet = false },
        title = "اختر المحافظة (من)",
        options = MockData.cities,
        selectedOption = fromCity,
        subtitle = "بعد اختيار المحافظة يمكنك اختيار المديرية",
        onOptionSelected = { selected ->
            fromCity = selected
            fromDistrict = ""
            showFromSheet = false
        }
    )

    // Selection of FROM District
    BottomSheetSelector(
        isVisible = showFromDistrictSheet,
        onDismiss = { showFromDistrictSheet = false },
        title = "اختر المديرية (من)",
        options = fromDistricts,
        selectedOption = fromDistrict,
        onOptionSelected = { selected ->
            fromDistrict = selected
            showFromDistrictSheet = false
        }
    )

    // Selection of TO City
    BottomSheetSelector(
        isVisible = showToSheet,
        onDismiss = { showToSheet = false },
        title = "اختر المحافظة (إلى)",
        options = MockData.cities,
        selectedOption = toCity,
        subtitle = "بعد اختيار المحافظة يمكنك اختيار المديرية",
        onOptionSelected = { selected ->
            toCity = selected
            toDistrict = ""
            showToSheet = false
        }
    )

    // Selection of TO District
    BottomSheetSelector(
        isVisible = showToDistrictSheet,
        onDismiss = { showToDistrictSheet = false },
        title = "اختر المديرية (إلى)",
        options = toDistricts,
        selectedOption = toDistrict,
        onOptionSelected = { selected ->
            toDistrict = selected
            showToDistrictSheet = false
        }
    )

    // Selection of date using the Arabic calendar picker
    if (showDateSheet) {
        // Composed only while showDateSheet is true, unlike the bottom sheets, which stay composed
        // and take isVisible. Its own state is therefore dropped on each close.
        ArabicCalendarPickerDialog(
            selectedDateStr = date,
            onDismiss = { showDateSheet = false },
            onDateSelected = { newDate ->
                date = newDate
                showDateSheet = false
            }
        )
    }

    // Selection of departure time
    BottomSheetSelector(
        isVisible = showTimeSheet,
        onDismiss = { showTimeSheet = false },
        title = "اختر موعد الانطلاق",
        options = departureTimes,
        selectedOption = time,
        onOptionSelected = { selected ->
            time = selected
            showTimeSheet = false
        }
    )

    // Selection of Currency
    BottomSheetSelector(
        isVisible = showCurrencySheet,
        onDismiss = { showCurrencySheet = false },
        title = "اختر العملة",
        options = listOf("ر.ي (قديم)", "ر.ي (جديد)"),
        selectedOption = if (currency == Currency.YER_OLD) "ر.ي (قديم)" else "ر.ي (جديد)",
        onOptionSelected = { selected ->
            currency = if (selected == "ر.ي (قديم)") Currency.YER_OLD else Currency.YER_NEW
            showCurrencySheet = false
        }
    )
}
