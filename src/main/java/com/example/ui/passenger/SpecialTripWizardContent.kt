/*
 * Renders the passenger special-trip wizard: a scaffold with a top bar, a bottom bar and a step
 * body, then four location picker sheets, a review sheet and a success sheet. All screen state
 * sits in MutableState holders handed in by the caller, so the bottom bar, the step body and every
 * sheet read and write the same values, and any change recomposes them together. The bottom bar
 * receives the review-sheet flag, and the review sheet is drawn whenever that flag is true.
 * Confirming the review submits the request through the view model. The result decides between the
 * success sheet and an error banner, based on whether the returned request appears in the view
 * model's request list.
 */
package com.example.ui.passenger

import android.content.Context
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import com.example.core.Currency
import com.example.core.FavoriteRoute
import com.example.core.FavoriteRouteRepository
import com.example.core.ManafeViewModel
import com.example.core.auth.AuthManager
import com.example.ui.components.BannerType
import com.example.ui.components.BottomSheetSelector
import com.example.ui.components.ToastHelper

/**
 * Holds no state of its own: every MutableState here is owned by the caller, so writes made in
 * this class (closing sheets, clearing districts, marking step 4) are seen by the caller and by
 * the bottom bar and step body that share the same holders. Plain Boolean and String parameters
 * such as isNextEnabled and todayStr are fixed for this instance, so the caller must build a new
 * instance to change them.
 */
