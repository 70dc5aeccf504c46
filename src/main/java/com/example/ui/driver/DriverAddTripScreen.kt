/*
 * Builds the driver's add-trip form screen. Every form field and sheet-visibility flag is held as
 * remembered state. The screen draws a gradient backdrop with a transparent, collapsing top bar,
 * and passes the state holders themselves to DriverAddTripContent, together with the Scaffold
 * padding. The selector sheets and the date dialog declared after the Box write back into those
 * same holders, so a choice made in a sheet appears in the content on the next recomposition.
 * Choosing a city clears its district, and each district list is recomputed from its city.
 */
package com.example.ui.driver

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.IconButton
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

/**
 * Screen entry point. The viewModel, onTripAdded and the collected driver user are only passed
 * through to DriverAddTripContent here, so what happens when a trip is submitted is decided there.
 */
@Composable
fun DriverAddTripScreen(
    viewModel: ManafeViewModel,
    onTripAdded: () -> Unit = {},
    onBack: () -> Unit = {}
) {
    // Routes the system back gesture to the same onBack callback as the top bar icon, so both
    // exits behave alike.
    BackHandler { onBack() }

    val context = LocalContext.current
    // Kept as a State object rather than read through a delegate, so DriverAddTripContent receives
    // the holder and reads the current driver value itself when it recomposes.
    val driverUser = AuthManager.driverUser.collectAsState()
    // The exitUntilCollapsed behaviour only reacts to scrolling because the Scaffold below
    // attaches its nestedScrollConnection and the app bar receives this same object.
    val scrollBehavior = TopAppBarDefaults.exitUntilCollapsedScrollBehavior(rememberTopAppBarState())
    
    // Selected states
    val fromCityState = remember { mutableStateOf("صنعاء") }
    // Each field is a remembered holder plus a delegated var. The var is used by the selector
    // callbacks in this function, and the holder is passed down so the content reads and writes
    // the same value. The defaults form a valid route, because each default district appears in
    // the list that its default city maps to below.
    var fromCity by fromCityState
    val fromDistrictState = remember { mutableStateOf("جولة آية") }
    // The from-city sheet sets this to an empty string whenever a new city is chosen, so no
    // district from the previous city's list stays selected. The to-city sheet does the same for
    // toDistrict.
    var fromDistrict by fromDistrictState
    val toCityState = remember { mutableStateOf("عدن") }
    var toCity by toCityState
    val toDistrictState = remember { mutableStateOf("الشيخ عثمان") }
    var toDistrict by toDistrictState
    
    // Starts one day after the current system date, stored as the ISO year-month-day text from
    // LocalDate.toString. This string is also the starting value handed to the calendar dialog.
    val dateState = remember { mutableStateOf(java.time.LocalDate.now().plusDays(1).toString()) }
    var date by dateState
    // The default exactly matches the third entry of departureTimes, so it is one of the offered
    // options.
    val timeState = remember { mutableStateOf("07:00 صباحاً") }
    var time by timeState
    val priceState = remember { mutableStateOf("25000") }
    var price by priceState
    // Int-specialised state holder, starting at 4 seats.
    val seatsState = remember { mutableIntStateOf(4) }
    var seats by seatsState
    // Only two currency values are used on this screen. The currency sheet maps its first label to
    // YER_OLD and any other label to YER_NEW. It shows the first label as selected only while this
    // value is YER_OLD.
    val currencyState = remember { mutableStateOf(Currency.YER_OLD) }
    var currency by currencyState
    val meetingPointState = remember { mutableStateOf("جولة آية - أمام محطة التوفيق") }
    var meetingPoint by meetingPointState
    val notesState = remember { mutableStateOf("") }
    var notes by notesState
    val showNotesState = remember { mutableStateOf(false) }
    var showNotes by showNotesState
    
    // Sheet visibility states
    val showFromSheetState = remember { mutableStateOf(false) }
    // There is one flag per selector. Each sheet's onDismiss and onOptionSelected reset only its
    // own flag to false. Nothing in this function sets a flag to true, so opening a sheet is left
    // to the content that receives these holders.
    var showFromSheet by showFromSheetState
    val showFromDistrictSheetState = remember { mutableStateOf(false) }
    var showFromDistrictSheet by showFromDistrictSheetState
    val showToSheetState = remember { mutableStateOf(false) }
    var showToSheet by showToSheetState
    val showToDistrictSheetState = remember { mutableStateOf(false) }
    var showToDistrictSheet by showToDistrictSheetState
    val showDateSheetState = remember { mutableStateOf(false) }
    var showDateSheet by showDateSheetState
    val showTimeSheetState = remember { mutableStateOf(false) }
    var showTimeSheet by showTimeSheetState
    val showCurrencySheetState = remember { mutableStateOf(false) }
    var showCurrencySheet by showCurrencySheetState
    
    // Starts null and is only passed down; nothing in this function writes it.
    val errorMsgState = remember { mutableStateOf<String?>(null) }
    var errorMsg by errorMsgState

    // Available time options
    val departureTimes = listOf(
        "05:30 صباحاً (فجر)", "06:30 صباحاً", "07:00 صباحاً", "08:00 صباحاً", 
        "09:30 صباحاً", "11:00 صباحاً", "01:30 ظهراً", "03:30 عصراً", 
        "05:00 عصراً", "08:00 مساءً", "10:00 مساءً"
    )

    // Dynamic Districts based on active selections
    val fromDistricts = remember(fromCity) {
        // Recomputed only when fromCity changes, because fromCity is the remember key. Any name
        // from MockData.cities that has no branch here gets the generic four-entry fallback list.
        // The first branch matches two city names, and two other branches return identical lists.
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

    val toDistricts = remember(toCity) {
        // Uses the same city-to-district mapping as fromDistricts, but is keyed on toCity so the
        // destination list refreshes independently of the origin.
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

    // The Box paints a two-colour horizontal gradient behind everything. The Scaffold and the top
    // bar use transparent containers so that the gradient shows through.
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
        // The app bar's windowInsets are zeroed and statusBarsPadding is applied instead, so the
        // bar sits below the status bar while its transparent area keeps the gradient.
        // DriverAddTripContent returns a function that is invoked at once with the Scaffold
        // padding. The holders are passed by position, so their order must match its parameter
        // list.
        Scaffold(
            modifier = Modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
            topBar = {
                CenterAlignedTopAppBar(
                    title = {},
                    modifier = Modifier.statusBarsPadding(),

                    navigationIcon = {
                        IconButton(onClick = onBack) { AddTripBackIcon() }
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
                fromCityState, fromDistrictState, toCityState, toDistrictState,
                dateState, showFromSheetState, showFromDistrictSheetState, showToSheetState,
                showToDistrictSheetState, showDateSheetState, showTimeSheetState, timeState,
                seatsState, priceState, showCurrencySheetState, currencyState, meetingPointState,
                showNotesState, notesState, errorMsgState, context, viewModel, onTripAdded, driverUser
            )(paddingValues)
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
        // Unlike the bottom sheets, which stay composed and take isVisible, this dialog is
        // composed only while showDateSheet is true. It therefore enters composition fresh each
        // time it opens, seeded with the current date string. Picking a date stores the returned
        // string and closes the dialog.
        ArabicCalendarPickerDialog(
            initialDateString = date,
            onDismissRequest = { showDateSheet = false },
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
