/*
 * Holds the form's non-visual actions, all working on the field states the screen creates.
 * validateAndProceed checks the current step and either flags its errors or advances and saves the
 * draft through persistCurrentDraft. The step header also calls persistCurrentDraft when going
 * back, after setting the step, so the saved step is the one now shown. performFinalSubmission
 * writes the finished form into the driver profile, avatar and car photo, sets verification to
 * pending and clears the draft.
 */
package com.example.ui.components

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.example.core.auth.AuthManager
import com.example.core.auth.VerificationStatus
import com.example.ui.Role
import com.example.ui.auth.validateFullNameWords
import com.example.ui.profile.DocumentType
import com.example.ui.profile.isVerificationDateAfter
import com.example.ui.profile.isVerificationDateInFuture
import com.example.ui.profile.validateDocumentNumber
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileOutputStream

/** Stores the form as it stands as the one driver-registration draft. */
internal fun persistCurrentDraft(
    context: Context,
    currentStep: MutableIntState,
    personalPhotoUri: MutableState<Uri?>,
    personalPhotoBitmap: MutableState<Bitmap?>,
    fullName: MutableState<String>,
    selectedGovernorate: MutableState<String>,
    carType: MutableState<String>,
    carModel: MutableState<String>,
    carYear: MutableState<String>,
    plateType: MutableState<String>,
    plateSerial: MutableState<String>,
    plateGovCode: MutableState<String>,
    idType: MutableState<String>,
    idNumber: MutableState<String>,
    idIssueDate: MutableState<String>,
    idExpiryDate: MutableState<String>,
    idFrontUri: MutableState<Uri?>,
    idBackUri: MutableState<Uri?>,
    carLicenseUri: MutableState<Uri?>,
    carWithPlateUri: MutableState<Uri?>,
    step: Int = currentStep.intValue
) {
    // A photo URI is saved as is. Only when there is none is the bitmap written as a JPEG at
    // quality 92 to one fixed file in filesDir, which each save overwrites. URI fields are stored
    // as strings, and null stays null.
    DriverDraftManager.saveDraft(
        context,
        DriverRegistrationDraft(
            step = step,
            fullName = fullName.value,
            personalPhotoUri = (personalPhotoUri.value ?: personalPhotoBitmap.value?.let { bitmap ->
                val file = File(context.filesDir, "captain_personal_photo_draft.jpg")
                FileOutputStream(file).use { out -> bitmap.compress(Bitmap.CompressFormat.JPEG, 92, out) }
                Uri.fromFile(file)
            })?.toString(),
            selectedGovernorate = selectedGovernorate.value,
            carType = carType.value,
            carModel = carModel.value,
            carYear = carYear.value,
            plateType = plateType.value,
            plateSerial = plateSerial.value,
            plateGovCode = plateGovCode.value,
            idType = idType.value,
            idNumber = idNumber.value,
            idIssueDate = idIssueDate.value,
            idExpiryDate = idExpiryDate.value,
            idFrontUri = idFrontUri.value?.toString(),
            idBackUri = idBackUri.value?.toString(),
            carLicenseUri = carLicenseUri.value?.toString(),
            carWithPlateUri = carWithPlateUri.value?.toString()
        )
    )
}

/**
 * Checks the current step. With errors, marks the step as attempted (its fields show their
 * errors) and shows the banner; without, moves on and keeps the draft, or on the last step opens
 * the submit confirmation.
 */
