/*
 * Renders the account verification screen: a purple gradient backdrop with a white, curved content
 * panel whose body depends on the signed-in user's verification status. Pending-review and
 * approved users get a fixed status view wired to the close action. Any other status shows a
 * wizard made of a stepper card and an animated body for the current step. All wizard state lives
 * in MutableState holders handed in from outside and passed on unchanged to the stepper and step
 * body, which read and update them. Recomposition follows changes to the user's status and to the
 * current step index.
 */
package com.example.ui.profile

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.unit.dp
import com.example.core.auth.UserProfile
import com.example.core.auth.VerificationStatus
import com.example.ui.theme.headerCurvedShape

/**
 * Implementing a composable function type that takes PaddingValues lets an instance be passed
 * wherever a composable content lambda receiving padding is expected. The class holds only
 * references to state it is given; here it reads only authUser and currentStep, and forwards the
 * other holders to VerificationStepBody.
 */
internal class AccountVerificationContent(
    private val handleCloseAction: () -> Unit,
    private val authUser: State<UserProfile>,
    private val currentStep: MutableIntState,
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
    private val previewImageUri: MutableState<Uri?>
) : @Composable (PaddingValues) -> Unit {
    /**
     * Called on every recomposition of the caller, so each call rebuilds the layout from the
     * current values of the shared state.
     */
    @Composable
    override fun invoke(paddingValues: PaddingValues) {
        // The gradient fills the whole area, including the top strip left uncovered by the inner
        // panel's top padding, so it shows above the white panel and around its curved edge.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    brush = Brush.horizontalGradient(
                        colors = listOf(
                            Color(0xFF8033FE),
                            Color(0xFF4515C8)
                        )
                    )
                )
        ) {
            // Only the top inset from paddingValues is applied here; the keyboard inset is handled
            // further down by imePadding. Clipping comes before background so the white fill takes
            // the curved header shape and the gradient shows outside it.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = paddingValues.calculateTopPadding())
                    .clip(headerCurvedShape)
                    .background(Color.White)
            ) {
                // Reading authUser.value during composition subscribes to it, so a status change
                // swaps the whole panel between the status views and the wizard on the next
                // recomposition.
                when (authUser.value.verificationStatus) {
                    // Both status views replace the wizard entirely, so while the status is
                    // pending review or approved, none of the wizard state is rendered.
                    VerificationStatus.PENDING_REVIEW -> {
                        PendingReviewStateView(handleCloseAction = handleCloseAction)
                    }
                    VerificationStatus.APPROVED -> {
                        ApprovedStateView(handleCloseAction = handleCloseAction)
                    }
                    else -> {
                        // imePadding shrinks the column while the keyboard is open, so the
                        // weighted step area below gives up height instead of being hidden behind
                        // the keyboard.
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .imePadding()
                        ) {
                            // Stepper card
                            Card(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 16.dp)
                                    .padding(top = 12.dp, bottom = 4.dp),
                                shape = RoundedCornerShape(20.dp),
                                colors = CardDefaults.cardColors(containerColor = Color.White),
                                elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
                                border = BorderStroke(
                                    0.1.dp,
                                    Brush.horizontalGradient(
                                        colors = listOf(
                                            Color(0xFF8033FE).copy(alpha = 0.4f),
                                            Color(0xFF4515C8).copy(alpha = 0.55f)
                                        )
                                    )
                                )
                            ) {
                                // Card content runs in a ColumnScope, and that scope is passed as
                                // the receiver when the stepper content object is invoked.
                                AccountVerificationCardContent(currentStep = currentStep)(this)
                            }

                            // Animated content of the current wizard step
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .weight(1f)
                                    .background(Color.White)
                            ) {
                                // AnimatedContent keeps the outgoing step on screen during a
                                // transition, so the step body is given the stepIdx for its own
                                // slot, not currentStep.value. Otherwise the outgoing slot would
                                // already show the new step.
                                AnimatedContent(
                                    targetState = currentStep.value,
                                    transitionSpec = {
                                        if (targetState > initialState) {
                                            // A higher target index counts as moving forward. For
                                            // example, going from step 1 to 2 gives targetState 2
                                            // > initialState 1: the new step enters from the left
                                            // edge (offset minus its full width) and the old one
                                            // leaves to the right, both fading.
                                            slideInHorizontally { -it } + fadeIn() togetherWith slideOutHorizontally { it } + fadeOut()
                                        } else {
                                            // Going back or staying on the same index mirrors the
                                            // motion. For example, going from step 2 to 1, the new
                                            // step slides in from the right and the old one exits
                                            // to the left.
                                            slideInHorizontally { it } + fadeIn() togetherWith slideOutHorizontally { -it } + fadeOut()
                                        }
                                    },
                                    label = "VerificationWizardStepTransition"
                                ) { stepIdx ->
                                    VerificationStepBody(
                                        authUser = authUser,
                                        personalSelfieUri = personalSelfieUri,
                                        personalSelfieBitmap = personalSelfieBitmap,
                                        showSelfieCameraModal = showSelfieCameraModal,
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
                                        activeCameraSide = activeCameraSide,
                                        isPledgeChecked = isPledgeChecked,
                                        currentStep = currentStep,
                                        previewImageUri = previewImageUri
                                    )(this, stepIdx)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
