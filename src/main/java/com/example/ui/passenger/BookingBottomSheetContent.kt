/*
 * Renders the passenger booking sheet and guards its submission. The function
 * BookingBottomSheetContent draws the price summary and a confirm button. The button's handler
 * checks eligibility, seats, bid and every companion form in a fixed order. It stops at the first
 * failure with a message in errorMsg and a scroll to the top; otherwise it builds
 * PassengerCompanion records and hands them to onConfirm. The class of the same name draws the
 * scrolling form body: trip card, booking-mode choice, bid switch and field, slot summaries with a
 * completion badge, and the error banner. Both parts work on caller-owned MutableState values and
 * the companionForms list rather than on state of their own, and isCompanionFormComplete decides
 * which slots count as filled.
 */
package com.example.ui.passenger

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.rounded.ErrorOutline
import androidx.compose.material.icons.rounded.PersonAdd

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
import com.example.ui.theme.BrandPurpleStart
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.remember
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.example.ui.theme.AlmaraiFontFamily
import com.example.ui.theme.HeaderCurvedShape

/**
 * Sheet footer that shows the total and a confirm button which validates everything entered before
 * calling onConfirm. It reads and writes the caller's MutableState holders, so errorMsg,
 * isSubmitting and the text fields belong to the caller. The button is enabled only while
 * isBidValid and allSlotsCompleted are true and isSubmitting is false. viewModel may be null; then
 * both eligibility checks evaluate to null and are passed over.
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
    errorMsg: MutableState<String?>,
    scrollState: ScrollState,
    isBidding: MutableState<Boolean>,
    isUserPassenger: MutableState<Boolean>,
    requiredCompanionCount: Int,
    completedSlotsCount: Int
) {
        // navigationBarsPadding keeps the button clear of the system navigation bar, and the 16dp
        // side and 12dp vertical padding are added on top of that inset.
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
                    // The price card's body comes from BookingTotalContent, given the precomputed
                    // totalPrice and the trip.
                    BookingTotalContent(totalPrice = totalPrice, trip = trip)
                }
            }

            Spacer(modifier = Modifier.height(10.dp))

            // Confirm button
            Button(
                onClick = {
                    val finalSeatsRequested = seatsRequested.value.toIntOrNull()
                    val finalBidPrice = bidPrice.value.toDoubleOrNull()

                    // Check booking eligibility before validating the form
                    val eligibilityError = viewModel?.checkBookingEligibility(trip, isUserPassenger.value)
                    if (eligibilityError != null) {
                        // This is the first gate of the confirm handler: the view model's
                        // eligibility check for this trip and passenger mode runs before any field
                        // is read. Every failing check below follows the same pattern: write one
                        // message to errorMsg, animate the scroll state to the top and leave the
                        // onClick lambda with return@Button. So only the first failure is reported
                        // and onConfirm is not reached.
                        errorMsg.value = eligibilityError
                        // animateScrollTo suspends, so it is launched in the caller's coroutine
                        // scope instead of running inside the click handler.
                        coroutineScope.launch {
                            scrollState.animateScrollTo(0)
                        }
                        return@Button
                    }

                    if (finalSeatsRequested == null || finalSeatsRequested <= 0 || finalSeatsRequested > trip.availableSeats) {
                        // The seat count must parse as an Int within 1..availableSeats. For
                        // example, with 3 seats available, an empty field (null), "0" or "4" all
                        // land here, while "2" passes. The message embeds formatSeatsText of the
                        // available count.
                        errorMsg.value = "عذراً، يجب إدخال عدد مقاعد صحيح (أكبر من 0) وألا يتجاوز المقاعد المتاحة (${formatSeatsText(trip.availableSeats)})."
                        coroutineScope.launch {
                            scrollState.animateScrollTo(0)
                        }
                        return@Button
                    }

                    if (isBidding.value && !isBidValid) {
                        // The bid check applies only while bidding is on. The caller's own
                        // validation text is preferred, with a generic prompt when it is null.
                        errorMsg.value = bidPriceValidationError ?: "عذراً، يرجى إدخال سعر مقترح صحيح."
                        coroutineScope.launch {
                            scrollState.animateScrollTo(0)
                        }
                        return@Button
                    }

                    // 1. Validate all companions are complete
                    companionForms.forEachIndexed { index, form ->
                        val label = if (isUserPassenger.value) "المرافق #${index + 1}" else "المسافر #${index + 1}"

                        // Per-slot checks run in list order, so the error names the
                        // lowest-numbered failing slot. Labels count from 1 and use the companion
                        // wording when the user travels and the traveller wording otherwise.
                        when {
                            // A blank or whitespace-only name fails any slot in either passenger
                            // mode.
                            form.name.isBlank() -> {
                                errorMsg.value = "يرجى إدخال اسم $label كاملاً."
                                coroutineScope.launch { scrollState.animateScrollTo(0) }
                                return@Button
                            }
                            // Only the first slot asks for a phone, and only when the account
                            // holder is not travelling. With no else branch, every other slot
                            // falls straight through to the ID checks below.
                            !isUserPassenger.value && index == 0 -> {
                                // Spaces and dashes are removed and then only digits are kept,
                                // e.g. "77 123-4567" becomes "771234567". The cleaned value is
                                // used for the checks only and is not written back to the form.
                                val cleanPhone = form.phone.replace(" ", "").replace("-", "").filter { char -> char.isDigit() }
                                if (cleanPhone.isBlank()) {
                                    errorMsg.value = "يرجى إدخال رقم هاتف $label للتواصل."
                                    coroutineScope.launch { scrollState.animateScrollTo(0) }
                                    return@Button
                                }
                                // The prefix helper runs before the full validity check, so a
                                // prefix problem is reported with that helper's own message before
                                // the general format message. Both helpers take the digits-only
                                // string.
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
                        if (isUserPassenger.value && form.isMinor) {
                            // A minor travelling with the account holder needs only a
                            // relationship, not ID documents. When the user is not a passenger,
                            // the isMinor flag is ignored and such a slot goes through the ID
                            // checks.
                            if (form.relationship.isBlank()) {
                                errorMsg.value = "يرجى إدخال صلة القرابة بصاحب الحساب لـ $label (${form.name})."
                                coroutineScope.launch { scrollState.animateScrollTo(0) }
                                return@Button
                            }
                        } else {
                            // Spaces, dashes and commas are stripped and only digits kept, e.g.
                            // "123 456-789,01" becomes "12345678901". setIdNumber then writes the
                            // cleaned value back into the form state.
                            val cleanIdNumber = form.idNumber.replace(" ", "").replace("-", "").replace(",", "").filter { char -> char.isDigit() }
                            form.setIdNumber(cleanIdNumber)

                            // Any idType other than the exact string "PASSPORT" is treated as a
                            // national ID card.
                            if (form.idType == "PASSPORT") {
                                // A passport needs exactly 8 digits and an attached page image.
                                // The message reports how many digits were entered, e.g. 7.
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
                                // A national ID card needs exactly 11 digits plus a front and a
                                // back image, checked in that order.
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
                        // Minors travelling with the user carry no ID, so they are left out of
                        // both duplicate checks. When the user is not travelling, every slot is
                        // included.
                        companionForms.filter { form -> !form.isMinor }
                    } else {
                        companionForms
                    }
                    
                    val ids = nonMinorCompanions.map { form -> form.idNumber.trim() }.filter { idVal -> idVal.isNotBlank() }
                    if (ids.size != ids.distinct().size) {
                        // IDs are compared after trimming, and blank ones are skipped. A repeated
                        // value makes the list longer than its distinct set: two slots holding
                        // "12345678901" give size 2 but only 1 distinct value.
                        errorMsg.value = "لا يمكن استخدام نفس رقم الهوية لأكثر من مسافر."
                        coroutineScope.launch { scrollState.animateScrollTo(0) }
                        return@Button
                    }

                    // 4. Image duplication check
                    val photoKeys = mutableListOf<String>()
                    nonMinorCompanions.forEach { form ->
                        if (form.idType == "PASSPORT") {
                            // An image's key is its file name joined to its size when the name is
                            // present and the size is positive, e.g. "id.jpg" of 2048 bytes gives
                            // "id.jpg-2048". Otherwise the stored image string itself is the key.
                            val passportKey: String? = if (!form.passportImageFileName.isNullOrBlank() && (form.passportImageFileSize ?: 0L) > 0) {
                                "${form.passportImageFileName}-${form.passportImageFileSize}"
                            } else {
                                // This fallback may be null; null and blank keys are never added
                                // to photoKeys.
                                form.passportImage
                            }
                            passportKey?.let { keyVal ->
                                if (keyVal.isNotBlank()) {
                                    photoKeys.add(keyVal)
                                }
                            }
                        } else {
                            // Front and back keys go into the same list as every other slot's
                            // keys, so reusing one file for both faces of a single card is
                            // rejected as well.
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
                        // The duplicate-image message follows the passenger mode: companions when
                        // the user travels, travellers otherwise.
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
                        // isMinor is sent as true only when the user travels and the slot is
                        // flagged minor, matching the checks above. The relationship is kept only
                        // in that case and sent as an empty string otherwise.
                        val isActualMinor = isUserPassenger.value && form.isMinor
                        // Only the contact traveller (slot 0 when the user is not travelling)
                        // carries a phone. It is sent trimmed but with its spaces and dashes as
                        // typed, and every other slot sends an empty string.
                        val passengerPhone = if (!isUserPassenger.value && index == 0) form.phone.trim() else ""

                        // The front photo fields hold the passport page or the ID front. The back
                        // fields are null for passports and hold the ID back otherwise, and file
                        // names and sizes follow the same choice.
                        companionsList.add(
                            PassengerCompanion(
                                name = form.name.trim(),
                                isMinor = isActualMinor,
                                idNumber = form.idNumber.trim(),
                                idPhotoUri = if (isPassport) form.passportImage else form.nationalIdFront,
                                idPhotoFileName = if (isPassport) form.passportImageFileName else form.nationalIdFrontFileName,
                                idPhotoFileSize = if (isPassport) form.passportImageFileSize else form.nationalIdFrontFileSize,
                                relationship = if (isActualMinor) form.relationship.trim() else "",
                                idType = form.idType,
                                idPhotoBackUri = if (isPassport) null else form.nationalIdBack,
                                idPhotoBackFileName = if (isPassport) null else form.nationalIdBackFileName,
                                idPhotoBackFileSize = if (isPassport) null else form.nationalIdBackFileSize,
                                phone = passengerPhone
                            )
                        )
                    }

                    // Check for double booking with the final companions list
                    val doubleBookingError = viewModel?.checkBookingEligibility(trip, isUserPassenger.value, companionsList)
                    if (doubleBookingError != null) {
                        // The second eligibility call passes the built companion list, so the view
                        // model sees the full set of travellers. Its message goes to errorMsg and
                        // also to ToastHelper.showBanner. Past this check, isSubmitting is set to
                        // true before onConfirm runs, which disables the button. The bid price is
                        // passed only while bidding and is null if the field did not parse as a
                        // number.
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
                // The button label comes from BookingButtonContent, which gets both slot counts
                // and the isSubmitting holder itself rather than its current value.
                BookingButtonContent(
                    requiredCompanionCount = requiredCompanionCount,
                    allSlotsCompleted = allSlotsCompleted,
                    completedSlotsCount = completedSlotsCount,
                    isSubmittingState = isSubmitting
                )
            }
        }
}

/**
 * The class form of the sheet body is built with the caller's state holders and callbacks, then
 * called like a function through invoke with the scaffold padding. It keeps no state of its own.
 * Every toggle, text edit and slot tap writes into the MutableState and SnapshotStateList objects
 * it was given, and those writes drive recomposition.
 */
