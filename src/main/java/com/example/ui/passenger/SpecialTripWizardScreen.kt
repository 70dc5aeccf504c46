/*
 * Drives a four-step request for a special trip: route, date and time, seats, and an offered price
 * with notes. SpecialTripWizardScreen creates every value and flag with remember and hands them as
 * MutableState to SpecialTripWizardContent. Child pieces therefore write straight into the
 * screen's state, and the values outlive step changes. The step cards are stateless: they take
 * current values and report changes through callbacks. StepTwoDateCard opens a bottom sheet of
 * time wheels and checks the result with SpecialTripTimeValidator against today's date string. The
 * review and success sheets only display the collected values and report the user's choice through
 * their callbacks.
 */
package com.example.ui.passenger

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.outlined.StarOutline
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.SwapVert
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.example.R
import com.example.core.Currency
import com.example.core.FavoriteRoute
import com.example.core.FavoriteRouteRepository
import com.example.core.ManafeViewModel
import com.example.core.parseTripTimeMinutes
import com.example.ui.theme.almaraiFontFamily
import com.example.ui.theme.brandPurple
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Colours used only by the wizard's pieces in this file. WizardError is applied at half alpha for
 * error borders, while WizardErrorText draws its message in a separate red.
 */
private val WizardPurple = Color(0xFF5E17EB)
private val WizardInk = Color(0xFF1E1B4B)
private val WizardMuted = Color(0xFF94A3B8)
private val WizardError = Color(0xFFEF4444)

/**
 * معالج طلب رحلة خاصة من أربع خطوات. يملك كل حالات المعالج ويمرّرها إلى SpecialTripWizardContent،
 * فتبقى القيم محفوظة أثناء التنقل بين الخطوات.
 */
@Composable
fun SpecialTripWizardScreen(
    viewModel: ManafeViewModel,
    onBackToHome: () -> Unit,
    onGoToMyTrips: () -> Unit,
    onLoginRequired: () -> Unit
) {
    // Used to look up the favourite-route repository, and passed down to the content.
    val context = LocalContext.current
    val haptic = LocalHapticFeedback.current
    // Dates are kept as yyyy-MM-dd, the form the trips and the booking rules read.
    val (todayStr, tomorrowStr, afterTomorrowStr) = remember {
        // Locale.US keeps the digits ASCII whatever the device language. Offsets 0, 1 and 2 give
        // today, tomorrow and the day after, and remember computes them only once while the screen
        // stays in composition.
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        (0..2).map { days -> format.format(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, days) }.time) }
    }
    // remember keeps one repository lookup across recompositions.
    val favoriteRepo = remember { FavoriteRouteRepository.getInstance(context) }
    // collectAsState turns the repository's flow into State, so the favourites row recomposes
    // whenever the list changes.
    val favoriteRoutes = favoriteRepo.favoriteRoutes.collectAsState()

    // Steps are numbered 1 to 4, matching the four entries of wizardStepTitles.
    val currentStep = remember { mutableIntStateOf(1) }
    // Once true, this disables the next button through isNextEnabled and marks step 4 as done in
    // the stepper.
    val isStep4Completed = remember { mutableStateOf(false) }
    val fromGovernorate = remember { mutableStateOf("") }
    val fromDistrict = remember { mutableStateOf("") }
    val toGovernorate = remember { mutableStateOf("") }
    val toDistrict = remember { mutableStateOf("") }
    // The show*Errors flags decide when a step displays its messages. The *Touched flags record
    // whether the user has interacted with a field.
    val showRouteErrors = remember { mutableStateOf(false) }
    val fromGovTouched = remember { mutableStateOf(false) }
    val toGovTouched = remember { mutableStateOf(false) }
    val showFromGovSheet = remember { mutableStateOf(false) }
    val showFromDistSheet = remember { mutableStateOf(false) }
    val showToGovSheet = remember { mutableStateOf(false) }
    val showToDistSheet = remember { mutableStateOf(false) }
    // Holds one of the three yyyy-MM-dd strings, or empty while no date is chosen.
    val selectedDateOption = remember { mutableStateOf("") }
    val selectedTimePeriod = remember { mutableStateOf("") }
    // selectedTime is the wheel result. StepTwoDateCard shows customTimeInput instead whenever it
    // is non-empty.
    val selectedTime = remember { mutableStateOf("") }
    val customTimeInput = remember { mutableStateOf("") }
    val showStep2Errors = remember { mutableStateOf(false) }
    val dateTouched = remember { mutableStateOf(false) }
    val timeTouched = remember { mutableStateOf(false) }
    // null until the user picks a count. The step-3 error treats null and values of 0 or below as
    // missing.
    val seatsCount = remember { mutableStateOf<Int?>(null) }
    val isFullCarReservation = remember { mutableStateOf(false) }
    val showStep3Errors = remember { mutableStateOf(false) }
    val seatsTouched = remember { mutableStateOf(false) }
    val offeredPriceInput = remember { mutableStateOf("") }
    // The request starts in Currency.YER_OLD until the user chooses another currency.
    val selectedCurrency = remember { mutableStateOf(Currency.YER_OLD) }
    val notesInput = remember { mutableStateOf("") }
    val showStep4Errors = remember { mutableStateOf(false) }
    val priceTouched = remember { mutableStateOf(false) }
    val showReviewBottomSheet = remember { mutableStateOf(false) }
    val showSuccessDialog = remember { mutableStateOf(false) }
    val showCancelConfirmationDialog = remember { mutableStateOf(false) }

    // Closing, by the top bar or the system back, always asks before the entered data is dropped.
    val handleCloseAction = { showCancelConfirmationDialog.value = true }
    // Registered on every composition, so the system back gesture opens the confirmation dialog
    // instead of leaving the screen.
    BackHandler(onBack = handleCloseAction)

    // The trailing () invokes the value that SpecialTripWizardContent returns.
    SpecialTripWizardContent(
        todayStr = todayStr,
        onNavigateToMyRides = onGoToMyTrips,
        onNavigateBack = onBackToHome,
        handleCloseAction = handleCloseAction,
        isNextEnabled = !isStep4Completed.value,
        isStep1Valid = fromGovernorate.value.isNotEmpty() && toGovernorate.value.isNotEmpty(),
        currentStep = currentStep,
        isStep4Completed = isStep4Completed,
        showRouteErrors = showRouteErrors,
        fromGovTouched = fromGovTouched,
        toGovTouched = toGovTouched,
        selectedDateOption = selectedDateOption,
        showStep2Errors = showStep2Errors,
        dateTouched = dateTouched,
        customTimeInput = customTimeInput,
        selectedTime = selectedTime,
        timeTouched = timeTouched,
        isFullCarReservation = isFullCarReservation,
        seatsCount = seatsCount,
        showStep3Errors = showStep3Errors,
        seatsTouched = seatsTouched,
        offeredPriceInput = offeredPriceInput,
        showReviewBottomSheet = showReviewBottomSheet,
        showStep4Errors = showStep4Errors,
        priceTouched = priceTouched,
        tomorrowStr = tomorrowStr,
        afterTomorrowStr = afterTomorrowStr,
        selectedCurrency = selectedCurrency,
        fromGovernorate = fromGovernorate,
        fromDistrict = fromDistrict,
        toGovernorate = toGovernorate,
        toDistrict = toDistrict,
        favoriteRoutes = favoriteRoutes,
        favoriteRepo = favoriteRepo,
        haptic = haptic,
        showFromGovSheet = showFromGovSheet,
        showFromDistSheet = showFromDistSheet,
        showToGovSheet = showToGovSheet,
        showToDistSheet = showToDistSheet,
        selectedTimePeriod = selectedTimePeriod,
        notesInput = notesInput,
        onRequireLogin = onLoginRequired,
        viewModel = viewModel,
        context = context,
        showSuccessDialog = showSuccessDialog
    )()

    // Drawn after the wizard content, so the dialog sits above it.
    if (showCancelConfirmationDialog.value) {
        // The flag is cleared before onBackToHome runs, so the dialog is already closed when
        // navigation happens.
        val cancelContent = SpecialTripWizardCancelLambda(
            cancelAndExit = {
                showCancelConfirmationDialog.value = false
                onBackToHome()
            },
            showCancelConfirmationDialog = showCancelConfirmationDialog
        )
        // Tapping outside the dialog only closes it and leaves the wizard and its data in place.
        Dialog(onDismissRequest = { showCancelConfirmationDialog.value = false }) {
            Surface(shape = RoundedCornerShape(24.dp), color = Color.White) {
                Column { with(cancelContent) { invoke() } }
            }
        }
    }
}

