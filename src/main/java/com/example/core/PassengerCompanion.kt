package com.example.core

import java.util.UUID

/**
 * Each instance gets a fresh random id unless one is passed; copy() keeps it. Empty strings mean
 * no value entered.
 */
data class PassengerCompanion(
    val id: String = UUID.randomUUID().toString(),
    val name: String,
    val isMinor: Boolean = false,
    val idNumber: String = "",
    val idPhotoUri: String? = null, // Front ID
    val idPhotoFileName: String? = null, // Front ID
    val idPhotoFileSize: Long? = null, // Front ID
    val relationship: String = "",
    val idType: String = "NATIONAL_ID",
    val idPhotoBackUri: String? = null,
    val idPhotoBackFileName: String? = null,
    val idPhotoBackFileSize: Long? = null,
    // Direct contact phone for the companion
    val phone: String = ""
)
