package com.example.ui.passenger

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.core.ManafeViewModel
import com.example.core.PassengerCompanion
import com.example.core.Trip
import com.example.core.formatSeatsText
import com.example.ui.auth.getYemeniPhonePrefixError
import com.example.ui.auth.isValidYemeniPhone
import com.example.ui.components.ToastHelper
import com.example.ui.theme.Purple800
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Validates the booking form and, only if every check passes, builds the companion list and calls
 * onConfirm. State is owned by the caller. This composable writes errorMsg and isSubmitting and
 * may rewrite each form's idNumber.
 */
@Composable
fun BookingBottomSheetContent(
    trip: Trip,
    viewModel: ManafeViewModel?,
    isBidValid: Boolean,
    allSlotsCompleted: Boolean,
    totalPrice: Double,
    isSubmitting: MutableState<Boolean>,
    coroutineScope: CoroutineScope,
    bidPriceValidationError: String?,
    companionForms: SnapshotStateList<CompanionFormState>,
    onConfirm: (seats: Int, isBidding: Boolean, bidPrice: Double?, isForUser: Boolean, companions: List<PassengerCompanion>) -> Unit,
    seatsRequested: MutableState<String>,
    bidPrice: MutableState<String>,
    errorMsg: MutableState<String>,
    scrollState: ScrollState,
    isBidding: MutableState<Boolean>,
    isUserPassenger: MutableState<Boolean>,
    requiredCompanionCount: Int,
    completedSlotsCount: Int
) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {
            // Price summary card
            Surface(
                modifier = Modifier.fillMaxWidth(),
                color = Color(0xFFF6F4FF),
                shape = RoundedCornerShape(12.dp)
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(2.dp)
                ) {
                    BookingSheetSummary(totalPrice = totalPrice, trip = trip)
                }
            }

            Spacer(modifier = Modifier.height(10.dp))

            // Confirm button
            Button(
                onClick = {
                    val finalSeatsRequested = seatsRequested.value.toIntOrNull()
                    val finalBidPrice = bidPrice.value.toDoubleOrNull()

                    // Check booking eligibility before validating the form
                    val eligibilityError = viewModel?.checkBookingEligibility(trip)
                    if (eligibilityError != null) {
                        // Account-level eligibility is checked before any form field, so its
                        // message takes priority over form errors. Every failure path sets
                        // errorMsg, scrolls the sheet to the top and returns without calling
                        // onConfirm.
                        errorMsg.value = eligibilityError
                        coroutineScope.launch {
                            scrollState.animateScrollTo(0)
                        }
                        return@Button
                    }

                    if (finalSeatsRequested == null || finalSeatsRequested <= 0 || finalSeatsRequested > trip.availableSeats) {
                        // The seat count must be a whole number from 1 to trip.availableSeats.
                        // Non-numeric or empty text parses to null and is rejected here.
                        errorMsg.value = "عذراً، يجب إدخال عدد مقاعد صحيح (أكبر من 0) وألا يتجاوز المقاعد المتاحة (${formatSeatsText(trip.availableSeats)})."
                        coroutineScope.launch {
                            scrollState.animateScrollTo(0)
                        }
                        return@Button
                    }

                    if (isBidding.value && !isBidValid) {
                        // Falls back to a generic message when the caller supplies no specific bid
                        // error.
                        errorMsg.value = bidPriceValidationError ?: "عذراً، يرجى إدخال سعر مقترح صحيح."
                        coroutineScope.launch {
                            scrollState.animateScrollTo(0)
                        }
                        return@Button
                    }

                    // 1. Validate all companions are complete
                    companionForms.forEachIndexed { index, form ->
                        val label = if (isUserPassenger.value) "المرافق #${index + 1}" else "المسافر #${index + 1}"

                        when {
                            form.name.isBlank() -> {
                                errorMsg.value = "يرجى إدخال اسم $label كاملاً."
                                coroutineScope.launch { scrollState.animateScrollTo(0) }
                                // This returns from the whole onClick lambda, not just the current
                                // forEachIndexed iteration, because forEachIndexed is inline. The
                                // first invalid form stops all later checks and nothing is
                                // submitted.
                                return@Button
                            }
                            // When the account holder is not a passenger, the first form is the
                            // contact traveller, and only that form's phone is validated. Because
                            // this is a `when`, the phone check runs only after the name has
                            // passed.
                            !isUserPassenger.value && index == 0 -> {
                                // Only digits are kept; for example, "77 123-4567" becomes
                                // "771234567". The prefix check runs before the general format
                                // check, so the more specific message is the one shown.
                                val cleanPhone = form.phone.replace(" ", "").replace("-", "").filter { char -> char.isDigit() }
                                if (cleanPhone.isBlank()) {
                                    errorMsg.value = "يرجى إدخال رقم هاتف $label للتواصل."
                                    coroutineScope.launch { scrollState.animateScrollTo(0) }
                                    return@Button
                                }
                                val prefixError = getYemeniPhonePrefixError(cleanPhone)
                                if (prefixError != null) {
                                    errorMsg.value = "$label: $prefixError"
                                    coroutineScope.launch { scrollState.animateScrollTo(0) }
                                    return@Button
                                }
                                if (!isValidYemeniPhone(cleanPhone)) {
                                    errorMsg.value = "$label: رقم الجوال يجب أن يتكون من 9 أرقام ويبدأ بـ 7"
                                    coroutineScope.launch { scrollState.animateScrollTo(0) }
                                    return@Button
                                }
                            }
                        }

                        // 2. Minor relationship check & identity validation
                        if (isUserPassenger.value && form.isMinor()) {
                            // Minors travelling with the account holder need a relationship
                            // instead of ID number and images.
                            if (form.relationship.isBlank()) {
                                errorMsg.value = "يرجى إدخال صلة القرابة بصاحب الحساب لـ $label (${form.name})."
                                coroutineScope.launch { scrollState.animateScrollTo(0) }
                                return@Button
                            }
                        } else {
                            val cleanIdNumber = form.idNumber.replace(" ", "").replace("-", "").replace(",", "").filter { char -> char.isDigit() }
                            // Writes the digits-only ID back into the form, so the duplicate check
                            // and the companion list below both see the normalised value. For
                            // example, "123-456 789,01" becomes "12345678901". Minor companions
                            // skip this branch and keep their ID as typed.
                            form.idNumber = cleanIdNumber

                            if (form.idType == "PASSPORT") {
                                // A passport needs exactly 8 digits and one page image. A national
                                // ID needs exactly 11 digits and both front and back images.
                                if (cleanIdNumber.length != 8) {
                                    errorMsg.value = "رقم جواز السفر لـ $label (${form.name}) يجب أن يتكون من 8 أرقام بالضبط (المدخل: ${cleanIdNumber.length})."
                                    coroutineScope.launch { scrollState.animateScrollTo(0) }
                                    return@Button
                                }
                                if (form.passportImage.isNullOrBlank()) {
                                    errorMsg.value = "يرجى إرفاق صورة صفحة الجواز لـ $label (${form.name})."
                                    coroutineScope.launch { scrollState.animateScrollTo(0) }
                                    return@Button
                                }
                            } else {
                                if (cleanIdNumber.length != 11) {
                                    errorMsg.value = "رقم البطاقة الشخصية لـ $label (${form.name}) يجب أن يتكون من 11 رقماً بالضبط (المدخل: ${cleanIdNumber.length})."
                                    coroutineScope.launch { scrollState.animateScrollTo(0) }
                                    return@Button
                                }
                                if (form.nationalIdFront.isNullOrBlank()) {
                                    errorMsg.value = "يرجى إرفاق الوجه الأمامي للبطاقة الشخصية لـ $label (${form.name})."
                                    coroutineScope.launch { scrollState.animateScrollTo(0) }
                                    return@Button
                                }
                                if (form.nationalIdBack.isNullOrBlank()) {
                                    errorMsg.value = "يرجى إرفاق الوجه الخلفي للبطاقة الشخصية لـ $label (${form.name})."
                                    coroutineScope.launch { scrollState.animateScrollTo(0) }
                                    return@Button
                                }
                            }
                        }
                    }

                    // 3. Duplicate ID checks
                    val nonMinorCompanions = if (isUserPassenger.value) {
                        // When the account holder travels, minors are left out of the duplicate ID
                        // and image checks. When the account holder does not travel, every form is
                        // checked.
                        companionForms.filter { form -> !form.isMinor() }
                    } else {
                        companionForms
                    }
                    
                    val ids = nonMinorCompanions.map { form -> form.idNumber.trim() }.filter { idVal -> idVal.isNotBlank() }
                    if (ids.size != ids.distinct().size) {
                        // IDs are compared after trimming, and blank IDs are ignored, so several
                        // empty IDs never collide.
                        errorMsg.value = "لا يمكن استخدام نفس رقم الهوية لأكثر من مسافر."
                        coroutineScope.launch { scrollState.animateScrollTo(0) }
                        return@Button
                    }

                    // 4. Image duplication check
                    val photoKeys = mutableListOf<String>()
                    nonMinorCompanions.forEach { form ->
                        if (form.idType == "PASSPORT") {
                            // A photo is identified by file name plus size when both are present,
                            // such as "front.jpg-20480"; otherwise the image string itself is
                            // used. Two files that share both name and size are treated as the
                            // same image. Blank or null keys are not collected, so a missing image
                            // never counts as a duplicate.
                            val passportKey: String? = if (!form.passportImageFileName.isNullOrBlank() && (form.passportImageFileSize ?: 0L) > 0) {
                                "${form.passportImageFileName}-${form.passportImageFileSize}"
                            } else {
                                form.passportImage
                            }
                            passportKey?.let { keyVal ->
                                if (keyVal.isNotBlank()) {
                                    photoKeys.add(keyVal)
                                }
                            }
                        } else {
                            val frontKey: String? = if (!form.nationalIdFrontFileName.isNullOrBlank() && (form.nationalIdFrontFileSize ?: 0L) > 0) {
                                "${form.nationalIdFrontFileName}-${form.nationalIdFrontFileSize}"
                            } else {
                                form.nationalIdFront
                            }
                            frontKey?.let { keyVal ->
                                if (keyVal.isNotBlank()) {
                                    photoKeys.add(keyVal)
                                }
                            }

                            val backKey: String? = if (!form.nationalIdBackFileName.isNullOrBlank() && (form.nationalIdBackFileSize ?: 0L) > 0) {
                                "${form.nationalIdBackFileName}-${form.nationalIdBackFileSize}"
                            } else {
                                form.nationalIdBack
                            }
                            backKey?.let { keyVal ->
                                if (keyVal.isNotBlank()) {
                                    photoKeys.add(keyVal)
                                }
                            }
                        }
                    }
                    if (photoKeys.size != photoKeys.distinct().size) {
                        // The wording matches the mode: "companion" when the account holder
                        // travels, "traveller" otherwise.
                        errorMsg.value = if (isUserPassenger.value) {
                            "لا يمكن إرفاق نفس صورة الهوية لأكثر من مرافق."
                        } else {
                            "لا يمكن إرفاق نفس صورة الهوية لأكثر من مسافر."
                        }
                        coroutineScope.launch { scrollState.animateScrollTo(0) }
                        return@Button
                    }

                    // 5. Build companions list
                    val companionsList = mutableListOf<PassengerCompanion>()
                    companionForms.forEachIndexed { index, form ->
                        val isPassport = form.idType == "PASSPORT"
                        // The minor flag is only honoured when the account holder travels.
                        // Otherwise every form is treated as an adult with ID details.
                        val isActualMinor = isUserPassenger.value && form.isMinor()
                        // The phone is sent trimmed but as typed, not as the digit-only string
                        // validated above. All other forms send an empty phone.
                        val passengerPhone = if (!isUserPassenger.value && index == 0) form.phone.trim() else ""

                        // One entry is built per form, minors included, in the same order as
                        // companionForms.
                        companionsList.add(
                            PassengerCompanion(
                                name = form.name.trim(),
                                isMinor = isActualMinor,
                                idNumber = form.idNumber.trim(),
                                idImage = if (isPassport) form.passportImage else form.nationalIdFront,
                                idImageFileName = if (isPassport) form.passportImageFileName else form.nationalIdFrontFileName,
                                idImageFileSize = if (isPassport) form.passportImageFileSize else form.nationalIdFrontFileSize,
                                relationship = if (isActualMinor) form.relationship.trim() else "",
                                idType = form.idType,
                                idBackImage = if (isPassport) null else form.nationalIdBack,
                                idBackImageFileName = if (isPassport) null else form.nationalIdBackFileName,
                                idBackImageFileSize = if (isPassport) null else form.nationalIdBackFileSize,
                                phone = passengerPhone
                            )
                        )
                    }

                    // Check for double booking with the final companions list
                    val doubleBookingError = viewModel?.checkBookingEligibility(trip, isUserPassenger.value, companionsList)
                    if (doubleBookingError != null) {
                        // This second eligibility check sees the final companion list. Only this
                        // failure also shows a banner in addition to setting errorMsg.
                        errorMsg.value = doubleBookingError
                        ToastHelper.showBanner(doubleBookingError)
                        coroutineScope.launch { scrollState.animateScrollTo(0) }
                        return@Button
                    }

                    isSubmitting.value = true
                    onConfirm(finalSeatsRequested, isBidding.value, if (isBidding.value) finalBidPrice else null, isUserPassenger.value, companionsList)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp),
                enabled = isBidValid && allSlotsCompleted && !isSubmitting.value,
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Purple800,
                    contentColor = Color.White,
                    disabledContainerColor = Color(0xFFCBD5E1),
                    disabledContentColor = Color(0xFF94A3B8)
                ),
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp)
            ) {
                BookingSheetButtonLabel(
                    requiredCompanionCount = requiredCompanionCount,
                    allSlotsCompleted = allSlotsCompleted,
                    completedSlotsCount = completedSlotsCount,
                    isSubmitting = isSubmitting
                )
            }
        }
}