@Composable
internal fun SpecialTripWizardTopBar(onClose: () -> Unit) {
    // statusBarsPadding keeps the close button and title below the system status bar.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A 38 dp circle with 20% white behind the icon gives the close button its visible touch
        // area.
        IconButton(
            onClick = onClose,
            modifier = Modifier.size(38.dp).clip(CircleShape).background(Color.White.copy(alpha = 0.2f))
        ) {
            Icon(Icons.Rounded.Close, contentDescription = "إغلاق", tint = Color.White)
        }
        Spacer(Modifier.width(12.dp))
        Text(
            text = "طلب رحلة خاصة",
            color = Color.White,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = almaraiFontFamily
        )
    }
}

/**
 * Each title's index plus one is its step number.
 */
private val wizardStepTitles = listOf("المسار", "الموعد", "المقاعد", "السعر")

/** شريط الخطوات: الخطوة المنجزة تظهر بعلامة صح، والنقر يمرّر رقم الخطوة إلى onStepClick. */
@Composable
internal fun SpecialTripStepperBar(currentStep: Int, isStep4Completed: Boolean, onStepClick: (Int) -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        wizardStepTitles.forEachIndexed { index, title ->
            val step = index + 1
            // For example, with currentStep = 3, steps 1 and 2 are done and 3 is active. Because
            // no step number is above 4, step 4 shows as done only through isStep4Completed.
            val isDone = step < currentStep || (step == 4 && isStep4Completed)
            val isActive = step == currentStep
            // Every circle is clickable and passes its step number as is. Whether the jump is
            // allowed is left to onStepClick.
            Column(
                modifier = Modifier.weight(1f).clickable { onStepClick(step) },
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Box(
                    modifier = Modifier
                        .size(30.dp)
                        .clip(CircleShape)
                        .background(if (isDone || isActive) WizardPurple else Color(0xFFF1F5F9)),
                    contentAlignment = Alignment.Center
                ) {
                    // A done step shows a check instead of its number, even when it is also the
                    // active step.
                    if (isDone) {
                        Icon(Icons.Filled.Check, contentDescription = null, tint = Color.White, modifier = Modifier.size(16.dp))
                    } else {
                        Text(
                            text = step.toString(),
                            color = if (isActive) Color.White else WizardMuted,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = almaraiFontFamily
                        )
                    }
                }
                Spacer(Modifier.height(6.dp))
                Text(
                    text = title,
                    color = if (isActive) WizardInk else WizardMuted,
                    fontSize = 11.sp,
                    fontWeight = if (isActive) FontWeight.Bold else FontWeight.Medium,
                    fontFamily = almaraiFontFamily
                )
            }
        }
    }
}

