package com.example.core.auth

import android.content.Context
import com.example.ui.Role
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

object AuthManager {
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
    private const val KEY_LAST_LOGGED_PHONE = "last_logged_phone"
    private const val KEY_PENDING_APPROVAL_POPUP = "pending_approval_celebration_popup"
    private const val KEY_REGISTERED_PHONES_SET = "registered_phones_set"
    private const val KEY_REJECTION_REASON = "rejection_reason"
    private const val KEY_TEST_DATA_CLEARED = "test_data_cleared_v2"
    private const val DELETION_PREFS = "manafe_account_deletion_prefs"

    private val _activeRole = MutableStateFlow(Role.PASSENGER)
    val activeRole = _activeRole.asStateFlow()

    // Separate independent profiles for role isolation
    private val _passengerUser = MutableStateFlow(
        UserProfile(
            name = "زائر منافع",
            phone = "غير مسجل",
            isVerified = false,
            isGuest = true,
            role = Role.PASSENGER
        )
    )
    val passengerUser = _passengerUser.asStateFlow()

    private val _driverUser = MutableStateFlow(
        UserProfile(
            name = "ضيفنا الكريم",
            phone = "غير مسجل",
            isVerified = false,
            isGuest = true,
            role = Role.DRIVER
        )
    )
    val driverUser = _driverUser.asStateFlow()

    // Currently active profile, starting as the passenger profile
    private val _currentUser = MutableStateFlow(_passengerUser.value)
    val currentUser = _currentUser.asStateFlow()

    private val _verificationSecondsRemaining = MutableStateFlow(0)
    val verificationSecondsRemaining = _verificationSecondsRemaining.asStateFlow()

    // Emits when the passenger verification is approved
    private val _verificationApprovedEvent = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)
    val verificationApprovedEvent = _verificationApprovedEvent.asSharedFlow()

    // Emits when the driver verification is approved
    private val _driverVerificationApprovedEvent = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)
    val driverVerificationApprovedEvent = _driverVerificationApprovedEvent.asSharedFlow()

    private val authScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    private var verificationTimerJob: Job? = null
    const val FOURTEEN_DAYS_MILLIS = 14L * 24 * 60 * 60 * 1000

    private var currentOtp = "4821"
    private var lastOtpPhone = ""

    const val DEFAULT_FULL_NAME = "مستخدم منافع"

    // Keeps only the digits of a phone number; from 7 digits on, only the last 9 of them.
    fun getNormalizedPhoneKey(phone: String): String {
        val filterDigits = phone.filter { it.isDigit() }
        return if (filterDigits.length < 7) filterDigits else filterDigits.takeLast(9)
    }

    // Dynamic lookup helper for phone number that checks lifecycle statuses
    fun resolveStatusForPhone(context: Context, phone: String, role: Role = Role.PASSENGER): VerificationStatus {
        val cleanPhone = getNormalizedPhoneKey(phone)
        val fullPhone = phone.filter { it.isDigit() }
        
        val prefs = context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)
        
        // Full access for test phone numbers
        if (phone.contains("770000000") || cleanPhone == "770000000") {
            return VerificationStatus.APPROVED
        }

        return if (role == Role.DRIVER) {
            // Driver specific keys
            val driverStatusStr = if (cleanPhone.isNotBlank()) {
                prefs.getString("reg_driver_status_$cleanPhone", null)
                    ?: prefs.getString("reg_driver_status_$fullPhone", null)
                    ?: prefs.getString("driver_status_$cleanPhone", null)
                    ?: prefs.getString("driver_status_$fullPhone", null)
                    ?: prefs.getString("driver_verification_status", null)
            } else null
            
            if (!driverStatusStr.isNullOrBlank()) {
                val parsed = try {
                    VerificationStatus.valueOf(driverStatusStr)
                } catch (e: Exception) {
                    VerificationStatus.UNVERIFIED
                }
                // Auto-approve driver once the approval deadline is unset or has passed
                if (parsed == VerificationStatus.PENDING_REVIEW) {
                    val deadline = prefs.getLong(KEY_VERIFICATION_APPROVAL_DEADLINE, 0L)
                    if (deadline != 0L && System.currentTimeMillis() < deadline) {
                        parsed
                    } else {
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
                prefs.getString("reg_driver_status_$cleanPhone", null)
                    ?: prefs.getString("reg_driver_status_$fullPhone", null)
                    ?: prefs.getString("driver_status_$cleanPhone", null)
                    ?: prefs.getString("driver_status_$fullPhone", null)
                    ?: prefs.getString("driver_verification_status", null)
            } else null
            
            if (phoneDriverStatus == "APPROVED") {
                VerificationStatus.APPROVED
            } else {
                val phoneStr = if (cleanPhone.isNotBlank()) {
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
}
