/*
 * Draws the verification wizard's bottom bar and decides whether its next button is enabled for
 * the current step. All wizard values come from state objects shared with the screen. Reads during
 * composition go through small read helpers, and writes from the callbacks go through write
 * helpers. The next action moves through steps 1 to 3. On the last step it marks the wizard as
 * submitting and, after a short delay on the main thread, records the submission. The back action
 * steps down or, from step 1, closes the wizard. That back action is remembered in the composer so
 * it is rebuilt only when the close action changes.
 */
package com.example.ui.profile

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.example.core.auth.AuthManager
import com.example.core.auth.UserProfile
import com.example.core.auth.VerificationStatus
import com.example.ui.Role

/**
 * An instance is itself a composable lambda with no arguments, so it can be passed directly where
 * a bottom bar slot is expected.
 */
internal class AccountVerificationBottomBar(
    private val handleCloseAction: () -> Unit,
    private val authUser: State<UserProfile>,
    private val currentStep: MutableIntState,
    private val selfieUri: MutableState<Uri?>,
    private val selfieBitmap: MutableState<Bitmap?>,
    private val selectedDocType: MutableState<DocumentType>,
    private val documentNumber: MutableState<String>,
    private val issueDate: MutableState<String>,
    private val expiryDate: MutableState<String>,
    private val idFrontImage: MutableState<Uri?>,
    private val idBackImage: MutableState<Uri?>,
    private val passportImage: MutableState<Uri?>,
    private val isPledgeChecked: MutableState<Boolean>,
    private val isSubmitting: MutableState<Boolean>,
    private val context: Context,
    private val showSuccessDialog: MutableState<Boolean>
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        val composer = currentComposer
        // When the status is pending review or approved, nothing is emitted, so the bar disappears
        // on those terminal screens.
        if ((readAuthUser(authUser).verificationStatus != VerificationStatus.PENDING_REVIEW) && (readAuthUser(authUser).verificationStatus != VerificationStatus.APPROVED)) {
            val step = readStep(currentStep)
            // Step 1 needs a selfie as either a URI or a bitmap. Step 2 needs a valid document.
            // Step 3 needs the pledge to be checked and no submission already running.
            val canProceed = when (step) {
                1 -> {
                    (readSelfieUri(selfieUri) != null) || (readSelfieBitmap(selfieBitmap) != null)
                }
                2 -> {
                    val activeDoc = readDocType(selectedDocType)
                    val isNumberValid = validateDocumentNumber(readDocNumber(documentNumber), activeDoc) == null
                    // The issue date must parse and must not lie in the future. The expiry date
                    // must parse and fall after the issue date, so an expiry equal to or before
                    // the issue date blocks the step.
                    val isIssueValid = isValidVerificationDate(readIssueDate(issueDate)) && (!isVerificationDateInFuture(readIssueDate(issueDate)))
                    val isExpiryValid = isValidVerificationDate(readExpiryDate(expiryDate)) && isVerificationDateAfter(readExpiryDate(expiryDate), readIssueDate(issueDate))
                    // A national ID needs both a front and a back photo. Every other document type
                    // needs only the passport photo.
                    val arePhotosValid = if (activeDoc == DocumentType.NATIONAL_ID) {
                        (readFrontImage(idFrontImage) != null) && (readBackImage(idBackImage) != null)
                    } else {
                        readPassportImage(passportImage) != null
                    }
                    (isNumberValid && isIssueValid) && (isExpiryValid && arePhotosValid)
                }
                3 -> {
                    (readPledgeChecked(isPledgeChecked)) && (!readSubmitting(isSubmitting))
                }
                else -> {
                    // Any step outside 1 to 3 leaves the next button disabled.
                    false
                }
            }
            val submitting = readSubmitting(isSubmitting)
            // The step is read again when the button is tapped, not taken from the composed value.
            // Steps 1 and 2 advance by one, and step 3 submits.
            val onNext: () -> Unit = {
                if (readStep(currentStep) < 3) {
                    writeStep(currentStep, readStep(currentStep) + 1)
                } else {
                    // Setting submitting first also makes step 3's canProceed false, so a second
                    // tap cannot start another submission during the delay.
                    writeSubmitting(isSubmitting, true)
                    val submittedDoc = readDocType(selectedDocType)
                    // The document and its photos are captured at tap time. For a passport, the
                    // passport photo is sent as the front image and the back is null.
                    val submittedFrontUri = if (submittedDoc == DocumentType.NATIONAL_ID) readFrontImage(idFrontImage) else readPassportImage(passportImage)
                    val submittedBackUri = if (submittedDoc == DocumentType.NATIONAL_ID) readBackImage(idBackImage) else null
                    Log.d("AccountVerification", "Submitting verified document: docType=$submittedDoc, number=${readDocNumber(documentNumber)}, issueDate=${readIssueDate(issueDate)}, expiryDate=${readExpiryDate(expiryDate)}, frontUri=$submittedFrontUri, backUri=$submittedBackUri")
                    // The submission runs after 1200 ms on the main looper, so its state writes
                    // happen on the main thread.
                    Handler(Looper.getMainLooper()).postDelayed({
                        submitVerificationRecord(submittedDoc, context, submittedFrontUri, submittedBackUri, isSubmitting, selfieUri, documentNumber, issueDate, expiryDate, showSuccessDialog)
                    }, 1200L)
                }
            }
            // The back action is remembered and only rebuilt when the close action changes
            composer.startReplaceGroup(806008389)
            // The cached lambda reads currentStep when it is called, so reusing it across step
            // changes stays correct. Only a new handleCloseAction forces a rebuild.
            val invalid = composer.changed(handleCloseAction)
            val cached = composer.rememberedValue()
            val onBack: () -> Unit
            // Composer.Empty means nothing has been stored yet, as on the first composition, so a
            // new lambda is built and saved.
            if (!invalid && cached != Composer.Empty) {
                @Suppress("UNCHECKED_CAST")
                onBack = cached as () -> Unit
            } else {
                onBack = {
                    if (readStep(currentStep) > 1) {
                        writeStep(currentStep, readStep(currentStep) - 1)
                    } else {
                        handleCloseAction()
                    }
                }
                composer.updateRememberedValue(onBack)
            }
            composer.endReplaceGroup()
            VerificationBottomBar(
                step,
                canProceed,
                submitting,
                onNext,
                onBack
            )
        }
    }

    /**
     * This runs from the delayed post, so it clears the submitting flag before recording anything.
     * The avatar is taken from the selfie if there is one, otherwise from the front image. When
     * both are null, no avatar is saved. Null URIs are recorded as empty strings.
     */
    private fun submitVerificationRecord(
        docType: DocumentType, 
        context: Context, 
        frontUri: Uri?, 
        backUri: Uri?, 
        isSubmitting: MutableState<Boolean>, 
        selfieUri: MutableState<Uri?>, 
        documentNumber: MutableState<String>, 
        issueDate: MutableState<String>, 
        expiryDate: MutableState<String>, 
        showSuccessDialog: MutableState<Boolean>
    ) {
        writeSubmitting(isSubmitting, false)
        val docLabel = if (docType == DocumentType.NATIONAL_ID) "بطاقة الهوية الوطنية" else "جواز السفر"
        val selfie = readSelfieUri(selfieUri)
        if (selfie != null) {
            AuthManager.savePermanentAvatar(context, selfie)
        } else if (frontUri != null) {
            AuthManager.savePermanentAvatar(context, frontUri)
        }
        AuthManager.recordVerificationSubmission(
            context, docLabel, readDocNumber(documentNumber), readIssueDate(issueDate), readExpiryDate(expiryDate), docType.name,
            frontUri?.toString() ?: "", backUri?.toString() ?: "", readSelfieUri(selfieUri)?.toString() ?: ""
        )
        // After the status is set to pending review, approval is scheduled after 15000 ms for the
        // passenger role.
        AuthManager.setVerificationStatus(context, VerificationStatus.PENDING_REVIEW)
        AuthManager.scheduleVerificationApproval(context, 15000L, Role.PASSENGER)
        writeShowSuccessDialog(showSuccessDialog, false)
    }
}
