/*
 * Shows the review-and-submit step by reading the current values from the shared verification
 * state holders and passing them to StepThreeReviewAndSubmit. Its callbacks write back into those
 * same holders, so every other screen part that shares them sees the pledge, step and preview
 * changes.
 */
package com.example.ui.profile

import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/**
 * Content of the step 3 (review and submit) item inside the LazyColumn.
 * The front/back images shown depend on the selected document type.
 */
internal class ReviewStepItem(
    private val selectedDocType: MutableState<DocumentType>,
    private val idFrontImage: MutableState<Uri?>,
    private val passportImage: MutableState<Uri?>,
    private val idBackImage: MutableState<Uri?>,
    private val personalSelfieUri: MutableState<Uri?>,
    private val personalSelfieBitmap: MutableState<Bitmap?>,
    private val documentNumber: MutableState<String>,
    private val issueDate: MutableState<String>,
    private val expiryDate: MutableState<String>,
    private val isPledgeChecked: MutableState<Boolean>,
    private val currentStep: MutableIntState,
    private val previewImageUri: MutableState<Uri?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        val activeDoc = selectedDocType.value
        // For any document type other than NATIONAL_ID, the front slot takes the passport image.
        // With a passport selected, an idFrontImage left from an earlier choice is ignored.
        val activeFrontUri = if (activeDoc == DocumentType.NATIONAL_ID) idFrontImage.value else passportImage.value
        // Only a national ID has a back side here. Every other type gets null, so a stale
        // idBackImage is not shown.
        val activeBackUri = if (activeDoc == DocumentType.NATIONAL_ID) idBackImage.value else null

        // onBack stores whatever step number the callback passes into currentStep rather than
        // always decrementing it.
        StepThreeReviewAndSubmit(
            selfieUri = personalSelfieUri.value,
            selfieBitmap = personalSelfieBitmap.value,
            documentType = activeDoc,
            documentNumber = documentNumber.value,
            issueDate = issueDate.value,
            expiryDate = expiryDate.value,
            frontImageUri = activeFrontUri,
            backImageUri = activeBackUri,
            isPledgeChecked = isPledgeChecked.value,
            onTogglePledge = { isPledgeChecked.value = it },
            onBack = { currentStep.intValue = it },
            onPreviewImage = { previewImageUri.value = it }
        )
    }
}
