/*
 * Builds the bottom bar of a multi-step captain data form. It holds the shared mutable state for
 * every form field, the step counter and the error and confirmation flags. Next hands all of that
 * state to validateAndProceed, which decides whether to advance. Back either steps backward or
 * leaves the form. When it steps backward it first lowers the step, then saves a draft, and
 * finally scrolls the list to the top. Because the same state objects are shared with the rest of
 * the form, changes made here show up wherever else they are read.
 */
package com.example.ui.components

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Each delegate is a live state object rather than a value, so the callbacks read and write the
 * form's current data when they run, not a snapshot taken at construction.
 */
internal class CaptainDataFormBottomBarContent(
    private val currentStepDelegate: MutableIntState,
    private val coroutineScope: CoroutineScope,
    private val showErrorBannerDelegate: MutableState<Boolean>,
    private val attemptedSubmitStepDelegate: MutableIntState,
    private val personalPhotoBitmapDelegate: MutableState<Bitmap?>,
    private val personalPhotoUriDelegate: MutableState<Uri?>,
    private val fullNameDelegate: MutableState<String>,
    private val fullNameErrorDelegate: MutableState<String?>,
    private val selectedGovernorateDelegate: MutableState<String>,
    private val listState: LazyListState,
    private val context: Context,
    private val carTypeDelegate: MutableState<String>,
    private val carModelDelegate: MutableState<String>,
    private val carYearDelegate: MutableState<String>,
    private val plateTypeDelegate: MutableState<String>,
    private val plateSerialDelegate: MutableState<String>,
    private val plateGovCodeDelegate: MutableState<String>,
    private val idTypeDelegate: MutableState<String>,
    private val idNumberDelegate: MutableState<String>,
    private val idIssueDateDelegate: MutableState<String>,
    private val idExpiryDateDelegate: MutableState<String>,
    private val idFrontUriDelegate: MutableState<Uri?>,
    private val idBackUriDelegate: MutableState<Uri?>,
    private val carLicenseUriDelegate: MutableState<Uri?>,
    private val carWithPlateUriDelegate: MutableState<Uri?>,
    private val showSubmitConfirmationBottomSheetDelegate: MutableState<Boolean>,
    private val handleBackNavigation: () -> Unit
) : @Composable (() -> Unit) {
    @Composable
    override fun invoke() {
        // Reading intValue during composition subscribes the bar to step changes, so it recomposes
        // with the new step number.
        val currentStep = currentStepDelegate.intValue
        CaptainBottomBar(
            currentStep = currentStep,
            onNextClick = {
                validateAndProceed(
                    coroutineScope,
                    showErrorBannerDelegate,
                    currentStepDelegate,
                    attemptedSubmitStepDelegate,
                    personalPhotoBitmapDelegate,
                    personalPhotoUriDelegate,
                    fullNameDelegate,
                    fullNameErrorDelegate,
                    selectedGovernorateDelegate,
                    listState,
                    context,
                    carTypeDelegate,
                    carModelDelegate,
                    carYearDelegate,
                    plateTypeDelegate,
                    plateSerialDelegate,
                    plateGovCodeDelegate,
                    idTypeDelegate,
                    idNumberDelegate,
                    idIssueDateDelegate,
                    idExpiryDateDelegate,
                    idFrontUriDelegate,
                    idBackUriDelegate,
                    carLicenseUriDelegate,
                    carWithPlateUriDelegate,
                    showSubmitConfirmationBottomSheetDelegate
                )
            },
            onBackClick = {
                if (currentStepDelegate.intValue > 1) {
                    // The step is lowered before the draft is saved, so the saved step is the one
                    // being returned to; going back from step 3 saves the draft with step 2.
                    currentStepDelegate.intValue--
                    persistCurrentDraft(
                        context,
                        currentStepDelegate,
                        personalPhotoUriDelegate,
                        personalPhotoBitmapDelegate,
                        fullNameDelegate,
                        selectedGovernorateDelegate,
                        carTypeDelegate,
                        carModelDelegate,
                        carYearDelegate,
                        plateTypeDelegate,
                        plateSerialDelegate,
                        plateGovCodeDelegate,
                        idTypeDelegate,
                        idNumberDelegate,
                        idIssueDateDelegate,
                        idExpiryDateDelegate,
                        idFrontUriDelegate,
                        idBackUriDelegate,
                        carLicenseUriDelegate,
                        carWithPlateUriDelegate,
                        currentStepDelegate.intValue
                    )
                    // scrollToItem suspends, so it runs in the given scope; it resets the list so
                    // the earlier step opens at its first item.
                    coroutineScope.launch {
                        listState.scrollToItem(0)
                    }
                } else {
                    // At step 1 there is no earlier step, so back leaves the form through the
                    // caller's handler without saving a draft.
                    handleBackNavigation()
                }
            }
        )
    }
}
