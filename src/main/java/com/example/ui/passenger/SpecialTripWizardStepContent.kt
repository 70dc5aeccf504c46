/*
 * Shows one of four step cards for the special trip wizard, chosen by the step number, and feeds
 * each card from MutableState holders owned by the caller. Edits flow back into those holders
 * through lambdas, so values persist when the user moves between steps and this function keeps no
 * state of its own. Steps 1 and 4 share the route fields, and step 4 also reads the date, time and
 * seat state set in steps 2 and 3, so its summary reflects earlier choices. Any step number other
 * than 1–4 renders nothing.
 */
package com.example.ui.passenger

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import com.example.core.Currency
import com.example.core.FavoriteRoute
import com.example.core.FavoriteRouteRepository

/** يبني محتوى الخطوة الحالية من معالج الرحلة الخاصة (1–4) */
@Composable
internal fun AnimatedContentScope.SpecialTripWizardStepContent(
    step: Int,
    todayStr: String,
    tomorrowStr: String,
    afterTomorrowStr: String?,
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
    showStep4Errors: MutableState<Boolean>,
) {
    when (step) {
        // ── صفحة 1: المسار ──────────────────────────────────────────
        1 -> {
            // Reading favoriteRoutes.value during composition subscribes this step to the list, so
            // saving or removing a favorite recomposes the card with the new routes.
            val routes = favoriteRoutes.value
            // Picking a favorite overwrites all four route fields together, districts included, so
            // a district left from an earlier governorate is not kept.
            val onSelectFav: (FavoriteRoute) -> Unit = { fav ->
                fromGovernorate.value = fav.fromGovernorate
                fromDistrict.value = fav.fromDistrict
                toGovernorate.value = fav.toGovernorate
                toDistrict.value = fav.toDistrict
            }
            // Saving needs both governorates but not the districts, which are stored as they are,
            // even when empty. If either governorate is missing, nothing is saved, and both
            // touched flags and the route error flag are raised so the card can flag both fields
            // at once.
            val onSaveFav = {
                if (fromGovernorate.value.isNotEmpty() && toGovernorate.value.isNotEmpty()) {
                    favoriteRepo.addFavoriteRoute(
                        fromGovernorate.value, fromDistrict.value,
                        toGovernorate.value, toDistrict.value,
                    )
                    // Haptic feedback confirms only a successful save; the error branch gives
                    // none.
                    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                } else {
                    fromGovTouched.value = true; toGovTouched.value = true; showRouteErrors.value = true
                }
            }
            // Removal goes by the favorite's id, and haptic feedback follows the repository call.
            val onRemoveFav = { favId: String ->
                favoriteRepo.removeFavoriteRoute(favId)
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
            }
            // A district sheet opens only after its governorate is chosen; otherwise the route
            // error flag is raised. The swap copies the origin values before overwriting them,
            // since without the temporaries both ends would become the destination. Clearing
            // empties all four fields, so a save right after clearing fails the governorate check.
            StepOneRouteCard(
                fromGovernorate = fromGovernorate.value,
                fromDistrict = fromDistrict.value,
                toGovernorate = toGovernorate.value,
                toDistrict = toDistrict.value,
                showRouteErrors = showRouteErrors.value,
                fromGovTouched = fromGovTouched.value,
                toGovTouched = toGovTouched.value,
                favoriteRoutes = routes,
                onSelectFavorite = onSelectFav,
                onSaveFavorite = onSaveFav,
                onRemoveFavorite = onRemoveFav,
                onFromGovClick = {
                    fromGovTouched.value = true
                    showFromGovSheet.value = true
                },
                onFromDistClick = {
                    fromGovTouched.value = true
                    if (fromGovernorate.value.isNotEmpty()) showFromDistSheet.value = true
                    else showRouteErrors.value = true
                },
                onToGovClick = {
                    toGovTouched.value = true
                    showToGovSheet.value = true
                },
                onToDistClick = {
                    toGovTouched.value = true
                    if (toGovernorate.value.isNotEmpty()) showToDistSheet.value = true
                    else showRouteErrors.value = true
                },
                onSwapRoute = {
                    val gov = fromGovernorate.value; val dist = fromDistrict.value
                    fromGovernorate.value = toGovernorate.value
                    fromDistrict.value = toDistrict.value
                    toGovernorate.value = gov
                    toDistrict.value = dist
                },
                onClearRoute = {
                    fromGovernorate.value = ""; fromDistrict.value = ""
                    toGovernorate.value = ""; toDistrict.value = ""
                }
            )
        }
        // ── صفحة 2: الموعد ──────────────────────────────────────────
        2 -> {
            val today = todayStr
            val tomorrow = tomorrowStr
            // afterTomorrowStr is nullable in the signature but asserted here, so the caller must
            // supply it before step 2 is shown; a null throws NullPointerException during
            // composition.
            val afterTomorrow = afterTomorrowStr!!
            StepTwoDateCard(
                todayStr = today,
                tomorrowStr = tomorrow,
                afterTomorrowStr = afterTomorrow,
                selectedDateOption = selectedDateOption.value,
                onDateOptionChange = { selectedDateOption.value = it },
                selectedTimePeriod = selectedTimePeriod.value,
                onTimePeriodChange = { selectedTimePeriod.value = it },
                selectedTime = selectedTime.value,
                onTimeChange = { selectedTime.value = it },
                customTimeInput = customTimeInput.value,
                onCustomTimeChange = { customTimeInput.value = it },
                showErrors = showStep2Errors.value,
            )
        }
        // ── صفحة 3: عدد المقاعد ─────────────────────────────────────
        3 -> {
            // A manual seat change does not clear the full car flag.
            val onSeatsChange = { count: Int -> seatsCount.value = count }
            // Checking full car forces the seat count to 4. Unchecking leaves it at 4 and does not
            // restore the earlier count.
            val onFullCarChange = { checked: Boolean ->
                isFullCarReservation.value = checked
                if (checked) seatsCount.value = 4
            }
            StepThreeSeatsCard(
                seatsCount = seatsCount.value,
                onSeatsChange = onSeatsChange,
                isFullCarReservation = isFullCarReservation.value,
                onFullCarChange = onFullCarChange,
                showErrors = showStep3Errors.value,
            )
        }
        // ── صفحة 4: السعر والملاحظات ─────────────────────────────────
        4 -> {
            // The summary prefers customTimeInput when it is non-empty, so an empty custom time
            // with a selected "08:00" shows "08:00". The seat count shows 4 whenever full car is
            // set, whatever is stored, and otherwise 1 when the count is still null. Notes longer
            // than 150 characters are rejected whole, not truncated, so a paste that would pass
            // the limit leaves the old text unchanged.
            StepFourPriceCard(
                fromGovernorate = fromGovernorate.value,
                fromDistrict = fromDistrict.value,
                toGovernorate = toGovernorate.value,
                toDistrict = toDistrict.value,
                selectedDateOption = selectedDateOption.value,
                selectedTime = customTimeInput.value.ifEmpty { selectedTime.value },
                seatsCount = if (isFullCarReservation.value) 4 else (seatsCount.value ?: 1),
                isFullCarReservation = isFullCarReservation.value,
                offeredPriceInput = offeredPriceInput.value,
                onOfferedPriceChange = { offeredPriceInput.value = it },
                selectedCurrency = selectedCurrency.value,
                onCurrencyChange = { selectedCurrency.value = it },
                notesInput = notesInput.value,
                onNotesChange = { if (it.length <= 150) notesInput.value = it },
                showErrors = showStep4Errors.value,
            )
        }
    }
}
