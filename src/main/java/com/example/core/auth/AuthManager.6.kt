package com.example.core.auth

import android.content.Context
import com.example.ui.Role
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

object AuthManager {
    private val authScope = kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.Main + kotlinx.coroutines.SupervisorJob())
    private var verificationTimerJob: kotlinx.coroutines.Job? = null

    private val _activeRole = MutableStateFlow(Role.PASSENGER)
    private val _passengerUser = MutableStateFlow(UserProfile())
    private val _driverUser = MutableStateFlow(UserProfile())
    private val _verificationSecondsRemaining = MutableStateFlow(0)

    fun getDriverCarPhoto(context: Context): String {
        val prefs = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        val driver = _driverUser.value
        val passenger = _passengerUser.value
        val keysToCheck = listOf(
            getNormalizedPhoneKey(driver.phone),
            driver.phone.filter { it.isDigit() },
            getNormalizedPhoneKey(passenger.phone),
            passenger.phone.filter { it.isDigit() }
        )
        
        // 1. Check preferences by normalized keys
        for (k in keysToCheck) {
            if (k.isNotBlank()) {
                val savedPref = prefs.getString("driver_car_photo_$k", "") ?: ""
                if (savedPref.isNotBlank()) return savedPref
            }
        }
        
        // 2. Check general preference
        val generalPref = prefs.getString("driver_car_photo_uri", "") ?: ""
        if (generalPref.isNotBlank()) return generalPref
        
        // 3. Check directory files physically by various normalized keys
        for (k in keysToCheck) {
            if (k.isNotBlank()) {
                val dir = java.io.File(context.filesDir, "driver_cars")
                val carFile = java.io.File(dir, "car_$k.jpg")
                if (carFile.exists() && carFile.length() > 0) {
                    return carFile.absolutePath
                }
            }
        }
        
        // 4. Check guest photo path
        val guestFile = java.io.File(java.io.File(context.filesDir, "driver_cars"), "car_guest.jpg")
        if (guestFile.exists() && guestFile.length() > 0) {
            return guestFile.absolutePath
        }
        
        return ""
    }

    fun setDriverVerificationStatus(context: Context, status: VerificationStatus, docTypeLabel: String = "رخصة القيادة / استمارة السيارة") {
        val driver = _driverUser.value
        val normalizedKey = getNormalizedPhoneKey(driver.phone)
        val fullDigits = driver.phone.filter { it.isDigit() }
        val prefs = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        
        val updatedDriver = driver.copy(
            isVerified = true,
            isPendingVerification = false,
            verificationStatus = status
        )
        saveRoleProfile(context, updatedDriver, Role.DRIVER)
        if (status == VerificationStatus.APPROVED) {
            val passenger = _passengerUser.value
            val pVerified = passenger.copy(
                isVerified = true,
                isPendingVerification = false,
                verificationStatus = VerificationStatus.APPROVED
            )
            saveRoleProfile(context, pVerified, Role.PASSENGER)
            markCelebrationCompleted(context)
        }

        val refId = if (normalizedKey.length >= 5) {
            normalizedKey.takeLast(5)
        } else {
            (100000..999999).random().toString()
        }
        val referenceNumber = "#DRV-$refId"

        val editor = prefs.edit()
            .putString("driver_doc_type_$normalizedKey", docTypeLabel)
            .putString("driver_doc_type_$fullDigits", docTypeLabel)
            .putString("driver_status_$normalizedKey", status.name)
            .putString("driver_status_$fullDigits", status.name)
            .putString("reg_driver_status_$normalizedKey", status.name)
            .putString("reg_driver_status_$fullDigits", status.name)
            .putString("driver_verification_status", status.name)
            .putString("verification_doc_type", docTypeLabel)
            .putLong("verification_submission_time", System.currentTimeMillis())
            .putString("verification_ref_id", referenceNumber)

        if (status == VerificationStatus.APPROVED) {
            editor.putString("reg_passenger_status_$normalizedKey", "APPROVED")
                .putString("reg_passenger_status_$fullDigits", "APPROVED")
                .putString("passenger_verification_status", "APPROVED")
                .putString("reg_user_status_$normalizedKey", "APPROVED")
                .putString("reg_user_status_$fullDigits", "APPROVED")
                .putBoolean("pending_driver_approval_popup", true)
                .putBoolean("passenger_celebration_viewed_permanently", true)
                .putBoolean("verification_celebration_completed", true)
                .putBoolean("pending_approval_celebration_popup", false)
        } else if (status == VerificationStatus.PENDING_REVIEW) {
            editor.putBoolean("driver_celebration_viewed_permanently", false)
                .putBoolean("driver_verification_celebration_completed", false)
                .putBoolean("pending_driver_approval_popup", true)
        }

        editor.apply()
    }

    fun getVerificationDetails(context: Context, role: Role = _activeRole.value): Triple<String, Long, String> {
        val prefs = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        val defaultDocType = if (role == Role.DRIVER) "رخصة القيادة / استمارة السيارة" else "بطاقة الهوية الوطنية"
        val docType = prefs.getString("verification_doc_type", defaultDocType) ?: defaultDocType
        val submissionTime = prefs.getLong("verification_submission_time", System.currentTimeMillis())
        val defaultRef = if (role == Role.DRIVER) "#DRV-849201" else "#MNF-849201"
        val refId = prefs.getString("verification_ref_id", defaultRef) ?: defaultRef
        return Triple(docType, submissionTime, refId)
    }

    fun checkAndTriggerApprovalIfDue(context: Context): Boolean {
        val prefs = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        val deadline = prefs.getLong("verification_approval_deadline", 0L)
        if (deadline > 0L && System.currentTimeMillis() >= deadline) {
            triggerInstantApproval(context)
            return true
        }
        return false
    }

    fun triggerInstantApproval(context: Context) {
        verificationTimerJob?.cancel()
        verificationTimerJob = null
        _verificationSecondsRemaining.value = 0

        val prefs = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        prefs.edit().remove("verification_approval_deadline").apply()
        try {
            val am = context.getSystemService(android.content.Context.ALARM_SERVICE) as android.app.AlarmManager
            val intent = android.content.Intent(context, VerificationApprovalReceiver::class.java)
            val pending = android.app.PendingIntent.getBroadcast(
                context,
                9001,
                intent,
                android.app.PendingIntent.FLAG_UPDATE_CURRENT or android.app.PendingIntent.FLAG_IMMUTABLE
            )
            am.cancel(pending)
        } catch (e: Exception) {
            // ignore
        }

        executeApproval(context.applicationContext)
    }

    private fun startVerificationCountdown(appContext: Context, deadline: Long) {
        verificationTimerJob?.cancel()
        verificationTimerJob = authScope.launch {
            // Tick once per second until the approval deadline passes
            while (true) {
                val remainingMs = deadline - System.currentTimeMillis()
                if (remainingMs <= 0L) {
                    triggerInstantApproval(appContext)
                    break
                }
                _verificationSecondsRemaining.value = ((remainingMs + 999L) / 1000L).toInt()
                delay(1000L)
            }
        }
    }
}
