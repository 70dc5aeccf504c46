package com.example.core.auth

import android.content.Context
import com.example.ui.Role
import kotlinx.coroutines.flow.MutableStateFlow

class AuthManager {
    companion object {
        private val _activeRole = MutableStateFlow(Role.PASSENGER)
        private lateinit var _passengerUser: kotlinx.coroutines.flow.MutableStateFlow<com.example.core.auth.UserProfile>

        private lateinit var _driverUser: kotlinx.coroutines.flow.MutableStateFlow<com.example.core.auth.UserProfile>
        private lateinit var driverUser: kotlinx.coroutines.flow.StateFlow<com.example.core.auth.UserProfile>

        private lateinit var _currentUser: kotlinx.coroutines.flow.MutableStateFlow<com.example.core.auth.UserProfile>

        // متغيرات لإدارة عداد المهلة الزمنية للموافقة (15 ثانية)
        private lateinit var _verificationSecondsRemaining: kotlinx.coroutines.flow.MutableStateFlow<Int>
        private var verificationTimerJob: kotlinx.coroutines.Job? = null

        // تدفق لإطلاق حدث احتفالي لحظي عند الموافقة
        private lateinit var _verificationApprovedEvent: kotlinx.coroutines.flow.MutableSharedFlow<Boolean>
    }

    fun signUp(
        name: String,
        phone: String,
        countryCode: String,
        context: Context,
        role: Role
    ): Boolean {
        // معالجة وتنظيف دمج مفتاح المستخدم والهاتف
        val cleanPhone = if (phone.startsWith("+")) phone else "$countryCode $phone"
        val cleanName = if (name.isBlank()) {
            if (role == Role.PASSENGER) "مستخدم منافع" else "كابتن منافع"
        } else {
            name
        }

        // معالجة معرف الهاتف الموحد
        val uniqueKey = getNormalizedPhoneKey(phone)
        val rawDigits = phone.filter { it.isDigit() }
        
        val sharedPrefs = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        
        // تحديد حالة التحقق المطلوبة
        val baseStatus = resolveStatusForPhone(context, phone)
        
        // البحث عن بروفايل سابق مسجل للحفاظ على البيانات المُسترجعة
        val prefKey = if (uniqueKey.isNotBlank()) uniqueKey else rawDigits
        // The id is looked up under the normalized key, then under the raw digits. Only if neither
        // is stored is one built: "MNF-" plus the last five characters of the key (key "771234567"
        // gives "MNF-34567"). A key shorter than five characters gets a random five-digit suffix
        // instead, which differs on every call until something stores it.
        val existingGeneratedId = sharedPrefs.getString("profile_user_id_$prefKey", null) 
            ?: sharedPrefs.getString("profile_user_id_$rawDigits", null)
            ?: "MNF-${if (prefKey.length >= 5) prefKey.takeLast(5) else (10000..99999).random()}"
            
        // Each field is read under the normalized key first, then the raw digits. It falls back to
        // "" (the city to its default) so the profile never holds null.
        val existingBirthDate = sharedPrefs.getString("profile_birth_date_$prefKey", null) 
            ?: sharedPrefs.getString("profile_birth_date_$rawDigits", "") ?: ""
        val existingGender = sharedPrefs.getString("profile_gender_$prefKey", null) 
            ?: sharedPrefs.getString("profile_gender_$rawDigits", "") ?: ""
        val existingAddress = sharedPrefs.getString("profile_address_$prefKey", null) 
            ?: sharedPrefs.getString("profile_address_$rawDigits", "") ?: ""
        val existingAvatarUri = sharedPrefs.getString("profile_avatar_$prefKey", null) 
            ?: sharedPrefs.getString("profile_avatar_$rawDigits", "") ?: ""
        val existingEmail = sharedPrefs.getString("profile_email_$prefKey", null) 
            ?: sharedPrefs.getString("profile_email_$rawDigits", "") ?: ""
        val existingCity = sharedPrefs.getString("profile_city_$prefKey", null) 
            ?: sharedPrefs.getString("profile_city_$rawDigits", "صنعاء / أمانة العاصمة") ?: "صنعاء / أمانة العاصمة"

        val userProfile = UserProfile(
            id = existingGeneratedId,
            name = cleanName,
            phone = cleanPhone,
            countryCode = countryCode,
            email = existingEmail,
            city = existingCity,
            isLoggedIn = true,
            isGuest = false,
            verificationStatus = baseStatus,
            rejectionReason = null,
            activeRole = role,
            driverAvatarUri = existingAvatarUri,
            birthDate = existingBirthDate,
            gender = existingGender,
            address = existingAddress
        )

        // حفظ البيانات الأساسية في ملف الراكب دائماً
        val passengerProfile = userProfile.copy(
            isLoggedIn = true,
            isGuest = false,
            verificationStatus = baseStatus,
            activeRole = Role.PASSENGER
        )
        // The passenger profile is written on every sign-up, including driver sign-ups, so each
        // registered phone always has a passenger profile.
        saveRoleProfile(context, passengerProfile, Role.PASSENGER)
        registerPhone(context, phone, passengerProfile.name, Role.PASSENGER)

        // التسجيل ككابتن عند اختيار دور الكابتن
        if (role == Role.DRIVER) {
            val driverProfile = userProfile.copy(
                isLoggedIn = true,
                isGuest = false,
                verificationStatus = baseStatus,
                activeRole = Role.DRIVER
            )
            saveRoleProfile(context, driverProfile, Role.DRIVER)
            registerPhone(context, phone, driverProfile.name, Role.DRIVER)
            
            // تفعيل دور الكابتن إذا كان هو الدور النشط
            if (_activeRole.value == Role.DRIVER) {
                setRole(context, Role.DRIVER)
            }
        } else {
            // تفعيل دور الراكب إذا كان هو الدور النشط
            if (_activeRole.value == Role.PASSENGER) {
                setRole(context, Role.PASSENGER)
            }
        }

        // تحديث حالة التسجيل العامة
        sharedPrefs.edit()
            .putString("reg_user_status_$uniqueKey", baseStatus.name)
            .putString("reg_user_status_$rawDigits", baseStatus.name)
            .apply()

        return true
    }

