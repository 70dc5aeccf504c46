/*
 * Simulates resending the registration OTP. isLoading stays true for one second. Then the flow
 * returns to OTP_VERIFY with a 59 countdown, resending locked, and the entered code and error
 * cleared.
 */
package com.example.ui.auth

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun resendOtpAfterDelay(
    isLoading: MutableState<Boolean>,
    regStep: MutableState<RegistrationStep>,
    regCountdown: MutableIntState,
    regCanResend: MutableState<Boolean>,
    regOtpCode: MutableState<String>,
    regOtpError: MutableState<String?>
) {
    isLoading.value = true
    delay(1000)
    isLoading.value = false
    regStep.value = RegistrationStep.OTP_VERIFY
    regCountdown.intValue = 59
    regCanResend.value = false
    regOtpCode.value = ""
    regOtpError.value = null
}