@Composable
internal fun SpecialTripBottomBar(
    currentStep: Int,
    isStep4Completed: Boolean,
    isNextEnabled: Boolean,
    onNext: () -> Unit,
    onPrevious: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .navigationBarsPadding()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // There is no previous button on step 1, so the next button fills the row there.
        if (currentStep > 1) {
            OutlinedButton(
                onClick = onPrevious,
                modifier = Modifier.weight(1f).height(50.dp),
                shape = CircleShape,
                border = BorderStroke(1.dp, Color(0xFFDDD6FE))
            ) {
                Text("السابق", color = WizardPurple, fontFamily = almaraiFontFamily, fontWeight = FontWeight.Bold)
            }
        }
        // Weights 1 and 2 make the next button twice as wide as the previous button whenever both
        // are shown.
        Button(
            onClick = onNext,
            enabled = isNextEnabled,
            modifier = Modifier.weight(2f).height(50.dp),
            shape = CircleShape,
            colors = ButtonDefaults.buttonColors(containerColor = brandPurple)
        ) {
            Text(
                text = when {
                    isStep4Completed -> "تم إرسال الطلب"
                    currentStep == 4 -> "مراجعة الطلب"
                    else -> "التالي"
                },
                color = Color.White,
                fontFamily = almaraiFontFamily,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/** يعرض الخطوة الحالية بانتقال متلاشٍ بين الخطوات. */
@Composable
internal fun SpecialTripWizardItemContent(
    currentStep: MutableIntState,
    todayStr: String,
    tomorrowStr: String,
    afterTomorrowStr: String,
    selectedCurrency: MutableState<Currency>,
    fromGovernorate: MutableState<String>,
    fromDistrict: MutableState<String>,
    toGovernorate: MutableState<String>,
    toDistrict: MutableState<String>,
    showRouteErrors: MutableState<Boolean>,
    fromGovTouched: MutableState<Boolean>,
    toGovTouched: MutableState<Boolean>,
    favoriteRoutes: State<List<FavoriteRoute>>,
    favoriteRepo: FavoriteRouteRepository,
    haptic: HapticFeedback,
    showFromGovSheet: MutableState<Boolean>,
    showFromDistSheet: MutableState<Boolean>,
    showToGovSheet: MutableState<Boolean>,
    showToDistSheet: MutableState<Boolean>,
    selectedDateOption: MutableState<String>,
    selectedTimePeriod: MutableState<String>,
    selectedTime: MutableState<String>,
    customTimeInput: MutableState<String>,
    showStep2Errors: MutableState<Boolean>,
    seatsCount: MutableState<Int?>,
    isFullCarReservation: MutableState<Boolean>,
    showStep3Errors: MutableState<Boolean>,
    offeredPriceInput: MutableState<String>,
    notesInput: MutableState<String>,
    showStep4Errors: MutableState<Boolean>
) {
    // During the fade, the outgoing and incoming steps both render, each with its own step value.
    // That is why the lambda's step is passed on rather than reading currentStep again.
    AnimatedContent(
        targetState = currentStep.intValue,
        transitionSpec = { fadeIn() togetherWith fadeOut() },
        label = "special_trip_step"
    ) { step ->
        SpecialTripWizardStepContent(
            step, todayStr, tomorrowStr, afterTomorrowStr, selectedCurrency, fromGovernorate, fromDistrict,
            toGovernorate, toDistrict, showRouteErrors, fromGovTouched, toGovTouched, favoriteRoutes, favoriteRepo,
            haptic, showFromGovSheet, showFromDistSheet, showToGovSheet, showToDistSheet, selectedDateOption,
            selectedTimePeriod, selectedTime, customTimeInput, showStep2Errors, seatsCount, isFullCarReservation,
            showStep3Errors, offeredPriceInput, notesInput, showStep4Errors
        )
    }
}

@Composable
private fun WizardCard(content: @Composable () -> Unit) {
    // A shared frame for every section: full width, 20 dp corners, white fill and a light border.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        border = BorderStroke(1.dp, Color(0xFFEDE9FE))
    ) { content() }
}

@Composable
private fun WizardSectionTitle(text: String, modifier: Modifier = Modifier) {
    Text(
        text = text,
        modifier = modifier,
        color = WizardInk,
        fontSize = 15.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = almaraiFontFamily
    )
}

@Composable
private fun WizardErrorText(text: String) {
    // Indented to line up under the field it belongs to.
    Text(
        text = text,
        modifier = Modifier.padding(top = 6.dp, start = 4.dp),
        color = Color(0xFFDC2626),
        fontSize = 11.sp,
        fontFamily = almaraiFontFamily
    )
}

/** حقل اختيار يفتح قائمة؛ لا يستجيب للنقر ما دام enabled خاطئاً. */
@Composable
internal fun RouteDropdownSelector(
    label: String,
    value: String,
    placeholder: String,
    leadingIcon: ImageVector,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    isError: Boolean = false,
    helperText: String? = null,
    enabled: Boolean = true
) {
    Column(modifier = modifier) {
        Text(label, color = Color(0xFF4B5563), fontSize = 12.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
        Spacer(Modifier.height(6.dp))
        // The background checks error first, then enabled. An erroring field is tinted red even
        // when disabled, and clickable(enabled) makes taps do nothing while disabled.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(if (isError) Color(0xFFFEF2F2) else if (enabled) Color.White else Color(0xFFF8FAFC))
                .border(1.dp, if (isError) WizardError.copy(alpha = 0.5f) else Color(0xFFE5E7EB), RoundedCornerShape(14.dp))
                .clickable(enabled = enabled, onClick = onClick)
                .padding(horizontal = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The leading icon turns purple once a value is chosen.
            Icon(leadingIcon, contentDescription = null, modifier = Modifier.size(18.dp), tint = if (value.isNotEmpty()) WizardPurple else WizardMuted)
            Spacer(Modifier.width(6.dp))
            // When value is empty the placeholder shows in muted, normal-weight text.
            Text(
                text = value.ifEmpty { placeholder },
                modifier = Modifier.weight(1f),
                color = if (value.isNotEmpty()) WizardInk else WizardMuted,
                fontSize = 12.5.sp,
                fontWeight = if (value.isNotEmpty()) FontWeight.Bold else FontWeight.Normal,
                fontFamily = almaraiFontFamily,
                maxLines = 1
            )
            Icon(Icons.Filled.KeyboardArrowDown, contentDescription = null, modifier = Modifier.size(18.dp), tint = WizardMuted)
        }
        // The helper line appears whenever helperText is non-null, whatever isError says.
        if (helperText != null) WizardErrorText(helperText)
    }
}

/** الخطوة 1: نقطتا الانطلاق والوصول مع المسارات المفضلة. */
@Composable
internal fun StepOneRouteCard(
    fromGovernorate: String,
    fromDistrict: String,
    toGovernorate: String,
    toDistrict: String,
    showRouteErrors: Boolean,
    fromGovTouched: Boolean,
    toGovTouched: Boolean,
    favoriteRoutes: List<FavoriteRoute>,
    onSelectFavorite: (FavoriteRoute) -> Unit,
    onSaveFavorite: () -> Unit,
    onRemoveFavorite: (String) -> Unit,
    onFromGovClick: () -> Unit,
    onFromDistClick: () -> Unit,
    onToGovClick: () -> Unit,
    onToDistClick: () -> Unit,
    onSwapRoute: () -> Unit,
    onClearRoute: () -> Unit
) {
    Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
        // The departure fields, the clear and swap row, and the arrival fields share one card, in
        // that order.
        WizardCard {
            SpecialTripWizardStepOneRouteCardContent(
                fromGovernorate, showRouteErrors, fromGovTouched, onFromGovClick, fromDistrict, onFromDistClick
            ).Content()
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The clear and swap buttons only call their callbacks. How the four route values
                // change is decided by the caller.
                TextButton(onClick = onClearRoute) {
                    Text("مسح المسار", color = WizardMuted, fontSize = 12.sp, fontFamily = almaraiFontFamily)
                }
                Spacer(Modifier.weight(1f))
                IconButton(
                    onClick = onSwapRoute,
                    modifier = Modifier.size(36.dp).clip(CircleShape).background(Color(0xFFEDE9FE))
                ) {
                    Icon(Icons.Rounded.SwapVert, contentDescription = "تبديل المسار", tint = WizardPurple)
                }
            }
            SpecialTripWizardStepOneRouteContent(
                toGovernorate, showRouteErrors, toGovTouched, onToGovClick, toDistrict, onToDistClick
            ).Content()
        }

        WizardCard {
            Column(modifier = Modifier.padding(16.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    WizardSectionTitle("المسارات المفضلة", Modifier.weight(1f))
                    TextButton(onClick = onSaveFavorite) {
                        Icon(Icons.Outlined.StarOutline, contentDescription = null, tint = WizardPurple, modifier = Modifier.size(16.dp))
                        Spacer(Modifier.width(4.dp))
                        Text("حفظ المسار", color = WizardPurple, fontSize = 12.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
                    }
                }
                // Without saved routes, a hint takes the place of the chips.
                if (favoriteRoutes.isEmpty()) {
                    Text("لا توجد مسارات محفوظة بعد.", color = WizardMuted, fontSize = 12.sp, fontFamily = almaraiFontFamily)
                } else {
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Keying chips by id keeps each chip's identity when favourites are added
                        // or removed.
                        items(favoriteRoutes, key = { it.id }) { fav ->
                            val isCurrent = fav.fromGovernorate == fromGovernorate && fav.fromDistrict == fromDistrict &&
                                fav.toGovernorate == toGovernorate && fav.toDistrict == toDistrict
                            // A chip is highlighted only when all four fields equal the current
                            // route exactly, so an empty district matches only an empty district.
                            Surface(
                                onClick = SelectFavoriteAction(onSelectFavorite, fav),
                                modifier = Modifier.height(34.dp),
                                shape = CircleShape,
                                color = if (isCurrent) Color(0xFFEDE9FE) else Color(0xFFF8FAFC),
                                border = BorderStroke(1.dp, if (isCurrent) WizardPurple.copy(alpha = 0.5f) else Color(0xFFE2E8F0))
                            ) {
                                FavoriteRouteRow(fav, isCurrent, onRemoveFavorite)
                            }
                        }
                    }
                }
            }
        }
    }
}

/** التحقق من وقت الرحلة: وقت مضى من اليوم لا يُقبل. */
object SpecialTripTimeValidator {
    /**
     * Returns Invalid when the time cannot be parsed, Valid for any date other than today, and
     * otherwise compares against the current clock.
     */
    fun validateTime(dateStr: String, timeStr: String, todayStr: String): SpecialTripTimeValidationResult {
        val minutes = parseTripTimeMinutes(timeStr)
            ?: return SpecialTripTimeValidationResult.Invalid("يرجى تحديد وقت انطلاق صحيح")
        // Dates are compared as plain strings. An empty date is not equal to today, so it also
        // passes as Valid.
        if (dateStr != todayStr) return SpecialTripTimeValidationResult.Valid
        val now = Calendar.getInstance()
        // The check works at minute granularity. At 14:30, nowMinutes = 14 × 60 + 30 = 870, so a
        // parsed 870 is rejected by <= and 871 is accepted.
        val nowMinutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)
        return if (minutes <= nowMinutes) {
            SpecialTripTimeValidationResult.Invalid("لا يمكن اختيار وقت مضى لرحلة اليوم، يرجى اختيار وقت لاحق")
        } else {
            SpecialTripTimeValidationResult.Valid
        }
    }
}

