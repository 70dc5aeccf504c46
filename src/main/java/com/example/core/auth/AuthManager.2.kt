package com.example.core.auth

import android.content.Context
import com.example.ui.Role
import java.security.SecureRandom
import kotlin.random.asKotlinRandom
import kotlinx.coroutines.flow.MutableStateFlow

class AuthManager {
    companion object {
        // Track the role currently active in UI
        private val _activeRole = MutableStateFlow(Role.PASSENGER)

        // ── Role-Specific Accounts ──
        private val _passengerUser = MutableStateFlow(UserProfile(name = "زائر منافع", phone = "غير مسجل", role = Role.PASSENGER))

        private val _driverUser = MutableStateFlow(UserProfile(name = "ضيفنا الكريم", phone = "غير مسجل", role = Role.DRIVER))

        // ── Dynamic Current User (depends on activeRole) ──
        private val _currentUser = MutableStateFlow(_passengerUser.value)

        private var currentOtp: String? = null

        private var lastOtpPhone: String? = null
    }

    // ── Role Logic ──
    fun loadRoleProfile(context: Context, role: Role): UserProfile {
        val prefs = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        val prefix = if (role == Role.PASSENGER) "passenger_" else "driver_"
        
        // Fetch global / legacy base credentials as fallbacks
        val baseIsLoggedIn = prefs.getBoolean("is_logged_in", false) || prefs.getBoolean("passenger_is_logged_in", false)
        val basePhone = prefs.getString("passenger_user_phone", null) ?: prefs.getString("user_phone", null)
        val baseName = prefs.getString("passenger_user_name", null) ?: prefs.getString("user_name", null)
        val baseCode = prefs.getString("passenger_user_country_code", null) ?: prefs.getString("user_country_code", "+967") ?: "+967"
        val defaultGuestName = if (role == Role.PASSENGER) "زائر منافع" else "ضيفنا الكريم"
        
        // Retrieve credentials for this specific role
        val isLoggedIn = if (prefs.contains("${prefix}is_logged_in")) {
            prefs.getBoolean("${prefix}is_logged_in", false)
        } else {
            baseIsLoggedIn
        }
        val isGuest = if (prefs.contains("${prefix}is_guest")) {
            prefs.getBoolean("${prefix}is_guest", !isLoggedIn)
        } else {
            if (role == Role.PASSENGER) prefs.getBoolean("is_guest", !isLoggedIn) else !baseIsLoggedIn
        }
        
        val rawName = prefs.getString("${prefix}user_name", null) ?: if (role == Role.PASSENGER) prefs.getString("user_name", null) else baseName
        val rawPhone = prefs.getString("${prefix}user_phone", null) ?: if (role == Role.PASSENGER) {
            prefs.getString("user_phone", "غير مسجل") ?: "غير مسجل"
        } else {
            if (!basePhone.isNullOrBlank() && basePhone != "غير مسجل") basePhone else "غير مسجل"
        }
        val rawCode = prefs.getString("${prefix}user_country_code", null) ?: if (role == Role.PASSENGER) prefs.getString("user_country_code", "+967") ?: "+967" else baseCode
        val email = prefs.getString("${prefix}user_email", "") ?: ""
        val userId = prefs.getString("${prefix}user_id", if (role == Role.PASSENGER) "MNF-98210" else "MNF-DRV-102") ?: (if (role == Role.PASSENGER) "MNF-98210" else "MNF-DRV-102")
        val city = prefs.getString("${prefix}user_city", "صنعاء / أمانة العاصمة") ?: "صنعاء / أمانة العاصمة"
        
        // Retrieve Avatar and Verification Status
        val sharedSelfie = prefs.getString("verification_selfie_uri", "") ?: ""
        val roleAvatar = prefs.getString("${prefix}user_avatar_url", "") ?: ""
        val avatarUrl = roleAvatar.ifBlank { prefs.getString("user_avatar_url", "") ?: "" }.ifBlank { sharedSelfie }
        
        val actualStatus = if (rawPhone == "غير مسجل" || rawPhone.isBlank()) {
            val statusStr = prefs.getString("${prefix}verification_status", null)
            if (!statusStr.isNullOrBlank()) {
                try { VerificationStatus.valueOf(statusStr) } catch (e: Exception) { VerificationStatus.UNVERIFIED }
            } else {
                VerificationStatus.UNVERIFIED
            }
        } else {
            val lookupKey = getNormalizedPhoneKey(rawPhone)
            val normalizedRaw = rawPhone.filter { it.isDigit() }
            // This number is always treated as approved
            if (lookupKey == "770000000" || rawPhone.contains("770000000")) {
                VerificationStatus.APPROVED
            } else {
                resolveStatusForPhone(context, rawPhone, role)
            }
        }
        
        val rejectionReason = prefs.getString("${prefix}rejection_reason", null)
        val birthDate = prefs.getString("${prefix}user_birth_date", "") ?: ""
        val gender = prefs.getString("${prefix}user_gender", "") ?: ""
        val address = prefs.getString("${prefix}user_address", "") ?: ""

        val displayName = if (rawName.isNullOrBlank() || rawName.contains("زائر") || rawName == "ضيف" || rawName == "ضيفنا الكريم") {
            if (isGuest || !isLoggedIn) defaultGuestName else if (rawName.isNullOrBlank()) (if (role == Role.PASSENGER) "مستخدم منافع" else "كابتن منافع") else rawName
        } else {
            rawName
        }
        
        return UserProfile(
            id = userId,
            name = displayName,
            phone = rawPhone,
            countryCode = rawCode,
            email = email,
            city = city,
            isLoggedIn = isLoggedIn,
            isGuest = isGuest,
            verificationStatus = actualStatus,
            rejectionReason = rejectionReason,
            role = role,
            avatarUrl = avatarUrl,
            birthDate = birthDate,
            gender = gender,
            address = address
        )
    }

