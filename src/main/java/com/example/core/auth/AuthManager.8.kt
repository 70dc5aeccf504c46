package com.example.core.auth

import android.content.Context
import android.net.Uri
import android.util.Log
import com.example.ui.Role
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.MutableStateFlow

object AuthManager {
    private val _activeRole = MutableStateFlow(Role.PASSENGER)
    
    private val _passengerUser = MutableStateFlow(UserProfile())
    private val _driverUser = MutableStateFlow(UserProfile())
    
    private val _currentUser = MutableStateFlow(_passengerUser.value)

    fun updateAvatarUrl(context: Context, newAvatarUrl: String) {
        // Any earlier "?t=" suffix is dropped and a fresh one is appended, so the same file path
        // still yields a new URL and image caches reload. For example, "/a.jpg?t=5" becomes
        // "/a.jpg?t=<now>". A blank base clears the avatar to "".
        val finalUrl = if (newAvatarUrl.substringBefore("?t=").isNotBlank()) {
            "${newAvatarUrl.substringBefore("?t=")}?t=${System.currentTimeMillis()}"
        } else {
            ""
        }
        
        // The same avatar is applied to both role profiles, so switching roles keeps it.
        val pUpdated = _passengerUser.value.copy(avatarUrl = finalUrl)
        val dUpdated = _driverUser.value.copy(avatarUrl = finalUrl)
        
        saveRoleProfile(context, pUpdated, Role.PASSENGER)
        saveRoleProfile(context, dUpdated, Role.DRIVER)
        
        _passengerUser.value = pUpdated
        _driverUser.value = dUpdated
        
        // The current user must mirror whichever role is active, or observers would see a stale
        // avatar.
        _currentUser.value = if (_activeRole.value == Role.PASSENGER) pUpdated else dUpdated
        
        // All three keys are kept at the same value.
        val prefs = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        prefs.edit()
            .putString("passenger_user_avatar_url", finalUrl)
            .putString("driver_user_avatar_url", finalUrl)
            .putString("user_avatar_url", finalUrl)
            .apply()
    }

    fun savePermanentAvatar(context: Context, sourceUri: Uri): String? {
        return try {
            // Only digits are kept, so "+20 100-123" becomes "20100123". A phone with no digits
            // falls back to "guest", and all such users share one file.
            val userKey = _currentUser.value.phone.filter { it.isDigit() }.ifBlank { "guest" }
            val targetDir = File(context.filesDir, "avatars")
            if (!targetDir.exists()) {
                targetDir.mkdirs()
            }
            // The name is fixed per user, so a new upload overwrites the previous avatar file.
            val targetFile = File(targetDir, "avatar_$userKey.jpg")
            
            context.contentResolver.openInputStream(sourceUri)?.use { input ->
                FileOutputStream(targetFile).use { output ->
                    input.copyTo(output)
                }
            }
            
            val absolutePath = targetFile.absolutePath
            // The path is the same on every upload. The timestamp added in updateAvatarUrl is what
            // makes the URL change.
            updateAvatarUrl(context, absolutePath)
            absolutePath
        } catch (e: Exception) {
            Log.e("AuthManager", "Failed to save permanent avatar", e)
            null
        }
    }

