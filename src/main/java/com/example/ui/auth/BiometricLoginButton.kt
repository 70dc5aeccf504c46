/*
 * Shows a small lock-icon button that runs biometric login only after three checks pass. On each
 * click it reads the last logged-in phone from AuthManager and compares it with the digits in
 * loginPhone. If any check fails, it writes a message to biometricBannerMessage and stops.
 * Otherwise it shows a BiometricPrompt when a FragmentActivity exists and weak biometrics are
 * available, or sets showBiometricFallbackDialog to true.
 */
package com.example.ui.auth

import android.content.Context
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.example.core.auth.AuthManager
import com.example.ui.components.findActivity

/**
 * Implementing the composable function type lets an instance be called as a composable, and all
 * changing state stays in the caller's MutableState parameters.
 */
internal class BiometricLoginButton(
    private val context: Context,
    private val loginPhone: MutableState<String>,
    private val biometricBannerMessage: MutableState<String?>,
    private val onLoginSuccess: () -> Unit,
    private val onDismiss: () -> Unit,
    private val showBiometricFallbackDialog: MutableState<Boolean>
    
) : @Composable (() -> Unit) {
    @Composable
    override fun invoke() {
    IconButton(
        onClick = {
            val savedPhone = AuthManager.getLastLoggedPhone(context)
            val currentTypedPhone = loginPhone.value.filter { it.isDigit() }
            
            // 1. Is there even a saved account on this device?
            if (savedPhone.isBlank()) {
                // Only reached when nothing was saved by an earlier login, so the prompt can never
                // open on a fresh device.
                biometricBannerMessage.value = "لم يتم تفعيل البصمة بعد. يرجى إدخال رقم الجوال وتسجيل الدخول أولاً لتفعيل ميزة الدخول بالبصمة."
                return@IconButton
            }

            // 2. Has the user entered their phone number in the text field?
            if (currentTypedPhone.isBlank()) {
                // Puts the saved phone into the message so the user knows which number to type.
                biometricBannerMessage.value = "يرجى إدخال رقم الجوال أولاً، أو استخدام رقمك المسجل سابقاً ($savedPhone) للدخول بالبصمة."
                return@IconButton
            }

            // 3. Is the typed phone number exactly the same as the saved phone number?
            val savedFilteredPhone = savedPhone.filter { it.isDigit() }
            if (currentTypedPhone != savedFilteredPhone) {
                // Both sides keep only their digits, so "055 123" typed matches "055123" saved,
                // while any other digit difference stops here.
                biometricBannerMessage.value = "هذا الرقم جديد ولم يتم تفعيل البصمة له بعد. يرجى تسجيل الدخول أولاً برمز التحقق (OTP) لتفعيل الدخول بالبصمة لهذا الحساب."
                return@IconButton
            }

            // 4. Launch the biometric prompt when the device supports it
            val activity = context.findActivity() as? FragmentActivity
            val biometricManager = BiometricManager.from(context)
            val canAuthenticate = biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK)

            if (activity != null && canAuthenticate == BiometricManager.BIOMETRIC_SUCCESS) {
                val executor = ContextCompat.getMainExecutor(context)
                // Gets savedPhone rather than the typed text, though the two match in digits at
                // this point.
                val biometricPrompt = BiometricPrompt(activity, executor,
                    BiometricPromptCallback(
                        context,
                        savedPhone,
                        onLoginSuccess,
                        onDismiss,
                        biometricBannerMessage
                    )
                )
                // Without a device-credential authenticator, the prompt needs negative button
                // text, or build() throws.
                val promptInfo = BiometricPrompt.PromptInfo.Builder()
                    .setTitle("تسجيل الدخول بالبصمة")
                    .setSubtitle("تحقق من بصمة الإصبع للوصول السريع لحسابك في منافع")
                    .setNegativeButtonText("إلغاء")
                    .build()
                // Returns at once, and the result arrives later on the main executor through the
                // callback.
                biometricPrompt.authenticate(promptInfo)
            } else {
                // Fallback dialog when biometric authentication is unavailable
                showBiometricFallbackDialog.value = true
            }
        },
        modifier = Modifier.size(36.dp)
    ) {
        Text("🔐", fontSize = 18.sp)
    }
    }
}