    fun saveRoleProfile(context: Context, user: UserProfile, role: Role) {
        val prefix = if (role == Role.PASSENGER) "passenger_" else "driver_"
        val prefs = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        
        val normalizedPhone = user.phone.filter { it.isDigit() }
        val dynamicToken = if (user.isLoggedIn && normalizedPhone.isNotBlank()) {
            "MNF_${role.name}_TOKEN_${normalizedPhone}_ACTIVE"
        } else {
            ""
        }

        prefs.edit()
            .putBoolean("${prefix}is_logged_in", user.isLoggedIn)
            .putBoolean("${prefix}is_guest", user.isGuest)
            .putString("${prefix}user_name", user.name)
            .putString("${prefix}user_phone", user.phone)
            .putString("${prefix}user_country_code", user.countryCode)
            .putString("${prefix}user_email", user.email)
            .putString("${prefix}user_id", user.id)
            .putString("${prefix}user_city", user.city)
            .putString("${prefix}user_avatar_url", user.avatarUrl)
            .putBoolean("${prefix}is_verified", user.isVerified)
            .putString("${prefix}verification_status", user.verificationStatus.name)
            .putString("${prefix}rejection_reason", user.rejectionReason ?: "")
            .putString("${prefix}auth_token", dynamicToken)
            .putString("${prefix}user_birth_date", user.birthDate)
            .putString("${prefix}user_gender", user.gender)
            .putString("${prefix}user_address", user.address)
            .apply()
            
        // Update live flows
        if (role == Role.PASSENGER) {
            _passengerUser.value = user
            
            // If the passenger has just logged in, carry the login over to the driver account
            if (user.isLoggedIn && (!_driverUser.value.isLoggedIn || _driverUser.value.isGuest)) {
                val unifiedDriver = _driverUser.value.copy(
                    phone = if (_driverUser.value.phone == "غير مسجل" && user.phone != "غير مسجل") user.phone else _driverUser.value.phone,
                    countryCode = user.countryCode,
                    isLoggedIn = true,
                    isGuest = false
                )
                _driverUser.value = unifiedDriver
                prefs.edit()
                    .putBoolean("driver_is_logged_in", true)
                    .putBoolean("driver_is_guest", false)
                    .putString("driver_user_phone", unifiedDriver.phone)
                    .putString("driver_user_country_code", unifiedDriver.countryCode)
                    .apply()
            }
        } else {
            _driverUser.value = user
        }
        
        if (_activeRole.value == role) {
            _currentUser.value = user
        }

    }

