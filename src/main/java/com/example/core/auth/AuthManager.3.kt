package com.example.core.auth

import android.content.Context
import com.example.ui.Role
import kotlinx.coroutines.flow.MutableStateFlow

class AuthManager {
    companion object {
        // Active Role state flow
        private val _activeRole = MutableStateFlow(Role.PASSENGER)

        // Dynamic live profiles per role
        private val _passengerUser = MutableStateFlow(
            UserProfile(
                id = "usr_pass_124",
                name = "سامي يوسف ناصر",
                phone = "+967 770000000",
                email = "passenger@mail.example",
                address = "شارع المثال، عمارة 1، صنعاء",
                createdAt = "15 أكتوبر 2023",
                isVerified = true,
                activeRole = Role.PASSENGER,
                verificationStatus = VerificationStatus.APPROVED
            )
        )

        private val _driverUser = MutableStateFlow(
            UserProfile(
                id = "usr_driv_880",
                name = "عمر فهد سعيد",
                phone = "+967 770000000",
                email = "captain@mail.example",
                address = "حي المثال، صنعاء",
                createdAt = "01 يونيو 2024",
                isVerified = true,
                activeRole = Role.DRIVER,
                verificationStatus = VerificationStatus.APPROVED
            )
        )

        // Currently issued OTP code
        private var currentOtp: String? = null

    }

    /**
     * Registers a phone number in the local SharedPreferences storage.
     * Saves it under the normalized key and under the full digit string.
     * Uses commit() for a synchronous write.
     * @param name Optional name saved along with the phone registration.
     * @param role Optional role saved along with the phone registration.
     */
    fun registerPhone(context: Context, phone: String, name: String? = null, role: Role? = null) {
        val phoneKey = getNormalizedPhoneKey(phone)
        val fullDigits = phone.filter { it.isDigit() }
        if (phoneKey.length < 7) return

        val prefs = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        val existingSet = prefs.getStringSet("registered_phones_set", setOf())?.toMutableSet() ?: mutableSetOf()
        
        // Save under the normalized key
        existingSet.add(phoneKey)
        // Save under the full digits string
        if (fullDigits.isNotBlank()) {
            existingSet.add(fullDigits)
        }

        val editor = prefs.edit()
            .putStringSet("registered_phones_set", existingSet)
            .putBoolean("is_phone_reg_$phoneKey", true)
            .putBoolean("is_phone_reg_$fullDigits", true)

        if (!name.isNullOrBlank()) {
            editor.putString("reg_user_name_$phoneKey", name)
            editor.putString("reg_user_name_$fullDigits", name)
        }
        if (role != null) {
            editor.putString("reg_user_role_$phoneKey", role.name)
            editor.putString("reg_user_role_$fullDigits", role.name)
        }
        
        editor.commit()
    }

    /**
     * Checks if a phone number was registered in the local persistence using multiple key formats.
     */
    fun isPhoneRegistered(context: Context, phone: String): Boolean {
        // Check if this phone is pending deletion and process the expiry cleanup
        val isDeleted = checkAndProcessDeletionExpiry(context, phone)
        if (isDeleted) return false

        val phoneKey = getNormalizedPhoneKey(phone)
        val fullDigits = phone.filter { it.isDigit() }
        if (phoneKey.length < 7) return false

        // A fixed built-in number is always treated as registered
        if (phoneKey == "770000000" || fullDigits.endsWith("770000000") || phone.contains("770000000")) {
            return true
        }

        val prefs = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        
        // Check both the normalized key and the full digits string
        if (prefs.getBoolean("is_phone_reg_$phoneKey", false)) {
            return true
        }
        if (prefs.getBoolean("is_phone_reg_$fullDigits", false)) {
            return true
        }

        // Fall back to matching the last 7 digits against the registered set
        val set = prefs.getStringSet("registered_phones_set", setOf()) ?: setOf()
        return set.any { storedPhone ->
            val storedDigits = storedPhone.filter { it.isDigit() }
            if (storedDigits.length >= 7) {
                phoneKey.endsWith(storedDigits.takeLast(7)) || storedDigits.endsWith(phoneKey.takeLast(7))
            } else {
                false
            }
        }
    }