internal class BookingBottomSheetContent(
    private val scrollState: ScrollState,
    private val seatsCount: Int,
    private val bidPriceValidationError: String?,
    private val trip: Trip,
    private val minAllowedBidPrice: Double,
    private val companionForms: SnapshotStateList<CompanionFormState>,
    private val playTick: () -> Unit,
    private val appHaptic: () -> Unit,
    private val seatsRequested: MutableState<String>,
    private val errorMsg: MutableState<String?>,
    private val isUserPassenger: MutableState<Boolean>,
    private val isBidding: MutableState<Boolean>,
    private val bidPrice: MutableState<String>,
    private val focusManager: FocusManager,
    private val completedSlotsCount: Int,
    private val activeSlotIndex: MutableState<Int?>,
) {
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        // This two-stop horizontal gradient fills the whole area behind the white panel drawn on
        // top of it.
        val bgBrush = androidx.compose.ui.graphics.Brush.horizontalGradient(
            colors = listOf(
                Color(0xFF8033FE),
                Color(0xFF4515C8)
            )
        )
        Box(modifier = Modifier.fillMaxSize().background(bgBrush)) {
            // The white panel is inset by the scaffold's top and bottom padding and clipped to
            // HeaderCurvedShape, so the gradient stays visible in the padded strips and outside
            // the curve.
            val inner = Modifier.fillMaxSize()
                .padding(
                    top = paddingValues.calculateTopPadding(),
                    bottom = paddingValues.calculateBottomPadding()
                ).clip(HeaderCurvedShape).background(Color.White)
            Box(inner) {
                // The scrolling column uses the injected scrollState, so whoever holds that state
                // can scroll this content. animateContentSize smooths height changes, such as the
                // bid field appearing or the error banner showing.
                Column(Modifier.fillMaxSize().verticalScroll(scrollState).animateContentSize().padding(horizontal = 16.dp, vertical = 16.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    androidx.compose.material3.Card(
                        modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
                        shape = RoundedCornerShape(18.dp),
                        colors = androidx.compose.material3.CardDefaults.cardColors(containerColor = Color.White),
                        elevation = androidx.compose.material3.CardDefaults.cardElevation(defaultElevation = 0.dp),
                        border = androidx.compose.foundation.BorderStroke(1.dp, Color(0xFFEDE9FE))
                    ) {
                        // The trip card is drawn by BookingCardContent, given the seat count, the
                        // sound and haptic callbacks, and the seats and error states. Its Content
                        // is called with that instance as the receiver.
                        with(BookingCardContent(trip, seatsCount, playTick, appHaptic, seatsRequested, errorMsg)) { Content() }
                    }
                    androidx.compose.foundation.layout.Spacer(Modifier.height(12.dp))
                    // The labels of the two booking options depend on the seat count: with
                    // seatsCount 0 or 1 they use the single-person wording, and with 2 or more the
                    // group wording.
                    val optionTextA = if (seatsCount <= 1) "الحجز لي" else "أنا من ضمن المسافرين"
                    val optionTextB = if (seatsCount <= 1) "لشخص آخر" else "حجز لآخرين فقط"
                    androidx.compose.material3.Surface(
                        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
                        shape = RoundedCornerShape(50),
                        color = Color(0xFFE2E8F0),
                        shadowElevation = 0.dp
                    ) {
                        // BookingOptionsRow is constructed and invoked in one expression. It
                        // receives isUserPassenger, errorMsg and companionForms along with both
                        // labels.
                        BookingOptionsRow(isUserPassenger, errorMsg, optionTextA, companionForms, optionTextB)()
                    }
                    // Price offer: the switch and the field go through the helpers of the companion object.
                    androidx.compose.foundation.layout.Spacer(Modifier.height(12.dp))
                    androidx.compose.foundation.layout.Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        androidx.compose.material3.Text("اقتراح سعر للمقعد", color = Color(0xFF1E1B4B), fontSize = 13.5.sp, fontWeight = FontWeight.Bold, fontFamily = AlmaraiFontFamily, modifier = Modifier.weight(1f))
                        // Each flip goes through setBiddingAndClearError, so any shown error is
                        // cleared whether bidding is turned on or off.
                        androidx.compose.material3.Switch(checked = isBidding.value, onCheckedChange = { setBiddingAndClearError(isBidding, errorMsg, it) })
                    }
                    if (isBidding.value) {
                        // The field is shown only while bidding. Edits pass through
                        // filterBidDigits. The supporting line shows the validation error when
                        // there is one; otherwise it shows the minimum bid truncated by toInt,
                        // e.g. 1500.75 shows as 1500. The Done key clears focus.
                        androidx.compose.material3.OutlinedTextField(
                            value = bidPrice.value,
                            onValueChange = { filterBidDigits(bidPrice, errorMsg, it) },
                            label = { androidx.compose.material3.Text("السعر المقترح (${trip.currency.label})", fontFamily = AlmaraiFontFamily) },
                            supportingText = { androidx.compose.material3.Text(bidPriceValidationError ?: "الحد الأدنى ${minAllowedBidPrice.toInt()} ${trip.currency.label}", fontFamily = AlmaraiFontFamily) },
                            isError = bidPriceValidationError != null,
                            singleLine = true,
                            keyboardOptions = androidx.compose.foundation.text.KeyboardOptions(keyboardType = androidx.compose.ui.text.input.KeyboardType.Number, imeAction = androidx.compose.ui.text.input.ImeAction.Done),
                            keyboardActions = androidx.compose.foundation.text.KeyboardActions(onDone = { clearFocusFromKeyboard(focusManager, this) }),
                            modifier = Modifier.fillMaxWidth()
                        )
                    }
                    // The slot section appears only when there is at least one companion form.
                    if (companionForms.isNotEmpty()) {
                        androidx.compose.foundation.layout.Spacer(Modifier.height(16.dp))
                        val sectionTitle = if (isUserPassenger.value) "بيانات المرافقين" else "بيانات المسافرين"
                        androidx.compose.foundation.layout.Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                            androidx.compose.material3.Text(
                                text = sectionTitle,
                                color = Purple800,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = AlmaraiFontFamily,
                                style = androidx.compose.material3.MaterialTheme.typography.titleSmall
                            )
                            // The counter badge turns green only when completedSlotsCount equals
                            // the number of forms, e.g. "3 / 3", while "2 / 3" keeps the neutral
                            // colours. completedSlotsCount comes from the constructor and is not
                            // recomputed here.
                            androidx.compose.material3.Surface(
                                shape = RoundedCornerShape(12.dp),
                                color = if (completedSlotsCount == companionForms.size) Color(0xFFDCFCE7) else Color(0xFFF1F5F9),
                                shadowElevation = 0.dp
                            ) {
                                Box(
                                    contentAlignment = Alignment.Center,
                                    modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp)
                                ) {
                                    androidx.compose.material3.Text(
                                        text = "$completedSlotsCount / ${companionForms.size}",
                                        fontSize = 12.sp,
                                        fontWeight = FontWeight.Bold,
                                        color = if (completedSlotsCount == companionForms.size) Color(0xFF166534) else BrandPurpleStart,
                                        fontFamily = AlmaraiFontFamily
                                    )
                                }
                            }
                        }
                        androidx.compose.foundation.layout.Spacer(Modifier.height(10.dp))
                        companionForms.forEachIndexed { index, formState ->
                            val isComplete = isCompanionFormComplete(formState, index, isUserPassenger.value)
                            val slotLabel = if (isUserPassenger.value) "المرافق #${index + 1}" else "المسافر #${index + 1}"

                            // Completeness is recomputed for each slot with
                            // isCompanionFormComplete on every composition. Complete slots show
                            // the PassengerSlot summary, and the others show the pending prompt.
                            // Both branches store the tapped index in activeSlotIndex.
                            if (isComplete) {
                                // The click lambda is remembered per index. It is recreated only
                                // when the index at this call site changes, and it keeps the
                                // activeSlotIndex holder it captured when created.
                                val onSlotClick = remember(index) { { selectSlotFirst(index, activeSlotIndex) } }
                                androidx.compose.material3.Surface(
                                    modifier = Modifier.fillMaxWidth().padding(vertical = 5.dp).clickable(onClick = onSlotClick),
                                    shape = RoundedCornerShape(12.dp),
                                    color = Color.White,
                                    tonalElevation = 0.dp,
                                    shadowElevation = 0.dp,
                                    border = androidx.compose.foundation.BorderStroke(1.dp, Color(0xFFE2E8F0))
                                ) {
                                    // PassengerSlot also receives isUserPassenger and
                                    // activeSlotIndex, besides the slot's index and form.
                                    PassengerSlot(index, formState, isUserPassenger, activeSlotIndex)
                                }
                            } else {
                                val onSlotClick = remember(index) { { selectSlotSecond(index, activeSlotIndex) } }
                                androidx.compose.material3.Surface(
                                    modifier = Modifier.fillMaxWidth().padding(vertical = 5.dp).clickable(onClick = onSlotClick),
                                    shape = RoundedCornerShape(12.dp),
                                    color = Color.White,
                                    tonalElevation = 0.dp,
                                    shadowElevation = 0.dp,
                                    border = androidx.compose.foundation.BorderStroke(1.dp, Color(0xFFE2E8F0))
                                ) {
                                    // Pending slots show only their label and the prompt, with no
                                    // form data.
                                    CompanionPendingSlotContent(slotLabel)
                                }
                            }
                        }
                    }
                    // The error banner sits after the slots and is shown whenever errorMsg is
                    // non-null. The bid switch and the bid field both reset it to null on change.
                    if (errorMsg.value != null) {
                        androidx.compose.foundation.layout.Spacer(Modifier.height(10.dp))
                        androidx.compose.material3.Surface(
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(10.dp),
                            color = Color(0xFFFEF2F2),
                            border = androidx.compose.foundation.BorderStroke(1.dp, Color(0xFFFCA5A5))
                        ) {
                            ErrorBannerContent(errorMsg)
                        }
                    }
                    androidx.compose.foundation.layout.Spacer(Modifier.height(16.dp))
                }
            }
        }
    }

    /**
     * Small handlers used by invoke's callbacks. Each takes the state it writes as a parameter
     * instead of reading class fields.
     */
    companion object {
        private fun setBiddingAndClearError(
            isBidding: MutableState<Boolean>,
            errorMsg: MutableState<String?>,
            it: Boolean
        ) {
            isBidding.value = it
            errorMsg.value = null
        }

        private fun filterBidDigits(
            bidPrice: MutableState<String>,
            errorMsg: MutableState<String?>,
            input: String
        ) {
            // Non-digits are dropped, so "1,500.5" becomes "15005" and no decimal point can be
            // typed. The error is cleared on each change.
            bidPrice.value = input.filter { it.isDigit() }
            errorMsg.value = null
        }

        /**
         * Moves focus to the next focusable element below the current one.
         */
        private fun moveFocusDown(
            focusManager: androidx.compose.ui.focus.FocusManager,
            keyboardActionScope: androidx.compose.foundation.text.KeyboardActionScope
        ) {
            focusManager.moveFocus(androidx.compose.ui.focus.FocusDirection.Down)
        }

        /**
         * Clears focus from whichever element holds it. The KeyboardActionScope argument matches
         * the onDone call site, which passes its own receiver.
         */
        private fun clearFocusFromKeyboard(
            focusManager: androidx.compose.ui.focus.FocusManager,
            keyboardActionScope: androidx.compose.foundation.text.KeyboardActionScope
        ) {
            focusManager.clearFocus()
        }

        /**
         * Marks a complete slot as active by storing its index. selectSlotSecond does the same for
         * pending slots.
         */
        private fun selectSlotFirst(
            index: Int,
            activeSlotIndex: MutableState<Int?>
        ) {
            activeSlotIndex.value = index
        }

        private fun selectSlotSecond(
            index: Int,
            activeSlotIndex: MutableState<Int?>
        ) {
            activeSlotIndex.value = index
        }
    }
}

