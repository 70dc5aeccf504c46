/*
 * Lays out the account verification screen as a Material3 Scaffold with a top bar, a bottom bar
 * and a content area. Every piece of state comes from the caller and is passed on unchanged. The
 * bottom bar and the content therefore hold the same MutableState objects, such as currentStep and
 * the document image URIs. A write made by one of them is seen by the other on the next
 * recomposition. The scaffold's inner padding goes to the content so the bars do not cover it.
 */
package com.example.ui.profile

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.SoftwareKeyboardController
import com.example.core.auth.UserProfile

/**
 * Holds only references to state owned by the caller and has no state of its own. Parameter order
 * matters because both children take their arguments by position.
 */
internal class AccountVerificationScaffold(
    private val handleCloseAction: () -> Unit,
    private val authUser: State<UserProfile>,
    private val currentStep: MutableIntState,
    private val personalSelfieUri: MutableState<Uri?>,
    private val personalSelfieBitmap: MutableState<Bitmap?>,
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
    private val showSuccessDialog: MutableState<Boolean>,
    private val showSelfieCameraModal: MutableState<Boolean>,
    private val focusManager: FocusManager,
    private val keyboardController: SoftwareKeyboardController?,
    private val activeDatePickerField: MutableState<String?>,
    private val pendingCameraSide: MutableState<String?>,
    private val showIdScanTutorial: MutableState<Boolean>,
    private val activeCameraSide: MutableState<String?>,
    private val previewImageUri: MutableState<Uri?>
) {
    /**
     * Declared as an operator so callers draw the screen with AccountVerificationScaffold(...)(),
     * the same call style its child classes use.
     */
    @Composable
    operator fun invoke() {
        // The content gets idFrontImage, passportImage and idBackImage in a different order than
        // the bottom bar does. All three are MutableState<Uri?>, so a swapped argument would still
        // compile and would link the wrong image. The transparent container color lets whatever is
        // drawn behind the Scaffold show through.
        Scaffold(
            topBar = { AccountVerificationTopBar(handleCloseAction)() },
            bottomBar = {
                AccountVerificationBottomBar(
                    handleCloseAction, authUser, currentStep, personalSelfieUri, personalSelfieBitmap, selectedDocType, documentNumber, issueDate, expiryDate, idFrontImage, idBackImage, passportImage, isPledgeChecked, isSubmitting, context, showSuccessDialog
                )()
            },
            containerColor = Color.Transparent
        ) { padding ->
            AccountVerificationContent(
                handleCloseAction, authUser, currentStep, personalSelfieUri, personalSelfieBitmap, showSelfieCameraModal, selectedDocType, idFrontImage, passportImage, idBackImage, issueDate, expiryDate, documentNumber, focusManager, keyboardController, activeDatePickerField, context, pendingCameraSide, showIdScanTutorial, activeCameraSide, isPledgeChecked, previewImageUri
            )(padding)
        }
    }
}
