/*
 * Snapshot of a partly filled driver registration form; DriverDraftManager saves and restores it
 * field by field.
 */
package com.example.ui.components

/**
 * Photo URIs are nullable, while text fields default to empty strings and idType defaults to
 * NATIONAL_ID.
 */
data class DriverRegistrationDraft(
    val step: Int = 1,
    val fullName: String = "",
    val personalPhotoUri: String? = null,
    val selectedGovernorate: String = "",
    val carType: String = "",
    val carModel: String = "",
    val carYear: String = "",
    val plateType: String = "",
    val plateSerial: String = "",
    val plateGovCode: String = "",
    val idType: String = "NATIONAL_ID",
    val idNumber: String = "",
    val idIssueDate: String = "",
    val idExpiryDate: String = "",
    val idFrontUri: String? = null,
    val idBackUri: String? = null,
    val carLicenseUri: String? = null,
    val carWithPlateUri: String? = null,
    val hasSavedProgress: Boolean = false
)
