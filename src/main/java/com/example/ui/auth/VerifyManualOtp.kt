/*
 * Checks the typed OTP against the expected code held in state, then routes by account state. An
 * expired deletion or an unregistered phone goes to signup profile setup, a pending deletion is
 * stored for restoration, and a registered phone is logged in. isLoading is reset in every case.
 */
package com.example.ui.auth

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import com.example.core.auth.AuthManager
import com.example.ui.Role
import com.example.ui.components.BannerType
import com.example.ui.components.ToastHelper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

suspend fun verifyManualOtp(
    initialRole: Role,
    context: Context,
    onLoginSuccess: () -> Unit,
    onDismiss: () -> Unit,
    isLoading: MutableState<Boolean>,
    loginPhone: MutableState<String>,
    regPhone: MutableState<String>,
    otpCode: MutableState<String>,
    dynamicMockOtp: MutableState<String>,
    selectedRole: MutableState<UserAuthRole>,
    authMode: MutableState<AuthMode>,
    regStep: MutableState<RegistrationStep>,
    pendingRestorationInfo: MutableState<AuthManager.AccountDeletionInfo?>,
    otpError: MutableState<String?>
) {
    try {
        isLoading.value = true
        delay(800)
        // Uses the login phone unless it is blank, in which case the registration phone is used,
        // so a user coming from signup is still checked by the number they typed.
        val enteredPhone = loginPhone.value.takeIf { it.isNotBlank() } ?: regPhone.value
        // An empty code never matches, even when the expected code is also empty.
        if (otpCode.value.isNotEmpty() && otpCode.value == dynamicMockOtp.value) {
            // Runs before the deletion-info lookup, so when this returns true the user is sent to
            // signup and is neither restored nor logged in.
            val isExpired = AuthManager.checkAndProcessDeletionExpiry(context, enteredPhone)
            if (isExpired) {
                authMode.value = AuthMode.SIGNUP
                regPhone.value = enteredPhone.takeIf { it.isNotBlank() } ?: "771234567"
                regStep.value = RegistrationStep.PROFILE_SETUP
                return
            }

            val delInfo = AuthManager.getAccountDeletionInfo(context, enteredPhone)
            // Deletion info that is not yet expired ends the flow without logging in and is only
            // stored in pendingRestorationInfo.
            if (delInfo != null && !delInfo.isExpired) {
                pendingRestorationInfo.value = delInfo
                return
            }

            val isRegistered = AuthManager.isPhoneRegistered(context, enteredPhone)
            if (isRegistered) {
                // Logs in as driver if either the selected role or the initial role is driver, and
                // as passenger otherwise.
                val targetRole = if (selectedRole.value == UserAuthRole.DRIVER || initialRole == Role.DRIVER) Role.DRIVER else Role.PASSENGER
                AuthManager.loginRegisteredUser(enteredPhone, context, "+967", targetRole)
                ToastHelper.showBanner("تم التحقق وتسجيل الدخول بنجاح", "تسجيل الدخول", BannerType.SUCCESS)
                onLoginSuccess()
                onDismiss()
                return
            } else {
                authMode.value = AuthMode.SIGNUP
                regPhone.value = enteredPhone.takeIf { it.isNotBlank() } ?: "771234567"
                regStep.value = RegistrationStep.PROFILE_SETUP
                return
            }
        } else {
            otpError.value = "رمز التحقق غير صحيح، يرجى المحاولة مجدداً"
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Log.e("AuthScreen", "Manual OTP verify error", e)
        otpError.value = "حدث خطأ أثناء التحقق، يرجى المحاولة مجدداً"
    } finally {
        isLoading.value = false
    }
}