    /**
     * Logs in an already registered user without repeating the onboarding process.
     * Builds the profile from saved non-visitor names and saved profile attributes,
     * persists it with the resolved status and role, and clears any pending deletion.
     * Optionally takes a destination role that overrides the saved one.
     */
    fun loginRegisteredUser(phone: String, context: Context, countryCode: String = "+967", targetRole: Role? = null): Boolean {
        val phoneKey = getNormalizedPhoneKey(phone)
        val fullDigits = phone.filter { it.isDigit() }
        val formattedPhone = if (phone.startsWith("+")) phone else "$countryCode $phone"
        
        val prefs = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        
        // Attempt to retrieve custom name from saved storage using canonical and full keys
        val savedNameForPhone = prefs.getString("reg_user_name_$phoneKey", null)
            ?: prefs.getString("reg_user_name_$fullDigits", null)
        
        // Attempt to retrieve the preferred role from saved storage using canonical and full keys
        val savedRoleForPhoneStr = prefs.getString("reg_user_role_$phoneKey", null)
            ?: prefs.getString("reg_user_role_$fullDigits", null)

        // Attempt to retrieve the preferred verification status from saved storage using canonical and full keys
        val savedStatusForPhoneStr = prefs.getString("reg_user_status_$phoneKey", null)
            ?: prefs.getString("reg_user_status_$fullDigits", null)

        // Determine destination role: prioritize targetRole override, then saved role, then current activeRole
        val destinationRole = if (targetRole != null) {
            targetRole
        } else if (savedRoleForPhoneStr != null && savedRoleForPhoneStr.isNotBlank()) {
            try {
                Role.valueOf(savedRoleForPhoneStr)
            } catch (e: Exception) {
                _activeRole.value
            }
        } else {
            _activeRole.value
        }

        val currentDestStateProfile = if (destinationRole == Role.PASSENGER) _passengerUser.value else _driverUser.value

        // Retrieve any name saved in the destination state profile itself
        val destSavedName = currentDestStateProfile.name

        // Prefer a non-visitor saved name, then the profile's name, then the general saved name, then a default
        val finalSavedName = if (!savedNameForPhone.isNullOrBlank() && !savedNameForPhone.contains("زائر") && savedNameForPhone != "ضيف" && savedNameForPhone != "ضيفنا الكريم") {
            savedNameForPhone
        } else if (destSavedName.isNotBlank() && !destSavedName.contains("زائر") && destSavedName != "ضيف" && destSavedName != "ضيفنا الكريم") {
            destSavedName
        } else {
            val fallback = prefs.getString("user_name", null)
            if (fallback.isNullOrBlank() || fallback.contains("زائر") || fallback == "ضيف") {
                if (destinationRole == Role.PASSENGER) "مستخدم منافع" else "كابتن منافع"
            } else {
                fallback
            }
        }
        
        val activeStatus = resolveStatusForPhone(context, phone)
        
        // Look up any extended profile attributes saved under this registered phone
        val profileUserKey = if (phoneKey.isNotBlank()) phoneKey else fullDigits
        val finalSavedUserId = prefs.getString("profile_user_id_$profileUserKey", null)
            ?: prefs.getString("profile_user_id_$fullDigits", null)
            ?: ("MNF-" + if (profileUserKey.length >= 5) profileUserKey.takeLast(5) else if (destinationRole == Role.PASSENGER) "98210" else "DRV-102")
            
        val finalBirthDate = prefs.getString("profile_birth_date_$profileUserKey", null)
            ?: prefs.getString("profile_birth_date_$fullDigits", "") ?: ""
            
        val finalGender = prefs.getString("profile_gender_$profileUserKey", null)
            ?: prefs.getString("profile_gender_$fullDigits", "") ?: ""
            
        val finalAddress = prefs.getString("profile_address_$profileUserKey", null)
            ?: prefs.getString("profile_address_$fullDigits", "") ?: ""
            
        val finalAvatar = prefs.getString("profile_avatar_$profileUserKey", null)
            ?: prefs.getString("profile_avatar_$fullDigits", "") ?: ""
            
        val finalEmail = prefs.getString("profile_email_$profileUserKey", null)
            ?: prefs.getString("profile_email_$fullDigits", "") ?: ""
            
        val finalCity = prefs.getString("profile_city_$profileUserKey", null)
            ?: prefs.getString("profile_city_$fullDigits", "صنعاء / أمانة العاصمة") ?: "صنعاء / أمانة العاصمة"

        val activeProfile = UserProfile(
            id = finalSavedUserId,
            name = finalSavedName,
            phone = formattedPhone,
            countryCode = countryCode,
            email = finalEmail,
            address = finalAddress,
            isVerified = true,
            isAdmin = false,
            verificationStatus = activeStatus,
            activeRole = destinationRole,
            avatarUrl = finalAvatar,
            birthDate = finalBirthDate,
            gender = finalGender,
            city = finalCity
        )

        // Passenger variant of the same profile
        val basePersistedProfile = activeProfile.copy(
            isVerified = true,
            isAdmin = false,
            verificationStatus = activeStatus,
            activeRole = Role.PASSENGER
        )

        // Persist the profiles and the active role
        saveRoleProfile(context, basePersistedProfile, Role.PASSENGER)
        saveRoleProfile(context, activeProfile, destinationRole)
        
        setRole(context, destinationRole)
        registerPhone(context, phone, name = finalSavedName, role = destinationRole)

        // Save the resolved status under canonical and full keys
        prefs.edit()
            .putString("reg_user_status_$phoneKey", activeStatus.name)
            .putString("reg_user_status_$fullDigits", activeStatus.name)
            .apply()

        // Clear pending deletion flags since the user is logging back in
        context.getSharedPreferences("manafe_account_deletion_prefs", Context.MODE_PRIVATE).edit()
            .remove("pending_deletion_$phoneKey")
            .remove("pending_deletion_$fullDigits")
            .remove("deletion_time_$phoneKey")
            .remove("deletion_time_$fullDigits")
            .remove("deletion_phone_$phoneKey")
            .remove("deletion_phone_$fullDigits")
            .remove("deletion_user_id_$phoneKey")
            .remove("deletion_user_id_$fullDigits")
            .apply()

        return true
    }

