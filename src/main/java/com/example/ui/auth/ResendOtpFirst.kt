/*
 * Simulates resending a code. It shows loading for one second, then switches to OTP verification,
 * restarts the resend countdown at 60 with resend disabled, and clears the entered code and its
 * error.
 */
package com.example.ui.auth

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun resendOtpFirst(isLoading: MutableState<Boolean>, authStep: MutableState<AuthStep>, resendCountdown: MutableIntState, canResend: MutableState<Boolean>, otpCode: MutableState<String>, otpError: MutableState<String?>) {
    isLoading.value = true
    delay(1000L)
    isLoading.value = false
    authStep.value = AuthStep.OTP_VERIFICATION
    resendCountdown.intValue = 60
    canResend.value = false
    otpCode.value = ""
    otpError.value = null
}