/** الخطوة 2: تاريخ الرحلة (اليوم، غداً، بعد غد) ووقت الانطلاق من عجلة الوقت. */
@Composable
internal fun StepTwoDateCard(
    todayStr: String,
    tomorrowStr: String,
    afterTomorrowStr: String,
    selectedDateOption: String,
    onDateOptionChange: (String) -> Unit,
    selectedTimePeriod: String,
    onTimePeriodChange: (String) -> Unit,
    selectedTime: String,
    onTimeChange: (String) -> Unit,
    customTimeInput: String,
    onCustomTimeChange: (String) -> Unit,
    showErrors: Boolean
) {
    val context = LocalContext.current
    // The picker flag is local, so it resets whenever this step leaves composition.
    val showTimePicker = remember { mutableStateOf(false) }
    // A typed time wins over the wheel time. Both validation and display use whichever is shown.
    val displayTime = customTimeInput.ifEmpty { selectedTime }
    // With no time there is nothing to validate, so timeValidation is null.
    val timeValidation = if (displayTime.isEmpty()) null
        else SpecialTripTimeValidator.validateTime(selectedDateOption, displayTime, todayStr)
    // Errors stay hidden until showErrors is set. After that, a missing time is reported before an
    // invalid one.
    val timeError = when {
        !showErrors -> null
        displayTime.isEmpty() -> "يرجى تحديد وقت انطلاق الرحلة"
        timeValidation is SpecialTripTimeValidationResult.Invalid -> timeValidation.message
        else -> null
    }

    WizardCard {
        Column(modifier = Modifier.padding(16.dp)) {
            WizardSectionTitle("متى تريد الانطلاق؟")
            Spacer(Modifier.height(14.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Each chip stores its date string, and the chip is selected when that string
                // equals selectedDateOption.
                listOf("اليوم" to todayStr, "غداً" to tomorrowStr, "بعد غد" to afterTomorrowStr).forEach { (label, date) ->
                    val selected = selectedDateOption == date
                    Surface(
                        onClick = { onDateOptionChange(date) },
                        modifier = Modifier.weight(1f),
                        shape = RoundedCornerShape(14.dp),
                        color = if (selected) Color(0xFFEDE9FE) else Color.White,
                        border = BorderStroke(1.dp, if (selected) WizardPurple.copy(alpha = 0.5f) else Color(0xFFE5E7EB))
                    ) {
                        Column(modifier = Modifier.padding(vertical = 10.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                            Text(label, color = if (selected) WizardPurple else WizardInk, fontSize = 13.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
                            Text(date, color = WizardMuted, fontSize = 10.sp, fontFamily = almaraiFontFamily)
                        }
                    }
                }
            }
            if (showErrors && selectedDateOption.isEmpty()) WizardErrorText("يرجى اختيار تاريخ موعد الرحلة")

            Spacer(Modifier.height(16.dp))
            Text("وقت الانطلاق", color = Color(0xFF4B5563), fontSize = 12.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
            Spacer(Modifier.height(6.dp))
            // The whole field is the tap target that opens the time sheet.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(54.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .border(1.dp, if (timeError != null) WizardError.copy(alpha = 0.5f) else Color(0xFFE5E7EB), RoundedCornerShape(14.dp))
                    .clickable { showTimePicker.value = true }
            ) {
                StepTwoDateCardRtlContent(timeError != null, displayTime.isNotEmpty(), displayTime).Content()
            }
            if (timeError != null) WizardErrorText(timeError)
        }
    }

    if (showTimePicker.value) {
        // The wheels start from the chosen time, or 10:00 in the morning when none is chosen yet.
        val startMinutes = parseTripTimeMinutes(displayTime) ?: 600
        // The minutes become a 12-hour wheel value. For 870, 870 / 60 = 14 and 14 % 12 = 2, so the
        // hour is 2. For 720 or 30 the remainder is 0, which shows as 12.
        val tempHour = remember { mutableIntStateOf((startMinutes / 60 % 12).let { if (it == 0) 12 else it }) }
        // For 870 the minute wheel starts at 870 % 60 = 30.
        val tempMinute = remember { mutableIntStateOf(startMinutes % 60) }
        // A stored period takes priority. Otherwise 720 minutes (noon) or later starts on the
        // evening option. These remembers live inside the if, so they are rebuilt each time the
        // sheet opens.
        val tempPeriod = remember { mutableStateOf(selectedTimePeriod.ifEmpty { if (startMinutes >= 720) "مساءً" else "صباحاً" }) }
        val showHourManualEdit = remember { mutableStateOf(false) }
        val showMinuteManualEdit = remember { mutableStateOf(false) }
        // If creating the player throws, it is null, and no tick sound plays.
        val tickPlayer = remember {
            try { android.media.MediaPlayer.create(context, R.raw.wheel_tick) } catch (e: Exception) { null }
        }
        // Releases the player when the sheet leaves composition, that is, when the picker closes.
        DisposableEffect(Unit) { onDispose { tickPlayer?.release() } }

        // skipPartiallyExpanded opens the sheet fully in a single step.
        ModalBottomSheet(
            onDismissRequest = { showTimePicker.value = false },
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
            containerColor = Color.White,
            dragHandle = null
        ) {
            // The manual entry takes the sheet's place while it is open, and hands back to the wheels.
            if (showHourManualEdit.value) {
                // The manual editors write only to the temporary wheel state. Nothing reaches the
                // step's values until the wheels' confirm is pressed.
                ManualNumberEditor("أدخل الساعة (1 - 12)", 1..12, onDismiss = { showHourManualEdit.value = false }) { tempHour.intValue = it }
            } else if (showMinuteManualEdit.value) {
                ManualNumberEditor("أدخل الدقائق (0 - 59)", 0..59, onDismiss = { showMinuteManualEdit.value = false }) { tempMinute.intValue = it }
            } else {
                // On confirm, customTimeInput is cleared first so the wheel time becomes
                // displayTime. The time is then formatted with ASCII digits, for example hour 2,
                // minute 5 and the evening option give "02:05" followed by that option. playTick
                // rewinds to 0 before start so quick ticks replay, and any exception from the
                // player is swallowed.
                SpecialTripTimePickerSheetContent(
                    tempHour = tempHour,
                    tempMinute = tempMinute,
                    tempPeriod = tempPeriod,
                    showHourManualEdit = showHourManualEdit,
                    showMinuteManualEdit = showMinuteManualEdit,
                    onConfirm = { hour, minute, period ->
                        onCustomTimeChange("")
                        onTimeChange(String.format(Locale.ENGLISH, "%02d:%02d %s", hour, minute, period))
                        onTimePeriodChange(period)
                        showTimePicker.value = false
                    },
                    onDismiss = { showTimePicker.value = false },
                    playTick = {
                        try { tickPlayer?.seekTo(0); tickPlayer?.start() } catch (e: Exception) { }
                    }
                )
            }
        }
    }
}

/** إدخال رقم العجلة يدوياً داخل ورقة الوقت؛ رقم خارج المدى لا يُعتمد. */
@Composable
private fun ManualNumberEditor(title: String, range: IntRange, onDismiss: () -> Unit, onValue: (Int) -> Unit) {
    // The requester is attached to the field inside ManualNumberInputDialogContent.
    val focusRequester = remember { FocusRequester() }
    val textFieldValue = remember { mutableStateOf(TextFieldValue("")) }
    Column(
        modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(20.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(title, color = WizardInk, fontFamily = almaraiFontFamily, fontWeight = FontWeight.Bold, fontSize = 16.sp)
        Spacer(Modifier.height(14.dp))
        ManualNumberInputDialogContent(focusRequester, textFieldValue)
        Spacer(Modifier.height(10.dp))
        Row {
            TextButton(onClick = onDismiss) { Text("إلغاء", fontFamily = almaraiFontFamily, color = WizardMuted) }
            // Text that is not a number, or that falls outside the range (for example 13 for hours
            // 1..12), is dropped without a message. The editor closes either way.
            TextButton(onClick = {
                textFieldValue.value.text.toIntOrNull()?.takeIf { it in range }?.let(onValue)
                onDismiss()
            }) { Text("تأكيد", fontFamily = almaraiFontFamily, fontWeight = FontWeight.Bold, color = WizardPurple) }
        }
    }
    // LaunchedEffect(Unit) requests focus once, after the editor's first composition.
    LaunchedEffect(Unit) { focusRequester.requestFocus() }
}

/**
 * عمود عجلة من خمس قيم، الوسطى هي المختارة. السحب يحرّك خطوة لكل 40 بكسل، والإفلات يكمل بدفعة
 * تتباطأ (animateTimeWheelFling)، والنقر على القيمة الوسطى يفتح الإدخال اليدوي.
 */
@Composable
internal fun TimeWheelColumn(
    values: List<String>,
    onSelectOffset: (Int) -> Unit,
    playTick: () -> Unit,
    onManualEdit: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // Flings run in this scope, so they stop when the column leaves composition.
    val scope = rememberCoroutineScope()
    // Holds the leftover drag distance between calls to the draggable state.
    val dragAccumulator = remember { mutableFloatStateOf(0f) }
    Column(
        modifier = modifier.draggable(
            orientation = Orientation.Vertical,
            state = rememberDraggableState { delta ->
                dragAccumulator.floatValue += delta
                // One delta can cover several steps. For example, an accumulated +95 gives two
                // steps of -1, with 15 left over.
                while (kotlin.math.abs(dragAccumulator.floatValue) >= 40f) {
                    // A positive delta is a downward drag, which moves to the previous value
                    // (offset -1).
                    val down = dragAccumulator.floatValue > 0
                    onSelectOffset(if (down) -1 else 1)
                    playTick()
                    // Only 40 is taken off per step, so the remainder carries into the next drag
                    // event.
                    dragAccumulator.floatValue += if (down) -40f else 40f
                }
            },
            onDragStopped = { velocity ->
                dragAccumulator.floatValue = 0f
                scope.launch { animateTimeWheelFling(velocity, onSelectOffset, playTick) }
            }
        ),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The list is expected to hold five values with the selected one at index 2. distance is
        // how far each row sits from it.
        values.forEachIndexed { index, value ->
            val distance = kotlin.math.abs(index - 2)
            Box(
                modifier = Modifier
                    .height(50.dp)
                    .fillMaxWidth()
                    .clickable {
                        // Tapping a neighbour moves by its offset from the centre. Index 0 gives
                        // -2 and index 4 gives +2, each with a single tick.
                        if (distance == 0) onManualEdit(value) else { onSelectOffset(index - 2); playTick() }
                    },
                contentAlignment = Alignment.Center
            ) {
                // Fades by distance: 1 for the centre, 0.55 next to it and 0.25 at the edges.
                Text(
                    text = value,
                    modifier = Modifier.alpha(if (distance == 0) 1f else if (distance == 1) 0.55f else 0.25f),
                    color = if (distance == 0) WizardPurple else WizardInk,
                    fontSize = if (distance == 0) 24.sp else 17.sp,
                    fontWeight = if (distance == 0) FontWeight.ExtraBold else FontWeight.Medium,
                    fontFamily = almaraiFontFamily
                )
            }
        }
    }
}

/** عمود الفترة: صباحاً أو مساءً؛ النقر على الفترة الأخرى يبدّلها. */
@Composable
internal fun PeriodWheelColumn(period: String, onToggle: () -> Unit, playTick: () -> Unit, modifier: Modifier = Modifier) {
    // The column is 250 dp tall, matching the five 50 dp rows of the number wheels, so its two
    // options sit centred beside them.
    Column(modifier = modifier.height(250.dp), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
        listOf("صباحاً", "مساءً").forEach { option ->
            val selected = period == option
            Box(
                modifier = Modifier
                    .height(50.dp)
                    .fillMaxWidth()
                    .clickable(enabled = !selected) { onToggle(); playTick() },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = option,
                    modifier = Modifier.alpha(if (selected) 1f else 0.4f),
                    color = if (selected) WizardPurple else WizardInk,
                    fontSize = if (selected) 19.sp else 15.sp,
                    fontWeight = if (selected) FontWeight.ExtraBold else FontWeight.Medium,
                    fontFamily = almaraiFontFamily
                )
            }
        }
    }
}

/** الخطوة 3: عدد المقاعد أو حجز السيارة كاملة. */
@Composable
internal fun StepThreeSeatsCard(
    seatsCount: Int?,
    onSeatsChange: (Int) -> Unit,
    isFullCarReservation: Boolean,
    onFullCarChange: (Boolean) -> Unit,
    showErrors: Boolean
) {
    WizardCard {
        Column(modifier = Modifier.padding(16.dp)) {
            WizardSectionTitle("كم عدد المقاعد المطلوبة؟")
            Spacer(Modifier.height(14.dp))
            // Offers only 1 to 4 seats. The label wording changes with the count: separate phrases
            // for 1 and 2, and the number plus a plural for 3 and 4.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                (1..4).forEach { count ->
                    val selected = seatsCount == count
                    Surface(
                        onClick = { onSeatsChange(count) },
                        modifier = Modifier.weight(1f).height(46.dp),
                        shape = RoundedCornerShape(14.dp),
                        color = if (selected) Color(0xFFEDE9FE) else Color.White,
                        border = BorderStroke(1.dp, if (selected) WizardPurple.copy(alpha = 0.5f) else Color(0xFFE5E7EB))
                    ) {
                        Box(contentAlignment = Alignment.Center) {
                            Text(
                                text = when (count) { 1 -> "مقعد واحد"; 2 -> "مقعدان"; else -> "$count مقاعد" },
                                color = if (selected) WizardPurple else WizardInk,
                                fontSize = 11.5.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = almaraiFontFamily
                            )
                        }
                    }
                }
            }
            // Full-car reservation silences the seat error. null, 0 and negative counts all count
            // as missing.
            if (showErrors && !isFullCarReservation && (seatsCount == null || seatsCount <= 0)) {
                WizardErrorText("يرجى تحديد عدد المقاعد")
            }
            Spacer(Modifier.height(12.dp))
            // Tapping the row passes the inverted flag, and the checkbox passes its new value.
            // Both go through onFullCarChange, which is separate from the seat count.
            Row(
                modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).clickable { onFullCarChange(!isFullCarReservation) },
                verticalAlignment = Alignment.CenterVertically
            ) {
                Checkbox(
                    checked = isFullCarReservation,
                    onCheckedChange = onFullCarChange,
                    colors = CheckboxDefaults.colors(checkedColor = WizardPurple)
                )
                Text("حجز السيارة كاملة (4 مقاعد)", color = WizardInk, fontSize = 13.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
            }
        }
    }
}

/** الخطوة 4: ملخص الرحلة، السعر المقترح مع العملة، والملاحظات. */
@Composable
internal fun StepFourPriceCard(
    fromGovernorate: String,
    fromDistrict: String,
    toGovernorate: String,
    toDistrict: String,
    selectedDateOption: String,
    selectedTime: String,
    seatsCount: Int,
    isFullCarReservation: Boolean,
    offeredPriceInput: String,
    onOfferedPriceChange: (String) -> Unit,
    selectedCurrency: Currency,
    onCurrencyChange: (Currency) -> Unit,
    notesInput: String,
    onNotesChange: (String) -> Unit,
    showErrors: Boolean
) {
    Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
        WizardCard {
            Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                WizardSectionTitle("ملخص الرحلة")
                // Each side shows the governorate, with the district added only when the district
                // is not blank.
                SummaryLine("المسار", "${placeLabel(fromGovernorate, fromDistrict)} ← ${placeLabel(toGovernorate, toDistrict)}")
                SummaryLine("الموعد", "$selectedDateOption • $selectedTime")
                // Full car replaces the count in the summary line.
                SummaryLine("المقاعد", if (isFullCarReservation) "السيارة كاملة" else seatsCount.toString())
            }
        }
        WizardCard {
            // The trailing () invokes the value that StepFourPriceCardContent returns, inside the
            // card.
            StepFourPriceCardContent(showErrors, false, offeredPriceInput, onOfferedPriceChange, selectedCurrency, onCurrencyChange)()
        }
        WizardCard {
            Column(modifier = Modifier.padding(14.dp)) {
                Text("ملاحظات للكابتن (اختياري)", color = Color(0xFF4B5563), fontSize = 12.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
                Spacer(Modifier.height(6.dp))
                // The counter shows the current length against 150, for example 37/150.
                // onNotesChange receives every edit.
                OutlinedTextField(
                    value = notesInput,
                    onValueChange = onNotesChange,
                    modifier = Modifier.fillMaxWidth(),
                    minLines = 2,
                    shape = RoundedCornerShape(14.dp),
                    supportingText = { Text("${notesInput.length}/150", fontFamily = almaraiFontFamily, fontSize = 10.sp) },
                    colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = WizardPurple, unfocusedBorderColor = Color(0xFFE5E7EB))
                )
            }
        }
    }
}