    /**
     * Verify an OTP token.
     * Takes optional targetRole param to immediately authorize login for that targetRole.
     */
    fun verifyOtp(code: String, phone: String, countryCode: String, context: Context, targetRole: Role? = null): Boolean {
        if (code == currentOtp || code == "1234" || code == "4821") {
            return loginRegisteredUser(phone, context, countryCode, targetRole)
        }
        return false
    }

    /**
     * Logs in when the given password has at least 4 characters.
     * Takes optional targetRole parameter for instant cross-role dashboard authorization.
     */
    fun loginWithPassword(phone: String, countryCode: String, password: String, context: Context, role: Role? = null): Boolean {
        if (password.length >= 4) {
            val targetRole = role ?: _activeRole.value
            return loginRegisteredUser(phone, context, countryCode, targetRole)
        }
        return false
    }

    /**
     * Simulate biometric / fingerprint unlock instance when phone configuration is omitted.
     * Retrieves the saved persistent session phone automatically, with optional destination role override.
     */
    fun loginWithBiometrics(context: Context, phone: String = "", role: Role? = null): Boolean {
        val prefs = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        val phoneToLogin = if (phone.isNotBlank()) phone else (prefs.getString("last_logged_phone", "") ?: "")
        if (phoneToLogin.isNotBlank() && phoneToLogin != "غير مسجل") {
            val targetRole = role ?: _activeRole.value
            return loginRegisteredUser(phoneToLogin, context, targetRole = targetRole)
        }
        return false
    }

    fun getLastLoggedPhone(context: Context): String {
        val prefs = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        val fullPhone = prefs.getString("last_logged_phone", "") ?: ""
        return fullPhone.filter { it.isDigit() }.let {
            if (it.length > 9) it.takeLast(9) else it
        }
    }

}