/**
 * Whether a slot holds everything the confirm checks ask for: a name; for the contact traveller
 * (first slot when the user does not travel) a phone; for a minor travelling with the user the
 * relationship; for everyone else an 11-digit national ID with both faces, or an 8-digit passport
 * with its page.
 */
internal fun isCompanionFormComplete(form: CompanionFormState, index: Int, isUserPassenger: Boolean): Boolean {
    // The checks follow the confirm handler's order, but the phone rule is looser here: any single
    // digit counts, e.g. "7" passes. Confirm runs the full prefix and format checks.
    if (form.name.isBlank()) return false
    if (!isUserPassenger && index == 0 && form.phone.none { it.isDigit() }) return false
    if (isUserPassenger && form.isMinor) return form.relationship.isNotBlank()
    // Digits are counted after dropping every other character, so "123-456-78" counts as 8 and
    // meets the passport length.
    val digits = form.idNumber.filter { it.isDigit() }
    return if (form.idType == "PASSPORT") {
        digits.length == 8 && !form.passportImage.isNullOrBlank()
    } else {
        digits.length == 11 && !form.nationalIdFront.isNullOrBlank() && !form.nationalIdBack.isNullOrBlank()
    }
}

/** A slot still to fill: its label and the prompt to add the traveller's details. */
@Composable
internal fun CompanionPendingSlotContent(slotLabel: String) {
    androidx.compose.foundation.layout.Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon has no content description; the slot label beside it carries the text.
        androidx.compose.material3.Icon(androidx.compose.material.icons.Icons.Rounded.PersonAdd, contentDescription = null, tint = Purple800, modifier = Modifier.size(20.dp))
        androidx.compose.foundation.layout.Spacer(Modifier.width(10.dp))
        androidx.compose.material3.Text(slotLabel, color = Color(0xFF1E1B4B), fontSize = 14.sp, fontWeight = FontWeight.Bold, fontFamily = AlmaraiFontFamily, modifier = Modifier.weight(1f))
        androidx.compose.material3.Text("أدخل البيانات", color = Purple800, fontSize = 12.sp, fontFamily = AlmaraiFontFamily)
    }
}

/** The sheet's error line, shown while [errorMsg] holds a message. */
@Composable
internal fun ErrorBannerContent(errorMsg: MutableState<String?>) {
    androidx.compose.foundation.layout.Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
        androidx.compose.material3.Icon(androidx.compose.material.icons.Icons.Rounded.ErrorOutline, contentDescription = null, tint = Color(0xFFDC2626), modifier = Modifier.size(18.dp))
        androidx.compose.foundation.layout.Spacer(Modifier.width(8.dp))
        // errorMsg.value is read during composition, so the row updates when the message changes;
        // orEmpty gives empty text if it is null.
        androidx.compose.material3.Text(errorMsg.value.orEmpty(), color = Color(0xFF991B1B), fontSize = 12.5.sp, fontFamily = AlmaraiFontFamily)
    }
}
