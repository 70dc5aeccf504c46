/*
 * Keeps one account profile per role, passenger and driver, in the manafe_auth_prefs
 * SharedPreferences file under passenger_ and driver_ key prefixes, mirrors them in StateFlows,
 * and points currentUser at the profile of activeRole. The login paths (OTP, password, biometrics,
 * cancelled deletion) all end in loginRegisteredUser, which rebuilds a profile from phone-keyed
 * entries and saves it through saveRoleProfile and setRole. Most entries are written under both
 * the normalized phone key and all digits, and readers try both. Verification is a timed review in
 * which a stored deadline, a one-second countdown and a system alarm lead to executeApproval.
 * Deletion markers live in a second file and turn into permanent deletion after fourteen days, and
 * initialize must run before the flows show stored data.
 */
package com.example.core.auth

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Base64
import android.util.Log
import com.example.core.AppNotification
import com.example.core.NotificationHelper
import com.example.core.NotificationRepository
import com.example.core.NotificationType
import com.example.ui.Role
import com.example.ui.auth.AuthScreen
import com.example.ui.auth.generateHmac
import java.io.File
import java.io.FileOutputStream
import java.security.MessageDigest
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import kotlin.random.asKotlinRandom
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * مدير المصادقة والهوية الشخصية
 */
object AuthManager {
    /**
     * Name of the preferences file behind almost every method here; the methods spell the same
     * name as a string literal instead of reading this constant, so both would have to change
     * together.
     */
    private const val PREFS_NAME = "manafe_auth_prefs"
    private const val KEY_IS_LOGGED_IN = "is_logged_in"
    private const val KEY_AUTH_TOKEN = "auth_session_token"

    // User session variables stored in SharedPreferences
    private const val KEY_IS_GUEST = "is_guest"
    private const val KEY_USER_NAME = "user_name"
    private const val KEY_USER_PHONE = "user_phone"
    private const val KEY_USER_ADDRESS = "user_address"
    private const val KEY_USER_GENDER = "user_gender"
    private const val KEY_USER_BIRTH_DATE = "user_birth_date"
    private const val KEY_USER_EMAIL = "user_email"
    private const val KEY_USER_AVATAR_URL = "user_avatar_url"
    private const val KEY_VERIFICATION_STATUS = "verification_status"
    private const val KEY_VERIFICATION_REF_ID = "verification_ref_id"
    private const val KEY_VERIFICATION_SUBMISSION_TIME = "verification_submission_time"
    private const val KEY_VERIFICATION_APPROVAL_DEADLINE = "verification_approval_deadline"
    private const val KEY_VERIFICATION_DOC_TYPE = "verification_doc_type"
    private const val KEY_IS_VERIFIED = "is_verified"
    private const val KEY_LAST_ACTIVE_ROLE = "last_active_role"
    private const val KEY_VERIFICATION_CELEBRATION_COMPLETED = "verification_celebration_completed"
    private const val KEY_ONBOARDING_COMPLETED = "is_onboarding_completed"
    private const val KEY_USER_ID = "user_id"
    private const val KEY_USER_CITY = "user_city"
    private const val KEY_USER_COUNTRY_CODE = "user_country_code"
    /**
     * Used directly by loginRegisteredUser and signUp to record the last formatted phone;
     * loginWithBiometrics and getLastLoggedPhone read the same key by its literal name.
     */
    private const val KEY_LAST_LOGGED_PHONE = "last_logged_phone"
    private const val KEY_PENDING_APPROVAL_POPUP = "pending_approval_celebration_popup"
    private const val KEY_REGISTERED_PHONES_SET = "registered_phones_set"
    private const val KEY_REJECTION_REASON = "rejection_reason"
    private const val KEY_TEST_DATA_CLEARED = "test_data_cleared_v2"
    /**
     * Second preferences file for pending account deletions; clearAllStoredData clears only the
     * auth file, so deletion markers outlive it.
     */
    private const val DELETION_PREFS = "manafe_account_deletion_prefs"

    /**
     * Starts as PASSENGER and keeps that value until initialize reads last_active_role or setRole
     * is called.
     */
    private val _activeRole = MutableStateFlow(Role.PASSENGER)
    val activeRole = _activeRole.asStateFlow()

    // Separate independent profiles for role isolation
    private val _passengerUser = MutableStateFlow(
        UserProfile(
            name = "زائر منافع",
            phone = "غير مسجل",
            isGuest = true,
            role = Role.PASSENGER
        )
    )
    /**
     * Built-in guest profile that stays in place until initialize loads stored data;
     * loadRoleProfile results, saveRoleProfile and logout replace it.
     */
    val passengerUser = _passengerUser.asStateFlow()

    private val _driverUser = MutableStateFlow(
        UserProfile(
            name = "ضيفنا الكريم",
            phone = "غير مسجل",
            isGuest = true,
            role = Role.DRIVER
        )
    )
    /**
     * Driver counterpart with its own guest name; saveRoleProfile also writes into it when a
     * passenger logs in while this profile is still a guest or logged out.
     */
    val driverUser = _driverUser.asStateFlow()

    // Currently active profile, starting as the passenger profile
    private val _currentUser = MutableStateFlow(_passengerUser.value)
    /**
     * Separate flow from the two role flows, so every writer that changes the active role's
     * profile has to set this one too; it starts from the passenger guest profile because
     * activeRole starts as PASSENGER.
     */
    val currentUser = _currentUser.asStateFlow()

    /**
     * Whole seconds left until the pending approval deadline, rounded up by the countdown loop;
     * set back to 0 by setVerificationStatus for any non-pending status and by
     * triggerInstantApproval.
     */
    internal val _verificationSecondsRemaining = MutableStateFlow(0)
    val verificationSecondsRemaining = _verificationSecondsRemaining.asStateFlow()