    fun submitAvatarForReview(context: Context, sourceUri: Uri): String? {
        return try {
            val userKey = _currentUser.value.phone.filter { it.isDigit() }.ifBlank { "guest" }
            val targetDir = File(context.filesDir, "pending_avatars")
            if (!targetDir.exists()) {
                targetDir.mkdirs()
            }
            val targetFile = File(targetDir, "pending_avatar_$userKey.jpg")
            
            context.contentResolver.openInputStream(sourceUri)?.use { input ->
                FileOutputStream(targetFile).use { output ->
                    input.copyTo(output)
                }
            }
            
            context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE).edit()
                .putString("pending_avatar_path_$userKey", targetFile.absolutePath)
                .putLong("pending_avatar_time_$userKey", System.currentTimeMillis())
                .apply()
            
            targetFile.absolutePath
        } catch (e: Exception) {
            Log.e("AuthManager", "Failed to save pending avatar for review", e)
            null
        }
    }

    fun updateProfileDetails(
        context: Context,
        name: String,
        birthDate: String,
        gender: String,
        address: String
    ): Boolean {
        return try {
            val current = _currentUser.value
            // Verified names are locked/frozen. Only allow updates if the user is NOT verified yet.
            val finalName = if (current.isVerified) {
                current.name
            } else {
                name.trim()
            }
            
            val updated = current.copy(
                name = finalName,
                birthDate = birthDate.trim(),
                gender = gender.trim(),
                address = address.trim()
            )
            saveUser(context, updated)
            true
        } catch (e: Exception) {
            Log.e("AuthManager", "Failed to update profile details", e)
            false
        }
    }

    fun getDeletionRequest(context: Context, userId: String): AccountDeletionRequest? {
        val prefs = context.getSharedPreferences("manafe_account_deletion_prefs", Context.MODE_PRIVATE)
        // A blank userId maps to "default_user", the same key requestAccountDeletion would need to
        // have used for this to match.
        val key = userId.ifBlank { "default_user" }
        val active = prefs.getBoolean("deletion_active_$key", false)
        if (!active) return null
        val phone = prefs.getString("deletion_phone_$key", "") ?: ""
        val reason = prefs.getString("deletion_reason_$key", "") ?: ""
        val timestamp = prefs.getLong("deletion_time_$key", 0L)
        val formattedDate = prefs.getString("deletion_formatted_date_$key", "") ?: ""
        return AccountDeletionRequest(
            key,
            phone,
            reason,
            timestamp,
            formattedDate
        )
    }

    fun saveDeletionRequest(context: Context, userId: String, phone: String, reason: String): Boolean {
        // The phone and userId arguments are passed in swapped order to match
        // requestAccountDeletion's signature.
        return requestAccountDeletion(context, phone, userId)
    }

    fun getAccountDeletionInfo(context: Context, phoneOrUserId: String): AccountDeletionInfo? {
        val prefs = context.getSharedPreferences("manafe_account_deletion_prefs", Context.MODE_PRIVATE)
        val normalizedPhone = getNormalizedPhoneKey(phoneOrUserId)
        val digitsOnly = phoneOrUserId.filter { it.isDigit() }
        
        // requestAccountDeletion writes the same flags under the normalized phone, the digits-only
        // phone and the userId, so a lookup by any one of these must match. Only the userId form
        // also has "deletion_active_".
        val isPending = (normalizedPhone.isNotBlank() && prefs.getBoolean("pending_deletion_$normalizedPhone", false)) ||
                        (digitsOnly.isNotBlank() && prefs.getBoolean("pending_deletion_$digitsOnly", false)) ||
                        prefs.getBoolean("pending_deletion_$phoneOrUserId", false) ||
                        prefs.getBoolean("deletion_active_$phoneOrUserId", false)
        
        if (!isPending) return null
        
        val reqTime = if (normalizedPhone.isNotBlank() && prefs.contains("deletion_time_$normalizedPhone")) {
            prefs.getLong("deletion_time_$normalizedPhone", 0L)
        } else if (digitsOnly.isNotBlank() && prefs.contains("deletion_time_$digitsOnly")) {
            prefs.getLong("deletion_time_$digitsOnly", 0L)
        } else if (prefs.contains("deletion_time_$phoneOrUserId")) {
            prefs.getLong("deletion_time_$phoneOrUserId", 0L)
        } else {
            0L
        }
        
        // A pending flag without any stored timestamp is treated as no request, because no
        // schedule can be derived from it.
        if (reqTime == 0L) return null
        
        val now = System.currentTimeMillis()
        val elapsed = now - reqTime
        // Fourteen days is 1,209,600,000 ms. The Long literal keeps the product from overflowing
        // Int.
        val fourteenDaysMillis = 14 * 24 * 60 * 60 * 1000L
        
        val isExpired = elapsed >= fourteenDaysMillis
        val scheduledTime = reqTime + fourteenDaysMillis
        
        // This is clamped at zero so a request time in the future (for example, after a clock
        // change) counts as zero days passed, not a negative number.
        val daysPassed = TimeUnit.MILLISECONDS.toDays(elapsed.coerceAtLeast(0))
        // toDays rounds down, so 3.5 days elapsed gives 3 passed and 11 remaining. After expiry
        // the result stays at 0 instead of going negative.
        val daysRemaining = (14 - daysPassed).coerceAtLeast(0)
        
        // The Arabic locale gives Arabic month names for the scheduled deletion date.
        val sdf = SimpleDateFormat("d MMMM yyyy", Locale("ar"))
        val formattedDate = sdf.format(Date(scheduledTime))
        
        return AccountDeletionInfo(
            prefs.getString("deletion_user_id_$normalizedPhone", null) ?: (if (digitsOnly.isNotBlank()) prefs.getString("deletion_user_id_$digitsOnly", null) else null) ?: phoneOrUserId,
            prefs.getString("deletion_phone_$normalizedPhone", null) ?: (if (digitsOnly.isNotBlank()) prefs.getString("deletion_phone_$digitsOnly", null) else null) ?: prefs.getString("deletion_phone_$phoneOrUserId", phoneOrUserId) ?: phoneOrUserId,
            reqTime,
            scheduledTime,
            daysRemaining,
            formattedDate,
            isExpired
        )
    }

    fun requestAccountDeletion(context: Context, phone: String, userId: String): Boolean {
        val prefs = context.getSharedPreferences("manafe_account_deletion_prefs", Context.MODE_PRIVATE)
        val normalizedPhone = getNormalizedPhoneKey(phone)
        val digitsOnly = phone.filter { it.isDigit() }
        val now = System.currentTimeMillis()
        
        // One editor batches every key, so a single apply writes them together.
        prefs.edit().apply {
            if (normalizedPhone.isNotBlank()) {
                putBoolean("pending_deletion_$normalizedPhone", true)
                putLong("deletion_time_$normalizedPhone", now)
                putString("deletion_phone_$normalizedPhone", phone)
                putString("deletion_user_id_$normalizedPhone", userId)
            }
            if (digitsOnly.isNotBlank()) {
                putBoolean("pending_deletion_$digitsOnly", true)
                putLong("deletion_time_$digitsOnly", now)
                putString("deletion_phone_$digitsOnly", phone)
                putString("deletion_user_id_$digitsOnly", userId)
            }
            if (userId.isNotBlank()) {
                putBoolean("pending_deletion_$userId", true)
                // Only the userId form sets "deletion_active_", which getDeletionRequest requires.
                putBoolean("deletion_active_$userId", true)
                putLong("deletion_time_$userId", now)
                putString("deletion_phone_$userId", phone)
                putString("deletion_user_id_$userId", userId)
            }
        }.apply()
        
        // The user is logged out only after the request has been recorded.
        logout(context)
        return true
    }

    fun cancelAccountDeletion(context: Context, phone: String): Boolean {
        val prefs = context.getSharedPreferences("manafe_account_deletion_prefs", Context.MODE_PRIVATE)
        val normalizedPhone = getNormalizedPhoneKey(phone)
        val digitsOnly = phone.filter { it.isDigit() }
        
        prefs.edit().apply {
            if (normalizedPhone.isNotBlank()) {
                remove("pending_deletion_$normalizedPhone")
                remove("deletion_time_$normalizedPhone")
                remove("deletion_phone_$normalizedPhone")
                remove("deletion_user_id_$normalizedPhone")
            }
            if (digitsOnly.isNotBlank()) {
                remove("pending_deletion_$digitsOnly")
                remove("deletion_time_$digitsOnly")
                remove("deletion_phone_$digitsOnly")
                remove("deletion_user_id_$digitsOnly")
            }
        }.apply()
        
        // Log the user back in
        return loginRegisteredUser(phone, context)
    }
}