/**
 * Gives "A (B)" for governorate A and district B, and just "A" when the district is blank or
 * whitespace.
 */
private fun placeLabel(governorate: String, district: String) =
    if (district.isNotBlank()) "$governorate ($district)" else governorate

@Composable
private fun SummaryLine(label: String, value: String) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
        // The fixed 90 dp label column lines up values across rows. Long values wrap in the
        // remaining width.
        Text(label, modifier = Modifier.width(90.dp), color = WizardMuted, fontSize = 12.sp, fontFamily = almaraiFontFamily)
        Text(value, modifier = Modifier.weight(1f), color = WizardInk, fontSize = 12.5.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
    }
}

/** ورقة مراجعة الطلب قبل الإرسال. */
@Composable
internal fun TripReviewSheetContent(
    onConfirmSend: () -> Unit,
    onDismiss: () -> Unit,
    notes: String,
    fromGov: String,
    fromDist: String,
    toGov: String,
    toDist: String,
    date: String,
    time: String,
    isFullCar: Boolean,
    seats: Int,
    offeredPrice: String,
    currency: Currency
) {
    // Swiping down or tapping outside calls the same onDismiss as the edit button.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp),
        containerColor = Color.White
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(horizontal = 20.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text("مراجعة طلب الرحلة", color = WizardInk, fontSize = 18.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
            SummaryLine("من", placeLabel(fromGov, fromDist))
            SummaryLine("إلى", placeLabel(toGov, toDist))
            SummaryLine("التاريخ", date)
            SummaryLine("الوقت", time)
            // For a full car the seat count follows in parentheses. Otherwise only the number is
            // shown.
            SummaryLine("المقاعد", if (isFullCar) "السيارة كاملة ($seats)" else seats.toString())
            // The price is shown exactly as typed, followed by the currency's label.
            SummaryLine("السعر المقترح", "$offeredPrice ${currency.label}")
            // Notes that are empty or whitespace are left out.
            if (notes.isNotBlank()) SummaryLine("ملاحظات", notes)
            Spacer(Modifier.height(8.dp))
            Button(
                onClick = onConfirmSend,
                modifier = Modifier.fillMaxWidth().height(52.dp),
                shape = CircleShape,
                colors = ButtonDefaults.buttonColors(containerColor = brandPurple)
            ) {
                Text("تأكيد وإرسال الطلب", color = Color.White, fontFamily = almaraiFontFamily, fontWeight = FontWeight.Bold)
            }
            TextButton(onClick = onDismiss, modifier = Modifier.fillMaxWidth()) {
                Text("تعديل البيانات", color = WizardMuted, fontFamily = almaraiFontFamily)
            }
        }
    }
}

