/*
 * Assembles a multi-step form screen from three components: a back header, a bottom bar and the
 * scrolling form content, placed in a Material 3 Scaffold. The constructor only collects state
 * holders and callbacks, and invoke forwards them. The bottom bar and the content receive the same
 * MutableState and MutableIntState objects, such as currentStep, attemptedSubmitStep,
 * showErrorBanner and the field values. A write made through one of them is therefore read by the
 * other on its next recomposition. handleBackNavigation goes to both the header and the bottom
 * bar, while onDismiss and onSubmit reach only the content.
 */
package com.example.ui.components

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.example.ui.theme.EnforceFixedFontScale
import kotlinx.coroutines.CoroutineScope

/**
 * Every parameter is stored as given and passed on unchanged. The class creates no state itself,
 * so whatever keeps these holders alive across recompositions has to live where they are created.
 * Many parameters share a type, such as MutableState<String> or MutableState<Boolean>, so swapping
 * two of them at a call site still compiles but wires the wrong field.
 */
class CaptainDataFormScreenContent5_1_1(
    private val handleBackNavigation: () -> Unit,
    private val currentStep: MutableIntState,
    private val coroutineScope: CoroutineScope,
    private val showErrorBanner: MutableState<Boolean>,
    private val attemptedSubmitStep: MutableIntState,
    private val personalPhotoBitmap: MutableState<Bitmap?>,
    private val personalPhotoUri: MutableState<Uri?>,
    private val fullName: MutableState<String>,
    private val fullNameError: MutableState<String?>,
    private val selectedGovernorate: MutableState<String>,
    private val listState: LazyListState,
    private val context: Context,
    private val carType: MutableState<String>,
    private val carModel: MutableState<String>,
    private val carYear: MutableState<String>,
    private val plateType: MutableState<String>,
    private val plateSerial: MutableState<String>,
    private val plateGovCode: MutableState<String>,
    private val idType: MutableState<String>,
    private val idNumber: MutableState<String>,
    private val idIssueDate: MutableState<String>,
    private val idExpiryDate: MutableState<String>,
    private val idFrontUri: MutableState<Uri?>,
    private val idBackUri: MutableState<Uri?>,
    private val carLicenseUri: MutableState<Uri?>,
    private val carWithPlateUri: MutableState<Uri?>,
    private val showSubmitConfirmationBottomSheet: MutableState<Boolean>,
    private val showCancelConfirmationDialog: MutableState<Boolean>,
    private val onDismiss: () -> Unit,
    private val onSubmit: () -> Unit,
    private val displayPhone: String,
    private val showSelfieCameraModal: MutableState<Boolean>,
    private val showGovernorateBottomSheet: MutableState<Boolean>,
    private val showCarMakeBottomSheet: MutableState<Boolean>,
    private val showCarModelBottomSheet: MutableState<Boolean>,
    private val showCarYearBottomSheet: MutableState<Boolean>,
    private val showPlateTypeBottomSheet: MutableState<Boolean>,
    private val activeDatePickerField: MutableState<String?>,
    private val activeCameraDocSide: MutableState<String?>
) {
    // Form scaffold with a transparent container, rendered at a fixed font scale
    @Composable
    operator fun invoke() {
        // The whole Scaffold sits inside this lambda, so the header, the bottom bar and the
        // content are all rendered within the same wrapper.
        EnforceFixedFontScale {
            // Color.Transparent as containerColor means the Scaffold paints no background of its
            // own, and anything drawn behind this screen stays visible.
            val transparent: Color = Color.Transparent
            // Each slot builds a new component object and calls it at once through the trailing
            // (). The arguments are positional and in a different order for the bottom bar and for
            // the content, so each list must match its own component's constructor. The padding
            // the Scaffold hands to content reflects the measured top and bottom bars. It is
            // passed on so the form can keep clear of them.
            Scaffold(
                containerColor = transparent,
                topBar = { CaptainDataFormBackHeaderContent(
                    handleBackNavigation
                )() },
                bottomBar = { CaptainDataFormBottomBarContent(
                    currentStep,
                    coroutineScope,
                    showErrorBanner,
                    attemptedSubmitStep,
                    personalPhotoBitmap,
                    personalPhotoUri,
                    fullName,
                    fullNameError,
                    selectedGovernorate,
                    listState,
                    context,
                    carType,
                    carModel,
                    carYear,
                    plateType,
                    plateSerial,
                    plateGovCode,
                    idType,
                    idNumber,
                    idIssueDate,
                    idExpiryDate,
                    idFrontUri,
                    idBackUri,
                    carLicenseUri,
                    carWithPlateUri,
                    showSubmitConfirmationBottomSheet,
                    handleBackNavigation
                )() },
                content = { padding -> CaptainDataFormContent(
                    showCancelConfirmationDialog,
                    onDismiss,
                    context,
                    currentStep,
                    personalPhotoUri,
                    personalPhotoBitmap,
                    fullName,
                    selectedGovernorate,
                    carType,
                    carModel,
                    carYear,
                    plateType,
                    plateSerial,
                    plateGovCode,
                    idType,
                    idNumber,
                    idIssueDate,
                    idExpiryDate,
                    idFrontUri,
                    idBackUri,
                    carLicenseUri,
                    carWithPlateUri,
                    showSubmitConfirmationBottomSheet,
                    onSubmit,
                    coroutineScope,
                    listState,
                    showErrorBanner,
                    displayPhone,
                    attemptedSubmitStep,
                    showSelfieCameraModal,
                    fullNameError,
                    showGovernorateBottomSheet,
                    showCarMakeBottomSheet,
                    showCarModelBottomSheet,
                    showCarYearBottomSheet,
                    showPlateTypeBottomSheet,
                    activeDatePickerField,
                    activeCameraDocSide
                )(padding) }
            )
        }
    }
}
