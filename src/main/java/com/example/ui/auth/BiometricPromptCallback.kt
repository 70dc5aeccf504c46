/*
 * Connects the BiometricPrompt result to the app login. When a fingerprint matches, it calls
 * AuthManager with the stored phone and shows a success banner. It then calls onLoginSuccess and
 * onDismiss, in that order. Most failure paths write a message into the shared
 * biometricBannerMessage state. The exception is a user cancellation, which is ignored.
 */
package com.example.ui.auth

import android.content.Context
import androidx.biometric.BiometricPrompt
import androidx.compose.runtime.MutableState
import com.example.core.auth.AuthManager
import com.example.ui.Role
import com.example.ui.components.BannerType
import com.example.ui.components.ToastHelper

class BiometricPromptCallback(
    val context: Context,
    val savedPhone: String,
    val onLoginSuccess: () -> Unit,
    val onDismiss: () -> Unit,
    val biometricBannerMessage: MutableState<String?>
) : BiometricPrompt.AuthenticationCallback() {

    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        super.onAuthenticationSucceeded(result)
        // Perform biometric login using stored phone
        val success = AuthManager.loginWithBiometrics(context, savedPhone)
        if (success) {
            // The role is read after the login so the banner reflects the user just set. Any role
            // other than PASSENGER gets the second label.
            val role = AuthManager.currentUser.value.role
            ToastHelper.showBanner(
                "تم التحقق بالبصمة بنجاح كـ ${if (role == Role.PASSENGER) "راكب" else "سائق"}",
                "تسجيل الدخول بالبصمة",
                BannerType.SUCCESS
            )
            onLoginSuccess()
            onDismiss()
        } else {
            biometricBannerMessage.value = "تعذر تسجيل الدخول بالبصمة لهذا الحساب"
        }
    }

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        super.onAuthenticationError(errorCode, errString)
        // Pressing the negative button or cancelling is treated as a deliberate exit, so no banner
        // appears. Any other error code shows errString.
        if (errorCode != BiometricPrompt.ERROR_NEGATIVE_BUTTON &&
            errorCode != BiometricPrompt.ERROR_USER_CANCELED
        ) {
            biometricBannerMessage.value = "تنبيه البصمة: $errString"
        }
    }

    override fun onAuthenticationFailed() {
        super.onAuthenticationFailed()
        // This callback means a fingerprint was read but not recognised, and the prompt stays open
        // for another try.
        biometricBannerMessage.value = "فشل التعرف على البصمة، يرجى المحاولة ثانية"
    }
}
