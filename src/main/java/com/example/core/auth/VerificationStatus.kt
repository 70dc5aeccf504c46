/*
 * Lists the four review states a user profile can hold.
 */
package com.example.core.auth

enum class VerificationStatus {
    UNVERIFIED,
    PENDING_REVIEW,
    APPROVED,
    REJECTED
}
