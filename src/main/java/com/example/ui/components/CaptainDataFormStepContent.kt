/*
 * Builds the scrolling body of a three-step form: the caller passes a step number, and a
 * LazyColumn shows only the sections for that step. Every field value, error flag, bottom-sheet
 * toggle and date-picker or camera selector lives in a MutableState holder handed in through the
 * constructor, so sections read and write the caller's state instead of owning any. The same
 * attemptedSubmitStep holder goes to every section except the phone one, and showErrorBanner goes
 * to several, so a change made by one section is seen by the others. Scroll position is held by
 * the caller's listState, passed straight to the LazyColumn.
 */
package com.example.ui.components

import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Holds only references to state created elsewhere; an instance is used like a function through
 * invoke, so the same holders feed whichever step is drawn.
 */
internal class CaptainFormStepContent(
    private val listState: LazyListState,
    private val displayPhone: String,
    private val attemptedSubmitStep: MutableIntState,
    private val personalPhotoBitmap: MutableState<Bitmap?>,
    private val personalPhotoUri: MutableState<Uri?>,
    private val showSelfieCameraModal: MutableState<Boolean>,
    private val fullName: MutableState<String>,
    private val fullNameError: MutableState<String?>,
    private val showErrorBanner: MutableState<Boolean>,
    private val selectedGovernorate: MutableState<String>,
    private val showGovernorateBottomSheet: MutableState<Boolean>,
    private val carType: MutableState<String>,
    private val showCarMakeBottomSheet: MutableState<Boolean>,
    private val carModel: MutableState<String>,
    private val showCarModelBottomSheet: MutableState<Boolean>,
    private val carYear: MutableState<String>,
    private val showCarYearBottomSheet: MutableState<Boolean>,
    private val plateType: MutableState<String>,
    private val showPlateTypeBottomSheet: MutableState<Boolean>,
    private val plateSerial: MutableState<String>,
    private val plateGovCode: MutableState<String>,
    private val idType: MutableState<String>,
    private val idBackUri: MutableState<Uri?>,
    private val idNumber: MutableState<String>,
    private val idIssueDate: MutableState<String>,
    private val idExpiryDate: MutableState<String>,
    private val activeDatePickerField: MutableState<String?>,
    private val idFrontUri: MutableState<Uri?>,
    private val activeCameraDocSide: MutableState<String?>,
    private val carLicenseUri: MutableState<Uri?>,
    private val carWithPlateUri: MutableState<Uri?>
) {
    // Step values other than 1, 2 or 3 match no branch of the when below, so the list composes
    // with no items.
    @Composable
    operator fun invoke(scope: AnimatedContentScope, step: Int) {
        // imePadding comes after fillMaxSize, so the full-size list is inset by the on-screen
        // keyboard's height and fields near the bottom can still scroll into view above it.
        val modifier = Modifier.fillMaxSize().imePadding()
        // The bottom padding is much larger than the top (120dp against 22dp), leaving extra
        // scroll room below the last section of each step.
        val contentPadding = PaddingValues(
            start = 16.dp,
            top = 22.dp,
            end = 16.dp,
            bottom = 120.dp
        )
        // Each form step shows its own set of sections.
        val content: LazyListScope.() -> Unit = remember(step, displayPhone) {
            {
                // The enclosing remember rebuilds this lambda only when step or displayPhone
                // changes. It captures the MutableState holders rather than their current values,
                // so typing into a field recomposes that section without rebuilding the lambda.
                when (step) {
                    // Step 1 has four items: photo, name, phone and governorate. The phone item
                    // takes a plain String, which is why displayPhone is a remember key; without
                    // it a new phone would keep showing the old text from the cached lambda.
                    1 -> {
                        item {
                            // This section is constructed and then drawn by calling its invoke
                            // inside run, unlike most sections here, which are called directly.
                            PersonalPhotoSection(
                                attemptedSubmitStep = attemptedSubmitStep,
                                personalPhotoBitmap = personalPhotoBitmap,
                                personalPhotoUri = personalPhotoUri,
                                showSelfieCameraModal = showSelfieCameraModal
                            ).run { invoke() }
                        }
                        item {
                            FullNameSection(
                                fullName = fullName,
                                attemptedSubmitStep = attemptedSubmitStep,
                                fullNameError = fullNameError,
                                showErrorBanner = showErrorBanner
                            )
                        }
                        item { PhoneSection(displayPhone = displayPhone) }
                        item {
                            GovernorateSection(
                                attemptedSubmitStep = attemptedSubmitStep,
                                selectedGovernorate = selectedGovernorate,
                                showGovernorateBottomSheet = showGovernorateBottomSheet
                            )
                        }
                    }
                    // Step 2 has five items, covering car make, model, year, plate type and plate
                    // details.
                    2 -> {
                        item {
                            CarMakeSection(
                                attemptedSubmitStep = attemptedSubmitStep,
                                carType = carType,
                                showCarMakeBottomSheet = showCarMakeBottomSheet
                            )
                        }
                        // carType is passed here as well as to CarMakeSection, so this section
                        // reads the make chosen in the item above it.
                        item {
                            CarModelSection(
                                carType = carType,
                                attemptedSubmitStep = attemptedSubmitStep,
                                carModel = carModel,
                                showErrorBanner = showErrorBanner,
                                showCarModelBottomSheet = showCarModelBottomSheet
                            )
                        }
                        item {
                            CarYearSection(
                                attemptedSubmitStep = attemptedSubmitStep,
                                carYear = carYear,
                                showCarYearBottomSheet = showCarYearBottomSheet
                            )
                        }
                        item {
                            PlateTypeSection(
                                attemptedSubmitStep = attemptedSubmitStep,
                                plateType = plateType,
                                showPlateTypeBottomSheet = showPlateTypeBottomSheet
                            )
                        }
                        // Serial and governorate code share one section, and showErrorBanner is
                        // the same holder given to the name, model and ID sections.
                        item {
                            PlateDetailsSection(
                                attemptedSubmitStep = attemptedSubmitStep,
                                plateSerial = plateSerial,
                                plateGovCode = plateGovCode,
                                showErrorBanner = showErrorBanner
                            )
                        }
                    }
                    // Step 3 has two items. Both get the one activeCameraDocSide holder, so a
                    // value set by either section is visible to the other.
                    3 -> {
                        item {
                            // This section is drawn through its Content method inside run, with
                            // ten state holders covering both ID sides, number, dates and the
                            // active date-picker field.
                            IdDocumentSection(
                                idType = idType,
                                showErrorBanner = showErrorBanner,
                                idBackUri = idBackUri,
                                idNumber = idNumber,
                                attemptedSubmitStep = attemptedSubmitStep,
                                idIssueDate = idIssueDate,
                                idExpiryDate = idExpiryDate,
                                activeDatePickerField = activeDatePickerField,
                                idFrontUri = idFrontUri,
                                activeCameraDocSide = activeCameraDocSide
                            ).run { Content() }
                        }
                        item {
                            CarDocumentsSection(
                                attemptedSubmitStep = attemptedSubmitStep,
                                carLicenseUri = carLicenseUri,
                                activeCameraDocSide = activeCameraDocSide,
                                carWithPlateUri = carWithPlateUri
                            )
                        }
                    }
                }
            }
        }
        // The 22dp gap between items matches the top padding, so the first section sits as far
        // from the top edge as the sections sit from each other.
        LazyColumn(
            modifier = modifier,
            state = listState,
            contentPadding = contentPadding,
            verticalArrangement = Arrangement.spacedBy(22.dp),
            content = content
        )
    }
}
