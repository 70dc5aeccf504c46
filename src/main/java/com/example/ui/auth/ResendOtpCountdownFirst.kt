/*
 * Simulates resending an OTP: it sets loading for one second, then moves to the OTP verification
 * step. It also restarts the 60-second resend countdown with resend disabled and clears the
 * entered code and any error.
 */
package com.example.ui.auth

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

// ── إعادة إرسال الرمز ────────────────────────────────────────────────────────
internal suspend fun resendOtpCountdownFirst(
    isLoading: MutableState<Boolean>,
    authStep: MutableState<AuthStep>,
    resendCountdown: MutableIntState,
    canResend: MutableState<Boolean>,
    otpCode: MutableState<String>,
    otpError: MutableState<String?>
) {
    isLoading.value = true
    kotlinx.coroutines.delay(1000)
    isLoading.value = false
    authStep.value = AuthStep.OTP_VERIFICATION
    resendCountdown.value = 60
    canResend.value = false
    otpCode.value = ""
    otpError.value = null
}
