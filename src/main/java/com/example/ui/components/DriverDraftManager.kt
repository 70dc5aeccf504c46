/*
 * Keeps one unfinished driver registration in a private SharedPreferences file so it can be
 * resumed later. saveDraft writes every field of a DriverRegistrationDraft plus a presence flag.
 * getDraft rebuilds the draft only when that flag is set, hasDraft checks the flag alone, and
 * clearDraft wipes the file. Only one draft is stored at a time, and each save overwrites the
 * previous values key by key.
 */
package com.example.ui.components

import android.content.Context

object DriverDraftManager {
    private const val PREFS_NAME = "driver_registration_draft_prefs"
    /**
     * getDraft and hasDraft read this flag to tell a saved draft apart from an empty file; field
     * keys alone are not checked.
     */
    private const val KEY_HAS_DRAFT = "has_saved_draft"
    private const val KEY_STEP = "draft_step"
    private const val KEY_FULL_NAME = "draft_full_name"
    private const val KEY_PERSONAL_PHOTO = "draft_personal_photo_uri"
    private const val KEY_GOVERNORATE = "draft_governorate"
    private const val KEY_CAR_TYPE = "draft_car_type"
    private const val KEY_CAR_MODEL = "draft_car_model"
    private const val KEY_CAR_YEAR = "draft_car_year"
    private const val KEY_PLATE_TYPE = "draft_plate_type"
    private const val KEY_PLATE_SERIAL = "draft_plate_serial"
    private const val KEY_PLATE_GOV_CODE = "draft_plate_gov_code"
    private const val KEY_ID_TYPE = "draft_id_type"
    private const val KEY_ID_NUMBER = "draft_id_number"
    private const val KEY_ID_ISSUE_DATE = "draft_id_issue_date"
    private const val KEY_ID_EXPIRY_DATE = "draft_id_expiry_date"
    private const val KEY_ID_FRONT = "draft_id_front_uri"
    private const val KEY_ID_BACK = "draft_id_back_uri"
    private const val KEY_CAR_LICENSE = "draft_car_license_uri"
    private const val KEY_CAR_WITH_PLATE = "draft_car_with_plate_uri"

    /**
     * Every field goes into one editor, so the values are written together; apply updates memory
     * at once and writes to disk in the background. A null URI passed to putString removes that
     * key, so an old photo URI does not survive a later save that has none.
     */
    fun saveDraft(context: Context, draft: DriverRegistrationDraft) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit()
            .putBoolean(KEY_HAS_DRAFT, true)
            .putInt(KEY_STEP, draft.step)
            .putString(KEY_FULL_NAME, draft.fullName)
            .putString(KEY_PERSONAL_PHOTO, draft.personalPhotoUri)
            .putString(KEY_GOVERNORATE, draft.selectedGovernorate)
            .putString(KEY_CAR_TYPE, draft.carType)
            .putString(KEY_CAR_MODEL, draft.carModel)
            .putString(KEY_CAR_YEAR, draft.carYear)
            .putString(KEY_PLATE_TYPE, draft.plateType)
            .putString(KEY_PLATE_SERIAL, draft.plateSerial)
            .putString(KEY_PLATE_GOV_CODE, draft.plateGovCode)
            .putString(KEY_ID_TYPE, draft.idType)
            .putString(KEY_ID_NUMBER, draft.idNumber)
            .putString(KEY_ID_ISSUE_DATE, draft.idIssueDate)
            .putString(KEY_ID_EXPIRY_DATE, draft.idExpiryDate)
            .putString(KEY_ID_FRONT, draft.idFrontUri)
            .putString(KEY_ID_BACK, draft.idBackUri)
            .putString(KEY_CAR_LICENSE, draft.carLicenseUri)
            .putString(KEY_CAR_WITH_PLATE, draft.carWithPlateUri)
            .apply()
    }

    /**
     * The fallback values match the DriverRegistrationDraft defaults, so a missing key gives the
     * same result as a new draft. hasSavedProgress is never stored and is always true on a
     * returned draft.
     */
    fun getDraft(context: Context): DriverRegistrationDraft? {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // Without the flag no draft is built, even if field keys happen to be present.
        if (!prefs.getBoolean(KEY_HAS_DRAFT, false)) return null

        return DriverRegistrationDraft(
            step = prefs.getInt(KEY_STEP, 1),
            fullName = prefs.getString(KEY_FULL_NAME, "") ?: "",
            personalPhotoUri = prefs.getString(KEY_PERSONAL_PHOTO, null),
            selectedGovernorate = prefs.getString(KEY_GOVERNORATE, "") ?: "",
            carType = prefs.getString(KEY_CAR_TYPE, "") ?: "",
            carModel = prefs.getString(KEY_CAR_MODEL, "") ?: "",
            carYear = prefs.getString(KEY_CAR_YEAR, "") ?: "",
            plateType = prefs.getString(KEY_PLATE_TYPE, "") ?: "",
            plateSerial = prefs.getString(KEY_PLATE_SERIAL, "") ?: "",
            plateGovCode = prefs.getString(KEY_PLATE_GOV_CODE, "") ?: "",
            idType = prefs.getString(KEY_ID_TYPE, "NATIONAL_ID") ?: "NATIONAL_ID",
            idNumber = prefs.getString(KEY_ID_NUMBER, "") ?: "",
            idIssueDate = prefs.getString(KEY_ID_ISSUE_DATE, "") ?: "",
            idExpiryDate = prefs.getString(KEY_ID_EXPIRY_DATE, "") ?: "",
            idFrontUri = prefs.getString(KEY_ID_FRONT, null),
            idBackUri = prefs.getString(KEY_ID_BACK, null),
            carLicenseUri = prefs.getString(KEY_CAR_LICENSE, null),
            carWithPlateUri = prefs.getString(KEY_CAR_WITH_PLATE, null),
            hasSavedProgress = true
        )
    }

    /**
     * Clearing every key removes the presence flag as well, so hasDraft returns false and getDraft
     * returns null straight afterwards.
     */
    fun clearDraft(context: Context) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit().clear().apply()
    }

    /**
     * Reads only the flag and does not build a draft object.
     */
    fun hasDraft(context: Context): Boolean {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        return prefs.getBoolean(KEY_HAS_DRAFT, false)
    }
}
