/*
 * Holds the auth screen's step, phone and OTP values, their error texts, length limits and
 * callbacks as fields, so one object can serve as a Compose content lambda that takes a Composer
 * and a change-flag int.
 */
package com.example.ui.auth

import androidx.compose.runtime.Composer

class AuthScreenLambda13(
    val step: RegistrationStep,
    val regPhone: String,
    val onRegPhoneChange: Function1<*, *>,
    val onStepChange: Function1<*, *>,
    val loginPhone: String,
    val otpCode: String,
    val onOtpCodeChange: Function1<*, *>,
    val otpError: String?,
    val resendCountdown: Int,
    val dynamicMockOtp: String,
    val onLoginPhoneChange: Function1<*, *>,
    val onAuthModeChange: Function1<*, *>,
    val regPhoneError: String?,
    val loginPhoneError: String?,
    val onSelectedRoleChange: Function1<*, *>,
    val title: String,
    val role: UserAuthRole,
    val onRoleChange: Function1<*, *>,
    val isLoading: Boolean,
    val onDismissChange: Function1<*, *>,
    val onLoginSuccess: Function0<*>,
    val canResend: Boolean,
    val onDismiss: Function0<*>,
    val onResend: Function0<*>,
    val onBack: Function0<*>,
    val onVerify: Function0<*>,
    val maxOtpLength: Int,
    val minPhoneLength: Int,
    val maxPhoneLength: Int,
    val otpLength: Int
) : Function2<Composer, Int, Any?> {
    /**
     * Passes all thirty fields to authScreenLambda in constructor order, followed by composer and
     * changed, and returns whatever that call returns.
     */
    override operator fun invoke(composer: Composer, changed: Int): Any? {
        return authScreenLambda(step, regPhone, onRegPhoneChange, onStepChange, loginPhone, otpCode, onOtpCodeChange, otpError, resendCountdown, dynamicMockOtp, onLoginPhoneChange, onAuthModeChange, regPhoneError, loginPhoneError, onSelectedRoleChange, title, role, onRoleChange, isLoading, onDismissChange, onLoginSuccess, canResend, onDismiss, onResend, onBack, onVerify, maxOtpLength, minPhoneLength, maxPhoneLength, otpLength, composer, changed)
    }
}
