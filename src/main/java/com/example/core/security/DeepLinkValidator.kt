package com.example.core.security

import android.content.Intent
import android.net.Uri

/**
 * Checks what reaches MainActivity from outside: notification extras and `manafe://<route>` links.
 */
object DeepLinkValidator {
    const val SCHEME = "manafe"
    private val routePattern = Regex("[a-z_]{1,32}")

    data class ValidationResult(val isValid: Boolean, val destinationRoute: String?)

    /** False for an intent whose extras can't be read or whose OTP extra is not a short code. */
    fun isIntentSafe(intent: Intent): Boolean = try {
        val otp = intent.extras?.get("EXTRA_OTP_CODE")
        otp == null || (otp is String && otp.length <= 8 && otp.all { it.isDigit() })
    } catch (e: RuntimeException) {
        false
    }

    /** Valid when the link is `manafe://<route>` with a plain route name and nothing else. */
    fun validateUri(uri: Uri): ValidationResult {
        val route = uri.host
        val valid = uri.scheme == SCHEME && route != null && routePattern.matches(route) &&
            uri.userInfo == null && uri.port == -1 && uri.path.isNullOrEmpty() && uri.query == null
        return ValidationResult(valid, if (valid) route else null)
    }
}
