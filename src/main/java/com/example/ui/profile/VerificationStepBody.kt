/*
 * Builds the scrolling list for one numbered step of a three-step identity verification flow,
 * adding different items depending on the step argument. The class only forwards the state holders
 * it receives. The section composables read and write those holders, so values entered in one step
 * are still there when another step is shown, as long as the caller passes the same holders. Step
 * 3 passes most of the same holders to ReviewStepItem, which works out the front and back images
 * from the selected document type.
 */
package com.example.ui.profile

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.unit.dp
import com.example.core.auth.UserProfile
import com.example.core.auth.VerificationStatus

/**
 * Renders the LazyColumn for one AnimatedContent step of the verification flow.
 * Which items are added depends on the current step.
 */
internal class VerificationStepBody(
    private val authUser: State<UserProfile>,
    private val personalSelfieUri: MutableState<Uri?>,
    private val personalSelfieBitmap: MutableState<Bitmap?>,
    private val showSelfieCameraModal: MutableState<Boolean>,
    private val selectedDocType: MutableState<DocumentType>,
    private val idFrontImage: MutableState<Uri?>,
    private val passportImage: MutableState<Uri?>,
    private val idBackImage: MutableState<Uri?>,
    private val issueDate: MutableState<String>,
    private val expiryDate: MutableState<String>,
    private val documentNumber: MutableState<String>,
    private val focusManager: FocusManager,
    private val keyboardController: SoftwareKeyboardController?,
    private val activeDatePickerField: MutableState<String?>,
    private val context: Context,
    private val pendingCameraSide: MutableState<String?>,
    private val showIdScanTutorial: MutableState<Boolean>,
    private val activeCameraSide: MutableState<String?>,
    private val isPledgeChecked: MutableState<Boolean>,
    private val currentStep: MutableIntState,
    private val previewImageUri: MutableState<Uri?>
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, step: Int) {
        // imePadding shrinks the list above the soft keyboard so the step 2 text fields can still
        // be reached while typing. The 160.dp bottom padding lets the last item scroll well past
        // the bottom edge.
        LazyColumn(
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .imePadding(),
                                    contentPadding = PaddingValues(
                                        start = 16.dp,
                                        top = 14.dp,
                                        end = 16.dp,
                                        bottom = 160.dp
                                    )
                                ) {
                                    // There is no else branch, so any step outside 1 to 3 (for
                                    // example 0 or 4) adds no items and leaves an empty list.
                                    when (step) {
                                        1 -> {
                                            // ===== STEP 1 — Selfie =====
                                            // The rejection notice is only added when the current submission was rejected.
                                            if (authUser.value.verificationStatus == VerificationStatus.REJECTED) {
                                                item {
                                                    // The whole profile is passed, so the notice reads
                                                    // whichever profile fields it needs.
                                                    RejectedNotice(authUser.value)
                                                }
                                            }
                                            item {
                                                // onOpenCamera only sets showSelfieCameraModal to
                                                // true. Whatever observes that holder opens the
                                                // camera, and the resulting uri or bitmap comes back
                                                // through personalSelfieUri and
                                                // personalSelfieBitmap.
                                                SelfieSection(
                                                    selfieUri = personalSelfieUri.value,
                                                    selfieBitmap = personalSelfieBitmap.value,
                                                    onOpenCamera = { showSelfieCameraModal.value = true }
                                                )
                                            }
                                        }
                                        2 -> {
                                            // ===== STEP 2 — ID Document (numbers + Photos) =====
                                            item {
                                                // The section gets the holders themselves rather
                                                // than their values. This lets it write the document
                                                // type, numbers, dates, captured images and
                                                // camera-side flags directly, and step 3 then reads
                                                // those same values.
                                                IdDocumentSection(
                                                    selectedDocType = selectedDocType,
                                                    idFrontImage = idFrontImage,
                                                    passportImage = passportImage,
                                                    idBackImage = idBackImage,
                                                    issueDate = issueDate,
                                                    expiryDate = expiryDate,
                                                    documentNumber = documentNumber,
                                                    focusManager = focusManager,
                                                    keyboardController = keyboardController,
                                                    activeDatePickerField = activeDatePickerField,
                                                    context = context,
                                                    pendingCameraSide = pendingCameraSide,
                                                    showIdScanTutorial = showIdScanTutorial,
                                                    activeCameraSide = activeCameraSide
                                                )
                                            }
                                        }
                                        3 -> {
                                            // ===== STEP 3 — Review & Submit =====
                                            item {
                                                // A new ReviewStepItem is built each time this item
                                                // composes and is invoked immediately with the item
                                                // scope. It keeps no state beyond the holders it is
                                                // given, so rebuilding it loses nothing.
                                                ReviewStepItem(
                                                    selectedDocType = selectedDocType,
                                                    idFrontImage = idFrontImage,
                                                    passportImage = passportImage,
                                                    idBackImage = idBackImage,
                                                    personalSelfieUri = personalSelfieUri,
                                                    personalSelfieBitmap = personalSelfieBitmap,
                                                    documentNumber = documentNumber,
                                                    issueDate = issueDate,
                                                    expiryDate = expiryDate,
                                                    isPledgeChecked = isPledgeChecked,
                                                    currentStep = currentStep,
                                                    previewImageUri = previewImageUri
                                                ).invoke(this)
                                            }
                                        }

                                    }
                                }
    }
}
