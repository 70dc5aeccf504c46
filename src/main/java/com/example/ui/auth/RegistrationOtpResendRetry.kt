/*
 * Performs the same steps as resendOtpAfterDelay, line for line. There is a one-second loading
 * pause, then OTP_VERIFY, a 59 countdown, resending disabled, and an empty code with no error.
 */
package com.example.ui.auth

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun resendOtpAfterDelayAgain(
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