    fun loginWithGoogle(name: String, email: String, context: Context, role: Role? = null) {
        // محاكاة تسجيل الدخول بنجاح عبر جوجل - جلب البروفايل الخاص بالراكب أو الكابتن
        val requestedRole = role ?: _activeRole.value
        // This starts from the stored profile of the requested role, so its id, phone and
        // verification status carry over. Only the name, email and login flags change, and a blank
        // email overwrites the stored one.
        val currentProfile = if (requestedRole == Role.PASSENGER) _passengerUser.value else _driverUser.value
        
        val googleProfile = currentProfile.copy(
            name = if (name.isNotBlank()) name else (
                if (requestedRole == Role.PASSENGER) "مستخدم منافع" else "كابتن منافع"
            ),
            email = email,
            isLoggedIn = true,
            isGuest = false,
            activeRole = requestedRole
        )
        saveRoleProfile(context, googleProfile, requestedRole)
        setRole(context, requestedRole)
    }

    fun continueAsGuest(context: Context, role: Role? = null) {
        // إنشاء حساب ضيف مؤقت بدور الراكب دائماً
        val targetRole = Role.PASSENGER
        val guestProfile = UserProfile(
            id = "MNF-GUEST",
            name = "زائر منافع",
            phone = "غير مسجل",
            countryCode = "+967",
            email = "",
            profileImageUri = "",
            city = "صنعاء / أمانة العاصمة",
            bio = "",
            isLoggedIn = false,
            isGuest = true,
            verificationStatus = VerificationStatus.UNVERIFIED,
            rejectionReason = null,
            activeRole = targetRole,
            driverAvatarUri = "",
            birthDate = "",
            gender = "",
            address = ""
        )
        saveRoleProfile(context, guestProfile, targetRole)
        setRole(context, targetRole)
    }

    fun logout(context: Context) {
        // This logs out of whichever role is active right now.
        logout(context, _activeRole.value)
    }

    fun updateProfile(
        context: Context,
        name: String,
        phone: String,
        email: String,
        city: String,
        bio: String
    ) {
        val current = _currentUser.value
        // Only the edited fields change; id, role and verification status are kept from the
        // current user.
        val updated = current.copy(
            name = name,
            phone = phone,
            email = email,
            city = city,
            bio = bio
        )
        saveUser(context, updated)
    }