class SpecialTripWizardContent(
    private val todayStr: String,
    private val onNavigateToMyRides: () -> Unit,
    private val onNavigateBack: () -> Unit,
    private val handleCloseAction: () -> Unit,
    private val isNextEnabled: Boolean,
    private val isStep1Valid: Boolean,
    private val currentStep: MutableIntState,
    private val isStep4Completed: MutableState<Boolean>,
    private val showRouteErrors: MutableState<Boolean>,
    private val fromGovTouched: MutableState<Boolean>,
    private val toGovTouched: MutableState<Boolean>,
    private val selectedDateOption: MutableState<String>,
    private val showStep2Errors: MutableState<Boolean>,
    private val dateTouched: MutableState<Boolean>,
    private val customTimeInput: MutableState<String>,
    private val selectedTime: MutableState<String>,
    private val timeTouched: MutableState<Boolean>,
    private val isFullCarReservation: MutableState<Boolean>,
    private val seatsCount: MutableState<Int?>,
    private val showStep3Errors: MutableState<Boolean>,
    private val seatsTouched: MutableState<Boolean>,
    private val offeredPriceInput: MutableState<String>,
    private val showReviewBottomSheet: MutableState<Boolean>,
    private val showStep4Errors: MutableState<Boolean>,
    private val priceTouched: MutableState<Boolean>,
    private val tomorrowStr: String,
    private val afterTomorrowStr: String,
    private val selectedCurrency: MutableState<Currency>,
    private val fromGovernorate: MutableState<String>,
    private val fromDistrict: MutableState<String>,
    private val toGovernorate: MutableState<String>,
    private val toDistrict: MutableState<String>,
    private val favoriteRoutes: androidx.compose.runtime.State<List<FavoriteRoute>>,
    private val favoriteRepo: FavoriteRouteRepository,
    private val haptic: HapticFeedback,
    private val showFromGovSheet: MutableState<Boolean>,
    private val showFromDistSheet: MutableState<Boolean>,
    private val showToGovSheet: MutableState<Boolean>,
    private val showToDistSheet: MutableState<Boolean>,
    private val selectedTimePeriod: MutableState<String>,
    private val notesInput: MutableState<String>,
    private val onRequireLogin: () -> Unit,
    private val viewModel: ManafeViewModel,
    private val context: Context,
    private val showSuccessDialog: MutableState<Boolean>
) : @Composable () -> Unit {
    // Draws the scaffold first and then the sheets, each gated by its own flag, so several can be
    // composed in one pass if more than one flag is true. The step body is a function of the
    // scaffold's padding, which keeps it clear of the top and bottom bars.
    @Composable
    override fun invoke() {
        // ===== Step Content Router =====
    Scaffold(
        topBar = {
            SpecialTripWizardTopBar(onClose = handleCloseAction)
        },
        bottomBar = {
            SpecialTripWizardBottomBar(
                isNextEnabled = isNextEnabled,
                isStep1Valid = isStep1Valid,
                currentStep = currentStep,
                isStep4Completed = isStep4Completed,
                todayStr = todayStr,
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
                priceTouched = priceTouched
            )
        },
        containerColor = Color.Transparent
    ) { paddingValues ->
        SpecialTripWizardBoxContent(
            currentStep = currentStep,
            isStep4Completed = isStep4Completed,
            todayStr = todayStr,
            tomorrowStr = tomorrowStr,
            afterTomorrowStr = afterTomorrowStr,
            selectedCurrency = selectedCurrency,
            fromGovernorate = fromGovernorate,
            fromDistrict = fromDistrict,
            toGovernorate = toGovernorate,
            toDistrict = toDistrict,
            showRouteErrors = showRouteErrors,
            fromGovTouched = fromGovTouched,
            toGovTouched = toGovTouched,
            favoriteRoutes = favoriteRoutes,
            favoriteRepo = favoriteRepo,
            haptic = haptic,
            showFromGovSheet = showFromGovSheet,
            showFromDistSheet = showFromDistSheet,
            showToGovSheet = showToGovSheet,
            showToDistSheet = showToDistSheet,
            selectedDateOption = selectedDateOption,
            selectedTimePeriod = selectedTimePeriod,
            selectedTime = selectedTime,
            customTimeInput = customTimeInput,
            showStep2Errors = showStep2Errors,
            seatsCount = seatsCount,
            isFullCarReservation = isFullCarReservation,
            showStep3Errors = showStep3Errors,
            offeredPriceInput = offeredPriceInput,
            notesInput = notesInput,
            showStep4Errors = showStep4Errors
        )(paddingValues)
    }

    // ===== Bottom Sheets for City Selectors =====
    // From Governorate
    BottomSheetSelector(
        isVisible = showFromGovSheet.value,
        onDismiss = { showFromGovSheet.value = false },
        title = "اختر محافظة الانطلاق",
        options = YemenLocationsData.governorates,
        onOptionSelected = { selected ->
            fromGovernorate.value = selected
            fromDistrict.value = ""
            showFromGovSheet.value = false
        },
        selectedOption = fromGovernorate.value,
        subtitle = "بعد اختيار المحافظة ستظهر قائمة مديرياتها مباشرة"
    )

    // From District
    val fromDistrictsList = YemenLocationsData.districtsMap[fromGovernorate.value] ?: listOf("المركز الرئيسي")
    // When the chosen governorate has no entry in districtsMap, including the empty value before
    // any governorate is picked, the sheet shows a one-item default list rather than an empty one.
    // Picking a governorate clears fromDistrict, so a district from another governorate cannot
    // stay selected.
    BottomSheetSelector(
        isVisible = showFromDistSheet.value,
        onDismiss = { showFromDistSheet.value = false },
        title = "اختر مديرية الانطلاق (${fromGovernorate.value})",
        options = fromDistrictsList,
        onOptionSelected = { selected ->
            fromDistrict.value = selected
            showFromDistSheet.value = false
        },
        selectedOption = fromDistrict.value
    )

    // To Governorate
    BottomSheetSelector(
        isVisible = showToGovSheet.value,
        onDismiss = { showToGovSheet.value = false },
        title = "اختر محافظة الوصول",
        options = YemenLocationsData.governorates,
        onOptionSelected = { selected ->
            toGovernorate.value = selected
            toDistrict.value = ""
            showToGovSheet.value = false
        },
        selectedOption = toGovernorate.value,
        subtitle = "بعد اختيار المحافظة ستظهر قائمة مديرياتها مباشرة"
    )

    // To District
    val toDistrictsList = YemenLocationsData.districtsMap[toGovernorate.value] ?: listOf("المركز الرئيسي")
    // Mirrors the departure district sheet. toDistrict is cleared whenever a new arrival
    // governorate is chosen, and an unknown or empty governorate falls back to the same single
    // default district.
    BottomSheetSelector(
        isVisible = showToDistSheet.value,
        onDismiss = { showToDistSheet.value = false },
        title = "اختر مديرية الوصول (${toGovernorate.value})",
        options = toDistrictsList,
        onOptionSelected = { selected ->
            toDistrict.value = selected
            showToDistSheet.value = false
        },
        selectedOption = toDistrict.value
    )

    // ===== Wizard Review Bottom Sheet =====
    if (showReviewBottomSheet.value) {
        // A full-car booking always counts as 4 seats, whatever seatsCount holds. Otherwise an
        // unset seat count becomes 1: for example, full car off and seatsCount null gives 1, and
        // seatsCount 3 gives 3.
        val seatsRequestedForMatch = if (isFullCarReservation.value) 4 else (seatsCount.value ?: 1)
        // An empty date option falls back to todayStr, so the review and the submitted request
        // always carry a date.
        val finalDate = if (selectedDateOption.value.isNotEmpty()) selectedDateOption.value else todayStr
        // Custom time wins over the preset time, and a fixed default is used only when both are
        // empty. For example, custom "" and preset "08:00" gives "08:00"; custom "07:30" and
        // preset "08:00" gives "07:30".
        val finalTime = if (customTimeInput.value.isNotEmpty()) customTimeInput.value else if (selectedTime.value.isNotEmpty()) selectedTime.value else "10:00 ص"

        // The values computed above are captured by onConfirmSend, so the request sends exactly
        // what the review sheet displayed.
        TripReviewBottomSheetRtlContent(
            fromGov = fromGovernorate.value,
            fromDist = fromDistrict.value,
            toGov = toGovernorate.value,
            toDist = toDistrict.value,
            date = finalDate,
            time = finalTime,
            seats = seatsRequestedForMatch,
            isFullCar = isFullCarReservation.value,
            offeredPrice = offeredPriceInput.value,
            currency = selectedCurrency.value,
            notes = notesInput.value,
            onDismiss = { showReviewBottomSheet.value = false },
            onConfirmSend = {
                val authUser = AuthManager.currentUser.value
                if (authUser.isGuest) {
                    // Guests make no request. The sheet closes before login is requested, and the
                    // wizard's entries stay in their holders.
                    showReviewBottomSheet.value = false
                    onRequireLogin()
                } else {
                    // Step 4 is marked complete before the request is made, and it is reset
                    // further down if the request is not stored.
                    isStep4Completed.value = true
                    showReviewBottomSheet.value = false
                    // Unparseable or blank price text becomes 0.0: "1500" gives 1500.0, while ""
                    // or "abc" gives 0.0.
                    val parsedPrice = offeredPriceInput.value.toDoubleOrNull() ?: 0.0
                    // The call returns a request object in every case. Whether it was kept is
                    // judged afterwards by looking it up in myRequests by id.
                    val request = viewModel.requestCustomSpecialTrip(
                        fromCity = fromGovernorate.value,
                        fromDistrict = fromDistrict.value,
                        toCity = toGovernorate.value,
                        toDistrict = toDistrict.value,
                        date = finalDate,
                        time = finalTime,
                        seats = seatsRequestedForMatch,
                        offeredPrice = parsedPrice,
                        currency = selectedCurrency.value,
                        notes = notesInput.value
                    )
                    // تشغيل الجرس عند طلب رحلة جديدة خاصة
                    try {
                        // Any exception from looking up or playing the default notification sound
                        // is caught and ignored, so the stored-request check below still runs.
                        val notification = android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_NOTIFICATION)
                        val r = android.media.RingtoneManager.getRingtone(context, notification)
                        r.play()
                    } catch (e: Exception) { }
                    // The success sheet is raised right after the request call returns and the
                    // sound attempt ends, and only when the request was stored: a clashing one is
                    // returned unstored and gets the clash message instead.
                    if (viewModel.myRequests.value.any { it.id == request.id }) {
                        // The success sheet takes over once the review sheet has already been
                        // closed above.
                        showSuccessDialog.value = true
                    } else {
                        // Undoing the completion flag lets the user change the time or date and
                        // submit again.
                        isStep4Completed.value = false
                        ToastHelper.showBanner("لديك حجز قائم في نفس الموعد. يرجى اختيار موعد آخر تجنباً للتضارب.", "تعذر طلب الرحلة الخاصة", BannerType.ERROR)
                    }
                }
            }
        ).Content()
    }

    // ===== Success Bottom Sheet =====
    if (showSuccessDialog.value) {
        // Recomputed here with the same rules as the review sheet, because those values exist only
        // inside the review block. This sheet shows no time, so none is derived.
        val seatsForMatch = if (isFullCarReservation.value) 4 else (seatsCount.value ?: 1)
        // Uses the same todayStr fallback as the review, so the date shown matches the one that
        // was submitted.
        val finalDate = if (selectedDateOption.value.isNotEmpty()) selectedDateOption.value else todayStr
        // Both actions clear the success flag before navigating, so the sheet is not composed
        // again when the wizard is recomposed.
        TripSuccessBottomSheet(
            fromGovernorate = fromGovernorate.value,
            fromDistrict = fromDistrict.value,
            toGovernorate = toGovernorate.value,
            toDistrict = toDistrict.value,
            date = finalDate,
            seats = seatsForMatch,
            price = offeredPriceInput.value.toDoubleOrNull() ?: 0.0,
            currency = selectedCurrency.value,
            onGoToMyRides = {
                showSuccessDialog.value = false
                onNavigateToMyRides()
            },
            onNotifyUser = {
                showSuccessDialog.value = false
                onNavigateBack()
            }
        )
    }
    }

}
