/*
 * Models one user's account state as an immutable value whose defaults describe an unverified,
 * signed-out guest; isVerified is derived from the status alone.
 */
package com.example.core.auth

import com.example.ui.Role

/**
 * As a data class, its equality and copy cover every constructor field but not isVerified.
 */
data class UserProfile(
    val id: String = "MNF-98210",
    val name: String = "زائر منافع",
    val phone: String = "غير مسجل",
    val countryCode: String = "+967",
    val email: String = "",
    val nationalId: String = "",
    val city: String = "صنعاء / أمانة العاصمة",
    val bio: String = "",
    val isLoggedIn: Boolean = false,
    val isGuest: Boolean = true,
    val verificationStatus: VerificationStatus = VerificationStatus.UNVERIFIED,
    val rejectionReason: String? = null,
    val role: Role = Role.PASSENGER,
    val avatarUrl: String = "",
    val memberSince: String = "مارس 2024",
    val completedTrips: Int = 0,
    val rating: Float = 5.0f,
    val birthDate: String = "",
    val gender: String = "",
    val address: String = "",
    val isAdmin: Boolean = false,
    val passportNumber: String = "",
    val securityHmac: String = "",
    val verifiedDate: Long = 0L,
    val isServerLinked: Boolean = false,
    val isBrandNameApproaching: Boolean = false
) {
    /**
     * Computed on each access, so copying with a new verificationStatus updates it; PENDING_REVIEW
     * and REJECTED both read false.
     */
    val isVerified: Boolean
        get() = verificationStatus == VerificationStatus.APPROVED
}