internal fun validateAndProceed(
    coroutineScope: CoroutineScope,
    showErrorBanner: MutableState<Boolean>,
    currentStep: MutableIntState,
    attemptedSubmitStep: MutableIntState,
    personalPhotoBitmap: MutableState<Bitmap?>,
    personalPhotoUri: MutableState<Uri?>,
    fullName: MutableState<String>,
    fullNameError: MutableState<String?>,
    selectedGovernorate: MutableState<String>,
    listState: LazyListState,
    context: Context,
    carType: MutableState<String>,
    carModel: MutableState<String>,
    carYear: MutableState<String>,
    plateType: MutableState<String>,
    plateSerial: MutableState<String>,
    plateGovCode: MutableState<String>,
    idType: MutableState<String>,
    idNumber: MutableState<String>,
    idIssueDate: MutableState<String>,
    idExpiryDate: MutableState<String>,
    idFrontUri: MutableState<Uri?>,
    idBackUri: MutableState<Uri?>,
    carLicenseUri: MutableState<Uri?>,
    carWithPlateUri: MutableState<Uri?>,
    showSubmitConfirmationBottomSheet: MutableState<Boolean>
) {
    // The step is read once, so the checks and the attempted step below refer to the same step
    // even after currentStep changes.
    val step = currentStep.intValue
    val isValid = when (step) {
        1 -> {
            // The name error is written to fullNameError on every step-1 attempt, so a corrected
            // name clears its message.
            val nameError = validateFullNameWords(fullName.value)
            fullNameError.value = nameError
            (personalPhotoBitmap.value != null || personalPhotoUri.value != null) &&
                nameError == null && selectedGovernorate.value.isNotBlank()
        }
        // Step 2 only needs every car and plate field to be non-blank.
        2 -> carType.value.isNotBlank() && carModel.value.isNotBlank() && carYear.value.isNotBlank() &&
            plateType.value.isNotBlank() && plateSerial.value.isNotBlank() && plateGovCode.value.isNotBlank()
        else -> {
            // Any step other than 1 and 2 is checked as the documents step, and any idType other
            // than "PASSPORT" is checked as a national ID. A passport needs no back photo;
            // otherwise both ID sides, the car licence and the car-with-plate photo must be
            // present. The issue date must be set and not in the future, and the expiry date must
            // pass isVerificationDateAfter against it.
            val docType = if (idType.value == "PASSPORT") DocumentType.PASSPORT else DocumentType.NATIONAL_ID
            validateDocumentNumber(idNumber.value, docType) == null &&
                idIssueDate.value.isNotBlank() && !isVerificationDateInFuture(idIssueDate.value) &&
                isVerificationDateAfter(idExpiryDate.value, idIssueDate.value) &&
                idFrontUri.value != null && (docType == DocumentType.PASSPORT || idBackUri.value != null) &&
                carLicenseUri.value != null && carWithPlateUri.value != null
        }
    }
    // A failed step records itself in attemptedSubmitStep, raises the banner and scrolls the list
    // back to its first item. It saves nothing.
    if (!isValid) {
        attemptedSubmitStep.intValue = step
        showErrorBanner.value = true
        coroutineScope.launch { listState.scrollToItem(0) }
        return
    }
    // Success clears both error markers before moving on.
    attemptedSubmitStep.intValue = 0
    showErrorBanner.value = false
    if (step < 3) {
        // The step is advanced before saving, so the draft's default step is the new one: passing
        // step 1 saves a draft with step 2.
        currentStep.intValue = step + 1
        persistCurrentDraft(
            context, currentStep, personalPhotoUri, personalPhotoBitmap, fullName, selectedGovernorate, carType,
            carModel, carYear, plateType, plateSerial, plateGovCode, idType, idNumber, idIssueDate, idExpiryDate,
            idFrontUri, idBackUri, carLicenseUri, carWithPlateUri
        )
        coroutineScope.launch { listState.scrollToItem(0) }
    } else {
        // The last step only opens the confirmation sheet and saves no draft.
        showSubmitConfirmationBottomSheet.value = true
    }
}

/**
 * Sends the registration: the form's full name becomes the driver profile's name, the personal
 * photo the account's avatar (a camera bitmap is written to a file first) and the car photo is
 * kept; the driver's verification becomes pending and its review is scheduled, the draft is
 * cleared, then the caller's onSubmit runs.
 */
internal fun performFinalSubmission(
    context: Context,
    onSubmit: () -> Unit,
    personalPhotoUri: MutableState<Uri?>,
    personalPhotoBitmap: MutableState<Bitmap?>,
    carWithPlateUri: MutableState<Uri?>,
    fullName: MutableState<String>,
    showSubmitConfirmationBottomSheet: MutableState<Boolean>
) {
    // The sheet closes first, then the profile writes run in order, and onSubmit comes last, after
    // the draft is cleared.
    showSubmitConfirmationBottomSheet.value = false
    // The trimmed form name replaces the name on a copy of the current driver profile.
    AuthManager.saveRoleProfile(context, AuthManager.driverUser.value.copy(name = fullName.value.trim()), Role.DRIVER)
    // As in the draft save, a photo URI wins. A bitmap is instead written to a fixed file in
    // cacheDir, and with neither present no avatar is saved.
    val photoUri = personalPhotoUri.value ?: personalPhotoBitmap.value?.let { bitmap ->
        val file = File(context.cacheDir, "captain_personal_photo.jpg")
        FileOutputStream(file).use { out -> bitmap.compress(Bitmap.CompressFormat.JPEG, 92, out) }
        Uri.fromFile(file)
    }
    photoUri?.let { AuthManager.savePermanentAvatar(context, it) }
    // A missing car photo is skipped rather than saved.
    carWithPlateUri.value?.let { AuthManager.savePermanentDriverCarPhoto(context, it) }
    AuthManager.setDriverVerificationStatus(context, VerificationStatus.PENDING_REVIEW)
    AuthManager.scheduleVerificationApproval(context, 15000L, Role.DRIVER)
    // Cleared only after the profile writes, so the next form opens without this draft.
    DriverDraftManager.clearDraft(context)
    onSubmit()
}
