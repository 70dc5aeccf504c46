/*
 * Hosts the captain registration form. It seeds one Compose state per field from the saved driver
 * draft and the passenger account, hands every state to the step content, and renders the pickers,
 * cameras and dialogs that those states switch on. The content flips the show flags or sets
 * activeDatePickerField and activeCameraDocSide. Each overlay here writes its result back into the
 * matching field state and then clears its own flag. While the form is composed it is marked
 * active in DriverRegistrationFormState, and system back asks for cancel confirmation instead of
 * leaving.
 */
package com.example.ui.components

import android.graphics.Bitmap
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.core.net.toUri
import com.example.core.auth.AuthManager
import com.example.core.auth.VerificationStatus
import com.example.ui.passenger.YemenLocationsData
import com.example.ui.profile.WheelDatePickerDialog
import java.util.Calendar

// The makes, models and plate types the trips of the app carry.
private val carMakes = listOf("تويوتا")
/**
 * Keyed by make; a make missing from this map, a blank one included, gets an empty model list in
 * the model sheet.
 */
private val carModels = mapOf("تويوتا" to listOf("هايس", "لاندكروزر", "برادو"))
private val plateTypes = listOf("خصوصي", "أجرة عام")

/**
 * The captain registration form: owns the form's states (restored from the saved draft, the name
 * taken from the passenger profile), marks the form as open while shown, and opens the option
 * sheets, the cameras and the date picker the form asks for. A submitted form shows the success
 * dialog.
 */
