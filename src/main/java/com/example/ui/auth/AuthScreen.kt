/*
 * Builds the sign-in bottom sheet and owns all of its state: phones, codes, registration fields,
 * countdowns, errors and dialog flags are remembered here. This state is passed down either as
 * MutableState objects or as plain values. Effects at the top issue a code when a code step opens
 * or is re-armed, tick both countdowns once a second, and copy a code opened from a notification
 * into the active step. The sheet draws the title, an optional banner, AuthScreenContent and a row
 * of links. The restoration, biometric, sign-up, recovery, support, privacy and terms dialogs are
 * composed after the sheet from their flags. resendLoginOtp re-arms the login code step through
 * these effects.
 */
package com.example.ui.auth

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.core.NotificationHelper
import com.example.core.auth.AuthManager
import com.example.core.auth.SupportedCountries
import com.example.ui.Role
import com.example.ui.components.BannerType
import com.example.ui.components.ToastHelper
import com.example.ui.theme.EnforceFixedFontScale
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

/**
 * The sign-in sheet: phone and code, registration, guest and biometric sign-in. The shell opens it
 * with showAuth (authTargetRole as initialRole); onLoginSuccess runs before onDismiss on sign-in.
 */
@Composable
fun AuthScreen(
    initialRole: Role,
    onDismiss: () -> Unit,
    onLoginSuccess: () -> Unit = {},
    onContinueAsGuest: () -> Unit = {}
) {
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    val coroutineScope = rememberCoroutineScope()
    // authMode and authStep together choose the login content, and the title and the link row read
    // them as well.
    val authMode = remember { mutableStateOf(AuthMode.LOGIN) }
    val authStep = remember { mutableStateOf(AuthStep.PHONE_INPUT) }
    val loginPhone = remember { mutableStateOf("") }
    val phoneError = remember { mutableStateOf<String?>(null) }
    val isLoading = remember { mutableStateOf(false) }
    // The login countdown starts at 60 and the registration one (regCountdown) at 59. Each counts
    // down only while its own code step is showing.
    val resendCountdown = remember { mutableIntStateOf(60) }
    val canResend = remember { mutableStateOf(false) }
    val otpCode = remember { mutableStateOf("") }
    val otpError = remember { mutableStateOf<String?>(null) }
    val pendingRestorationInfo = remember { mutableStateOf<AuthManager.AccountDeletionInfo?>(null) }
    val biometricBannerMessage = remember { mutableStateOf<String?>(null) }
    val loginPhoneDebounceJob = remember { mutableStateOf<Job?>(null) }
    val showBiometricFallbackDialog = remember { mutableStateOf(false) }
    val isLoginPhoneFocused = remember { mutableStateOf(false) }
    // Holds the last code issued by the effect below. resendLoginOtp clears it, and it is handed
    // to AuthScreenContent.
    val dynamicMockOtp = remember { mutableStateOf("") }
    // Any Role other than DRIVER maps to PASSENGER. The result seeds both selectedRole and
    // regRole, which then change independently.
    val initialAuthRole = if (initialRole == Role.DRIVER) UserAuthRole.DRIVER else UserAuthRole.PASSENGER
    val selectedRole = remember { mutableStateOf(initialAuthRole) }
    val regPhone = remember { mutableStateOf("") }
    val regStep = remember { mutableStateOf(RegistrationStep.PHONE_INPUT) }
    val regPhoneDebounceJob = remember { mutableStateOf<Job?>(null) }
    val regPhoneError = remember { mutableStateOf<String?>(null) }
    val isRegPhoneFocused = remember { mutableStateOf(false) }
    val regOtpCode = remember { mutableStateOf("") }
    val regOtpError = remember { mutableStateOf<String?>(null) }
    val regCountdown = remember { mutableIntStateOf(59) }
    val regFirstName = remember { mutableStateOf("") }
    val regFirstNameError = remember { mutableStateOf<String?>(null) }
    val regLastName = remember { mutableStateOf("") }
    val regLastNameError = remember { mutableStateOf<String?>(null) }
    val regRole = remember { mutableStateOf(initialAuthRole) }
    val isTermsAccepted = remember { mutableStateOf(false) }
    val showForcedTermsScreen = remember { mutableStateOf(false) }
    val regCanResend = remember { mutableStateOf(false) }
    val showSignUpDialog = remember { mutableStateOf(false) }
    val showForgotPasswordDialog = remember { mutableStateOf(false) }
    val showTechnicalSupport = remember { mutableStateOf(false) }
    val showPrivacyPolicy = remember { mutableStateOf(false) }

    // Each flag is true only while its mode and step are showing. They are keys for the effects
    // below, which cancel and restart whenever a key changes.
    val onLoginCode = authMode.value == AuthMode.LOGIN && authStep.value == AuthStep.OTP_VERIFICATION
    val onRegCode = authMode.value == AuthMode.SIGNUP && regStep.value == RegistrationStep.OTP_VERIFY
    // A code is issued and posted as the SMS notification whenever a code step opens or its resend
    // re-arms (canResend back to false).
    val loginNeedsCode = onLoginCode && !canResend.value
    val regNeedsCode = onRegCode && !regCanResend.value
    // The effect restarts when either flag changes and requests a code only when a flag has just
    // become true. Opening the login code step with canResend false requests one code. When the
    // countdown reaches 0, canResend becomes true, the key turns false, and no request is made.
    // The two flags cannot both be true, because authMode holds one value.
    LaunchedEffect(loginNeedsCode, regNeedsCode) {
        if (loginNeedsCode || regNeedsCode) {
            // The country code is fixed to +967 here. The phone comes from whichever step needs
            // the code.
            val code = AuthManager.requestOtp(if (loginNeedsCode) loginPhone.value else regPhone.value, "+967")
            dynamicMockOtp.value = code
            NotificationHelper.showOtpNotification(context, code)
        }
    }
    // Each run waits one second and then decrements. The new value changes the key and restarts
    // the effect, so the count goes 60, 59, … 0, and at 0 canResend is set instead. Leaving the
    // step cancels the pending delay, and the count resumes from its current value if the step
    // opens again.
    LaunchedEffect(onLoginCode, resendCountdown.intValue) {
        if (!onLoginCode) return@LaunchedEffect
        if (resendCountdown.intValue > 0) { delay(1000); resendCountdown.intValue -= 1 } else canResend.value = true
    }
    // Registration ticks the same way from 59. When regCanResend becomes true, regNeedsCode turns
    // false, so another registration code is issued only once regCanResend is set back to false,
    // which re-keys the issuing effect.
    LaunchedEffect(onRegCode, regCountdown.intValue) {
        if (!onRegCode) return@LaunchedEffect
        if (regCountdown.intValue > 0) { delay(1000); regCountdown.intValue -= 1 } else regCanResend.value = true
    }
    // A code opened from the notification (MainActivity's EXTRA_OTP_CODE) fills the open code step.
    val receivedOtp by NotificationHelper.lastReceivedOtp.collectAsState()
    // The step flags are keys as well, so a code that arrives before any code step is open stays
    // in lastReceivedOtp and is applied once a step opens. It is cleared only after it has been
    // written into otpCode or regOtpCode.
    LaunchedEffect(receivedOtp, onLoginCode, onRegCode) {
        val code = receivedOtp ?: return@LaunchedEffect
        if (onLoginCode) otpCode.value = code else if (onRegCode) regOtpCode.value = code else return@LaunchedEffect
        NotificationHelper.lastReceivedOtp.value = null
    }

    // A swipe or scrim tap calls onDismiss directly. skipPartiallyExpanded makes the sheet open
    // fully expanded.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp),
        containerColor = Color.White
    ) {
        EnforceFixedFontScale {
            Column(modifier = Modifier.fillMaxWidth()) {
                Text(
                    text = if (authMode.value == AuthMode.LOGIN) "تسجيل الدخول" else "إنشاء حساب جديد",
                    modifier = Modifier.fillMaxWidth(),
                    color = libroTextDark,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
                // The banner shows only while biometricBannerMessage is non-null. It is set
                // through the state handed to AuthScreenContent.
                biometricBannerMessage.value?.let { message ->
                    Text(
                        text = message,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 20.dp, top = 12.dp, end = 20.dp)
                            .background(libroPurpleLight, RoundedCornerShape(12.dp))
                            .padding(12.dp),
                        color = libroPurplePrimary,
                        fontSize = 12.5.sp
                    )
                }
                // AuthScreenContent receives the MutableState objects themselves, not their
                // values, so it reads and writes this screen's state directly, and the composable
                // it returns is invoked at once. The arguments are positional and many neighbours
                // share a type, so their order must match its parameter list exactly.
                AuthScreenContent(
                    authMode, authStep, loginPhone, focusManager, context, coroutineScope, phoneError, isLoading,
                    resendCountdown, canResend, otpCode, otpError, pendingRestorationInfo, biometricBannerMessage,
                    loginPhoneDebounceJob, onLoginSuccess, onDismiss, showBiometricFallbackDialog, isLoginPhoneFocused,
                    onContinueAsGuest, dynamicMockOtp, initialRole, regPhone, selectedRole, regStep, regPhoneDebounceJob,
                    regPhoneError, isRegPhoneFocused, regOtpCode, regOtpError, regCountdown, regFirstName, regFirstNameError,
                    regLastName, regLastNameError, regRole, isTermsAccepted, showForcedTermsScreen, regCanResend
                )()
                // The sheet's other ways in (AuthModals): password sign-up and recovery, support, privacy.
                if (authMode.value == AuthMode.LOGIN && authStep.value == AuthStep.PHONE_INPUT) {
                    // Each link sets its own flag to true, and the matching dialog below sets it
                    // back to false when it closes.
                    AuthLinkRow("نسيت كلمة المرور؟" to showForgotPasswordDialog, "إنشاء حساب بكلمة مرور" to showSignUpDialog)
                    AuthLinkRow("الدعم الفني" to showTechnicalSupport, "سياسة الخصوصية" to showPrivacyPolicy)
                    Spacer(modifier = Modifier.height(16.dp))
                }
            }
        }
    }

    // The restore dialog shows whenever pendingRestorationInfo is set. Confirming clears it first,
    // and only a successful cancelAccountDeletion signs the user in. A failed restore just closes
    // the dialog with no message.
    pendingRestorationInfo.value?.let { info ->
        AlertDialog(
            onDismissRequest = { pendingRestorationInfo.value = null },
            title = { Text("استعادة الحساب") },
            text = { Text("هذا الحساب مجدول للحذف النهائي في ${info.formattedFinalDate} (متبقٍ ${info.daysRemaining} يوم). هل تريد استعادته؟") },
            confirmButton = {
                TextButton(onClick = {
                    pendingRestorationInfo.value = null
                    if (AuthManager.cancelAccountDeletion(context, info.phone)) {
                        ToastHelper.showBanner("تمت استعادة حسابك بنجاح", "استعادة الحساب", BannerType.SUCCESS)
                        onLoginSuccess()
                        onDismiss()
                    }
                }) { Text("استعادة الحساب", color = libroPurplePrimary) }
            },
            dismissButton = {
                TextButton(onClick = { pendingRestorationInfo.value = null }) { Text("إلغاء", color = libroTextMedium) }
            }
        )
    }
    // This dialog takes selectedRole, the login role, not regRole.
    if (showBiometricFallbackDialog.value) {
        BiometricScanDialog(
            role = selectedRole.value,
            onSuccess = {
                showBiometricFallbackDialog.value = false
                onLoginSuccess()
                onDismiss()
            },
            onDismiss = { showBiometricFallbackDialog.value = false }
        )
    }
    // first throws NoSuchElementException if SupportedCountries has no +967 entry. The country it
    // finds is shared by the sign-up and recovery dialogs.
    val yemen = SupportedCountries.first { it.code == "+967" }
    if (showSignUpDialog.value) {
        SignUpDialog(
            initialRole = selectedRole.value,
            selectedCountry = yemen,
            onSuccess = {
                showSignUpDialog.value = false
                onLoginSuccess()
                onDismiss()
            },
            onDismiss = { showSignUpDialog.value = false }
        )
    }
    if (showForgotPasswordDialog.value) ForgotPasswordDialog(yemen) { showForgotPasswordDialog.value = false }
    if (showTechnicalSupport.value) TechnicalSupportDialog { showTechnicalSupport.value = false }
    if (showPrivacyPolicy.value) PrivacyPolicyDialog { showPrivacyPolicy.value = false }
    // The terms screen is always composed and is shown or hidden through isActiveOverlay.
    // Accepting only sets isTermsAccepted, and closing is handled by onDismiss.
    ForcedFullScreenTermsScreen(
        initialPageIndex = 0,
        isActiveOverlay = showForcedTermsScreen.value,
        onDismiss = { showForcedTermsScreen.value = false },
        onAccept = { isTermsAccepted.value = true }
    )
}

