package com.example.core.auth

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Updates the remaining seconds once per second until the deadline passes,
 * then clears the stored deadline and runs the approval.
 */
internal suspend fun CoroutineScope.runVerificationCountdown(deadline: Long, appContext: Context) {
    while (isActive) {
        val now = System.currentTimeMillis()
        val diff = deadline - now
        if (diff > 0) {
            AuthManager._verificationSecondsRemaining.value = (diff / 1000).toInt() + 1
            delay(1000)
        } else {
            AuthManager._verificationSecondsRemaining.value = 0
            val prefs = appContext.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
            prefs.edit().remove("verification_approval_deadline").apply()
            AuthManager.executeApproval(appContext)
            break
        }
    }
}