@Composable
fun CaptainDataFormScreen(
    onDismiss: () -> Unit,
    onNavigateToDriver: () -> Unit
) {
    val context = LocalContext.current
    // Read once for the lifetime of this composition; a null draft makes every field below fall
    // back to its default or to the passenger profile.
    val draft = remember { DriverDraftManager.getDraft(context) }
    // A snapshot of the passenger profile at first composition; later changes to the profile do
    // not reach fields already seeded from it.
    val passenger = remember { AuthManager.passengerUser.value }
    // Turns a draft value into field state, with null becoming an empty field.
    fun text(value: String?) = mutableStateOf(value ?: "")
    // Blank or null strings become a null Uri, which validation treats as a missing photo.
    fun uri(value: String?) = mutableStateOf(value?.takeIf { it.isNotBlank() }?.toUri())

    // Resumes at the step the draft was saved on, so a draft saved after step 1 passed reopens on
    // step 2.
    val currentStep = remember { mutableIntStateOf(draft?.step ?: 1) }
    val coroutineScope = rememberCoroutineScope()
    val listState = rememberLazyListState()
    val showErrorBanner = remember { mutableStateOf(false) }
    // Holds the step whose last next tap failed validation, or 0 when none has.
    val attemptedSubmitStep = remember { mutableIntStateOf(0) }
    val personalPhotoBitmap = remember { mutableStateOf<Bitmap?>(null) }
    // The draft photo comes first; otherwise the passenger avatar is used with "?t=" and
    // everything after it dropped, so "a.jpg?t=5" becomes "a.jpg".
    val personalPhotoUri = remember { uri(draft?.personalPhotoUri ?: passenger.avatarUrl.substringBefore("?t=")) }
    val fullName = remember {
        // An approved passenger always keeps the profile name; otherwise a non-blank draft name is
        // restored, and a blank or missing one falls back to the profile name.
        text(if (passenger.verificationStatus == VerificationStatus.APPROVED) passenger.name else draft?.fullName?.ifBlank { null } ?: passenger.name)
    }
    val fullNameError = remember { mutableStateOf<String?>(null) }
    val selectedGovernorate = remember { text(draft?.selectedGovernorate) }
    val carType = remember { text(draft?.carType) }
    val carModel = remember { text(draft?.carModel) }
    val carYear = remember { text(draft?.carYear) }
    val plateType = remember { text(draft?.plateType) }
    val plateSerial = remember { text(draft?.plateSerial) }
    val plateGovCode = remember { text(draft?.plateGovCode) }
    // Defaults to "NATIONAL_ID"; validation treats any value other than "PASSPORT" as a national
    // ID.
    val idType = remember { text(draft?.idType ?: "NATIONAL_ID") }
    val idNumber = remember { text(draft?.idNumber) }
    val idIssueDate = remember { text(draft?.idIssueDate) }
    val idExpiryDate = remember { text(draft?.idExpiryDate) }
    val idFrontUri = remember { uri(draft?.idFrontUri) }
    val idBackUri = remember { uri(draft?.idBackUri) }
    val carLicenseUri = remember { uri(draft?.carLicenseUri) }
    val carWithPlateUri = remember { uri(draft?.carWithPlateUri) }
    val showSubmitConfirmationBottomSheet = remember { mutableStateOf(false) }
    val showCancelConfirmationDialog = remember { mutableStateOf(false) }
    val showSelfieCameraModal = remember { mutableStateOf(false) }
    val showGovernorateBottomSheet = remember { mutableStateOf(false) }
    val showCarMakeBottomSheet = remember { mutableStateOf(false) }
    val showCarModelBottomSheet = remember { mutableStateOf(false) }
    val showCarYearBottomSheet = remember { mutableStateOf(false) }
    val showPlateTypeBottomSheet = remember { mutableStateOf(false) }
    // "ISSUE" edits the issue date and any other non-null value edits the expiry date; null closes
    // the picker.
    val activeDatePickerField = remember { mutableStateOf<String?>(null) }
    // Names the document the camera is capturing; null means no document camera is open.
    val activeCameraDocSide = remember { mutableStateOf<String?>(null) }
    val showSuccessDialog = remember { mutableStateOf(false) }

    // Keyed on Unit, so the flag is set once on entry and reset whenever the screen leaves
    // composition, whichever way it leaves.
    DisposableEffect(Unit) {
        DriverRegistrationFormState.isFormActive = true
        onDispose { DriverRegistrationFormState.isFormActive = false }
    }
    val handleBackNavigation: () -> Unit = { showCancelConfirmationDialog.value = true }
    // System back never closes the screen directly; it only raises the cancel confirmation.
    BackHandler(onBack = handleBackNavigation)

    Box(modifier = Modifier.fillMaxSize().background(Color.White)) {
        // The content receives every state and callback, and its result is invoked at once to emit
        // the form body. Its submit callback only raises the success dialog.
        CaptainDataFormScreenContent5_1_1(
            handleBackNavigation, currentStep, coroutineScope, showErrorBanner, attemptedSubmitStep,
            personalPhotoBitmap, personalPhotoUri, fullName, fullNameError, selectedGovernorate, listState, context,
            carType, carModel, carYear, plateType, plateSerial, plateGovCode, idType, idNumber, idIssueDate,
            idExpiryDate, idFrontUri, idBackUri, carLicenseUri, carWithPlateUri, showSubmitConfirmationBottomSheet,
            showCancelConfirmationDialog, onDismiss, { showSuccessDialog.value = true }, passenger.phone,
            showSelfieCameraModal, showGovernorateBottomSheet, showCarMakeBottomSheet, showCarModelBottomSheet,
            showCarYearBottomSheet, showPlateTypeBottomSheet, activeDatePickerField, activeCameraDocSide
        )()
    }

    OptionSheet(showGovernorateBottomSheet, "المحافظة", YemenLocationsData.governorates, selectedGovernorate)
    // Picking a make clears the model, because the model list depends on the make chosen.
    OptionSheet(showCarMakeBottomSheet, "نوع السيارة", carMakes, carType) { carModel.value = "" }
    // Evaluated on each recomposition, so the model choices follow the current make.
    OptionSheet(showCarModelBottomSheet, "موديل السيارة", carModels[carType.value].orEmpty(), carModel)
    // Years run newest first from the current year down to 1990, so a current year Y yields Y −
    // 1989 entries.
    val thisYear = Calendar.getInstance().get(Calendar.YEAR)
    OptionSheet(showCarYearBottomSheet, "سنة الصنع", (thisYear downTo 1990).map { it.toString() }, carYear)
    OptionSheet(showPlateTypeBottomSheet, "نوع اللوحة", plateTypes, plateType)

    // A captured selfie replaces the personal photo URI; dismissing keeps the previous one.
    if (showSelfieCameraModal.value) {
        CustomDocumentCamera(
            isCaptureInProgress = false,
            targetSide = "SELFIE",
            onPhotoCaptured = {
                personalPhotoUri.value = it
                showSelfieCameraModal.value = false
            },
            onDismiss = { showSelfieCameraModal.value = false }
        )
    }
    // Copied to a local so that the callbacks below write to the side the camera was opened for.
    val side = activeCameraDocSide.value
    if (side != null) {
        // Any side other than the three named ones is stored as the car-with-plate photo. Either a
        // capture or a dismissal clears the side, which closes the camera.
        CustomDocumentCamera(
            isCaptureInProgress = false,
            targetSide = side,
            onPhotoCaptured = { captured ->
                when (side) {
                    "ID_FRONT" -> idFrontUri.value = captured
                    "ID_BACK" -> idBackUri.value = captured
                    "CAR_LICENSE" -> carLicenseUri.value = captured
                    else -> carWithPlateUri.value = captured
                }
                activeCameraDocSide.value = null
            },
            onDismiss = { activeCameraDocSide.value = null }
        )
    }
    val dateField = activeDatePickerField.value
    if (dateField != null) {
        // The issue date may only be picked in the past and the expiry date only in the future.
        // This is in line with validateAndProceed, which rejects a future issue date.
        val isIssue = dateField == "ISSUE"
        WheelDatePickerDialog(
            initialDateString = if (isIssue) idIssueDate.value else idExpiryDate.value,
            onDismissRequest = { activeDatePickerField.value = null },
            onConfirm = { picked ->
                if (isIssue) idIssueDate.value = picked else idExpiryDate.value = picked
                activeDatePickerField.value = null
            },
            title = if (isIssue) "تاريخ الإصدار" else "تاريخ الانتهاء",
            restrictToPast = isIssue,
            restrictToFuture = !isIssue
        )
    }
    if (showSuccessDialog.value) {
        // The empty dismiss request keeps the dialog up on back or outside taps, so the user must
        // pick one of its two actions.
        Dialog(onDismissRequest = {}) {
            androidx.compose.material3.Surface(shape = androidx.compose.foundation.shape.RoundedCornerShape(28.dp), color = Color.White) {
                // Both actions hide the dialog before handing off, either to the driver side or to
                // the caller's dismiss.
                UpgradeSuccessDialogContent(
                    onNavigateToDriver = {
                        showSuccessDialog.value = false
                        onNavigateToDriver()
                    },
                    onStayPassenger = {
                        showSuccessDialog.value = false
                        onDismiss()
                    },
                    navigateToDriverLabel = { ComposableSingletonsUpgradeDriverComponentsKt2() },
                    stayPassengerLabel = { ComposableSingletonsUpgradeDriverComponentsKt3() }
                )
            }
        }
    }
}

/** One of the form's option sheets, on the app's single-choice sheet. */
@Composable
private fun OptionSheet(
    visible: MutableState<Boolean>,
    title: String,
    options: List<String>,
    target: MutableState<String>,
    onPicked: () -> Unit = {}
) = BottomSheetSelector(visible.value, { visible.value = false }, title, options, target.value, onOptionSelected = { option ->
    target.value = option
    visible.value = false
    onPicked()
})
