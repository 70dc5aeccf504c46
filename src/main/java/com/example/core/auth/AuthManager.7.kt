package com.example.core.auth

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.example.core.AppNotification
import com.example.core.NotificationHelper
import com.example.core.NotificationRepository
import com.example.core.NotificationType
import com.example.ui.Role

/**
 * مدير المصادقة والهوية الشخصية
 */
object AuthManager {

    /**
     * Renaming either key orphans flags already stored on devices.
     */
    private val KEY_IS_ONBOARDING_COMPLETED = "is_onboarding_completed"
    private const val KEY_VERIFICATION_CELEBRATION_COMPLETED = "verification_celebration_completed"

    fun executeApproval(appContext: Context) {
        val prefsManager = appContext.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        val pendingKey = prefsManager.getString("verification_pending_phone_key", null)
        val pendingDigits = prefsManager.getString("verification_pending_phone_digits", null)
        val pendingRoleStr = prefsManager.getString("verification_pending_role", "PASSENGER") ?: "PASSENGER"
        // An unknown role name falls back to PASSENGER instead of throwing.
        val pendingRole = try {
            Role.valueOf(pendingRoleStr)
        } catch (e: Exception) {
            Role.PASSENGER
        }
        val current = _currentUser.value
        val currentKey = getNormalizedPhoneKey(current.phone)
        val currentDigits = current.phone.filter { it.isDigit() }

        // Prefer the phone stored with the pending request, fall back to the current user
        val targetKey = if (!pendingKey.isNullOrBlank() && pendingKey.length >= 7) pendingKey
        else if (currentKey.length >= 7) currentKey else ""
        val targetDigits = if (!pendingDigits.isNullOrBlank() && pendingDigits.length >= 7) pendingDigits
        else if (currentDigits.length >= 7) currentDigits else ""

        // A driver approval is either an explicit DRIVER request, or a driver still in
        // PENDING_REVIEW whose stored role is some valid role other than PASSENGER. A missing or
        // unreadable role becomes PASSENGER, so it never takes the second branch.
        val isDriverApproval = pendingRole == Role.DRIVER ||
            (_driverUser.value.verificationStatus == VerificationStatus.PENDING_REVIEW && pendingRole != Role.PASSENGER)

        if (isDriverApproval) {
            setDriverVerificationStatus(appContext, VerificationStatus.APPROVED)
            _driverVerificationApprovedEvent.tryEmit(true)
        } else {
            setVerificationStatus(appContext, VerificationStatus.APPROVED, role = Role.PASSENGER)
            _verificationApprovedEvent.tryEmit(true)
        }

        // Both branches check the passenger celebration record. A target key shorter than 7
        // characters becomes null, so the lookup falls back to the passenger phone, then to the
        // current user phone.
        val alreadyCelebrated = hasCelebrationBeenCompleted(appContext, if (targetKey.length >= 7) targetKey else null)
        // The popup flag is set only when no celebration was recorded, so an approval that repeats
        // later does not show the popup again.
        prefsManager.edit()
            .remove("verification_approval_deadline")
            .putBoolean("pending_approval_celebration_popup", !alreadyCelebrated)
            .apply()

        // Cancel the scheduled approval alarm
        try {
            // A failure here is swallowed so that the status change above still stands and the
            // notifications still go out.
            val alarmManager = appContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val intent = Intent(appContext, VerificationApprovalReceiver::class.java)
            // Cancelling works only if the request code (9001), the receiver class and the intent
            // match what was used to schedule the alarm. Changing any of them leaves the old alarm
            // active.
            val pendingIntent = PendingIntent.getBroadcast(
                appContext,
                9001,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            alarmManager.cancel(pendingIntent)
        } catch (e: Exception) {
        }

        // Each notification step has its own try, so if the in-app entry fails the system
        // notification is still shown.
        try {
            val notifTitle = if (isDriverApproval) {
                "تم اعتماد توثيق حساب الكابتن رسمياً!"
            } else {
                "تم اعتماد توثيق حسابك رسمياً!"
            }
            val notifMsg = if (isDriverApproval) {
                "تهانينا! تمت مراجعة وثائق الكابتن ورخصة القيادة واعتماد حسابك بنجاح من قِبل إدارة واحة. يمكنك الآن البدء بنشر الرحلات واستقبال الطلبات."
            } else {
                "تهانينا! تمت مراجعة وثائق الهوية الوطنية الخاصة بك واعتمادها بنجاح من قِبل إدارة واحة. تم فتح كامل ميزات التطبيق لك الآن."
            }
            val notification = AppNotification(
                if (isDriverApproval) "driver_verification_approval_official" else "verification_approval_official",
                notifTitle,
                notifMsg,
                "الآن",
                type = NotificationType.SYSTEM
            )
            NotificationRepository.addNotification(notification, appContext)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            val notifTitle = if (isDriverApproval) {
                "إدارة واحة • تم اعتماد حساب الكابتن!"
            } else {
                "إدارة واحة • تم اعتماد توثيق حسابك!"
            }
            val notifMsg = if (isDriverApproval) {
                "تهانينا! تمت مراجعة وثائق الكابتن ورخصة القيادة واعتماد حسابك بنجاح."
            } else {
                "تهانينا! تمت مراجعة وثائق الهوية الوطنية واعتمادها بنجاح."
            }
            NotificationHelper.showNotification(
                appContext,
                notifTitle,
                notifMsg,
                isCelebration = !alreadyCelebrated
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun hasPendingApprovalCelebration(context: Context): Boolean {
        // Checking completion first means a stale pending flag never brings the popup back after
        // it has been seen.
        if (hasCelebrationBeenCompleted(context)) {
            return false
        }
        val prefsManager = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        return prefsManager.getBoolean("pending_approval_celebration_popup", false)
    }

    /**
     * The flag is cleared only when the celebration is already completed. Otherwise it returns the
     * stored value and leaves it set, so repeated calls keep returning true until
     * markCelebrationCompleted runs.
     */
    fun consumePendingApprovalCelebration(context: Context): Boolean {
        val prefsManager = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        if (hasCelebrationBeenCompleted(context)) {
            prefsManager.edit().putBoolean("pending_approval_celebration_popup", false).apply()
            return false
        }
        val isPending = prefsManager.getBoolean("pending_approval_celebration_popup", false)
        return isPending
    }

    /**
     * false maps to UNVERIFIED, which also overwrites any other status.
     */
    fun setVerified(context: Context, verified: Boolean) {
        val status = if (verified) VerificationStatus.APPROVED else VerificationStatus.UNVERIFIED
        setVerificationStatus(context, status)
    }

    fun isOnboardingCompleted(context: Context): Boolean {
        val prefsManager = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        return prefsManager.getBoolean(KEY_IS_ONBOARDING_COMPLETED, false)
    }

    fun setOnboardingCompleted(context: Context, completed: Boolean = true) {
        val prefsManager = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        prefsManager.edit().putBoolean(KEY_IS_ONBOARDING_COMPLETED, completed).apply()
    }

    // ─── Passenger Registration Celebration Popup Lock ───

    fun hasCelebrationBeenCompleted(context: Context, phoneOverride: String? = null): Boolean {
        val prefsManager = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        if (prefsManager.getBoolean("passenger_celebration_viewed_permanently", false)) {
            return true
        }
        if (prefsManager.getBoolean(KEY_VERIFICATION_CELEBRATION_COMPLETED, false)) {
            return true
        }
        val phone = phoneOverride ?: _passengerUser.value.phone.takeIf { it.isNotBlank() } ?: _currentUser.value.phone
        val phoneKey = getNormalizedPhoneKey(phone)
        val fullDigits = phone.filter { it.isDigit() }

        val userCelebKey = getUserCelebrationKey()
        if (prefsManager.getBoolean(userCelebKey, false)) return true

        // Blank keys and the literal placeholder key are skipped, so users without a real number
        // do not share one flag.
        if (phoneKey.isNotBlank() && phoneKey != "غيرمسجل") {
            if (prefsManager.getBoolean("celebrated_$phoneKey", false)) return true
            if (prefsManager.getBoolean("reg_user_celebrated_$phoneKey", false)) return true
        }
        if (fullDigits.isNotBlank()) {
            if (prefsManager.getBoolean("celebrated_$fullDigits", false)) return true
            if (prefsManager.getBoolean("reg_user_celebrated_$fullDigits", false)) return true
        }
        return false
    }

    /**
     * Writes every key that hasCelebrationBeenCompleted reads and clears the pending popup. The
     * global flag makes the result true for any phone on this device.
     */
    fun markCelebrationCompleted(context: Context, phoneOverride: String? = null) {
        val prefsManager = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        val phone = phoneOverride ?: _passengerUser.value.phone.takeIf { it.isNotBlank() } ?: _currentUser.value.phone
        val phoneKey = getNormalizedPhoneKey(phone)
        val fullDigits = phone.filter { it.isDigit() }

        val editor = prefsManager.edit()

        // General permanent flag for the overall app passenger celebration
        editor.putBoolean("passenger_celebration_viewed_permanently", true)

        val userCelebKey = getUserCelebrationKey()
        editor.putBoolean(userCelebKey, true)
        editor.putBoolean(KEY_VERIFICATION_CELEBRATION_COMPLETED, true)
        editor.putBoolean("pending_approval_celebration_popup", false)

        if (phoneKey.isNotBlank() && phoneKey != "غيرمسجل") {
            editor.putBoolean("celebrated_$phoneKey", true)
            editor.putBoolean("reg_user_celebrated_$phoneKey", true)
        }
        if (fullDigits.isNotBlank()) {
            editor.putBoolean("celebrated_$fullDigits", true)
            editor.putBoolean("reg_user_celebrated_$fullDigits", true)
        }
        editor.apply()
    }

    /**
     * Driver celebrations use their own keys, so a passenger celebration never counts here. There
     * is no per-user key on this side.
     */
    fun hasDriverCelebrationBeenCompleted(context: Context, phoneOverride: String? = null): Boolean {
        val prefsManager = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        if (prefsManager.getBoolean("driver_celebration_viewed_permanently", false)) {
            return true
        }
        if (prefsManager.getBoolean("driver_verification_celebration_completed", false)) {
            return true
        }
        val phone = phoneOverride ?: _driverUser.value.phone.takeIf { it.isNotBlank() } ?: _currentUser.value.phone
        val phoneKey = getNormalizedPhoneKey(phone)
        val fullDigits = phone.filter { it.isDigit() }

        if (phoneKey.isNotBlank() && phoneKey != "غيرمسجل") {
            if (prefsManager.getBoolean("driver_celebrated_$phoneKey", false)) return true
        }
        if (fullDigits.isNotBlank()) {
            if (prefsManager.getBoolean("driver_celebrated_$fullDigits", false)) return true
        }
        return false
    }

    fun markDriverCelebrationCompleted(context: Context, phoneOverride: String? = null) {
        val prefsManager = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        val phone = phoneOverride ?: _driverUser.value.phone.takeIf { it.isNotBlank() } ?: _currentUser.value.phone
        val phoneKey = getNormalizedPhoneKey(phone)
        val fullDigits = phone.filter { it.isDigit() }

        val editor = prefsManager.edit()
        editor.putBoolean("driver_celebration_viewed_permanently", true)
        editor.putBoolean("driver_verification_celebration_completed", true)
        editor.putBoolean("pending_driver_approval_popup", false)

        if (phoneKey.isNotBlank() && phoneKey != "غيرمسجل") {
            editor.putBoolean("driver_celebrated_$phoneKey", true)
        }
        if (fullDigits.isNotBlank()) {
            editor.putBoolean("driver_celebrated_$fullDigits", true)
        }
        editor.apply()
    }
}
