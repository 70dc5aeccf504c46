/*
 * Draws the captain registration form screen from caller-owned state holders and hands them to the
 * card header, the step pages and two confirmation overlays, so every part reads and writes the
 * same values. The class is a composable function value that takes PaddingValues. When invoked, it
 * may first show the cancel dialog or the submit sheet, depending on their flags. It then lays out
 * a gradient backdrop, a curved white sheet and a column of card, error banner and animated step
 * page. The step shown is whatever currentStep holds. Navigation only has to change that value,
 * and the page transition follows from it.
 */
package com.example.ui.components

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Bookmark
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.ui.theme.headerCurvedShape
import kotlinx.coroutines.CoroutineScope

/**
 * Holds no state of its own. Each MutableState or MutableIntState is passed in and kept by
 * reference, so writes made here or in the child composables land in the caller's holders. Plain
 * values such as displayPhone, context and the callbacks are fixed for the life of the instance.
 */
class CaptainDataFormContent(
    private val showCancelConfirmationDialog: MutableState<Boolean>,
    private val onDismiss: () -> Unit,
    private val context: Context,
    private val currentStep: MutableIntState,
    private val personalPhotoUri: MutableState<Uri?>,
    private val personalPhotoBitmap: MutableState<Bitmap?>,
    private val fullName: MutableState<String>,
    private val selectedGovernorate: MutableState<String>,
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
    private val onSubmit: () -> Unit,
    private val coroutineScope: CoroutineScope,
    private val listState: LazyListState,
    private val showErrorBanner: MutableState<Boolean>,
    private val displayPhone: String,
    private val attemptedSubmitStep: MutableIntState,
    private val showSelfieCameraModal: MutableState<Boolean>,
    private val fullNameError: MutableState<String?>,
    private val showGovernorateBottomSheet: MutableState<Boolean>,
    private val showCarMakeBottomSheet: MutableState<Boolean>,
    private val showCarModelBottomSheet: MutableState<Boolean>,
    private val showCarYearBottomSheet: MutableState<Boolean>,
    private val showPlateTypeBottomSheet: MutableState<Boolean>,
    private val activeDatePickerField: MutableState<String?>,
    private val activeCameraDocSide: MutableState<String?>
) : @Composable (PaddingValues) -> Unit {

    // Everything is read from the shared holders on each recomposition. Flipping a flag such as
    // showCancelConfirmationDialog or showSubmitConfirmationBottomSheet is therefore enough to add
    // or remove the matching overlay on the next frame.
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun invoke(
        paddingValues: PaddingValues,
    ) {
        // Cancel confirmation: leaving saves the current draft first
        if (showCancelConfirmationDialog.value) {
            // Remembered without keys, so the lambda keeps one identity while the dialog stays in
            // composition. It closes over the holder rather than its value, so setting false
            // always reaches the live flag.
            val onDismissRequest: () -> Unit = remember { { showCancelConfirmationDialog.value = false } }
            // Continuing only clears the flag. All field holders and currentStep stay untouched,
            // so the user returns to the same page with their input in place.
            val onContinue: () -> Unit = remember {
                {
                    showCancelConfirmationDialog.value = false
                }
            }
            // Copies the fields into locals so that onSaveAndLeave captures plain values. This
            // lambda is not remembered and is rebuilt on every recomposition of the dialog branch.
            val onDismissScreen: () -> Unit = onDismiss
            val dialogContext: Context = context
            // The order is persist, then hide, then leave. persistCurrentDraft receives the
            // holders themselves, including currentStep, so it sees the values and the step
            // reached at the moment of the tap. The screen is dismissed only after that call
            // returns.
            val onSaveAndLeave: () -> Unit = {
                persistCurrentDraft(
                    dialogContext, currentStep, personalPhotoUri, personalPhotoBitmap, fullName,
                    selectedGovernorate, carType, carModel, carYear,
                    plateType, plateSerial, plateGovCode,
                    idType, idNumber, idIssueDate, idExpiryDate,
                    idFrontUri, idBackUri, carLicenseUri, carWithPlateUri
                )
                showCancelConfirmationDialog.value = false
                onDismissScreen()
            }
            // Two different lambdas go to the dialog besides the dismiss request, onContinue and
            // onSaveAndLeave. Dismissing the dialog without choosing has the same effect as
            // continuing, because onDismissRequest also only clears the flag.
            ManafeStandardAlertDialog(
                onDismissRequest,
                "إيقاف التسجيل؟",
                "تم حفظ تقدمك. يمكنك العودة لاستكمال باقي البيانات لاحقاً.",
                "متابعة التسجيل",
                onContinue,
                "حفظ ومغادرة",
                onSaveAndLeave,
                Icons.Rounded.Bookmark,
                Color(0xFF8033FE),
                Color(0xFF8033FE).copy(alpha = 0.12f),
                Color(0xFF64748B),
            )
        }

        // The sheet exists only while its flag is true. A swipe down or a tap on the scrim calls
        // onDismissRequest, which sets the flag back to false and removes the sheet on
        // recomposition.
        if (showSubmitConfirmationBottomSheet.value) {
            // Uses the same keyless remember pattern as the cancel dialog, giving the sheet a
            // stable dismiss callback.
            val onDismissRequest: () -> Unit = remember { { showSubmitConfirmationBottomSheet.value = false } }
            // skipPartiallyExpanded set to true makes the sheet open straight to full height, with
            // no half-expanded resting state.
            val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
            ModalBottomSheet(
                onDismissRequest = onDismissRequest,
                sheetState = sheetState,
                shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp),
                containerColor = Color.White,
                scrimColor = Color.Black.copy(alpha = 0.5f),
                dragHandle = { BottomSheetDefaults.DragHandle() },
            ) {
                // Receives the photo holders, the car-with-plate image, the name and the submit
                // callback so it can show what is being submitted. It also gets
                // showSubmitConfirmationBottomSheet itself rather than a value, so it can work
                // with the same flag that controls the sheet.
                CaptainDataFormSubmitContent(
                    personalPhotoUri,
                    personalPhotoBitmap,
                    carWithPlateUri,
                    fullName,
                    context,
                    onSubmit,
                    showSubmitConfirmationBottomSheet,
                )
            }
        }

        // The gradient fills the whole screen, including the area under the top bar. The inner box
        // starts below that bar by the top padding and is clipped to headerCurvedShape, so the
        // gradient stays visible above and around the curve.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(brush = Brush.horizontalGradient(listOf(Color(0xFF8033FE), Color(0xFF4515C8))))
        ) {
            // White sheet below the top bar, clipped to the curved header shape
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = paddingValues.calculateTopPadding())
                    .clip(headerCurvedShape)
                    .background(color = Color.White),
            ) {
                // The children stack from the top. The card and banner take only their natural
                // height, and the last box takes the remaining space through weight(1f). When the
                // banner appears, the page area shrinks instead of pushing content off screen.
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Zero elevation together with a 0.1 dp gradient border outlines the card
                    // without a shadow, against the white sheet behind it.
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp)
                            .padding(top = 12.dp, bottom = 4.dp),
                        shape = RoundedCornerShape(20.dp),
                        colors = CardDefaults.cardColors(
                            containerColor = Color.White,
                        ),
                        elevation = CardDefaults.cardElevation(
                            defaultElevation = 0.dp,
                        ),
                        border = BorderStroke(
                            0.1.dp,
                            Brush.horizontalGradient(
                                listOf(Color(0xFF8033FE).copy(alpha = 0.4f), Color(0xFF4515C8).copy(alpha = 0.55f)),
                            ),
                        ),
                    ) {
                        // Gets the same currentStep, field holders and listState as the step pages
                        // below. Whatever the card shows is driven by the same state the pages
                        // edit, so the two cannot drift apart.
                        CaptainFormCardContent(
                            currentStep = currentStep,
                            coroutineScope = coroutineScope,
                            context = context,
                            personalPhotoUri = personalPhotoUri,
                            personalPhotoBitmap = personalPhotoBitmap,
                            fullName = fullName,
                            selectedGovernorate = selectedGovernorate,
                            carType = carType,
                            carModel = carModel,
                            carYear = carYear,
                            plateType = plateType,
                            plateSerial = plateSerial,
                            plateGovCode = plateGovCode,
                            idType = idType,
                            idNumber = idNumber,
                            idIssueDate = idIssueDate,
                            idExpiryDate = idExpiryDate,
                            idFrontUri = idFrontUri,
                            idBackUri = idBackUri,
                            carLicenseUri = carLicenseUri,
                            carWithPlateUri = carWithPlateUri,
                            listState = listState,
                        )
                    }

                    // Visibility follows showErrorBanner directly. The banner slides and fades in
                    // over 250 ms and out over 200 ms, and the space it takes in the column
                    // animates with it.
                    AnimatedVisibility(
                        visible = showErrorBanner.value,
                        enter = slideInVertically(animationSpec = tween(250)) + fadeIn(),
                        exit = slideOutVertically(animationSpec = tween(200)) + fadeOut(),
                    ) {
                        // Is handed the same holder that drives its visibility, so any change it
                        // makes to that flag also triggers the exit animation above.
                        CaptainFormErrorBanner(showErrorBanner)
                    }

                    // Page area taking the remaining height of the sheet
                    Box(modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .background(color = Color.White)) {
                        // Steps slide in from the side matching the navigation direction
                        AnimatedContent(
                            targetState = currentStep.intValue,
                            transitionSpec = {
                                if (targetState > initialState) {
                                    // Moving forward, for example from step 1 to step 2 where
                                    // targetState 2 is greater than initialState 1, brings the new
                                    // page in from a full width to the left and pushes the old
                                    // page out to the right, both with a fade.
                                    slideInHorizontally { width -> -width } + fadeIn() togetherWith
                                            slideOutHorizontally { width -> width } + fadeOut()
                                } else {
                                    // The reverse case handles going back, for example from step 3
                                    // to step 2. The new page enters from the right and the old
                                    // one leaves to the left. AnimatedContent runs its content
                                    // lambda for each step present during a transition, so both
                                    // the outgoing and the incoming page render. Each invokes
                                    // CaptainFormStepContent with the animated scope and its own
                                    // step index, not the current value of currentStep.
                                    slideInHorizontally { width -> width } + fadeIn() togetherWith
                                            slideOutHorizontally { width -> -width } + fadeOut()
                                }
                            },
                            label = "CaptainFormStepTransition",
                        ) { indexValue ->
                            CaptainFormStepContent(
                                listState = listState,
                                displayPhone = displayPhone,
                                attemptedSubmitStep = attemptedSubmitStep,
                                personalPhotoBitmap = personalPhotoBitmap,
                                personalPhotoUri = personalPhotoUri,
                                showSelfieCameraModal = showSelfieCameraModal,
                                fullName = fullName,
                                fullNameError = fullNameError,
                                showErrorBanner = showErrorBanner,
                                selectedGovernorate = selectedGovernorate,
                                showGovernorateBottomSheet = showGovernorateBottomSheet,
                                carType = carType,
                                showCarMakeBottomSheet = showCarMakeBottomSheet,
                                carModel = carModel,
                                showCarModelBottomSheet = showCarModelBottomSheet,
                                carYear = carYear,
                                showCarYearBottomSheet = showCarYearBottomSheet,
                                plateType = plateType,
                                showPlateTypeBottomSheet = showPlateTypeBottomSheet,
                                plateSerial = plateSerial,
                                plateGovCode = plateGovCode,
                                idType = idType,
                                idBackUri = idBackUri,
                                idNumber = idNumber,
                                idIssueDate = idIssueDate,
                                idExpiryDate = idExpiryDate,
                                activeDatePickerField = activeDatePickerField,
                                idFrontUri = idFrontUri,
                                activeCameraDocSide = activeCameraDocSide,
                                carLicenseUri = carLicenseUri,
                                carWithPlateUri = carWithPlateUri,
                            )(this, indexValue)
                        }
                    }
                }
            }
        }
    }
}