/**
 * Lays the links side by side, centred. A tap sets the paired flag to true, and whoever owns that
 * flag composes the dialog and later clears the flag.
 */
@Composable
private fun AuthLinkRow(vararg links: Pair<String, MutableState<Boolean>>) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
        links.forEach { (label, opens) ->
            Text(
                text = label,
                modifier = Modifier.softOpacityClickable { opens.value = true }.padding(horizontal = 10.dp, vertical = 6.dp),
                color = libroPurplePrimary,
                fontSize = 12.5.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}

/** Re-arms the login code: the old one stops counting, and AuthScreen issues and posts a new one. */
internal suspend fun resendLoginOtp(
    context: Context,
    focusManager: FocusManager,
    dynamicMockOtp: MutableState<String>,
    otpCode: MutableState<String>,
    resendCountdown: MutableIntState,
    canResend: MutableState<Boolean>,
    otpError: MutableState<String?>
) {
    // Clearing focus closes the keyboard before the fields reset. The countdown must return to 60
    // together with canResend = false. canResend false makes loginNeedsCode true again, which
    // requests a code, and the new value 60 restarts the ticking effect.
    focusManager.clearFocus()
    dynamicMockOtp.value = ""
    otpCode.value = ""
    otpError.value = null
    resendCountdown.intValue = 60
    canResend.value = false
}

/** Restart body of AuthScreenLambda13: the code step with its captured arguments. */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
internal fun authScreenLambda(
    step: RegistrationStep, regPhone: String, onRegPhoneChange: Function1<*, *>, onStepChange: Function1<*, *>,
    loginPhone: String, otpCode: String, onOtpCodeChange: Function1<*, *>, otpError: String?, resendCountdown: Int,
    dynamicMockOtp: String, onLoginPhoneChange: Function1<*, *>, onAuthModeChange: Function1<*, *>,
    regPhoneError: String?, loginPhoneError: String?, onSelectedRoleChange: Function1<*, *>, title: String,
    role: UserAuthRole, onRoleChange: Function1<*, *>, isLoading: Boolean, onDismissChange: Function1<*, *>,
    onLoginSuccess: Function0<*>, canResend: Boolean, onDismiss: Function0<*>, onResend: Function0<*>,
    onBack: Function0<*>, onVerify: Function0<*>, maxOtpLength: Int, minPhoneLength: Int, maxPhoneLength: Int,
    otpLength: Int, composer: Composer, changed: Int
): Any? = recompose(composer, changed) {
    // Only the code step is drawn. The phone shown is loginPhone, or regPhone when loginPhone is
    // blank, so a blank loginPhone with a regPhone of "771234567" shows "771234567". The
    // no-argument callbacks are wrapped to fit the () -> Unit parameters, and onOtpCodeChange is
    // cast, so it must accept a String.
    OtpVerificationScreenContent(
        phone = loginPhone.ifBlank { regPhone },
        otpCode = otpCode,
        onOtpChange = onOtpCodeChange as (String) -> Unit,
        otpError = otpError,
        resendCountdown = resendCountdown,
        canResend = canResend,
        isLoading = isLoading,
        onChangePhone = { onBack() },
        onResendClick = { onResend() },
        onVerifyClick = { onVerify() }
    )
}