    // Emits when the passenger verification is approved
    private val _verificationApprovedEvent = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)
    /**
     * With no replay, tryEmit never suspends, and the one buffer slot can hold a value for a slow
     * collector; with no collector at all the value is dropped, so a screen must already be
     * collecting to see the approval.
     */
    val verificationApprovedEvent = _verificationApprovedEvent.asSharedFlow()

    // Emits when the driver verification is approved
    private val _driverVerificationApprovedEvent = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)
    /**
     * Emitted by executeApproval only on its driver path; setDriverVerificationStatus itself does
     * not emit it.
     */
    val driverVerificationApprovedEvent = _driverVerificationApprovedEvent.asSharedFlow()

    /**
     * Coroutines run on the main dispatcher, so the countdown's writes to the StateFlows and the
     * approval it triggers happen on the main thread; SupervisorJob keeps one failed child from
     * cancelling the scope.
     */
    private val authScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    /**
     * At most one countdown runs at a time: startVerificationCountdown cancels the previous job
     * before launching, and the approval paths cancel and clear it.
     */
    private var verificationTimerJob: Job? = null
    /**
     * 14 × 24 × 60 × 60 × 1000 = 1,209,600,000 ms, the grace period getAccountDeletionInfo uses
     * for expiry and for the scheduled deletion date.
     */
    const val FOURTEEN_DAYS_MILLIS = 14L * 24 * 60 * 60 * 1000

    /**
     * Kept only in memory, so a restarted process holds an empty code, and verifyOtp's blank check
     * then rejects every entry until requestOtp runs again.
     */
    private var currentOtp = ""
    private var lastOtpPhone = ""

    const val DEFAULT_FULL_NAME = "مستخدم منافع"

    // Keeps only the digits of a phone number; from 7 digits on, only the last 9 of them.
    fun getNormalizedPhoneKey(phone: String): String {
        // Example: "+967 712-345-678" filters to "967712345678" (12 digits) and becomes
        // "712345678"; "12345" has fewer than 7 digits and is returned whole, and a number of 7 to
        // 9 digits comes back unchanged.
        val filterDigits = phone.filter { it.isDigit() }
        return if (filterDigits.length < 7) filterDigits else filterDigits.takeLast(9)
    }

    // Dynamic lookup helper for phone number that checks lifecycle statuses
    fun resolveStatusForPhone(context: Context, phone: String, role: Role = Role.PASSENGER): VerificationStatus {
        // Records are written under both the normalized key and the full digit string, so each
        // lookup below tries both forms.
        val cleanPhone = getNormalizedPhoneKey(phone)
        val fullPhone = phone.filter { it.isDigit() }
        
        val prefs = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        
        return if (role == Role.DRIVER) {
            // Driver specific keys
            val driverStatusStr = if (cleanPhone.isNotBlank()) {
                // Lookup order: reg_driver_status by normalized key, then by all digits, then the
                // older driver_status pair, and last the single global driver_verification_status;
                // a phone with no digits skips all of them and counts as UNVERIFIED.
                prefs.getString("reg_driver_status_$cleanPhone", null)
                    ?: prefs.getString("reg_driver_status_$fullPhone", null)
                    ?: prefs.getString("driver_status_$cleanPhone", null)
                    ?: prefs.getString("driver_status_$fullPhone", null)
                    ?: prefs.getString("driver_verification_status", null)
            } else null
            
            if (!driverStatusStr.isNullOrBlank()) {
                // valueOf throws on an unknown name, which is mapped to UNVERIFIED instead of
                // failing the lookup.
                val parsed = try {
                    VerificationStatus.valueOf(driverStatusStr)
                } catch (e: Exception) {
                    VerificationStatus.UNVERIFIED
                }
                // Auto-approve driver once the approval deadline is unset or has passed
                if (parsed == VerificationStatus.PENDING_REVIEW) {
                    // The deadline key is shared by both roles, so a pending driver and a pending
                    // passenger wait on the same scheduled time.
                    val deadline = prefs.getLong(KEY_VERIFICATION_APPROVAL_DEADLINE, 0L)
                    // A stored 0 means no deadline; only a future deadline keeps the status
                    // pending, while a missing or past one approves at once.
                    if (deadline != 0L && System.currentTimeMillis() < deadline) {
                        parsed
                    } else {
                        // Reading the status has a side effect here: the approval is written back
                        // under driver and passenger keys, each form only when it has at least 7
                        // digits, plus the global driver key, so later reads find APPROVED
                        // directly.
                        val editor = prefs.edit()
                        if (cleanPhone.length >= 7) {
                            editor.putString("reg_driver_status_$cleanPhone", "APPROVED")
                            editor.putString("driver_status_$cleanPhone", "APPROVED")
                            editor.putString("reg_passenger_status_$cleanPhone", "APPROVED")
                        }
                        if (fullPhone.length >= 7) {
                            editor.putString("reg_driver_status_$fullPhone", "APPROVED")
                            editor.putString("driver_status_$fullPhone", "APPROVED")
                            editor.putString("reg_passenger_status_$fullPhone", "APPROVED")
                        }
                        editor.putString("driver_verification_status", "APPROVED")
                        editor.apply()
                        VerificationStatus.APPROVED
                    }
                } else {
                    parsed
                }
            } else VerificationStatus.UNVERIFIED
        } else {
            // Passenger specific keys check
            val phoneDriverStatus = if (cleanPhone.isNotBlank()) {
                // The passenger branch first checks the driver records for the same phone, but not
                // the global driver key.
                prefs.getString("reg_driver_status_$cleanPhone", null)
                    ?: prefs.getString("reg_driver_status_$fullPhone", null)
                    ?: prefs.getString("driver_status_$cleanPhone", null)
                    ?: prefs.getString("driver_status_$fullPhone", null)
            } else null
            
            // An approved driver record counts as an approved passenger, so approving the captain
            // covers both roles for this phone.
            if (phoneDriverStatus == "APPROVED") {
                VerificationStatus.APPROVED
            } else {
                val phoneStr = if (cleanPhone.isNotBlank()) {
                    // Passenger status comes from reg_passenger_status, then the older
                    // reg_user_status keys, each by normalized key before all digits.
                    prefs.getString("reg_passenger_status_$cleanPhone", null)
                        ?: prefs.getString("reg_passenger_status_$fullPhone", null)
                        ?: prefs.getString("reg_user_status_$cleanPhone", null)
                        ?: prefs.getString("reg_user_status_$fullPhone", null)
                } else null
                
                if (!phoneStr.isNullOrBlank()) {
                    val parsed = try {
                        VerificationStatus.valueOf(phoneStr)
                    } catch (e: Exception) {
                        VerificationStatus.UNVERIFIED
                    }
                    // Auto-approve once the approval deadline is unset or has passed
                    if (parsed == VerificationStatus.PENDING_REVIEW) {
                        val deadline = prefs.getLong(KEY_VERIFICATION_APPROVAL_DEADLINE, 0L)
                        if (deadline != 0L && System.currentTimeMillis() < deadline) {
                            parsed
                        } else {
                            // Same lazy approval as the driver branch, but only the passenger keys
                            // are written, and any stored rejection for the phone is removed.
                            val editor = prefs.edit()
                            if (cleanPhone.length >= 7) {
                                editor.putString("reg_passenger_status_$cleanPhone", "APPROVED")
                                editor.remove("reg_user_rejection_$cleanPhone")
                            }
                            if (fullPhone.length >= 7) {
                                editor.putString("reg_passenger_status_$fullPhone", "APPROVED")
                                editor.remove("reg_user_rejection_$fullPhone")
                            }
                            editor.apply()
                            VerificationStatus.APPROVED
                        }
                    } else {
                        parsed
                    }
                } else VerificationStatus.UNVERIFIED
            }
        }
    }

    // ── Role Logic ──
    fun loadRoleProfile(context: Context, role: Role): UserProfile {
        val prefs = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        // Every role-specific key is this prefix plus the unprefixed name, e.g.
        // passenger_user_name or driver_user_name.
        val prefix = if (role == Role.PASSENGER) "passenger_" else "driver_"
        
        // Fetch global / legacy base credentials as fallbacks
        val baseIsLoggedIn = prefs.getBoolean("is_logged_in", false) || prefs.getBoolean("passenger_is_logged_in", false)
        // The unprefixed keys are fallbacks for data stored without role prefixes; passenger_
        // values take precedence over them.
        val basePhone = prefs.getString("passenger_user_phone", null) ?: prefs.getString("user_phone", null)
        val baseName = prefs.getString("passenger_user_name", null) ?: prefs.getString("user_name", null)
        // A missing country code falls back to "+967" at each level.
        val baseCode = prefs.getString("passenger_user_country_code", null) ?: prefs.getString("user_country_code", "+967") ?: "+967"
        val defaultGuestName = if (role == Role.PASSENGER) "زائر منافع" else "ضيفنا الكريم"
        
        // Retrieve credentials for this specific role
        val isLoggedIn = if (prefs.contains("${prefix}is_logged_in")) {
            // contains() tells a stored false from a missing key: a missing role key falls back to
            // the base login flag, a stored false does not.
            prefs.getBoolean("${prefix}is_logged_in", false)
        } else {
            baseIsLoggedIn
        }
        val isGuest = if (prefs.contains("${prefix}is_guest")) {
            prefs.getBoolean("${prefix}is_guest", !isLoggedIn)
        } else {
            // Without a role key the passenger reads the unprefixed is_guest flag, while the
            // driver counts as guest exactly when neither base login flag is set.
            if (role == Role.PASSENGER) prefs.getBoolean("is_guest", !isLoggedIn) else !baseIsLoggedIn
        }
        
        val rawName = prefs.getString("${prefix}user_name", null) ?: if (role == Role.PASSENGER) prefs.getString("user_name", null) else baseName
        // The phone falls back to the unregistered placeholder; the driver takes the base phone
        // only when it is a real number.
        val rawPhone = prefs.getString("${prefix}user_phone", null) ?: if (role == Role.PASSENGER) {
            prefs.getString("user_phone", "غير مسجل") ?: "غير مسجل"
        } else {
            if (!basePhone.isNullOrBlank() && basePhone != "غير مسجل") basePhone else "غير مسجل"
        }
        val rawCode = prefs.getString("${prefix}user_country_code", null) ?: if (role == Role.PASSENGER) prefs.getString("user_country_code", "+967") ?: "+967" else baseCode
        val email = prefs.getString("${prefix}user_email", "") ?: ""
        // When no id is stored, each role gets its own fixed default id.
        val userId = prefs.getString("${prefix}user_id", if (role == Role.PASSENGER) "MNF-98210" else "MNF-DRV-102") ?: (if (role == Role.PASSENGER) "MNF-98210" else "MNF-DRV-102")
        val city = prefs.getString("${prefix}user_city", "صنعاء / أمانة العاصمة") ?: "صنعاء / أمانة العاصمة"
        
        // Retrieve Avatar and Verification Status
        val sharedSelfie = prefs.getString("verification_selfie_uri", "") ?: ""
        val roleAvatar = prefs.getString("${prefix}user_avatar_url", "") ?: ""
        // Avatar order: the role's own URL, then the shared user_avatar_url, then the verification
        // selfie saved by recordVerificationSubmission.
        val avatarUrl = roleAvatar.ifBlank { prefs.getString("user_avatar_url", "") ?: "" }.ifBlank { sharedSelfie }
        
        // With no real phone the role's stored status is used as is; with a phone the status comes
        // from resolveStatusForPhone, which may auto-approve and write the approval back.
        val actualStatus = if (rawPhone == "غير مسجل" || rawPhone.isBlank()) {
            val statusStr = prefs.getString("${prefix}verification_status", null)
            if (!statusStr.isNullOrBlank()) {
                try { VerificationStatus.valueOf(statusStr) } catch (e: Exception) { VerificationStatus.UNVERIFIED }
            } else {
                VerificationStatus.UNVERIFIED
            }
        } else {
            resolveStatusForPhone(context, rawPhone, role)
        }
        
        val rejectionReason = prefs.getString("${prefix}rejection_reason", null)
        val birthDate = prefs.getString("${prefix}user_birth_date", "") ?: ""
        val gender = prefs.getString("${prefix}user_gender", "") ?: ""
        val address = prefs.getString("${prefix}user_address", "") ?: ""
        val bio = prefs.getString("${prefix}user_bio", "") ?: ""
        val nationalId = prefs.getString("${prefix}national_id", "") ?: ""
        val passportNumber = prefs.getString("${prefix}passport_number", "") ?: ""
        val securityHmac = prefs.getString("${prefix}security_hmac", "") ?: ""
        // Same key setVerificationStatus writes on first approval, e.g.
        // verified_at_millis_passenger_712345678; 0 means no approval time is recorded.
        val verifiedDate = prefs.getLong("verified_at_millis_${prefix}${getNormalizedPhoneKey(rawPhone)}", 0L)

        // Blank or guest-like stored names are replaced: a guest or logged-out profile shows the
        // role's guest name, and a logged-in profile with no name shows the role's default name. A
        // logged-in profile keeps a guest-like name it already has.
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
            address = address,
            bio = bio,
            nationalId = nationalId,
            passportNumber = passportNumber,
            securityHmac = securityHmac,
            verifiedDate = verifiedDate
        )
    }

    /**
     * Writes a role's profile under its prefix, then refreshes the role flow and, when the role is
     * active, currentUser; a logged-in passenger also carries its login over to a guest or
     * logged-out driver profile.
     */
    fun saveRoleProfile(context: Context, savedUser: UserProfile, role: Role) {
        // A verified 12-digit national ID is saved with its signature, which the personal-data
        // screen checks against the stored fields.
        val idDigits = savedUser.nationalId.filter { it.isDigit() }
        // Any other profile keeps the signature it already carries; non-digits are dropped before
        // the length check, so an ID typed as "1234-5678-9012" counts as 12 digits.
        val user = if (savedUser.isVerified && idDigits.length == 12) {
            savedUser.copy(securityHmac = generateHmac(idDigits, Account2026Data(savedUser.id, savedUser.name, savedUser.phone), IDENTITY_HMAC_SECRET))
        } else savedUser
        val prefix = if (role == Role.PASSENGER) "passenger_" else "driver_"
        val prefs = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        
        val normalizedPhone = user.phone.filter { it.isDigit() }
        // Example: a logged-in passenger with phone "+967 712345678" gets the token
        // MNF_PASSENGER_TOKEN_967712345678_ACTIVE; a logged-out or phoneless profile stores an
        // empty token, which getSessionToken then returns as is.
        val dynamicToken = if (user.isLoggedIn && normalizedPhone.isNotBlank()) {
            "MNF_${role.name}_TOKEN_${normalizedPhone}_ACTIVE"
        } else {
            ""
        }

        // All fields go through one editor, so they land together; apply() updates the in-memory
        // preferences at once and writes to disk in the background.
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
            .putString("${prefix}user_bio", user.bio)
            .putString("${prefix}national_id", user.nationalId)
            .putString("${prefix}passport_number", user.passportNumber)
            .putString("${prefix}security_hmac", user.securityHmac)
            .apply()
            
        // Update live flows
        if (role == Role.PASSENGER) {
            _passengerUser.value = user
            
            // If the passenger has just logged in, carry the login over to the driver account
            if (user.isLoggedIn && (!_driverUser.value.isLoggedIn || _driverUser.value.isGuest)) {
                // The driver keeps its own name, id and status; only the login flags, the country
                // code and, when it has none, the passenger's phone are copied, and the same
                // fields are persisted under driver_ keys.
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
        
        // Saving the inactive role leaves currentUser untouched, so the screen keeps showing the
        // active role's profile.
        if (_activeRole.value == role) {
            _currentUser.value = user
        }

    }

    /**
     * Must run before the flows are read, e.g. at app start: it restores the last role, loads both
     * profiles and resumes or completes a pending passenger verification.
     */
    fun initialize(context: Context) {
        val prefs = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        
        // Mark the one-time test data cleanup (v2) as done
        if (!prefs.getBoolean("test_data_cleared_v2", false)) {
            // Sets the test-data flag on the first run; clearAllStoredData puts it back after
            // wiping the file.
            prefs.edit()
                .putBoolean("test_data_cleared_v2", true)
                .apply()
        }

        // Load last selected role context
        val savedRoleStr = prefs.getString("last_active_role", "PASSENGER") ?: "PASSENGER"
        // An unknown stored role name falls back to PASSENGER instead of throwing.
        val lastRole = try {
            Role.valueOf(savedRoleStr)
        } catch (e: Exception) {
            Role.PASSENGER
        }
        _activeRole.value = lastRole
        
        // 1. Initialize role-specific values
        val p = loadRoleProfile(context, Role.PASSENGER)
        // Both profiles are loaded even though only one is active, since the inactive one backs
        // setRole and the driver carry-over in saveRoleProfile.
        val d = loadRoleProfile(context, Role.DRIVER)
        _passengerUser.value = p
        _driverUser.value = d
        
        // 2. Setup currently active profile based on cached role
        _currentUser.value = if (lastRole == Role.PASSENGER) p else d
        
        // 3. Resume or finish a pending passenger verification
        if (p.verificationStatus == VerificationStatus.PENDING_REVIEW) {
            // Only the passenger status is checked here; a past or missing deadline approves at
            // once, and a future one restarts the countdown from the stored time rather than from
            // a fresh delay.
            val deadline = prefs.getLong("verification_approval_deadline", 0L)
            if (deadline != 0L && System.currentTimeMillis() < deadline) {
                // applicationContext is passed because the countdown coroutine can outlive the
                // calling screen.
                startVerificationCountdown(context.applicationContext, deadline)
            } else {
                executeApproval(context.applicationContext)
            }
        }
    }

    /**
     * Wipes the whole auth preferences file and resets all three profile flows to guests, leaving
     * activeRole and the deletion file as they are.
     */
    fun clearAllStoredData(context: Context) {
        val prefs = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        // clear() is applied before the puts of the same edit, so the flag survives the wipe.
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

    /**
     * Reads the active role's token saved by saveRoleProfile and falls back to the older global
     * key only when the role key is missing altogether, e.g. after logout removed it.
     */
    fun getSessionToken(context: Context): String? {
        val prefs = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        val prefix = if (_activeRole.value == Role.PASSENGER) "passenger_" else "driver_"
        return prefs.getString("${prefix}auth_token", null) ?: prefs.getString("auth_session_token", null)
    }

    /**
     * Reads the stored role directly without touching activeRole; unknown or missing values give
     * PASSENGER.
     */
    fun getLastActiveRole(context: Context): Role {
        val prefs = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        val roleStr = prefs.getString("last_active_role", "PASSENGER") ?: "PASSENGER"
        return try {
            Role.valueOf(roleStr)
        } catch (e: Exception) {
            Role.PASSENGER
        }
    }

    /**
     * activeRole is set before currentUser, so a collector of both may briefly see the new role
     * with the old profile.
     */
    fun setRole(context: Context, newRole: Role) {
        _activeRole.value = newRole
        val prefs = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        // Persisted so initialize and getLastActiveRole can restore the role after a restart.
        prefs.edit().putString("last_active_role", newRole.name).apply()
        
        val targetProfile = if (newRole == Role.PASSENGER) _passengerUser.value else _driverUser.value
        _currentUser.value = targetProfile
    }

    // Role-specific logout
    fun logout(context: Context, targetRole: Role? = null) {
        // With no target the active role is logged out; the other role stays logged in.
        val roleToLogout = targetRole ?: _activeRole.value
        val prefix = if (roleToLogout == Role.PASSENGER) "passenger_" else "driver_"
        
        val prefs = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        // Only login flags, name, phone, status, rejection reason and token are reset; email, id,
        // national ID and the phone's registry entries stay, so isPhoneRegistered still finds the
        // number.
        prefs.edit()
            .putBoolean("${prefix}is_logged_in", false)
            .putBoolean("${prefix}is_guest", true)
            .putString("${prefix}user_name", if (roleToLogout == Role.PASSENGER) "زائر منافع" else "ضيفنا الكريم")
            .putString("${prefix}user_phone", "غير مسجل")
            .putString("${prefix}verification_status", VerificationStatus.UNVERIFIED.name)
            .remove("${prefix}rejection_reason")
            .remove("${prefix}auth_token")
            .apply()
            
        // The in-memory profile is a fresh guest, so fields still on disk such as the email are
        // not shown until a later load.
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
        
        // currentUser only changes when the logged-out role is the active one.
        if (_activeRole.value == roleToLogout) {
            _currentUser.value = resetUser
        }
    }

    /**
     * Each call draws a fresh four-digit code from SecureRandom, replaces any earlier one and
     * returns it; verifyOtp compares against the latest code only.
     */
    fun requestOtp(phone: String, countryCode: String): String {
        val otp = String.format(Locale.ROOT, "%04d", SecureRandom().asKotlinRandom().nextInt(1000, 9999))
        currentOtp = otp
        lastOtpPhone = "$countryCode $phone"
        return otp
    }

    fun getCurrentGeneratedOtp(): String? {
        return currentOtp
    }

    /**
     * Overwrites the code that verifyOtp compares against.
     */
    fun setMockOtp(code: String) {
        currentOtp = code
    }

    /**
     * Registers a phone number in the local SharedPreferences storage.
     * Saves it under the normalized key and under the full digit string.
     * Uses commit() for a synchronous write.
     * @param name Optional name saved along with the phone registration.
     * @param role Optional role saved along with the phone registration.
     */
    fun registerPhone(context: Context, phone: String, name: String? = null, role: Role? = null) {
        // Numbers with fewer than 7 digits are not registered at all.
        val phoneKey = getNormalizedPhoneKey(phone)
        val fullDigits = phone.filter { it.isDigit() }
        if (phoneKey.length < 7) return

        val prefs = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        // The set returned by getStringSet must not be changed in place, so a mutable copy is
        // edited and written back whole.
        val existingSet = prefs.getStringSet("registered_phones_set", setOf())?.toMutableSet() ?: mutableSetOf()
        
        // Save under the normalized key
        existingSet.add(phoneKey)
        // Save under the full digits string
        if (fullDigits.isNotBlank()) {
            existingSet.add(fullDigits)
        }

        // Both is_phone_reg_ flags are set, so isPhoneRegistered hits its fast path for either
        // form.
        val editor = prefs.edit()
            .putStringSet("registered_phones_set", existingSet)
            .putBoolean("is_phone_reg_$phoneKey", true)
            .putBoolean("is_phone_reg_$fullDigits", true)

        // A blank name leaves any earlier reg_user_name untouched; loginRegisteredUser reads this
        // name back.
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
        // An expired deletion is carried out here first, so a number whose grace period has ended
        // counts as unregistered.
        if (isDeleted) return false

        val phoneKey = getNormalizedPhoneKey(phone)
        val fullDigits = phone.filter { it.isDigit() }
        // registerPhone never registers short numbers, so they are rejected before any lookup.
        if (phoneKey.length < 7) return false

        val prefs = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        
        // Check both the normalized key and the full digits string
        if (prefs.getBoolean("is_phone_reg_$phoneKey", false)) {
            return true
        }
        if (prefs.getBoolean("is_phone_reg_$fullDigits", false)) {
            return true
        }

        // Fall back to a registered number that ends with the key, or that the key ends with
        val set = prefs.getStringSet("registered_phones_set", setOf()) ?: setOf()
        // Suffix match in either direction: key "712345678" matches stored "967712345678"; stored
        // entries under 7 digits are skipped so a short value cannot match most numbers.
        return set.any { storedPhone ->
            val storedDigits = storedPhone.filter { it.isDigit() }
            if (storedDigits.length >= 7) {
                storedDigits.endsWith(phoneKey) || phoneKey.endsWith(storedDigits)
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
        // Both key forms are computed once and reused for every registry read and for the deletion
        // cleanup at the end.
        val phoneKey = getNormalizedPhoneKey(phone)
        val fullDigits = phone.filter { it.isDigit() }
        // A phone starting with "+" is kept as given; otherwise the country code is put in front
        // with a space, e.g. "+967 712345678".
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
            // An explicit target role wins over the saved role, which wins over the active role;
            // an unreadable saved role also falls back to the active role.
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

        // The in-memory profile of the destination role only supplies a fallback name.
        val currentDestStateProfile = if (destinationRole == Role.PASSENGER) _passengerUser.value else _driverUser.value

        // Retrieve any name saved in the destination state profile itself
        val destSavedName = currentDestStateProfile.name

        // Prefer a non-visitor saved name, then the profile's name, then the general saved name, then a default
        val finalSavedName = if (!savedNameForPhone.isNullOrBlank() && !savedNameForPhone.contains("زائر") && savedNameForPhone != "ضيف" && savedNameForPhone != "ضيفنا الكريم") {
            // Name order: the saved registry name, then the destination profile's name, then the
            // unprefixed user_name, each skipped when blank or guest-like, and last the role's
            // default name.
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
        
        // The passenger status is resolved even for a driver login because the passenger profile
        // is always saved below.
        val passengerStatus = resolveStatusForPhone(context, phone)
        val activeStatus = if (destinationRole == Role.DRIVER) resolveStatusForPhone(context, phone, Role.DRIVER) else passengerStatus
        
        // Look up any extended profile attributes saved under this registered phone
        val profileUserKey = if (phoneKey.isNotBlank()) phoneKey else fullDigits
        // With no stored id, one is built from the last five digits, e.g. key "712345678" gives
        // "MNF-45678"; keys shorter than five get the role's fixed suffix.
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

        // isLoggedIn and isGuest are forced, so the profile counts as signed in whatever the
        // stored flags say.
        val activeProfile = UserProfile(
            id = finalSavedUserId,
            name = finalSavedName,
            phone = formattedPhone,
            countryCode = countryCode,
            email = finalEmail,
            address = finalAddress,
            isLoggedIn = true,
            isGuest = false,
            isAdmin = false,
            verificationStatus = activeStatus,
            role = destinationRole,
            avatarUrl = finalAvatar,
            birthDate = finalBirthDate,
            gender = finalGender,
            city = finalCity
        )

        // Passenger variant of the same profile
        val basePersistedProfile = activeProfile.copy(
            isAdmin = false,
            verificationStatus = passengerStatus,
            role = Role.PASSENGER
        )

        // Persist the profiles and the active role
        saveRoleProfile(context, basePersistedProfile, Role.PASSENGER)
        // Passenger is saved first, then the destination role: for a passenger login the second
        // call saves the same profile again, and for a driver login the driver profile overwrites
        // what the passenger save carried over.
        saveRoleProfile(context, activeProfile, destinationRole)
        
        // setRole runs after both saves, so currentUser picks up the freshly saved profile of the
        // destination role.
        setRole(context, destinationRole)
        // Registering again refreshes the saved name and role that the next login reads.
        registerPhone(context, phone, name = finalSavedName, role = destinationRole)

        // Save the resolved status under canonical and full keys
        prefs.edit()
            .putString("reg_user_status_$phoneKey", passengerStatus.name)
            .putString("reg_user_status_$fullDigits", passengerStatus.name)
            .putString(KEY_LAST_LOGGED_PHONE, formattedPhone)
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

        // Always true once reached; the OTP and password checks happen in the callers before this
        // call.
        return true
    }

    /**
     * Verify an OTP token.
     * Takes optional targetRole param to immediately authorize login for that targetRole.
     */
    fun verifyOtp(code: String, phone: String, countryCode: String, context: Context, targetRole: Role? = null): Boolean {
        // A blank stored code never matches, so verification fails until requestOtp or setMockOtp
        // has set one.
        if (currentOtp.isNotBlank() && code == currentOtp) {
            return loginRegisteredUser(phone, context, countryCode, targetRole)
        }
        return false
    }

    /**
     * Logs in when the given password matches the one stored for this phone.
     * Takes optional targetRole parameter for instant cross-role dashboard authorization.
     */
    fun loginWithPassword(phone: String, countryCode: String, password: String, context: Context, role: Role? = null): Boolean {
        // Passwords shorter than 4 characters are rejected before any hashing.
        if (password.length >= 4 && isPasswordCorrect(context, phone, password)) {
            val targetRole = role ?: _activeRole.value
            return loginRegisteredUser(phone, context, countryCode, targetRole)
        }
        return false
    }

    /** Stores the password for this phone as a salted PBKDF2 hash; the password itself is not kept. */
    fun savePassword(context: Context, phone: String, password: String) {
        // A fresh 16-byte salt on each save means the same password stores a different value each
        // time, and saving again replaces the old entry.
        val salt = ByteArray(16).also { SecureRandom().nextBytes(it) }
        // Stored as Base64(salt) + ":" + Base64(hash); the Base64 alphabet has no colon, so the
        // split in isPasswordCorrect yields exactly the two parts.
        val encoded = Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hashPassword(password, salt), Base64.NO_WRAP)
        context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE).edit()
            .putString("password_${getNormalizedPhoneKey(phone)}", encoded).apply()
    }

    fun isPasswordCorrect(context: Context, phone: String, password: String): Boolean {
        // The key uses the normalized phone, so "+967 712345678" and "712345678" share one
        // password; no stored entry gives false.
        val stored = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
            .getString("password_${getNormalizedPhoneKey(phone)}", null)?.split(":") ?: return false
        val hash = hashPassword(password, Base64.decode(stored[0], Base64.NO_WRAP))
        // MessageDigest.isEqual compares the full arrays in a time that does not depend on where
        // they first differ.
        return MessageDigest.isEqual(hash, Base64.decode(stored[1], Base64.NO_WRAP))
    }

    /**
     * PBKDF2 with HMAC-SHA256, 10,000 iterations and a 256-bit output; changing any of these would
     * stop existing stored hashes from matching.
     */
    private fun hashPassword(password: String, salt: ByteArray): ByteArray =
        SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
            .generateSecret(PBEKeySpec(password.toCharArray(), salt, 10_000, 256)).encoded

    /**
     * Simulate biometric / fingerprint unlock instance when phone configuration is omitted.
     * Retrieves the saved persistent session phone automatically, with optional destination role override.
     */
    fun loginWithBiometrics(context: Context, phone: String = "", role: Role? = null): Boolean {
        val prefs = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        // Without an explicit phone, the last formatted phone saved by loginRegisteredUser or
        // signUp is used.
        val phoneToLogin = if (phone.isNotBlank()) phone else (prefs.getString("last_logged_phone", "") ?: "")
        if (phoneToLogin.isNotBlank() && phoneToLogin != "غير مسجل") {
            val targetRole = role ?: _activeRole.value
            // A stored phone starting with "+" is kept as is by loginRegisteredUser, so the
            // default country code is only put in front of numbers saved without one.
            return loginRegisteredUser(phoneToLogin, context, targetRole = targetRole)
        }
        return false
    }

    fun getLastLoggedPhone(context: Context): String {
        val prefs = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        val fullPhone = prefs.getString("last_logged_phone", "") ?: ""
        // Same result as getNormalizedPhoneKey on the stored phone, e.g. "+967 712345678" gives
        // "712345678".
        return fullPhone.filter { it.isDigit() }.let {
            if (it.length > 9) it.takeLast(9) else it
        }
    }

    /**
     * Creates or refreshes a registration: the passenger profile is always saved and registered,
     * the driver profile too when role is DRIVER, and earlier profile_ extras for the phone are
     * reused.
     */
    fun signUp(
        name: String,
        phone: String,
        countryCode: String,
        context: Context,
        role: Role
    ): Boolean {
        // معالجة وتنظيف دمج مفتاح المستخدم والهاتف
        val cleanPhone = if (phone.startsWith("+")) phone else "$countryCode $phone"
        // A blank name becomes the role's default name.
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
        // Stored ids are kept; otherwise the id uses the last five key digits, and keys shorter
        // than five get a random five-digit number that differs on each call.
        val existingGeneratedId = sharedPrefs.getString("profile_user_id_$prefKey", null) 
            ?: sharedPrefs.getString("profile_user_id_$rawDigits", null)
            ?: "MNF-${if (prefKey.length >= 5) prefKey.takeLast(5) else (10000..99999).random()}"
            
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

        // The status comes from the phone's existing records, so signing up again keeps an earlier
        // verification result.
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
            role = role,
            avatarUrl = existingAvatarUri,
            birthDate = existingBirthDate,
            gender = existingGender,
            address = existingAddress
        )

        // حفظ البيانات الأساسية في ملف الراكب دائماً
        val passengerProfile = userProfile.copy(
            isLoggedIn = true,
            isGuest = false,
            verificationStatus = baseStatus,
            role = Role.PASSENGER
        )
        // The passenger record is saved even for a driver sign-up; saveRoleProfile's carry-over
        // then also logs in the driver profile if it was a guest.
        saveRoleProfile(context, passengerProfile, Role.PASSENGER)
        registerPhone(context, phone, passengerProfile.name, Role.PASSENGER)

        // التسجيل ككابتن عند اختيار دور الكابتن
        if (role == Role.DRIVER) {
            val driverProfile = userProfile.copy(
                isLoggedIn = true,
                isGuest = false,
                verificationStatus = baseStatus,
                role = Role.DRIVER
            )
            saveRoleProfile(context, driverProfile, Role.DRIVER)
            registerPhone(context, phone, driverProfile.name, Role.DRIVER)
            
            // تفعيل دور الكابتن إذا كان هو الدور النشط
            if (_activeRole.value == Role.DRIVER) {
                // setRole is only called when the role is already active, so signing up never
                // switches roles; it refreshes currentUser and last_active_role.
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
            .putString(KEY_LAST_LOGGED_PHONE, cleanPhone)
            .apply()

        return true
    }

    /**
     * Keeps the role's current id, phone and verification data, replaces only name, email and
     * login flags, then switches to that role.
     */
    fun loginWithGoogle(name: String, email: String, context: Context, role: Role? = null) {
        // محاكاة تسجيل الدخول بنجاح عبر جوجل - جلب البروفايل الخاص بالراكب أو الكابتن
        val requestedRole = role ?: _activeRole.value
        val currentProfile = if (requestedRole == Role.PASSENGER) _passengerUser.value else _driverUser.value
        
        // A blank name gives the role's default name; the email is taken as given, even when
        // blank.
        val googleProfile = currentProfile.copy(
            name = if (name.isNotBlank()) name else (
                if (requestedRole == Role.PASSENGER) "مستخدم منافع" else "كابتن منافع"
            ),
            email = email,
            isLoggedIn = true,
            isGuest = false,
            role = requestedRole
        )
        saveRoleProfile(context, googleProfile, requestedRole)
        setRole(context, requestedRole)
    }

    /**
     * Saves a fixed guest passenger profile and switches to the passenger role; because that
     * profile is not logged in, saveRoleProfile stores an empty token and carries nothing over to
     * the driver.
     */
    fun continueAsGuest(context: Context, role: Role? = null) {
        // إنشاء حساب ضيف مؤقت بدور الراكب دائماً
        val targetRole = Role.PASSENGER
        val guestProfile = UserProfile(
            id = "MNF-GUEST",
            name = "زائر منافع",
            phone = "غير مسجل",
            countryCode = "+967",
            email = "",
            city = "صنعاء / أمانة العاصمة",
            bio = "",
            isLoggedIn = false,
            isGuest = true,
            verificationStatus = VerificationStatus.UNVERIFIED,
            rejectionReason = null,
            role = targetRole,
            avatarUrl = "",
            birthDate = "",
            gender = "",
            address = ""
        )
        saveRoleProfile(context, guestProfile, targetRole)
        setRole(context, targetRole)
    }

    /**
     * Edits the active profile; saveUser stores it under the profile's own role.
     */
    fun updateProfile(
        context: Context,
        name: String,
        phone: String,
        email: String,
        city: String,
        bio: String
    ) {
        val current = _currentUser.value
        val updated = current.copy(
            name = name,
            phone = phone,
            email = email,
            city = city,
            bio = bio
        )
        saveUser(context, updated)
    }

    /**
     * Sets a role's status and rejection reason and saves the profile; for phones whose key has at
     * least 7 digits it also writes the phone registry, and any non-pending status stops the
     * countdown and drops the shared deadline.
     */
    fun setVerificationStatus(
        context: Context,
        status: VerificationStatus,
        reason: String? = null,
        targetRole: Role = Role.PASSENGER
    ) {
        // Stopping the timer first keeps a running countdown from later approving over the status
        // set here.
        if (status != VerificationStatus.PENDING_REVIEW) {
            verificationTimerJob?.cancel()
            verificationTimerJob = null
            _verificationSecondsRemaining.value = 0

            // سحب وإلغاء المفتاح المجدول لإزالة أي تعارض وقتي
            val prefs = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
            // With the deadline gone, any PENDING_REVIEW still stored for a phone is approved on
            // its next resolveStatusForPhone read.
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

        // Short keys skip the registry writes, the rejection reason, the first-approval time and
        // the approval event.
        if (userKey.length >= 7) {
            val editor = sharedPrefs.edit()
            when (targetRole) {
                Role.PASSENGER -> {
                    // Passenger status goes to reg_passenger_status and the older reg_user_status
                    // keys, driver status to reg_driver_status and driver_status, each by
                    // normalized key and by all digits.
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

            // A null reason removes the role's stored reason, so an approval clears an earlier
            // rejection.
            if (reason != null) {
                editor.putString("${prefixKey}rejection_reason", reason)
            } else {
                editor.remove("${prefixKey}rejection_reason")
            }

            // تسجيل الوقت اللحظي لحظة الموافقة مع إطلاق الحدث الاحتفالي العام
            if (isApproved) {
                // Only the first approval time is kept; it starts the 48-hour window in
                // shouldShowVerificationCelebration.
                val verifiedKey = "verified_at_millis_${prefixKey}$userKey"
                if (!sharedPrefs.contains(verifiedKey)) {
                    editor.putLong(verifiedKey, System.currentTimeMillis())
                }
                // إصدار حدث الموافقة اللحظي
                _verificationApprovedEvent.tryEmit(true)
            }

            // Applied after saveRoleProfile's own edit, so where both touch the rejection key,
            // this edit wins.
            editor.apply()
        }
    }

    // مفتاح حفظ حالة الاحتفال للمستخدم: بالمفتاح الموحد، ثم بأرقام الهاتف، ثم مفتاح عام
    private fun getUserCelebrationKey(user: UserProfile = _currentUser.value): String {
        // Returns celebrated_ plus the normalized key, e.g. celebrated_712345678; only a phone
        // with no digits falls back to the global celebration flag.
        val userKey = getNormalizedPhoneKey(user.phone)
        val rawDigits = user.phone.filter { it.isDigit() }
        if (userKey.isNotBlank() && userKey != "غيرمسجل") {
            return "celebrated_$userKey"
        }
        if (rawDigits.isBlank()) {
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
        // Only an approved active profile with no trip requests can see the celebration.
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

        // The time key depends on the active profile's role, so a driver profile reads the driver_
        // approval time; a phone with no digits uses verified_at_millis_general.
        val verifiedAtKey = if (userKey.isNotBlank()) "verified_at_millis_${if (currentUserProfile.role == Role.PASSENGER) "passenger_" else "driver_"}$userKey" else "verified_at_millis_general"
        var approvedTimeMillis = sharedPrefs.getLong(verifiedAtKey, 0L)
        // Some data keeps the time under the bare digits, which is read only when the role key is
        // missing.
        if (approvedTimeMillis == 0L && rawDigits.isNotBlank()) {
            approvedTimeMillis = sharedPrefs.getLong("verified_at_millis_$rawDigits", 0L)
        }

        // إذا لم يكن هناك وقت مسجل، نعتبره لحظي (اعتماد فوري جديد الآن) ونقوم بحقن الطابع الزمني للتو
        if (approvedTimeMillis == 0L) {
            // With no recorded time the first call stamps now, so the 48-hour window starts when
            // this check first runs.
            approvedTimeMillis = System.currentTimeMillis()
            sharedPrefs.edit().putLong(verifiedAtKey, approvedTimeMillis).apply()
        }

        // شرط الاستمرار لمدة 48 ساعة (يومين كاملين) من طابع اعتماد الحساب
        val durationSinceApproval = System.currentTimeMillis() - approvedTimeMillis
        // 48 × 60 × 60 × 1000 = 172,800,000 ms.
        val fortyEightHoursInMillis = 48L * 60L * 60L * 1000L

        // Example: approved 47 hours ago gives true, 49 hours ago gives false.
        return durationSinceApproval < fortyEightHoursInMillis
    }

    /**
     * Starts a review that approves after delayMillis: saves the deadline, pending role and phone,
     * resets the celebration flags for the phone, starts the in-app countdown and sets a system
     * alarm for the same deadline.
     */
    fun scheduleVerificationApproval(context: Context, delayMillis: Long, targetRole: Role) {
        // The deadline is wall-clock time, e.g. delayMillis 60,000 approves one minute after this
        // call.
        val deadline = System.currentTimeMillis() + delayMillis
        val prefs = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        // The celebration key and the pending phone come from currentUser, not from targetRole's
        // profile, so the reset applies to the active profile's phone.
        val userCelebratedKey = getUserCelebrationKey()
        val pendingKey = getNormalizedPhoneKey(_currentUser.value.phone)
        val pendingDigits = _currentUser.value.phone.filter { it.isDigit() }
        // The celebration flags are cleared here so the popup shows again once this review is
        // approved.
        val editor = prefs.edit()
            .putLong("verification_approval_deadline", deadline)
            .putString("verification_pending_role", targetRole.name)
            .putBoolean(userCelebratedKey, false)
            .putBoolean("verification_celebration_completed", false)
            .putBoolean("pending_approval_celebration_popup", true)
        // Reset celebration flags under both the normalized key and the raw digits
        if (pendingKey.length >= 7) {
            // The phone is stored only when its key has 7 or more digits; executeApproval
            // otherwise falls back to the current user's phone.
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
        // The countdown starts first; the alarm is best effort, and any failure is only logged.
        startVerificationCountdown(context.applicationContext, deadline)
        try {
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val intent = Intent(context, VerificationApprovalReceiver::class.java)
            // Request code 9001 with the same receiver intent lets triggerInstantApproval and
            // executeApproval build a matching PendingIntent to cancel it, and scheduling again
            // replaces the earlier alarm.
            val pendingIntent = PendingIntent.getBroadcast(
                context,
                9001,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            try {
                val clockInfo = AlarmManager.AlarmClockInfo(deadline, pendingIntent)
                // setAlarmClock fires at the set time even in Doze; if the platform refuses it,
                // the exact idle-allowed alarm is tried, and if that also throws, the outer catch
                // logs it.
                alarmManager.setAlarmClock(clockInfo, pendingIntent)
            } catch (e: Exception) {
                // Fall back to an exact alarm when an alarm clock cannot be set
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, deadline, pendingIntent)
            }
        } catch (e: Exception) {
            Log.e("AuthManager", "Failed to schedule system alarm", e)
        }
    }

    /**
     * Stores the submitted document fields and images, gives the submission a new reference id and
     * time, and resets the celebration flags for the current user's phone.
     */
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
        // Six-digit random suffix, e.g. #MNF-483920, new on every submission.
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
            // The selfie URI goes into all three avatar keys here, and updateAvatarUrl below adds
            // a timestamp to it and saves it into both profiles.
            editor.putString("passenger_user_avatar_url", selfieUri)
                .putString("driver_user_avatar_url", selfieUri)
                .putString("user_avatar_url", selfieUri)
        }
        // Submission time and reference id feed getVerificationDetails; both celebration flags are
        // cleared so the next approval shows the popup again.
        editor.putLong("verification_submission_time", now)
            .putString("verification_ref_id", refId)
            .putBoolean(userCelebratedKey, false)
            .putBoolean("verification_celebration_completed", false)
            .putBoolean("passenger_celebration_viewed_permanently", false)
            .putBoolean("pending_approval_celebration_popup", true)
        // Per-phone celebration flags are reset in both key forms, each only when it has 7 or more
        // digits.
        if (key.length >= 7) {
            editor.putBoolean("celebrated_$key", false)
            editor.putBoolean("reg_user_celebrated_$key", false)
        }
        if (digits.length >= 7) {
            editor.putBoolean("celebrated_$digits", false)
            editor.putBoolean("reg_user_celebrated_$digits", false)
        }
        if (docNumber.isNotBlank()) {
            // The raw document number is also kept under user_national_id, which
            // getPassengerVerificationDetails reads when verification_doc_number is missing.
            editor.putString("user_national_id", docNumber)
            // Keeps the in-memory profile in step with the stored national ID without waiting for
            // a reload.
            // A passport number is kept apart from the national ID, and the role's own profile
            // takes it too, so the approval saves it with the profile.
            val withDoc = if (docTypeRaw == "PASSPORT") _currentUser.value.copy(passportNumber = docNumber) else _currentUser.value.copy(nationalId = docNumber)
            _currentUser.value = withDoc
            // Only the active role's flow gets the document number; the other role's profile keeps
            // its old one.
            if (_activeRole.value == Role.PASSENGER) _passengerUser.value = withDoc else _driverUser.value = withDoc
        }
        editor.apply()
        if (selfieUri.isNotBlank()) {
            // updateAvatarUrl saves both role profiles, so when a selfie is given the document
            // number set above reaches disk right away.
            updateAvatarUrl(context, selfieUri)
        }
    }

    /**
     * Returns the number, issue date and expiry date, each empty when not stored.
     */
    fun getVerificationDocumentData(context: Context): Triple<String, String, String> {
        val prefs = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        val docNumber = prefs.getString("verification_doc_number", "") ?: ""
        val issueDate = prefs.getString("verification_issue_date", "") ?: ""
        val expiryDate = prefs.getString("verification_expiry_date", "") ?: ""
        return Triple(docNumber, issueDate, expiryDate)
    }

    /**
     * Builds the passenger's document view from the shared verification_ keys, which hold the
     * latest submission.
     */
    fun getPassengerVerificationDetails(context: Context): PassengerVerificationDetails {
        val prefs = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        // getString with a null default returns null only for a missing key, so a stored empty
        // document number comes back empty instead of falling back.
        val docNumber = prefs.getString("verification_doc_number", null)
            ?: prefs.getString("user_national_id", "")
            ?: ""
        val issueDate = prefs.getString("verification_issue_date", "") ?: ""
        val expiryDate = prefs.getString("verification_expiry_date", "") ?: ""
        val docTypeRaw = prefs.getString("verification_doc_raw_type", "NATIONAL_ID") ?: "NATIONAL_ID"
        val frontUri = prefs.getString("verification_front_uri", "") ?: ""
        val backUri = prefs.getString("verification_back_uri", "") ?: ""
        val selfieUri = prefs.getString("verification_selfie_uri", "") ?: ""
        // Read from the in-memory passenger flow, so it reflects the last load or save.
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
            // Phone order: the argument, then the driver's phone, then the passenger's, taking the
            // first non-blank one.
            val targetPhone = phone.ifBlank { driver.phone }.ifBlank { passenger.phone }
            val phoneDigits = targetPhone.filter { it.isDigit() }
            // The file name uses all digits, e.g. car_967712345678.jpg, or car_guest.jpg without
            // digits; a new photo for the same phone overwrites the old file.
            val userKey = if (phoneDigits.isNotBlank()) phoneDigits else "guest"
            val carsDir = File(context.filesDir, "driver_cars")
            if (!carsDir.exists()) {
                carsDir.mkdirs()
            }
            val destFile = File(carsDir, "car_$userKey.jpg")
            // use closes both streams even when the copy throws; any exception is logged and gives
            // null.
            context.contentResolver.openInputStream(sourceUri)?.use { input ->
                FileOutputStream(destFile).use { output ->
                    input.copyTo(output)
                }
            }
            val permanentPath = destFile.absolutePath
            // The absolute path is also recorded in preferences under every phone key form.
            saveDriverCarPhoto(context, permanentPath, targetPhone)
            permanentPath
        } catch (e: Exception) {
            Log.e("AuthManager", "Failed to save permanent driver car photo", e)
            null
        }
    }

    fun saveDriverCarPhoto(context: Context, carPhotoUri: String, phone: String = "") {
        // A blank URI stores nothing.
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
        // The general key is overwritten on every save, so it holds the most recent photo.
        val editor = prefs.edit().putString("driver_car_photo_uri", carPhotoUri)
        // Store the photo under every known key variant of the driver, passenger and target phones
        listOf(driverKey, driverDigits, passengerKey, passengerDigits, targetKey, targetDigits).forEach { k ->
            if (k.isNotBlank()) {
                // Up to six keys; duplicates just write the same value twice, and blank forms are
                // skipped so no key with an empty suffix is created.
                editor.putString("driver_car_photo_$k", carPhotoUri)
            }
        }
        editor.apply()
    }

    fun getDriverCarPhoto(context: Context): String {
        val prefs = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        val driver = _driverUser.value
        val passenger = _passengerUser.value
        // Key order matters: the driver's forms are tried before the passenger's, normalized
        // before all digits.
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
        // The most recently saved photo is tried before any file on disk.
        if (generalPref.isNotBlank()) return generalPref
        
        // 3. Check directory files physically by various normalized keys
        for (k in keysToCheck) {
            if (k.isNotBlank()) {
                val dir = java.io.File(context.filesDir, "driver_cars")
                val carFile = java.io.File(dir, "car_$k.jpg")
                // Zero-length files are ignored.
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
        
        // An empty string, not null, when nothing is found.
        return ""
    }

    /**
     * Sets the driver profile's status and records the document label, reference and time under
     * driver and shared keys; on approval it also approves the passenger side and closes the
     * passenger celebration.
     */
    fun setDriverVerificationStatus(context: Context, status: VerificationStatus, docTypeLabel: String = "رخصة القيادة / استمارة السيارة") {
        val driver = _driverUser.value
        val normalizedKey = getNormalizedPhoneKey(driver.phone)
        val fullDigits = driver.phone.filter { it.isDigit() }
        val prefs = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        
        val updatedDriver = driver.copy(
            verificationStatus = status
        )
        // The driver profile is saved through its own editor before the registry keys below are
        // written.
        saveRoleProfile(context, updatedDriver, Role.DRIVER)
        if (status == VerificationStatus.APPROVED) {
            val passenger = _passengerUser.value
            val pVerified = passenger.copy(
                verificationStatus = VerificationStatus.APPROVED
            )
            saveRoleProfile(context, pVerified, Role.PASSENGER)
            // Marking the passenger celebration completed keeps the passenger popup from showing
            // for an approval that came through the driver.
            markCelebrationCompleted(context)
        }

        // Example: key "712345678" gives #DRV-45678, the same on every call for that phone; keys
        // under five digits get a random six-digit suffix.
        val refId = if (normalizedKey.length >= 5) {
            normalizedKey.takeLast(5)
        } else {
            (100000..999999).random().toString()
        }
        val referenceNumber = "#DRV-$refId"

        // verification_doc_type, verification_submission_time and verification_ref_id are the same
        // keys recordVerificationSubmission writes, so the latest call of either wins.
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

        // Approval writes the passenger keys too and sets the driver popup flag while clearing the
        // passenger one.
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
            // A new driver review reopens the driver celebration so it can show again on approval.
            editor.putBoolean("driver_celebration_viewed_permanently", false)
                .putBoolean("driver_verification_celebration_completed", false)
                .putBoolean("pending_driver_approval_popup", true)
        }

        editor.apply()
    }

    /**
     * Returns document type, submission time and reference id, with role-specific defaults for the
     * type and the reference.
     */
    fun getVerificationDetails(context: Context, role: Role = _activeRole.value): Triple<String, Long, String> {
        val prefs = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        val defaultDocType = if (role == Role.DRIVER) "رخصة القيادة / استمارة السيارة" else "بطاقة الهوية الوطنية"
        val docType = prefs.getString("verification_doc_type", defaultDocType) ?: defaultDocType
        // The submission time defaults to now when never stored, so the screen shows the current
        // time instead of 0.
        val submissionTime = prefs.getLong("verification_submission_time", System.currentTimeMillis())
        val defaultRef = if (role == Role.DRIVER) "#DRV-849201" else "#MNF-849201"
        val refId = prefs.getString("verification_ref_id", defaultRef) ?: defaultRef
        return Triple(docType, submissionTime, refId)
    }

    fun checkAndTriggerApprovalIfDue(context: Context): Boolean {
        val prefs = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        val deadline = prefs.getLong("verification_approval_deadline", 0L)
        // A stored 0 means nothing is pending; a deadline at or before now triggers approval, e.g.
        // when the app was closed while it passed.
        if (deadline > 0L && System.currentTimeMillis() >= deadline) {
            triggerInstantApproval(context)
            return true
        }
        return false
    }

    /**
     * Stops the countdown, removes the deadline and cancels the alarm before executeApproval runs,
     * so neither can start a second approval afterwards.
     */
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
            // Cancelling needs a PendingIntent equal to the scheduled one, with the same receiver
            // class and request code 9001; failures are ignored.
            am.cancel(pending)
        } catch (e: Exception) {
            // ignore
        }

        executeApproval(context.applicationContext)
    }

    private fun startVerificationCountdown(appContext: Context, deadline: Long) {
        verificationTimerJob?.cancel()
        // Runs on authScope, so it lives beyond the screen that started it and stops only when
        // cancelled or when it triggers approval.
        verificationTimerJob = authScope.launch {
            // Tick once per second until the approval deadline passes
            while (true) {
                val remainingMs = deadline - System.currentTimeMillis()
                if (remainingMs <= 0L) {
                    // triggerInstantApproval cancels verificationTimerJob, which is this
                    // coroutine; the approval code has no suspension point, so it runs to the end
                    // before break leaves the loop.
                    triggerInstantApproval(appContext)
                    break
                }
                // Rounds up: 1,500 ms left shows 2 and 1,000 ms shows 1, so 0 only appears after
                // approval.
                _verificationSecondsRemaining.value = ((remainingMs + 999L) / 1000L).toInt()
                // Remaining time is recomputed from the clock on each pass, so a late tick does
                // not make the count drift.
                delay(1000L)
            }
        }
    }

    /**
     * Same key string as KEY_ONBOARDING_COMPLETED.
     */
    private val KEY_IS_ONBOARDING_COMPLETED = "is_onboarding_completed"

    /**
     * Approves the pending review for the stored role, records whether the celebration popup is
     * still due, cancels the alarm, and posts an in-app entry and a system notification.
     */
    fun executeApproval(appContext: Context) {
        val prefsManager = appContext.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        val pendingKey = prefsManager.getString("verification_pending_phone_key", null)
        val pendingDigits = prefsManager.getString("verification_pending_phone_digits", null)
        // A missing or unknown role defaults to PASSENGER.
        val pendingRoleStr = prefsManager.getString("verification_pending_role", "PASSENGER") ?: "PASSENGER"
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

        // The driver path runs when the stored role is DRIVER; a driver profile in PENDING_REVIEW
        // only adds to that when the stored role is also not PASSENGER.
        val isDriverApproval = pendingRole == Role.DRIVER ||
            (_driverUser.value.verificationStatus == VerificationStatus.PENDING_REVIEW && pendingRole != Role.PASSENGER)

        if (isDriverApproval) {
            // setDriverVerificationStatus also approves the passenger side and marks the passenger
            // celebration completed.
            setDriverVerificationStatus(appContext, VerificationStatus.APPROVED)
            _driverVerificationApprovedEvent.tryEmit(true)
        } else {
            setVerificationStatus(appContext, VerificationStatus.APPROVED, targetRole = Role.PASSENGER)
            // setVerificationStatus already emits the event for keys of 7 or more characters
            if (getNormalizedPhoneKey(_passengerUser.value.phone).length < 7) _verificationApprovedEvent.tryEmit(true)
        }

        // Checked after the status update; on the driver path setDriverVerificationStatus has just
        // marked the passenger celebration done, so the popup flag is stored as false there.
        val alreadyCelebrated = hasCelebrationBeenCompleted(appContext, if (targetKey.length >= 7) targetKey else null)
        // Removing the deadline here also covers the call from initialize, which reaches this
        // method without triggerInstantApproval.
        prefsManager.edit()
            .remove("verification_approval_deadline")
            .putBoolean("pending_approval_celebration_popup", !alreadyCelebrated)
            .apply()

        // Cancel the scheduled approval alarm
        try {
            val alarmManager = appContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val intent = Intent(appContext, VerificationApprovalReceiver::class.java)
            val pendingIntent = PendingIntent.getBroadcast(
                appContext,
                9001,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            alarmManager.cancel(pendingIntent)
        } catch (e: Exception) {
        }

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
            // Separate ids for the passenger and driver entries, with a fixed time label.
            val notification = AppNotification(
                if (isDriverApproval) "driver_verification_approval_official" else "verification_approval_official",
                notifTitle,
                notifMsg,
                "الآن",
                type = NotificationType.SYSTEM
            )
            // Each notification step has its own try, so a failure in the in-app list does not
            // stop the system notification.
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
            // The notification opens the celebration only when it has not been completed yet.
            NotificationHelper.showNotification(
                appContext,
                notifTitle,
                notifMsg,
                openVerificationCelebration = !alreadyCelebrated
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * True only when no completed-celebration flag is found and the popup flag is set.
     */
    fun hasPendingApprovalCelebration(context: Context): Boolean {
        if (hasCelebrationBeenCompleted(context)) {
            return false
        }
        val prefsManager = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        return prefsManager.getBoolean("pending_approval_celebration_popup", false)
    }

    /**
     * Does not clear a pending popup; it only clears the flag once the celebration counts as
     * completed, so the popup keeps being reported until markCelebrationCompleted runs.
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
     * Targets the passenger profile through setVerificationStatus's default role; false gives
     * UNVERIFIED, not a rejection.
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
        // Two global flags short-circuit the per-phone checks; recordVerificationSubmission resets
        // both, while scheduleVerificationApproval resets only the second.
        val prefsManager = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        if (prefsManager.getBoolean("passenger_celebration_viewed_permanently", false)) {
            return true
        }
        if (prefsManager.getBoolean(KEY_VERIFICATION_CELEBRATION_COMPLETED, false)) {
            return true
        }
        // Phone order: the override, then the passenger phone, then currentUser's phone; the
        // passenger phone is used whenever it is non-blank, including the unregistered
        // placeholder.
        val phone = phoneOverride ?: _passengerUser.value.phone.takeIf { it.isNotBlank() } ?: _currentUser.value.phone
        val phoneKey = getNormalizedPhoneKey(phone)
        val fullDigits = phone.filter { it.isDigit() }

        // This key always comes from currentUser, whatever phone was passed in.
        val userCelebKey = getUserCelebrationKey()
        if (prefsManager.getBoolean(userCelebKey, false)) return true

        if (phoneKey.isNotBlank() && phoneKey != "غيرمسجل") {
            if (prefsManager.getBoolean("celebrated_$phoneKey", false)) return true
            if (prefsManager.getBoolean("reg_user_celebrated_$phoneKey", false)) return true
        }
        // Both key forms are checked under the celebrated_ and reg_user_celebrated_ names that
        // markCelebrationCompleted writes.
        if (fullDigits.isNotBlank()) {
            if (prefsManager.getBoolean("celebrated_$fullDigits", false)) return true
            if (prefsManager.getBoolean("reg_user_celebrated_$fullDigits", false)) return true
        }
        return false
    }

    /**
     * Sets every flag hasCelebrationBeenCompleted reads, using the same phone choice, and clears
     * the pending popup.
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
     * Driver counterpart that reads only driver_ flags and shares no key with the passenger
     * checks.
     */
    fun hasDriverCelebrationBeenCompleted(context: Context, phoneOverride: String? = null): Boolean {
        val prefsManager = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        if (prefsManager.getBoolean("driver_celebration_viewed_permanently", false)) {
            return true
        }
        if (prefsManager.getBoolean("driver_verification_celebration_completed", false)) {
            return true
        }
        // Phone order: the override, then the driver phone, then currentUser's phone.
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

    /**
     * Sets all flags the driver check reads and clears pending_driver_approval_popup.
     */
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

    /**
     * Sets one avatar for both roles, with a fresh ?t= query so a loader that caches by URL string
     * sees a new value.
     */
    fun updateAvatarUrl(context: Context, newAvatarUrl: String) {
        // Example: "/a/x.jpg?t=100" becomes "/a/x.jpg?t=<now>"; a blank URL, or one that is only a
        // "?t=" query, becomes empty, which clears the avatar.
        val finalUrl = if (newAvatarUrl.substringBefore("?t=").isNotBlank()) {
            "${newAvatarUrl.substringBefore("?t=")}?t=${System.currentTimeMillis()}"
        } else {
            ""
        }
        
        val pUpdated = _passengerUser.value.copy(avatarUrl = finalUrl)
        val dUpdated = _driverUser.value.copy(avatarUrl = finalUrl)
        
        // Both role profiles are saved, so the avatar survives a role switch.
        saveRoleProfile(context, pUpdated, Role.PASSENGER)
        saveRoleProfile(context, dUpdated, Role.DRIVER)
        
        _passengerUser.value = pUpdated
        _driverUser.value = dUpdated
        
        _currentUser.value = if (_activeRole.value == Role.PASSENGER) pUpdated else dUpdated
        
        val prefs = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        // The prefixed keys were just written by saveRoleProfile; the shared user_avatar_url is
        // the one loadRoleProfile falls back to.
        prefs.edit()
            .putString("passenger_user_avatar_url", finalUrl)
            .putString("driver_user_avatar_url", finalUrl)
            .putString("user_avatar_url", finalUrl)
            .apply()
    }

    fun savePermanentAvatar(context: Context, sourceUri: Uri): String? {
        return try {
            // Files are named by all digits, e.g. avatar_967712345678.jpg, or avatar_guest.jpg
            // without a phone; a new upload overwrites the previous file.
            val userKey = _currentUser.value.phone.filter { it.isDigit() }.ifBlank { "guest" }
            val targetDir = File(context.filesDir, "avatars")
            if (!targetDir.exists()) {
                targetDir.mkdirs()
            }
            val targetFile = File(targetDir, "avatar_$userKey.jpg")
            
            context.contentResolver.openInputStream(sourceUri)?.use { input ->
                FileOutputStream(targetFile).use { output ->
                    input.copyTo(output)
                }
            }
            
            val absolutePath = targetFile.absolutePath
            // Goes through updateAvatarUrl, so the stored URL carries a ?t= timestamp after the
            // path.
            updateAvatarUrl(context, absolutePath)
            absolutePath
        } catch (e: Exception) {
            Log.e("AuthManager", "Failed to save permanent avatar", e)
            null
        }
    }

    /**
     * Copies the image to a separate pending folder and records its path and time under the
     * phone's digits; the live avatar is not changed.
     */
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
            
            // Keyed by all digits, e.g. pending_avatar_path_967712345678.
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

    /**
     * Updates the active profile's details with every field trimmed; any exception is logged and
     * returns false.
     */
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
                // A verified profile keeps its current name, so the name argument has no effect
                // after approval.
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

    /**
     * Looks up a request by user id in the deletion file; only ids marked with deletion_active_
     * count.
     */
    fun getDeletionRequest(context: Context, userId: String): AccountDeletionRequest? {
        val prefs = context.getSharedPreferences("manafe_account_deletion_prefs", Context.MODE_PRIVATE)
        // A blank id is read as "default_user".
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

    /**
     * requestAccountDeletion runs first, which also logs out the active role; the reason is stored
     * afterwards under the user id.
     */
    fun saveDeletionRequest(context: Context, userId: String, phone: String, reason: String): Boolean {
        val saved = requestAccountDeletion(context, phone, userId)
        context.getSharedPreferences("manafe_account_deletion_prefs", Context.MODE_PRIVATE).edit()
            .putString("deletion_reason_${userId.ifBlank { "default_user" }}", reason)
            .apply()
        return saved
    }

    /**
     * Accepts a phone or a user id: the pending flag and request time are looked up by normalized
     * key, then all digits, then the raw string.
     */
    fun getAccountDeletionInfo(context: Context, phoneOrUserId: String): AccountDeletionInfo? {
        val prefs = context.getSharedPreferences("manafe_account_deletion_prefs", Context.MODE_PRIVATE)
        val normalizedPhone = getNormalizedPhoneKey(phoneOrUserId)
        val digitsOnly = phoneOrUserId.filter { it.isDigit() }
        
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
        
        // A pending flag with no stored time gives null, as if nothing were pending.
        if (reqTime == 0L) return null
        
        val now = System.currentTimeMillis()
        val elapsed = now - reqTime
        // Expired once 14 full days have passed since the request; a request made exactly 14 days
        // ago to the millisecond is expired.
        val isExpired = elapsed >= FOURTEEN_DAYS_MILLIS
        val scheduledTime = reqTime + FOURTEEN_DAYS_MILLIS
        
        // A negative elapsed time, e.g. after the clock was set back, counts as 0 days.
        val daysPassed = TimeUnit.MILLISECONDS.toDays(elapsed.coerceAtLeast(0))
        // Whole days: 3.5 days elapsed gives 3 passed and 11 remaining, and the result never drops
        // below 0.
        val daysRemaining = (14 - daysPassed).coerceAtLeast(0)
        
        // Formats the scheduled date with an Arabic locale as day, full month name and year.
        val sdf = SimpleDateFormat("d MMMM yyyy", Locale("ar"))
        val formattedDate = sdf.format(Date(scheduledTime))
        
        // User id and phone fall back through normalized key, all digits, then the raw input.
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

    /**
     * Records a deletion request under normalized key, all digits and user id with one timestamp,
     * then logs out the active role; it always returns true.
     */
    fun requestAccountDeletion(context: Context, phone: String, userId: String): Boolean {
        val prefs = context.getSharedPreferences("manafe_account_deletion_prefs", Context.MODE_PRIVATE)
        val normalizedPhone = getNormalizedPhoneKey(phone)
        val digitsOnly = phone.filter { it.isDigit() }
        val now = System.currentTimeMillis()
        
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
            // Only the user-id entries get deletion_active_, which getDeletionRequest needs.
            if (userId.isNotBlank()) {
                putBoolean("pending_deletion_$userId", true)
                putBoolean("deletion_active_$userId", true)
                putLong("deletion_time_$userId", now)
                putString("deletion_phone_$userId", phone)
                putString("deletion_user_id_$userId", userId)
            }
        }.apply()
        
        logout(context)
        return true
    }

    /**
     * Removes the request under both phone forms and under each user id recorded for them, then
     * logs the phone back in.
     */
    fun cancelAccountDeletion(context: Context, phone: String): Boolean {
        val prefs = context.getSharedPreferences("manafe_account_deletion_prefs", Context.MODE_PRIVATE)
        val normalizedPhone = getNormalizedPhoneKey(phone)
        val digitsOnly = phone.filter { it.isDigit() }
        // The request was also written under the user id; those keys go with the phone's.
        val userIds = listOf(normalizedPhone, digitsOnly).filter { it.isNotBlank() }
            .mapNotNull { prefs.getString("deletion_user_id_$it", null) }.filter { it.isNotBlank() }
        
        prefs.edit().apply {
            // The user ids were read before this edit, since their deletion_user_id_ entries are
            // removed in the same batch.
            for (userId in userIds) {
                remove("pending_deletion_$userId")
                remove("deletion_active_$userId")
                remove("deletion_time_$userId")
                remove("deletion_phone_$userId")
                remove("deletion_user_id_$userId")
            }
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

    /**
     * Request data read from the deletion file by getDeletionRequest, keyed by user id.
     */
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
        /**
         * Both forms are used for every key, so entries written under either one are removed.
         */
        val phoneKey = getNormalizedPhoneKey(phone)
        val rawPhoneKey = phone.filter { it.isDigit() }
        
        val authPrefs = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        val deletionPrefs = context.getSharedPreferences("manafe_account_deletion_prefs", Context.MODE_PRIVATE)
        
        // 1. Remove from registered phones set
        val phonesSet = authPrefs.getStringSet("registered_phones_set", emptySet())?.toMutableSet() ?: mutableSetOf()
        /**
         * Removed from a copy; the copy is written back by the shared editor below.
         */
        if (phoneKey.isNotBlank()) phonesSet.remove(phoneKey)
        if (rawPhoneKey.isNotBlank()) phonesSet.remove(rawPhoneKey)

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
        /**
         * Every listed key is removed whether or not it exists.
         */
        for (k in keysToRemove) authEdit.remove(k)

        // If the user is currently the logged in user, clear current session details
        val currentProfile = _currentUser.value
        val currentPhoneKey = currentProfile.phone.filter { it.isDigit() }
        /**
         * Suffix match on digits, e.g. current "967712345678" against key "712345678", identifies
         * the signed-in account; its unprefixed session keys and currentUser are then reset.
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
            _currentUser.value = UserProfile(name = "زائر منافع", phone = "غير مسجل", isLoggedIn = false, isGuest = true)
        }
        // Role profiles still holding this account are logged out as well
        for (role in listOf(Role.PASSENGER, Role.DRIVER)) {
            // Each role profile whose normalized phone equals the deleted key is logged out;
            // logout writes through its own editor and updates its own flow.
            val roleKey = getNormalizedPhoneKey((if (role == Role.PASSENGER) _passengerUser.value else _driverUser.value).phone)
            if (roleKey.isNotBlank() && roleKey == phoneKey) logout(context, role)
        }
        /**
         * One editor carries the set update, the key removals and the legacy session reset, so they are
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
            // Only the phone-keyed deletion markers are removed here.
            for (k in deletionKeysToRemove) remove(k)
        }.apply()

        // Remove avatar if any
        try {
            val avatarDir = java.io.File(context.filesDir, "avatars")
            // The avatar file is looked up under the normalized key and under all digits.
            for (k in listOf(phoneKey, rawPhoneKey)) {
                // savePermanentAvatar names files by all digits, so the raw key is the form that
                // matches them.
                val f = java.io.File(avatarDir, "avatar_$k.jpg")
                // Missing files are skipped, and any I/O error is swallowed by the catch below.
                if (f.exists()) f.delete()
            }
        } catch (e: Exception) {
            // Avatar removal is best effort
        }
    }

    /**
     * Runs the permanent deletion when the account's pending deletion has expired.
     * Returns true only if the deletion was executed.
     */
    fun checkAndProcessDeletionExpiry(context: Context, phone: String): Boolean {
        // Null info means nothing is pending, which counts as not deleted.
        val deletionInfo = getAccountDeletionInfo(context, phone)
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
        // An expired request is deleted as a side effect, so this check can remove data.
        if (deletionInfo.isExpired) {
            // The grace period is over, so delete now
            executePermanentDeletion(context, phone)
            return false
        }
        return true
    }

    /**
     * Routes to saveRoleProfile using the profile's own role, not activeRole.
     */
    fun saveUser(context: Context, user: UserProfile) {
        saveRoleProfile(context, user, user.role)
    }

    // ── Personal-data screen ──
    private const val IDENTITY_HMAC_SECRET = "YOUR_HMAC_SECRET"

    /** Phones confirmed with a code on the personal-data screen (as the profile writes them). */
    val verifiedPhones = mutableSetOf<String>()

    // Routes of the auth screen asked for from outside it (the e-mail link); the profile tab opens
    // the auth screen for them.
    private val _authRouteRequests = MutableSharedFlow<AuthScreen>(extraBufferCapacity = 1)
    /**
     * One buffered slot lets navigateToRoute emit from outside a coroutine; with no collector the
     * route is dropped.
     */
    val authRouteRequests = _authRouteRequests.asSharedFlow()
    private val _isLinkEmailFlowActive = MutableStateFlow(false)
    val isLinkEmailFlowActive = _isLinkEmailFlowActive.asStateFlow()

    // Read during composition by isBiometricLinked, so a link or unlink redraws its reader.
    private val biometricLinkChanges = androidx.compose.runtime.mutableIntStateOf(0)

    fun navigateToRoute(route: AuthScreen) {
        _authRouteRequests.tryEmit(route)
    }

    fun setLinkEmailFlowActive(active: Boolean) {
        _isLinkEmailFlowActive.value = active
    }

    /** Replaces the signed-in user's phone with [newPhone] (confirmed by a code) and registers it. */
    fun updatePhone(context: Context, newPhone: String) {
        // Formats, registers and marks the new phone, then saves the active profile with it; the
        // old phone's registration stays in place.
        val current = _currentUser.value
        // A number without "+" takes the profile's country code, e.g. "712345678" becomes "+967
        // 712345678".
        val formatted = if (newPhone.startsWith("+")) newPhone else "${current.countryCode} $newPhone"
        registerPhone(context, formatted, current.name, current.role)
        // verifiedPhones lives only in memory and holds the formatted form.
        verifiedPhones.add(formatted)
        saveUser(context, current.copy(phone = formatted))
    }

    fun clearEmail(context: Context) {
        saveUser(context, _currentUser.value.copy(email = ""))
    }

    /**
     * Example: phone "+967 712345678" gives biometric_linked_712345678, so the link follows the
     * active profile's phone.
     */
    private fun biometricKey(): String = "biometric_linked_" + getNormalizedPhoneKey(_currentUser.value.phone)

    fun isBiometricLinked(context: Context): Boolean {
        // Reading the state registers it with the current composition; linkBiometric and
        // unlinkBiometric bump it so readers recompose.
        biometricLinkChanges.intValue
        return context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE).getBoolean(biometricKey(), false)
    }

    fun linkBiometric(context: Context) {
        context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE).edit().putBoolean(biometricKey(), true).apply()
        // Incremented after the write; apply() has already updated the in-memory preferences, so
        // the recomposed read sees the new value.
        biometricLinkChanges.intValue++
    }

    fun unlinkBiometric(context: Context) {
        context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE).edit().remove(biometricKey()).apply()
        biometricLinkChanges.intValue++
    }

    /**
     * Arabic letters of [name], and for the name forms of 4, 5 and 6 parts a 1 where the name has
     * exactly that many Arabic words.
     */
    fun arabicLetterCount(name: String): ArabicNameStats {
        // U+0621 to U+064A covers the basic Arabic letters; diacritics and Arabic-Indic digits
        // fall outside it.
        fun isArabicLetter(c: Char) = c in '\u0621'..'\u064A'
        // Words are split on single spaces, and a word counts if it has at least one Arabic
        // letter, so empty pieces from double spaces and Latin-only words do not count.
        val words = name.split(' ').count { word -> word.any { isArabicLetter(it) } }
        // Example: four Arabic words give maxGroupCounter1825 = {4=1, 5=0, 6=0}, and three or
        // seven words give all zeros.
        return ArabicNameStats(
            totalArabicLetters = name.count { isArabicLetter(it) },
            maxGroupCounter1825 = (4..6).associateWith { if (words == it) 1 else 0 }
        )
    }

    data class ArabicNameStats(
        val totalArabicLetters: Int,
        val maxGroupCounter1825: Map<Int, Int>
    )

    /**
     * Built by getAccountDeletionInfo; daysRemaining counts whole days and is never negative.
     */
    data class AccountDeletionInfo(
        val userId: String,
        val phone: String,
        val requestTime: Long,
        val scheduledDeletionTime: Long,
        val daysRemaining: Long,
        val formattedFinalDate: String,
        val isExpired: Boolean
    )

    /**
     * Built by getPassengerVerificationDetails, where selfieUri falls back to the passenger's
     * avatar.
     */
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
