/*
 * Does the same one-second simulated resend as resendOtpCountdownFirst and ends on OTP
 * verification. The countdown restarts at 60, resend is disabled, and the code and error are
 * empty.
 */
package com.example.ui.auth

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal suspend fun resendOtpCountdownSecond(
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
