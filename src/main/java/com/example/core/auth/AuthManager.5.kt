package com.example.core.auth

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.example.ui.Role
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.flow.MutableStateFlow

class AuthManager {

    /**
     * Companion state is shared by every AuthManager instance, so all callers see and change the
     * same profiles.
     */
    companion object {
        private val _currentUser = MutableStateFlow(
            UserProfile(
                name = "",
                rating = "",
                trips = "",
                avatarRes = null,
                isLoggedIn = false
            )
        )

        // Per-role StateFlows — these are the single source of truth for each role's data.
        private val _passengerUser = MutableStateFlow(UserProfile(name = "", rating = "", trips = "", avatarRes = null, isLoggedIn = true, monthlyTripsCount = 0, monthlyRating = 5.0f))
        private val _driverUser    = MutableStateFlow(UserProfile(name = "", rating = "", trips = "", avatarRes = null, isLoggedIn = true, monthlyTripsCount = 0, monthlyRating = 5.0f))
    }

    fun scheduleVerificationApproval(context: Context, delayMillis: Long, targetRole: Role) {
        // Wall-clock deadline, matching the RTC base used by both the alarm clock and the
        // RTC_WAKEUP fallback.
        val deadline = System.currentTimeMillis() + delayMillis
        val prefs = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        val userCelebratedKey = getUserCelebrationKey()
        val pendingKey = getNormalizedPhoneKey(_currentUser.value.phone)
        val pendingDigits = _currentUser.value.phone.filter { it.isDigit() }
        val editor = prefs.edit()
            .putLong("verification_approval_deadline", deadline)
            .putString("verification_pending_role", targetRole.name)
            .putBoolean(userCelebratedKey, false)
            .putBoolean("verification_celebration_completed", false)
            .putBoolean("pending_approval_celebration_popup", true)
        // Reset celebration flags under both the normalized key and the raw digits
        if (pendingKey.length >= 7) {
            editor.putString("verification_pending_phone_key", pendingKey)
            editor.putString("verification_pending_phone_digits", pendingDigits)
            editor.putBoolean("celebrated_$pendingKey", false)
            editor.putBoolean("reg_user_celebrated_$pendingKey", false)
        }
        if (pendingDigits.length >= 7) {
            editor.putBoolean("celebrated_$pendingDigits", false)
            editor.putBoolean("reg_user_celebrated_$pendingDigits", false)
        }
        editor.apply()
        // The countdown and the stored deadline do not depend on the system alarm, so they stay in
        // place even when scheduling below fails.
        startVerificationCountdown(context.applicationContext, deadline)
        try {
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val intent = Intent(context, VerificationApprovalReceiver::class.java)
            // Request code 9001 with FLAG_UPDATE_CURRENT makes a repeat call replace the pending
            // approval alarm instead of adding a second one. FLAG_IMMUTABLE is required for
            // PendingIntents on Android 12 and later.
            val pendingIntent = PendingIntent.getBroadcast(
                context,
                9001,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            try {
                // An alarm-clock alarm fires even in Doze. If it throws, the exact-alarm fallback
                // is tried, and a failure there is caught and logged by the outer handler.
                val clockInfo = AlarmManager.AlarmClockInfo(deadline, pendingIntent)
                alarmManager.setAlarmClock(clockInfo, pendingIntent)
            } catch (e: Exception) {
                // Fall back to an exact alarm when an alarm clock cannot be set
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, deadline, pendingIntent)
            }
        } catch (e: Exception) {
            Log.e("AuthManager", "Failed to schedule system alarm", e)
        }
    }

    fun recordVerificationSubmission(
        context: Context,
        docTypeName: String,
        docNumber: String = "",
        issueDate: String = "",
        expiryDate: String = "",
        docTypeRaw: String = "NATIONAL_ID",
        frontUri: String = "",
        backUri: String = "",
        selfieUri: String = ""
    ) {
        val prefs = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        // The range is inclusive, so the suffix always has six digits, for example "#MNF-482913".
        // Uniqueness is not checked.
        val randomSuffix = (100000..999999).random()
        val refId = "#MNF-$randomSuffix"
        val now = System.currentTimeMillis()
        val userCelebratedKey = getUserCelebrationKey()
        val key = getNormalizedPhoneKey(_currentUser.value.phone)
        val digits = _currentUser.value.phone.filter { it.isDigit() }
        val editor = prefs.edit()
            .putString("verification_doc_type", docTypeName)
            .putString("verification_doc_raw_type", docTypeRaw)
            .putString("verification_doc_number", docNumber)
            .putString("verification_issue_date", issueDate)
            .putString("verification_expiry_date", expiryDate)
            .putString("verification_front_uri", frontUri)
            .putString("verification_back_uri", backUri)
            .putString("verification_selfie_uri", selfieUri)
        // The selfie doubles as the avatar for every role
        if (selfieUri.isNotBlank()) {
            editor.putString("passenger_user_avatar_url", selfieUri)
                .putString("driver_user_avatar_url", selfieUri)
                .putString("user_avatar_url", selfieUri)
        }
        editor.putLong("verification_submission_time", now)
            .putString("verification_ref_id", refId)
            .putBoolean(userCelebratedKey, false)
            .putBoolean("verification_celebration_completed", false)
            .putBoolean("passenger_celebration_viewed_permanently", false)
            .putBoolean("pending_approval_celebration_popup", true)
        if (key.length >= 7) {
            editor.putBoolean("celebrated_$key", false)
            editor.putBoolean("reg_user_celebrated_$key", false)
        }
        if (digits.length >= 7) {
            editor.putBoolean("celebrated_$digits", false)
            editor.putBoolean("reg_user_celebrated_$digits", false)
        }
        if (docNumber.isNotBlank()) {
            editor.putString("user_national_id", docNumber)
            // Keeps the in-memory profile in step with the stored national ID without waiting for
            // a reload.
            _currentUser.value = _currentUser.value.copy(nationalId = docNumber)
        }
        editor.apply()
        // Runs after apply() so the avatar update follows the per-role avatar keys written above.
        if (selfieUri.isNotBlank()) {
            updateAvatarUrl(context, selfieUri)
        }
    }