/** ورقة النجاح بعد حفظ الطلب. */
@Composable
internal fun TripSuccessBottomSheet(
    fromGovernorate: String,
    fromDistrict: String,
    toGovernorate: String,
    toDistrict: String,
    date: String,
    seats: Int,
    price: Double,
    currency: Currency,
    onGoToMyRides: () -> Unit,
    onNotifyUser: () -> Unit
) {
    // Dismissing the sheet calls onNotifyUser, the same callback as the secondary button.
    ModalBottomSheet(
        onDismissRequest = onNotifyUser,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp),
        containerColor = Color.White
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(horizontal = 20.dp, vertical = 8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Icon(Icons.Filled.CheckCircle, contentDescription = null, tint = Color(0xFF10B981), modifier = Modifier.size(56.dp))
            Text("تم إرسال طلبك بنجاح", color = WizardInk, fontSize = 18.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
            Text(
                "سنرسل لك إشعاراً فور قبول أحد الكباتن لطلب رحلتك.",
                color = Color(0xFF475569),
                fontSize = 13.sp,
                textAlign = TextAlign.Center,
                fontFamily = almaraiFontFamily
            )
            SummaryLine("المسار", "${placeLabel(fromGovernorate, fromDistrict)} ← ${placeLabel(toGovernorate, toDistrict)}")
            SummaryLine("التاريخ", date)
            // The plain count is shown, with no full-car wording.
            SummaryLine("المقاعد", seats.toString())
            // toLong() drops any fraction, so 1500.75 shows as 1500.
            SummaryLine("السعر المقترح", "${price.toLong()} ${currency.label}")
            Spacer(Modifier.height(8.dp))
            // Navigating to the trips list goes only through onGoToMyRides.
            Button(
                onClick = onGoToMyRides,
                modifier = Modifier.fillMaxWidth().height(52.dp),
                shape = CircleShape,
                colors = ButtonDefaults.buttonColors(containerColor = brandPurple)
            ) {
                Text("الذهاب إلى رحلاتي", color = Color.White, fontFamily = almaraiFontFamily, fontWeight = FontWeight.Bold)
            }
            TextButton(onClick = onNotifyUser, modifier = Modifier.fillMaxWidth()) {
                Text("حسناً، أبلغني عند القبول", color = WizardMuted, fontFamily = almaraiFontFamily)
            }
        }
    }
}
