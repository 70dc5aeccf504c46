/*
 * Renders the body of an authentication sheet. It switches between a login path (phone entry, then
 * OTP verification) and a three-step registration path (phone, OTP, profile). All screen state
 * arrives as MutableState or MutableIntState holders owned by the caller, so this class reads them
 * to choose what to draw and writes them from input callbacks; reading them inside invoke() is
 * what ties them to recomposition. Both phone fields follow the same pattern: keep only digits,
 * cap at nine, report prefix errors at once and leave shorter entries to a debounced coroutine on
 * the supplied scope. A valid phone submission first asks AuthManager about account deletion
 * state, then either shows a restoration prompt or launches an OTP helper. A successful
 * verification or sign-up ends with onLoginSuccess followed by onDismiss.
 */
package com.example.ui.auth

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Visibility
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.core.auth.AuthManager
import com.example.ui.Role
import com.example.ui.components.BannerType
import com.example.ui.components.ToastHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class AuthScreenContent(
    private val authMode: MutableState<AuthMode>,
    private val authStep: MutableState<AuthStep>,
    private val loginPhone: MutableState<String>,
    private val focusManager: FocusManager,
    private val context: Context,
    private val coroutineScope: CoroutineScope,
    private val phoneError: MutableState<String?>,
    private val isLoading: MutableState<Boolean>,
    private val resendCountdown: MutableIntState,
    private val canResend: MutableState<Boolean>,
    private val otpCode: MutableState<String>,
    private val otpError: MutableState<String?>,
    private val pendingRestorationInfo: MutableState<AuthManager.AccountDeletionInfo?>,
    private val biometricBannerMessage: MutableState<String?>,
    private val loginPhoneDebounceJob: MutableState<Job?>,
    private val onLoginSuccess: () -> Unit,
    private val onDismiss: () -> Unit,
    private val showBiometricFallbackDialog: MutableState<Boolean>,
    private val isLoginPhoneFocused: MutableState<Boolean>,
    private val onContinueAsGuest: () -> Unit,
    private val dynamicMockOtp: MutableState<String>,
    private val initialRole: Role,
    private val regPhone: MutableState<String>,
    private val selectedRole: MutableState<UserAuthRole>,
    private val regStep: MutableState<RegistrationStep>,
    private val regPhoneDebounceJob: MutableState<Job?>,
    private val regPhoneError: MutableState<String?>,
    private val isRegPhoneFocused: MutableState<Boolean>,
    private val regOtpCode: MutableState<String>,
    private val regOtpError: MutableState<String?>,
    private val regCountdown: MutableIntState,
    private val regFirstName: MutableState<String>,
    private val regFirstNameError: MutableState<String?>,
    private val regLastName: MutableState<String>,
    private val regLastNameError: MutableState<String?>,
    private val regRole: MutableState<UserAuthRole>,
    private val isTermsAccepted: MutableState<Boolean>,
    private val showForcedTermsScreen: MutableState<Boolean>,
    private val regCanResend: MutableState<Boolean>
) : @Composable () -> Unit {

    // Rebuilds the whole body on each recomposition. The branch drawn depends only on authMode and
    // then on authStep or regStep, so a callback moves the flow forward by writing one of those
    // holders.
    @Composable
    override fun invoke() {
                // The outer column supplies fixed padding and the trailing inset spacers, so the
                // bottom spacing is the same for every mode and step.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 20.dp, top = 22.dp, end = 20.dp, bottom = 24.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The inner column holds only the mode-specific content, which keeps the
                    // closing spacers outside the switch.
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // LOGIN selects the login path; every other AuthMode value falls through
                        // to the registration branch.
                        when (authMode.value) {
                            AuthMode.LOGIN -> {
                                when (authStep.value) {
                                    // Only PHONE_INPUT shows the phone form; any other AuthStep
                                    // value reaches the OTP branch below.
                                    AuthStep.PHONE_INPUT -> {
                                        // The field below sets isError only when phoneError equals
                                        // one specific literal. Any other message, including one
                                        // returned by getYemeniPhonePrefixError that differs from
                                        // it, appears as supporting text without error styling.
                                        Spacer(modifier = Modifier.height(20.dp))
                                        // --- Floating Modern Inputs ---
                                        LibroTextField(
                                            value = loginPhone.value,
                                            onValueChange = {
                                                if (biometricBannerMessage.value != null) biometricBannerMessage.value = null
                                                val digits = it.filter { ch -> ch.isDigit() }
                                                if (digits.length <= 9) {
                                                    // Non-digit characters are stripped before storing.
                                                    // Input with more than nine digits is dropped whole
                                                    // rather than truncated, so the field keeps its old
                                                    // value; pasting 77-123-45678 gives ten digits and
                                                    // changes nothing. The biometric banner is cleared
                                                    // on every edit, even a rejected one, because that
                                                    // check runs before the length test.
                                                    loginPhone.value = digits
                                                    // Cancelling the previous debounce job before
                                                    // re-evaluating stops an older pending length check
                                                    // from writing phoneError after newer input has
                                                    // arrived.
                                                    loginPhoneDebounceJob.value?.cancel()
                                                    
                                                    // A prefix error is shown immediately and outranks
                                                    // the length rules. Input without a prefix error is
                                                    // judged by length: exactly nine digits clears the
                                                    // error at once, and anything shorter clears it and
                                                    // leaves the length check to the debounced job.
                                                    val prefixError = getYemeniPhonePrefixError(digits)
                                                    if (prefixError != null) {
                                                        phoneError.value = prefixError
                                                    } else if (digits.length == 9) {
                                                        // Valid 9-digit number
                                                        phoneError.value = null
                                                    } else {
                                                        // Fewer than 9 digits: clear error and start debounce
                                                        phoneError.value = null
                                                        // The job is stored so the next keystroke or a focus
                                                        // loss can cancel it. validatePhoneLength receives
                                                        // the loginPhone and phoneError holders themselves,
                                                        // not snapshots of their values.
                                                        loginPhoneDebounceJob.value = coroutineScope.launch {
                                                            validatePhoneLength(loginPhone, phoneError)
                                                        }
                                                    }
                                                }
                                            },
                                            label = "رقم الموبايل",
                                            leadingIcon = null,
                                            trailingContent = {
                                                BiometricLoginButton(
                                                    context,
                                                    loginPhone,
                                                    biometricBannerMessage = biometricBannerMessage,
                                                    onLoginSuccess,
                                                    onDismiss,
                                                    showBiometricFallbackDialog
                                                )()
                                            },
                                            isError = phoneError.value == "رقم الجوال غير صحيح",
                                            supportingText = phoneError.value,
                                            keyboardOptions = KeyboardOptions(
                                                autoCorrectEnabled = false,
                                                keyboardType = KeyboardType.Number,
                                                imeAction = ImeAction.Done
                                            ),
                                            keyboardActions = KeyboardActions(
                                                onDone = {
                                                    focusManager.clearFocus()
                                                    val phoneInput = loginPhone.value.filter { ch -> ch.isDigit() }
                                                    val yemeniError = getYemeniPhonePrefixError(phoneInput)
                                                    if (yemeniError != null) {
                                                        // A prefix error ends the submission here, before
                                                        // the full validity test runs, and leaves the step
                                                        // unchanged.
                                                        phoneError.value = yemeniError
                                                        return@KeyboardActions
                                                    }
                                                    if (isValidYemeniPhone(phoneInput)) {
                                                        phoneError.value = null
                                                        // When checkAndProcessDeletionExpiry returns true,
                                                        // the countdown variant of the OTP helper is
                                                        // launched and the lambda returns, so the
                                                        // deletion-info lookup below is skipped for that
                                                        // number. This keyboard action calls the First
                                                        // helpers while the Continue button calls the Second
                                                        // ones, so a change to one submission path has to be
                                                        // repeated in the other.
                                                        if (AuthManager.checkAndProcessDeletionExpiry(context, phoneInput)) {
                                                            coroutineScope.launch { resendOtpCountdownFirst(isLoading, authStep, resendCountdown, canResend, otpCode, otpError) }
                                                            return@KeyboardActions
                                                        }
                                                        val info = AuthManager.getAccountDeletionInfo(context, phoneInput)
                                                        // A non-null deletion record that has not expired
                                                        // only sets pendingRestorationInfo and sends no OTP.
                                                        // A missing or expired record goes straight to the
                                                        // OTP helper.
                                                        if (info != null && !info.isExpired) {
                                                            pendingRestorationInfo.value = info
                                                        } else {
                                                            coroutineScope.launch { resendOtpFirst(isLoading, authStep, resendCountdown, canResend, otpCode, otpError) }
                                                        }
                                                    } else {
                                                        // Reached when there is no prefix error but
                                                        // isValidYemeniPhone still rejects the input, for
                                                        // example fewer than nine digits. It shows the fixed
                                                        // format message.
                                                        phoneError.value = "رقم الجوال يجب أن يتكون من 9 أرقام ويبدأ بـ 7"
                                                    }
                                                }
                                            ),
                                            // Run immediate prefix validation whenever focus changes
                                            onFocusChange = { focused ->
                                                isLoginPhoneFocused.value = focused
                                                if (focused) {
                                                    // Gaining focus on an empty field shows the format
                                                    // message at once as guidance. A partial number
                                                    // shows its prefix error, or the format message if
                                                    // there is none. A full nine-digit entry leaves the
                                                    // current error as it is.
                                                    if (loginPhone.value.isEmpty()) {
                                                        phoneError.value = "رقم الجوال يجب أن يتكون من 9 أرقام ويبدأ بـ 7"
                                                    } else if (loginPhone.value.length < 9) {
                                                        val prefixError = getYemeniPhonePrefixError(loginPhone.value)
                                                        phoneError.value = prefixError ?: "رقم الجوال يجب أن يتكون من 9 أرقام ويبدأ بـ 7"
                                                    }
                                                } else {
                                                    // Losing focus cancels any pending debounce, so it
                                                    // cannot later overwrite the result computed here
                                                    // from the final text. An empty field is left with
                                                    // no error, so leaving it blank is not flagged on
                                                    // blur.
                                                    loginPhoneDebounceJob.value?.cancel()
                                                    if (loginPhone.value.isNotEmpty()) {
                                                        if (!isValidYemeniPhone(loginPhone.value)) {
                                                            val prefixError = getYemeniPhonePrefixError(loginPhone.value)
                                                            phoneError.value = prefixError ?: "رقم الجوال يجب أن يتكون من 9 أرقام ويبدأ بـ 7"
                                                        } else {
                                                            phoneError.value = null
                                                        }
                                                    } else {
                                                        phoneError.value = null
                                                    }
                                                }
                                            }
                                        )

                                        Spacer(modifier = Modifier.height(32.dp))

                                        // Repeats the onDone submission logic against the same
                                        // state, but launches resendOtpCountdownSecond and
                                        // resendOtpSecond. Each labelled return exits only this
                                        // click lambda. isPhoneValid is recomputed from loginPhone
                                        // on every recomposition, so the button follows each
                                        // accepted keystroke.
                                        AuthPrimaryButton(
                                            label = "متابعة",
                                            onClick = {
                                                focusManager.clearFocus()
                                                val phoneInput = loginPhone.value.filter { ch -> ch.isDigit() }
                                                val yemeniError = getYemeniPhonePrefixError(phoneInput)
                                                if (yemeniError != null) {
                                                    phoneError.value = yemeniError
                                                    return@AuthPrimaryButton
                                                }
                                                if (isValidYemeniPhone(phoneInput)) {
                                                    phoneError.value = null
                                                    if (AuthManager.checkAndProcessDeletionExpiry(context, phoneInput)) {
                                                        coroutineScope.launch { resendOtpCountdownSecond(isLoading, authStep, resendCountdown, canResend, otpCode, otpError) }
                                                        return@AuthPrimaryButton
                                                    }
                                                    val info = AuthManager.getAccountDeletionInfo(context, phoneInput)
                                                    if (info != null && !info.isExpired) {
                                                        pendingRestorationInfo.value = info
                                                    } else {
                                                        coroutineScope.launch { resendOtpSecond(isLoading, authStep, resendCountdown, canResend, otpCode, otpError) }
                                                    }
                                                } else {
                                                    phoneError.value = "رقم الجوال يجب أن يتكون من 9 أرقام ويبدأ بـ 7"
                                                }
                                            },
                                            isLoading = isLoading.value,
                                            isPhoneValid = isValidYemeniPhone(loginPhone.value)
                                        )

                                        // Continue As Guest right below the Continue button in a single row
                                        Spacer(modifier = Modifier.height(18.dp))
                                        // Centres the guest link under the Continue button. The
                                        // inner row carries the click and padding, so the touch
                                        // target is the icon and label plus 12 by 6 dp, not the
                                        // full width.
                                        Row(
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .padding(vertical = 4.dp),
                                            horizontalArrangement = Arrangement.Center,
                                            verticalAlignment = Alignment.CenterVertically
                                        ) {
                                            Row(
                                                modifier = Modifier
                                                    .softOpacityClickable {
                                                        // Always registers the guest as Role.PASSENGER,
                                                        // whatever initialRole is. continueAsGuest is called
                                                        // before either callback, and onContinueAsGuest runs
                                                        // before onDismiss.
                                                        AuthManager.continueAsGuest(context, Role.PASSENGER)
                                                        onContinueAsGuest()
                                                        onDismiss()
                                                    }
                                                    .padding(horizontal = 12.dp, vertical = 6.dp),
                                                horizontalArrangement = Arrangement.spacedBy(6.dp),
                                                verticalAlignment = Alignment.CenterVertically
                                            ) {
                                                Icon(
                                                    imageVector = Icons.Outlined.Visibility,
                                                    contentDescription = "تصفح كزائر",
                                                    modifier = Modifier.size(18.dp),
                                                    tint = libroPurplePrimary
                                                )
                                                Text(
                                                    text = "تصفح كزائر",
                                                    style = MaterialTheme.typography.bodyMedium.copy(
                                                        fontWeight = FontWeight.SemiBold,
                                                        color = libroPurplePrimary,
                                                        fontSize = 13.5.sp,
                                                        lineHeight = 18.sp
                                                    )
                                                )
                                            }
                                        }
                                    }
                                    else -> {
                                        // Shown for every login step other than PHONE_INPUT; each
                                        // argument is read from state, so the screen recomposes
                                        // when the code, error, countdown or loading flag changes.
                                        // Changing the phone only sets authStep back to
                                        // PHONE_INPUT and clears the error; otpCode keeps its
                                        // digits.
                                        OtpVerificationScreenContent(
                                            phone = loginPhone.value,
                                            otpCode = otpCode.value,
                                            onOtpChange = {
                                                val digits = it.filter { c -> c.isDigit() }
                                                if (digits.length <= 4) {
                                                    // As with the phone field, a code longer than four
                                                    // digits is rejected whole. Any accepted edit clears
                                                    // the previous verification error, so an old message
                                                    // does not stay under a corrected code.
                                                    otpCode.value = digits
                                                    otpError.value = null
                                                }
                                            },
                                            otpError = otpError.value,
                                            resendCountdown = resendCountdown.intValue,
                                            canResend = canResend.value,
                                            isLoading = isLoading.value,
                                            onChangePhone = {
                                                authStep.value = AuthStep.PHONE_INPUT
                                                otpError.value = null
                                            },
                                            onResendClick = {
                                                coroutineScope.launch {
                                                    // The resend helper gets the login countdown,
                                                    // canResend, otpCode and otpError holders and never
                                                    // the registration ones, so the two flows keep
                                                    // separate timers.
                                                    resendLoginOtp(
                                                        context,
                                                        focusManager,
                                                        dynamicMockOtp,
                                                        otpCode,
                                                        resendCountdown,
                                                        canResend,
                                                        otpError
                                                    )
                                                }
                                            },
                                            onVerifyClick = {
                                                if (otpCode.value.length < 4) {
                                                    // A code shorter than four digits, including an
                                                    // empty one, stops here with a message and never
                                                    // reaches verifyManualOtp. Because onOtpChange caps
                                                    // input at four, exactly four digits is the only
                                                    // length that passes.
                                                    otpError.value = "يرجى إدخال رمز التحقق المكون من 4 أرقام"
                                                    return@OtpVerificationScreenContent
                                                }
                                                coroutineScope.launch {
                                                    // verifyManualOtp receives both the login and
                                                    // registration holders plus authMode and
                                                    // pendingRestorationInfo. Whatever follows
                                                    // verification, including any change of mode or
                                                    // step, is decided there and not in this lambda.
                                                    verifyManualOtp(
                                                        initialRole = initialRole,
                                                        context = context,
                                                        onLoginSuccess = onLoginSuccess,
                                                        onDismiss = onDismiss,
                                                        isLoading = isLoading,
                                                        loginPhone = loginPhone,
                                                        regPhone = regPhone,
                                                        otpCode = otpCode,
                                                        dynamicMockOtp = dynamicMockOtp,
                                                        selectedRole = selectedRole,
                                                        authMode = authMode,
                                                        regStep = regStep,
                                                        pendingRestorationInfo = pendingRestorationInfo,
                                                        otpError = otpError
                                                    )
                                                }
                                            }
                                        )
                                    }
                                }
                            }
                            else -> {
                                // Registration is drawn by a single content composable that takes
                                // regStep as its step. The callbacks here write the reg-prefixed
                                // holders, plus the shared isLoading, focus, authMode on back and
                                // pendingRestorationInfo.
                                RegistrationFlowContent(
                                    step = regStep.value,
                                    regPhone = regPhone.value,
                                    onRegPhoneChange = {
                                        // Filter only digits
                                        val digits = it.filter { ch -> ch.isDigit() }

                                        if (digits.length <= 9) {
                                            // Mirrors the login phone handler: digits only, more
                                            // than nine digits rejected whole, previous debounce
                                            // cancelled, prefix error shown at once, and only a
                                            // shorter entry with no prefix error schedules
                                            // validateRegPhone. Unlike login, it does not touch
                                            // the biometric banner.
                                            regPhone.value = digits
                                            regPhoneDebounceJob.value?.cancel()
                                            
                                            val prefixError = getYemeniPhonePrefixError(digits)
                                            if (prefixError != null) {
                                                regPhoneError.value = prefixError
                                            } else if (digits.length == 9) {
                                                regPhoneError.value = null
                                            } else {
                                                regPhoneError.value = null
                                                regPhoneDebounceJob.value = coroutineScope.launch {
                                                    validateRegPhone(regPhone, regPhoneError)
                                                }
                                            }
                                        }
                                    },
                                    onRegPhoneFocus = { focused ->
                                        isRegPhoneFocused.value = focused
                                        if (focused) {
                                            // Focus rules match the login field. Focusing an empty
                                            // or partial number shows guidance at once, and
                                            // blurring cancels the debounce before a final check,
                                            // with an empty field left clear.
                                            if (regPhone.value.isEmpty()) {
                                                regPhoneError.value = "رقم الجوال يجب أن يتكون من 9 أرقام ويبدأ بـ 7"
                                            } else if (regPhone.value.length < 9) {
                                                val prefixError = getYemeniPhonePrefixError(regPhone.value)
                                                regPhoneError.value = prefixError ?: "رقم الجوال يجب أن يتكون من 9 أرقام ويبدأ بـ 7"
                                            }
                                        } else {
                                            regPhoneDebounceJob.value?.cancel()
                                            if (regPhone.value.isNotEmpty()) {
                                                if (!isValidYemeniPhone(regPhone.value)) {
                                                    val prefixError = getYemeniPhonePrefixError(regPhone.value)
                                                    regPhoneError.value = prefixError ?: "رقم الجوال يجب أن يتكون من 9 أرقام ويبدأ بـ 7"
                                                } else {
                                                    regPhoneError.value = null
                                                }
                                            } else {
                                                regPhoneError.value = null
                                            }
                                        }
                                    },
                                    regPhoneError = regPhoneError.value,
                                    regOtpCode = regOtpCode.value,
                                    onRegOtpChange = {
                                        val digits = it.filter { ch -> ch.isDigit() }
                                        if (digits.length <= 4) {
                                            // The four-digit cap and the error reset match the
                                            // login OTP field, but act on the registration code
                                            // and error.
                                            regOtpCode.value = digits
                                            regOtpError.value = null
                                        }
                                    },
                                    regOtpError = regOtpError.value,
                                    regResendCountdown = regCountdown.intValue,
                                regFirstName = regFirstName.value,
                                onRegFirstNameChange = { input ->
                                    val sanitized = sanitizeFullName(input)
                                    regFirstName.value = sanitized
                                    if (regFirstNameError.value != null) {
                                        // The name is sanitized on every change, and an existing
                                        // error is removed once the sanitized text validates. No
                                        // new error is raised while typing; errors appear only on
                                        // blur or on submit.
                                        val err = validateFullNameWords(sanitized)
                                        if (err == null) regFirstNameError.value = null
                                    }
                                },
                                onRegFirstNameFocus = { focused ->
                                    if (!focused && regFirstName.value.isNotBlank()) {
                                        // Leaving a non-blank first-name field stores the
                                        // validation result, which may be null and so also clears
                                        // an old error. A blank field keeps whatever error it
                                        // already had.
                                        regFirstNameError.value = validateFullNameWords(regFirstName.value)
                                    }
                                },
                                regFirstNameError = regFirstNameError.value,
                                regLastName = regLastName.value,
                                onRegLastNameChange = {
                                        regLastName.value = it
                                        regLastNameError.value = null
                                    },
                                    regLastNameError = regLastNameError.value,
                                    regRole = regRole.value,
                                    onRegRoleChange = { newRole ->
                                        regRole.value = newRole
                                    },
                                    isTermsAccepted = isTermsAccepted.value,
                                    onTermsChange = { isTermsAccepted.value = it },
                                    onShowForcedTerms = { showForcedTermsScreen.value = true },
                                    isLoading = isLoading.value,
                                    onRegBackClick = {
                                        when (regStep.value) {
                                            // Back moves one step at a time: profile to OTP, OTP
                                            // to phone, and from the phone step it leaves
                                            // registration by setting authMode to LOGIN. regStep
                                            // stays PHONE_INPUT, so re-entering registration
                                            // starts at the phone step.
                                            RegistrationStep.PROFILE_SETUP -> regStep.value = RegistrationStep.OTP_VERIFY
                                            RegistrationStep.OTP_VERIFY -> regStep.value = RegistrationStep.PHONE_INPUT
                                            RegistrationStep.PHONE_INPUT -> authMode.value = AuthMode.LOGIN
                                        }
                                    },
                                    onRegPrimaryClick = {
                                        focusManager.clearFocus()
                                        val phoneInput = regPhone.value.filter { ch -> ch.isDigit() }
                                        val yemeniError = getYemeniPhonePrefixError(phoneInput)
                                        if (yemeniError != null) {
                                            // Applies the same gate as the login submission to
                                            // regPhone: prefix error first, then full validity,
                                            // then the deletion checks.
                                            regPhoneError.value = yemeniError
                                            return@RegistrationFlowContent
                                        }
                                        if (isValidYemeniPhone(phoneInput)) {
                                            regPhoneError.value = null
                                            if (AuthManager.checkAndProcessDeletionExpiry(context, phoneInput)) {
                                                // Both registration branches pass regStep,
                                                // regCountdown, regCanResend, regOtpCode and
                                                // regOtpError to their helpers, so the registration
                                                // OTP timer is separate from the login one. An
                                                // unexpired deletion record sets
                                                // pendingRestorationInfo, the same holder the login
                                                // path uses.
                                                coroutineScope.launch { resendOtpAfterDelayAgain(isLoading, regStep, regCountdown, regCanResend, regOtpCode, regOtpError) }
                                                return@RegistrationFlowContent
                                            }
                                            val info = AuthManager.getAccountDeletionInfo(context, phoneInput)
                                            if (info != null && !info.isExpired) {
                                                pendingRestorationInfo.value = info
                                            } else {
                                                coroutineScope.launch { resendOtpAfterDelay(isLoading, regStep, regCountdown, regCanResend, regOtpCode, regOtpError) }
                                            }
                                        } else {
                                            regPhoneError.value = "رقم الجوال يجب أن يتكون من 9 أرقام ويبدأ بـ 7"
                                        }
                                    },
                                    onRegOtpBackClick = {
                                        regStep.value = RegistrationStep.PHONE_INPUT
                                    },
                                    onRegOtpVerifyClick = {
                                        focusManager.clearFocus()
                                        if (regStep.value == RegistrationStep.OTP_VERIFY) {
                                            // This callback serves two steps. In OTP_VERIFY it
                                            // only compares regOtpCode with dynamicMockOtp: a
                                            // mismatch sets an error, a match advances to
                                            // PROFILE_SETUP, and either way it returns before the
                                            // profile checks. For example, 1234 entered while
                                            // dynamicMockOtp holds 1234 moves on, while 1243
                                            // leaves the step unchanged with the error set. Every
                                            // other step is treated as profile submission below.
                                            if (regOtpCode.value != dynamicMockOtp.value) regOtpError.value = "رمز التحقق غير صحيح، يرجى المحاولة مجدداً"
                                            else regStep.value = RegistrationStep.PROFILE_SETUP
                                            return@RegistrationFlowContent
                                        }
                                        val err = validateFullNameWords(regFirstName.value)
                                        if (err != null) {
                                            // Profile submission stops at the first failure. An
                                            // invalid first name sets its error; otherwise missing
                                            // terms acceptance opens the forced terms screen
                                            // instead of signing up.
                                            regFirstNameError.value = err
                                            return@RegistrationFlowContent
                                        }
                                        if (!isTermsAccepted.value) {
                                            showForcedTermsScreen.value = true
                                            return@RegistrationFlowContent
                                        }
                                        isLoading.value = true
                                        val appRole = if (regRole.value == UserAuthRole.PASSENGER) Role.PASSENGER else Role.DRIVER
                                        val success = AuthManager.signUp(
                                            name = regFirstName.value.trim(),
                                            phone = regPhone.value.ifBlank { "771234567" },
                                            countryCode = "+967",
                                            context = context,
                                            role = appRole
                                        )
                                        isLoading.value = false
                                        if (success) {
                                            // Reached only when signUp returned true. A false
                                            // result only resets isLoading and leaves the profile
                                            // step shown, with no message set here. The label uses
                                            // the same PASSENGER test as the role mapping above,
                                            // where any other regRole signs up as Role.DRIVER.
                                            val roleLabel = if (regRole.value == UserAuthRole.PASSENGER) "راكب" else "سائق"
                                            ToastHelper.showBanner(
                                                "تم إنشاء الحساب بنجاح! مرحباً بك كـ $roleLabel",
                                                "إنشاء الحساب",
                                                BannerType.SUCCESS
                                            )
                                            // As in the guest path, onLoginSuccess runs before
                                            // onDismiss.
                                            onLoginSuccess()
                                            onDismiss()
                                        }
                                    }
                                )
                            }
                        }
                    }

                    // A spacer with only navigationBarsPadding takes the height of the navigation
                    // bar inset, so the content ends above the system bar, with a further 20 dp
                    // below it.
                    Spacer(modifier = Modifier.navigationBarsPadding())
                    Spacer(modifier = Modifier.height(20.dp))
                }
    }
}
