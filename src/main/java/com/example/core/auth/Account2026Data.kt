package com.example.core.auth

/** The account fields an identity signature (HMAC) covers besides the ID number. */
data class Account2026Data(
    val userId: String,
    val name: String,
    val phone: String
)