    fun setVerificationStatus(
        context: Context,
        status: VerificationStatus,
        reason: String? = null,
        targetRole: Role = Role.PASSENGER
    ) {
        // Any final status stops the countdown, zeroes it and drops the stored deadline.
        // PENDING_REVIEW leaves a running countdown untouched.
        if (status != VerificationStatus.PENDING_REVIEW) {
            verificationTimerJob?.cancel()
            verificationTimerJob = null
            _verificationSecondsRemaining.value = 0

            // سحب وإلغاء المفتاح المجدول لإزالة أي تعارض وقتي
            val prefs = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
            prefs.edit().remove("verification_approval_deadline").apply()
        }

        val sharedPrefs = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        
        // جلب الحساب المستهدف لاعتماد الحالة
        val currentTargetUser = if (targetRole == Role.PASSENGER) _passengerUser.value else _driverUser.value
        
        val isApproved = status == VerificationStatus.APPROVED
        val userKey = getNormalizedPhoneKey(currentTargetUser.phone)
        val rawDigits = currentTargetUser.phone.filter { it.isDigit() }
        
        val prefixKey = if (targetRole == Role.PASSENGER) "passenger_" else "driver_"
        
        // نسخة محدثة
        val updatedUserWithAllBalances = currentTargetUser.copy(
            verificationStatus = status,
            rejectionReason = reason,
            isLoggedIn = if (isApproved) true else currentTargetUser.isLoggedIn,
            isGuest = if (isApproved) false else currentTargetUser.isGuest,
            name = currentTargetUser.name
        )
        
        // حفظ النسخة المحدثة
        saveRoleProfile(context, updatedUserWithAllBalances, targetRole)

        // The status keys, rejection reason, approval time and approved event all happen only when
        // the normalized key has at least 7 characters. Shorter keys get just the profile save
        // above.
        if (userKey.length >= 7) {
            val editor = sharedPrefs.edit()
            when (targetRole) {
                Role.PASSENGER -> {
                    editor.putString("reg_passenger_status_$userKey", status.name)
                        .putString("reg_passenger_status_$rawDigits", status.name)
                        .putString("reg_user_status_$userKey", status.name)
                        .putString("reg_user_status_$rawDigits", status.name)
                }
                else -> {
                    editor.putString("reg_driver_status_$userKey", status.name)
                        .putString("reg_driver_status_$rawDigits", status.name)
                        .putString("driver_status_$userKey", status.name)
                        .putString("driver_status_$rawDigits", status.name)
                }
            }

            if (reason != null) {
                // The rejection reason is stored once per role, not per phone. A later call for
                // another phone in the same role overwrites it.
                editor.putString("${prefixKey}rejection_reason", reason)
            } else {
                editor.remove("${prefixKey}rejection_reason")
            }

            // تسجيل الوقت اللحظي لحظة الموافقة مع إطلاق الحدث الاحتفالي العام
            if (isApproved) {
                val verifiedKey = "verified_at_millis_${prefixKey}$userKey"
                // Only the first approval time is kept, so approving again does not restart the
                // 48-hour celebration window.
                if (!sharedPrefs.contains(verifiedKey)) {
                    editor.putLong(verifiedKey, System.currentTimeMillis())
                }
                // إصدار حدث الموافقة اللحظي
                _verificationApprovedEvent.tryEmit(true)
            }

            editor.apply()
        }
    }

    // مفتاح حفظ حالة الاحتفال للمستخدم: بالمفتاح الموحد، ثم بأرقام الهاتف، ثم مفتاح عام
    private fun getUserCelebrationKey(user: UserProfile = _currentUser.value): String {
        val userKey = getNormalizedPhoneKey(user.phone)
        val rawDigits = user.phone.filter { it.isDigit() }
        // A key equal to "غيرمسجل" is treated like having no key, so the raw digits or the shared
        // key are used instead.
        if (userKey.isNotBlank() && userKey != "غيرمسجل") {
            return "celebrated_$userKey"
        }
        if (rawDigits.isBlank()) {
            // With no digits at all, every such user shares this one key.
            return "verification_celebration_completed"
        }
        return "celebrated_$rawDigits"
    }

    // الدالة المسؤولة عن التأكد من ظروف ظهور أنيميشن الاحتفال اللحظي
    fun shouldShowVerificationCelebration(
        context: Context,
        hasAnyTripRequests: Boolean
    ): Boolean {
        val currentUserProfile = _currentUser.value
        if (currentUserProfile.verificationStatus != VerificationStatus.APPROVED) {
            return false
        }
        
        // لا يظهر الاحتفال إذا كان لدى المستخدم أي طلبات رحلات
        if (hasAnyTripRequests) {
            return false
        }

        val userKey = getNormalizedPhoneKey(currentUserProfile.phone)
        val rawDigits = currentUserProfile.phone.filter { it.isDigit() }
        val sharedPrefs = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)

        val verifiedAtKey = if (userKey.isNotBlank()) "verified_at_millis_$userKey" else "verified_at_millis_general"
        var approvedTimeMillis = sharedPrefs.getLong(verifiedAtKey, 0L)
        // If nothing is stored under the normalized key, the raw-digit key is tried.
        if (approvedTimeMillis == 0L && rawDigits.isNotBlank()) {
            approvedTimeMillis = sharedPrefs.getLong("verified_at_millis_$rawDigits", 0L)
        }

        // إذا لم يكن هناك وقت مسجل، نعتبره لحظي (اعتماد فوري جديد الآن) ونقوم بحقن الطابع الزمني للتو
        if (approvedTimeMillis == 0L) {
            approvedTimeMillis = System.currentTimeMillis()
            sharedPrefs.edit().putLong(verifiedAtKey, approvedTimeMillis).apply()
        }

        // شرط الاستمرار لمدة 48 ساعة (يومين كاملين) من طابع اعتماد الحساب
        val durationSinceApproval = System.currentTimeMillis() - approvedTimeMillis
        // 48 × 60 × 60 × 1000 = 172,800,000 ms.
        val fortyEightHoursInMillis = 48L * 60L * 60L * 1000L

        // The comparison is strict, so at exactly 48 hours the celebration is no longer shown.
        return durationSinceApproval < fortyEightHoursInMillis
    }

}
