/*
 * Supplies the wizard's bottom bar with its "next" and "previous" actions, which work directly on
 * shared state objects held by the caller. "Next" checks the current step and either moves the
 * step counter on or sets that step's error and touched flags. Step 4 opens the review sheet
 * instead of advancing. "Previous" only moves backwards. Plain values read from the states go to
 * SpecialTripBottomBar along with the two callbacks.
 */
package com.example.ui.passenger

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.example.ui.components.BannerType
import com.example.ui.components.ToastHelper

/**
 * ウィザード下部の「次へ」/「戻る」ナビゲーションバー。
 * 「次へ」では現在のステップの入力を検証し、不足があればエラー表示を有効にする。
 */
@Composable
fun SpecialTripWizardBottomBar(
    isNextEnabled: Boolean,
    isStep1Valid: Boolean,
    todayStr: String,
    currentStep: MutableIntState,
    isStep4Completed: MutableState<Boolean>,
    showRouteErrors: MutableState<Boolean>,
    fromGovTouched: MutableState<Boolean>,
    toGovTouched: MutableState<Boolean>,
    selectedDateOption: MutableState<String>,
    showStep2Errors: MutableState<Boolean>,
    dateTouched: MutableState<Boolean>,
    customTimeInput: MutableState<String>,
    selectedTime: MutableState<String>,
    timeTouched: MutableState<Boolean>,
    isFullCarReservation: MutableState<Boolean>,
    seatsCount: MutableState<Int?>,
    showStep3Errors: MutableState<Boolean>,
    seatsTouched: MutableState<Boolean>,
    offeredPriceInput: MutableState<String>,
    showReviewBottomSheet: MutableState<Boolean>,
    showStep4Errors: MutableState<Boolean>,
    priceTouched: MutableState<Boolean>
) {
    // The lambda is rebuilt only when isStep1Valid changes. It reads the MutableState objects when
    // it runs, so it sees their current values, but it keeps the todayStr captured when it was
    // last built.
    val onNavNext: () -> Unit = remember(isStep1Valid) {
        onNext@{
            when (currentStep.intValue) {
                1 -> {
                    // Setting both touched flags along with showRouteErrors lets the route fields
                    // show their errors even if the user never edited them.
                    if (isStep1Valid) {
                        currentStep.intValue = 2
                    } else {
                        showRouteErrors.value = true
                        fromGovTouched.value = true
                        toGovTouched.value = true
                    }
                }
                2 -> {
                    if (selectedDateOption.value.isEmpty()) {
                        showStep2Errors.value = true
                        dateTouched.value = true
                        ToastHelper.showBanner("يرجى اختيار تاريخ موعد الرحلة أولاً", "بيانات غير مكتملة", BannerType.WARNING)
                        // Returning here stops the later checks, so one tap shows at most one
                        // banner.
                        return@onNext
                    }
                    // A non-empty custom time overrides the preset. For example, custom "" and
                    // selected "10:00" gives "10:00".
                    val activeTime = if (customTimeInput.value.isNotEmpty()) customTimeInput.value else selectedTime.value
                    if (activeTime.isEmpty()) {
                        showStep2Errors.value = true
                        timeTouched.value = true
                        ToastHelper.showBanner("يرجى تحديد وقت انطلاق الرحلة", "بيانات غير مكتملة", BannerType.WARNING)
                        return@onNext
                    }

                    // Only a Valid result moves the wizard to step 3. An Invalid result shows the
                    // validator's own message in the banner.
                    when (val timeValidation = SpecialTripTimeValidator.validateTime(selectedDateOption.value, activeTime, todayStr)) {
                        is SpecialTripTimeValidationResult.Valid -> {
                            currentStep.intValue = 3
                        }
                        is SpecialTripTimeValidationResult.Invalid -> {
                            showStep2Errors.value = true
                            timeTouched.value = true
                            ToastHelper.showBanner(timeValidation.message, "توقيت غير متاح", BannerType.WARNING)
                        }
                    }
                }
                3 -> {
                    // A full-car reservation skips the seat check. Otherwise a null or 0 seat
                    // count fails, and 2 passes.
                    val seatsValid = isFullCarReservation.value || (seatsCount.value != null && seatsCount.value!! > 0)
                    if (seatsValid) {
                        currentStep.intValue = 4
                    } else {
                        showStep3Errors.value = true
                        seatsTouched.value = true
                    }
                }
                4 -> {
                    // Input that does not parse counts as 0.0 and fails, so "abc" and "0" are
                    // rejected and "25.5" passes.
                    val priceValid = offeredPriceInput.value.trim().isNotEmpty() && (offeredPriceInput.value.toDoubleOrNull() ?: 0.0) > 0.0
                    if (priceValid) {
                        // The step stays at 4 here. Completion goes through the review sheet
                        // rather than the step counter.
                        showReviewBottomSheet.value = true
                    } else {
                        showStep4Errors.value = true
                        priceTouched.value = true
                    }
                }
            }
        }
    }

    // This lambda is built once with no keys. It reads currentStep when it runs and never goes
    // below step 1.
    val onNavPrevious: () -> Unit = remember {
        {
            if (currentStep.intValue > 1) {
                currentStep.intValue = currentStep.intValue - 1
            }
        }
    }

    SpecialTripBottomBar(
        currentStep.intValue,
        isStep4Completed.value,
        isNextEnabled,
        onNavNext,
        onNavPrevious
    )
}