    fun initialize(context: Context) {
        val prefs = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        
        // Mark the one-time test data cleanup (v2) as done
        if (!prefs.getBoolean("test_data_cleared_v2", false)) {
            prefs.edit()
                .putBoolean("test_data_cleared_v2", true)
                .apply()
        }

        // Load last selected role context
        val savedRoleStr = prefs.getString("last_active_role", "PASSENGER") ?: "PASSENGER"
        val lastRole = try {
            Role.valueOf(savedRoleStr)
        } catch (e: Exception) {
            Role.PASSENGER
        }
        _activeRole.value = lastRole
        
        // 1. Initialize role-specific values
        val p = loadRoleProfile(context, Role.PASSENGER)
        val d = loadRoleProfile(context, Role.DRIVER)
        _passengerUser.value = p
        _driverUser.value = d
        
        // 2. Setup currently active profile based on cached role
        _currentUser.value = if (lastRole == Role.PASSENGER) p else d
        
        // 3. Resume or finish a pending passenger verification
        if (p.verificationStatus == VerificationStatus.PENDING_REVIEW) {
            val deadline = prefs.getLong("verification_approval_deadline", 0L)
            if (deadline != 0L && System.currentTimeMillis() < deadline) {
                startVerificationCountdown(context.applicationContext, deadline)
            } else {
                executeApproval(context.applicationContext)
            }
        }
    }

    fun clearAllStoredData(context: Context) {
        val prefs = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        prefs.edit()
            .clear()
            .putBoolean("test_data_cleared_v2", true)
            .apply()
            
        val emptyPass = UserProfile(
            name = "زائر منافع",
            phone = "غير مسجل",
            isLoggedIn = false,
            isGuest = true,
            role = Role.PASSENGER
        )
        val emptyDriver = UserProfile(
            name = "ضيفنا الكريم",
            phone = "غير مسجل",
            isLoggedIn = false,
            isGuest = true,
            role = Role.DRIVER
        )
        
        _passengerUser.value = emptyPass
        _driverUser.value = emptyDriver
        _currentUser.value = if (_activeRole.value == Role.PASSENGER) emptyPass else emptyDriver
    }

    fun getSessionToken(context: Context): String? {
        val prefs = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        val prefix = if (_activeRole.value == Role.PASSENGER) "passenger_" else "driver_"
        return prefs.getString("${prefix}auth_token", null) ?: prefs.getString("auth_session_token", null)
    }

    fun getLastActiveRole(context: Context): Role {
        val prefs = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        val roleStr = prefs.getString("last_active_role", "PASSENGER") ?: "PASSENGER"
        return try {
            Role.valueOf(roleStr)
        } catch (e: Exception) {
            Role.PASSENGER
        }
    }

    fun setRole(context: Context, newRole: Role) {
        _activeRole.value = newRole
        val prefs = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        prefs.edit().putString("last_active_role", newRole.name).apply()
        
        val targetProfile = if (newRole == Role.PASSENGER) _passengerUser.value else _driverUser.value
        _currentUser.value = targetProfile
    }

    // Role-specific logout
    fun logout(context: Context, targetRole: Role? = null) {
        val roleToLogout = targetRole ?: _activeRole.value
        val prefix = if (roleToLogout == Role.PASSENGER) "passenger_" else "driver_"
        
        val prefs = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        prefs.edit()
            .putBoolean("${prefix}is_logged_in", false)
            .putBoolean("${prefix}is_guest", true)
            .putString("${prefix}user_name", if (roleToLogout == Role.PASSENGER) "زائر منافع" else "ضيفنا الكريم")
            .putString("${prefix}user_phone", "غير مسجل")
            .putString("${prefix}verification_status", VerificationStatus.UNVERIFIED.name)
            .remove("${prefix}rejection_reason")
            .remove("${prefix}auth_token")
            .apply()
            
        val resetUser = UserProfile(
            name = if (roleToLogout == Role.PASSENGER) "زائر منافع" else "ضيفنا الكريم",
            phone = "غير مسجل",
            isLoggedIn = false,
            isGuest = true,
            role = roleToLogout
        )
        
        if (roleToLogout == Role.PASSENGER) {
            _passengerUser.value = resetUser
        } else {
            _driverUser.value = resetUser
        }
        
        if (_activeRole.value == roleToLogout) {
            _currentUser.value = resetUser
        }
    }

    fun requestOtp(phone: String, countryCode: String): String {
        val otp = String.format("%04d", SecureRandom().asKotlinRandom().nextInt(1000, 9999))
        currentOtp = otp
        lastOtpPhone = "$countryCode $phone"
        return otp
    }

    fun getCurrentGeneratedOtp(): String? {
        return currentOtp
    }

    fun setMockOtp(code: String) {
        currentOtp = code
    }

}