    /**
     * Returns the document number, issue date and expiry date in that order. Each is empty when
     * not stored.
     */
    fun getVerificationDocumentData(context: Context): Triple<String, String, String> {
        val prefs = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        val docNumber = prefs.getString("verification_doc_number", "") ?: ""
        val issueDate = prefs.getString("verification_issue_date", "") ?: ""
        val expiryDate = prefs.getString("verification_expiry_date", "") ?: ""
        return Triple(docNumber, issueDate, expiryDate)
    }

    fun getPassengerVerificationDetails(context: Context): PassengerVerificationDetails {
        val prefs = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        val docNumber = prefs.getString("verification_doc_number", "")
            ?: prefs.getString("user_national_id", "")
            ?: ""
        val issueDate = prefs.getString("verification_issue_date", "") ?: ""
        val expiryDate = prefs.getString("verification_expiry_date", "") ?: ""
        val docTypeRaw = prefs.getString("verification_doc_raw_type", "NATIONAL_ID") ?: "NATIONAL_ID"
        val frontUri = prefs.getString("verification_front_uri", "") ?: ""
        val backUri = prefs.getString("verification_back_uri", "") ?: ""
        val selfieUri = prefs.getString("verification_selfie_uri", "") ?: ""
        // Read from the in-memory passenger profile, not from preferences.
        val savedAvatar = _passengerUser.value.avatarUrl
        // Fall back to the passenger's saved avatar when no selfie was stored
        val effectiveSelfie = selfieUri.ifBlank { savedAvatar }
        return PassengerVerificationDetails(
            docTypeRaw,
            docNumber,
            issueDate,
            expiryDate,
            frontUri,
            backUri,
            effectiveSelfie
        )
    }

    /** Copies the car photo into app storage and returns its absolute path, or null on failure. */
    fun savePermanentDriverCarPhoto(context: Context, sourceUri: Uri, phone: String = ""): String? {
        return try {
            val driver = _driverUser.value
            val passenger = _passengerUser.value
            // The explicit phone wins, then the driver's phone, then the passenger's.
            val targetPhone = phone.ifBlank { driver.phone }.ifBlank { passenger.phone }
            val phoneDigits = targetPhone.filter { it.isDigit() }
            // The file name comes from the phone digits only, so "+20 100-555" gives
            // "car_20100555.jpg". Every call without a usable phone writes the same
            // "car_guest.jpg".
            val userKey = if (phoneDigits.isNotBlank()) phoneDigits else "guest"
            val carsDir = File(context.filesDir, "driver_cars")
            if (!carsDir.exists()) {
                carsDir.mkdirs()
            }
            val destFile = File(carsDir, "car_$userKey.jpg")
            context.contentResolver.openInputStream(sourceUri)?.use { input ->
                FileOutputStream(destFile).use { output ->
                    input.copyTo(output)
                }
            }
            val permanentPath = destFile.absolutePath
            // The stored path points at the app-private copy rather than the source URI, which may
            // stop being readable later.
            saveDriverCarPhoto(context, permanentPath, targetPhone)
            permanentPath
        } catch (e: Exception) {
            Log.e("AuthManager", "Failed to save permanent driver car photo", e)
            null
        }
    }

    fun saveDriverCarPhoto(context: Context, carPhotoUri: String, phone: String = "") {
        // A blank URI leaves every stored car photo key untouched.
        if (carPhotoUri.isBlank()) return
        val prefs = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        val driver = _driverUser.value
        val passenger = _passengerUser.value
        val targetPhone = phone.ifBlank { driver.phone }.ifBlank { passenger.phone }
        val driverKey = getNormalizedPhoneKey(driver.phone)
        val driverDigits = driver.phone.filter { it.isDigit() }
        val passengerKey = getNormalizedPhoneKey(passenger.phone)
        val passengerDigits = passenger.phone.filter { it.isDigit() }
        val targetKey = getNormalizedPhoneKey(targetPhone)
        val targetDigits = targetPhone.filter { it.isDigit() }
        val editor = prefs.edit().putString("driver_car_photo_uri", carPhotoUri)
        // Store the photo under every known key variant of the driver, passenger and target phones
        listOf(driverKey, driverDigits, passengerKey, passengerDigits, targetKey, targetDigits).forEach { k ->
            if (k.isNotBlank()) {
                // Identical variants, such as a digits-only phone equal to its normalized key,
                // just write the same key twice with the same value.
                editor.putString("driver_car_photo_$k", carPhotoUri)
            }
        }
        editor.apply()
    }
}
