/*
 * Holds every value of the verification wizard in remembered Compose state and opens the overlays
 * that sit above it. The holders themselves, not their values, are passed to
 * AccountVerificationScaffold, so composables that receive them can write into the same instances.
 * IdDocumentSection is one such composable. Each overlay below appears only while its holder is
 * non-null or true, and closes by resetting that holder. The ID-scan tutorial hands off to the
 * document camera by moving pendingCameraSide into activeCameraSide, so the pending side has to be
 * set before the tutorial flag is raised. Each resume of the screen asks AuthManager to check
 * whether an approval is due.
 */
package com.example.ui.profile

import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import coil.compose.AsyncImage
import com.example.core.auth.AuthManager
import com.example.core.auth.VerificationStatus
import com.example.ui.components.CustomDocumentCamera
import com.example.ui.components.IdScanTutorialDialog

/**
 * The account verification wizard: selfie, identity document, review and pledge. It owns every
 * state of the wizard and hands them to AccountVerificationScaffold; the camera, the ID-scan
 * tutorial, the date picker and the image preview open over it from those states.
 */
@Composable
fun AccountVerificationScreen(onClose: () -> Unit) {
    val context = LocalContext.current
    // Kept as a State rather than its value so it can be passed down whole; inWizard below reads
    // it again on every recomposition.
    val authUser = AuthManager.currentUser.collectAsState()
    // Steps count from 1; the back handler lowers the step only while it is above 1, so it never
    // drops below 1 from here.
    val currentStep = remember { mutableIntStateOf(1) }
    // The camera sets this uri and clears the bitmap, so after a capture only the uri is shown.
    val personalSelfieUri = remember { mutableStateOf<Uri?>(null) }
    val personalSelfieBitmap = remember { mutableStateOf<Bitmap?>(null) }
    val selectedDocType = remember { mutableStateOf(DocumentType.NATIONAL_ID) }
    // IdDocumentSection clears this whenever the document type changes, because each type allows a
    // different length.
    val documentNumber = remember { mutableStateOf("") }
    // Dates are stored as the strings the picker returns; an empty string means no date has been
    // picked yet.
    val issueDate = remember { mutableStateOf("") }
    val expiryDate = remember { mutableStateOf("") }
    // Front and back are used for the national ID; passportImage is used for any other document
    // type.
    val idFrontImage = remember { mutableStateOf<Uri?>(null) }
    val idBackImage = remember { mutableStateOf<Uri?>(null) }
    val passportImage = remember { mutableStateOf<Uri?>(null) }
    val isPledgeChecked = remember { mutableStateOf(false) }
    val isSubmitting = remember { mutableStateOf(false) }
    val showSuccessDialog = remember { mutableStateOf(false) }
    val showSelfieCameraModal = remember { mutableStateOf(false) }
    // Holds "ISSUE" or "EXPIRY"; only "ISSUE" is tested below, so any other non-null value opens
    // the expiry picker.
    val activeDatePickerField = remember { mutableStateOf<String?>(null) }
    // Holds the requested camera side while the tutorial is open; it is moved into
    // activeCameraSide or dropped when the tutorial closes.
    val pendingCameraSide = remember { mutableStateOf<String?>(null) }
    val showIdScanTutorial = remember { mutableStateOf(false) }
    // A non-null side opens the document camera; "FRONT" and "BACK" fill the ID slots and any
    // other value fills the passport slot.
    val activeCameraSide = remember { mutableStateOf<String?>(null) }
    val previewImageUri = remember { mutableStateOf<Uri?>(null) }

    // A due approval is run when the screen comes back to the front, in case its alarm was missed.
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the owner so the observer is moved if the owner changes; onDispose removes it so it
    // does not outlive the screen.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) AuthManager.checkAndTriggerApprovalIfDue(context)
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // Outside the wizard (pending review or approved) there are no steps, so back always closes
    // the screen.
    val inWizard = authUser.value.verificationStatus != VerificationStatus.PENDING_REVIEW &&
        authUser.value.verificationStatus != VerificationStatus.APPROVED
    BackHandler {
        // For example, back on step 3 goes to step 2, and back on step 1 calls onClose.
        if (inWizard && currentStep.intValue > 1) currentStep.intValue -= 1 else onClose()
    }

    Box(modifier = Modifier.fillMaxSize().background(Color.White)) {
        // Arguments are positional and must stay in the order of the scaffold's parameters; its
        // result is a composable lambda that is invoked at once inside the Box.
        AccountVerificationScaffold(
            onClose, authUser, currentStep, personalSelfieUri, personalSelfieBitmap, selectedDocType,
            documentNumber, issueDate, expiryDate, idFrontImage, idBackImage, passportImage, isPledgeChecked,
            isSubmitting, context, showSuccessDialog, showSelfieCameraModal, LocalFocusManager.current,
            LocalSoftwareKeyboardController.current, activeDatePickerField, pendingCameraSide, showIdScanTutorial,
            activeCameraSide, previewImageUri
        )()
    }

    if (showSelfieCameraModal.value) {
        // The bitmap is cleared on capture so an older bitmap selfie cannot stand beside the new
        // uri.
        CustomDocumentCamera(
            isCaptureInProgress = false,
            targetSide = "SELFIE",
            onPhotoCaptured = { uri ->
                personalSelfieUri.value = uri
                personalSelfieBitmap.value = null
                showSelfieCameraModal.value = false
            },
            onDismiss = { showSelfieCameraModal.value = false }
        )
    }

    // Copied to a local so the null check smart-casts and the callbacks record the side the camera
    // was opened for.
    val cameraSide = activeCameraSide.value
    if (cameraSide != null) {
        CustomDocumentCamera(
            isCaptureInProgress = false,
            targetSide = cameraSide,
            onPhotoCaptured = { uri ->
                when (cameraSide) {
                    "FRONT" -> idFrontImage.value = uri
                    "BACK" -> idBackImage.value = uri
                    else -> passportImage.value = uri
                }
                activeCameraSide.value = null
            },
            onDismiss = { activeCameraSide.value = null }
        )
    }

    // Proceeding copies the pending side into activeCameraSide, which opens the camera above on
    // the next recomposition; cancelling drops the side, so no camera opens.
    if (showIdScanTutorial.value) {
        IdScanTutorialDialog(
            onDismissAndProceed = {
                showIdScanTutorial.value = false
                activeCameraSide.value = pendingCameraSide.value
                pendingCameraSide.value = null
            },
            onCancel = {
                showIdScanTutorial.value = false
                pendingCameraSide.value = null
            }
        )
    }

    val dateField = activeDatePickerField.value
    if (dateField != null) {
        val isIssue = dateField == "ISSUE"
        // The current string, possibly empty, seeds the picker; the issue date is limited to the
        // past and the expiry date to the future.
        WheelDatePickerDialog(
            initialDateString = if (isIssue) issueDate.value else expiryDate.value,
            onDismissRequest = { activeDatePickerField.value = null },
            onConfirm = { picked ->
                if (isIssue) issueDate.value = picked else expiryDate.value = picked
                activeDatePickerField.value = null
            },
            title = if (isIssue) "تاريخ الإصدار" else "تاريخ الانتهاء",
            restrictToPast = isIssue,
            restrictToFuture = !isIssue
        )
    }

    val preview = previewImageUri.value
    if (preview != null) {
        // usePlatformDefaultWidth is false so the black preview fills the whole screen; dismissing
        // the dialog and tapping the close button both clear the uri.
        Dialog(
            onDismissRequest = { previewImageUri.value = null },
            properties = DialogProperties(usePlatformDefaultWidth = false)
        ) {
            Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
                // Fit shows the whole photo without cropping it.
                AsyncImage(
                    model = preview,
                    contentDescription = "معاينة الصورة",
                    contentScale = ContentScale.Fit,
                    modifier = Modifier.fillMaxSize()
                )
                IconButton(
                    onClick = { previewImageUri.value = null },
                    modifier = Modifier.align(Alignment.TopEnd).statusBarsPadding().padding(12.dp)
                ) {
                    Icon(Icons.Rounded.Close, contentDescription = "إغلاق المعاينة", tint = Color.White)
                }
            }
        }
    }
}
