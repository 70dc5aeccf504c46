package com.example.core.auth

import android.content.Context

// This file shows the last part of the AuthManager class: the permanent deletion of a
// user's stored data, the checks for pending account deletions, and three nested data holders.
// Members declared in other parts that this part uses:
//   fun getNormalizedPhoneKey(phone: String): String
//   fun saveRoleProfile(context: Context, user: UserProfile, role: Role)
//   fun getAccountDeletionInfo(context: Context, phoneOrUserId: String): AccountDeletionInfo?
object AuthManager {
    data class AccountDeletionRequest(
        val userId: String,
        val phone: String,
        val reason: String,
        val timestamp: Long,
        val formattedDate: String
    )

    /**
     * Permanently removes every stored trace of the account registered under [phone].
     */
    fun executePermanentDeletion(context: Context, phone: String) {
        val phoneKey = getNormalizedPhoneKey(phone)
        /**
         * Entries may be stored under the normalized key or under the digits-only form, so every
         * removal below covers both.
         */
        val rawPhoneKey = phone.filter { it.isDigit() }
        
        val authPrefs = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        val deletionPrefs = context.getSharedPreferences("manafe_account_deletion_prefs", Context.MODE_PRIVATE)
        
        // 1. Remove from registered phones set
        val phonesSet = authPrefs.getStringSet("registered_phones_set", emptySet())?.toMutableSet() ?: mutableSetOf()
        /**
         * Blank keys are skipped so a phone with no digits removes nothing from the set.
         */
        if (phoneKey.isNotBlank()) phonesSet.remove(phoneKey)
        if (rawPhoneKey.isNotBlank()) phonesSet.remove(rawPhoneKey)

        /**
         * The set is copied before editing because the set returned by getStringSet must not be
         * modified in place.
         */
        val authEdit = authPrefs.edit().putStringSet("registered_phones_set", phonesSet)

        // Remove registration markers and profile fields
        val keysToRemove = listOf(
            "is_phone_reg_$phoneKey", "is_phone_reg_$rawPhoneKey",
            "reg_user_name_$phoneKey", "reg_user_name_$rawPhoneKey",
            "reg_user_role_$phoneKey", "reg_user_role_$rawPhoneKey",
            "reg_user_status_$phoneKey", "reg_user_status_$rawPhoneKey",
            "reg_user_rejection_$phoneKey", "reg_user_rejection_$rawPhoneKey",
            "profile_name_$phoneKey", "profile_name_$rawPhoneKey",
            "profile_birth_date_$phoneKey", "profile_birth_date_$rawPhoneKey",
            "profile_gender_$phoneKey", "profile_gender_$rawPhoneKey",
            "profile_address_$phoneKey", "profile_address_$rawPhoneKey",
            "profile_avatar_$phoneKey", "profile_avatar_$rawPhoneKey",
            "celebrated_$phoneKey", "celebrated_$rawPhoneKey",
            "reg_user_celebrated_$phoneKey", "reg_user_celebrated_$rawPhoneKey",
            "verified_at_millis_$phoneKey", "verified_at_millis_$rawPhoneKey"
        )
        for (k in keysToRemove) authEdit.remove(k)

        // If the user is currently the logged in user, clear current session details
        val currentProfile = _currentUser.value
        val currentPhoneKey = currentProfile.phone.filter { it.isDigit() }
        /**
         * Matches by suffix in either direction, so a number written with extra leading digits
         * still matches the shorter form of the same number.
         */
        if (currentPhoneKey.endsWith(phoneKey) || phoneKey.endsWith(currentPhoneKey)) {
            authEdit.apply {
                putString("user_name", "زائر منافع")
                putString("user_phone", "غير مسجل")
                putBoolean("is_logged_in", false)
                putBoolean("is_guest", true)
                putString("verification_status", "UNVERIFIED")
                remove("user_avatar_url")
                remove("user_birth_date")
                remove("user_gender")
                remove("user_address")
            }
            // Keeps the in-memory user in step with the guest values just written to preferences.
            _currentUser.value = UserProfile(name = "زائر منافع", phone = "غير مسجل", isLoggedIn = false, isGuest = true)
        }
        /**
         * One editor carries the set update, the key removals and any session reset, so they are
         * committed together; apply() writes to disk asynchronously.
         */
        authEdit.apply()
        
        // Remove deletion markers
        deletionPrefs.edit().apply {
            val deletionKeysToRemove = listOf(
                "pending_deletion_$phoneKey", "pending_deletion_$rawPhoneKey",
                "deletion_time_$phoneKey", "deletion_time_$rawPhoneKey",
                "deletion_phone_$phoneKey", "deletion_phone_$rawPhoneKey",
                "deletion_user_id_$phoneKey", "deletion_user_id_$rawPhoneKey"
            )
            for (k in deletionKeysToRemove) remove(k)
        }.apply()

        // Remove avatar if any
        try {
            val avatarDir = java.io.File(context.filesDir, "avatars")
            // The avatar file is looked up only under the normalized key.
            val f = java.io.File(avatarDir, "avatar_$phoneKey.jpg")
            // A failed delete is ignored, like any exception here.
            if (f.exists()) f.delete()
        } catch (e: Exception) {
            // Avatar removal is best effort
        }
    }

    /**
     * Runs the permanent deletion when the account's pending deletion has expired.
     * Returns true only if the deletion was executed.
     */
    fun checkAndProcessDeletionExpiry(context: Context, phone: String): Boolean {
        val deletionInfo = getAccountDeletionInfo(context, phone)
        // With no deletion record there is nothing to expire.
        deletionInfo ?: return false
        if (deletionInfo.isExpired) {
            executePermanentDeletion(context, phone)
            return true
        }
        return false
    }

    /**
     * Checks whether the account is currently marked for deletion; an expired request
     * is executed at once and the account no longer counts as pending.
     */
    fun isAccountPendingDeletion(context: Context, phone: String): Boolean {
        val deletionInfo = getAccountDeletionInfo(context, phone) ?: return false
        if (deletionInfo.isExpired) {
            // The grace period is over, so delete now
            executePermanentDeletion(context, phone)
            // After the deletion runs, nothing is pending any more, so this reports false.
            return false
        }
        return true
    }

    fun saveUser(context: Context, user: UserProfile) {
        // Saves the profile under the role carried by the user itself.
        saveRoleProfile(context, user, user.role)
    }

    data class AccountDeletionInfo(
        val userId: String,
        val phone: String,
        val requestTime: Long,
        val scheduledDeletionTime: Long,
        val daysRemaining: Long,
        val formattedFinalDate: String,
        val isExpired: Boolean
    )

    data class PassengerVerificationDetails(
        val docTypeRaw: String,
        val docNumber: String,
        val issueDate: String,
        val expiryDate: String,
        val frontUri: String,
        val backUri: String,
        val selfieUri: String
    )
}
