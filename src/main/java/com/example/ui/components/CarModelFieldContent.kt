/*
 * Renders the read-only car model field of a form whose state lives in MutableState holders owned
 * by the caller. The field cannot be used until a car type is chosen. Until then, the label and
 * message ask for a type first, and a tap only raises the error banner flag. Otherwise a tap
 * raises the flag that opens the model bottom sheet.
 */
package com.example.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

@Composable
fun LazyItemScope.CarModelSection(
    carType: MutableState<String>,
    attemptedSubmitStep: MutableIntState,
    carModel: MutableState<String>,
    showErrorBanner: MutableState<Boolean>,
    showCarModelBottomSheet: MutableState<Boolean>
) {
    val isCarModelDisabled = carType.value.isBlank()
    // The required error appears only after step 2 has been attempted, and a model of only spaces
    // counts as empty after trim.
    val isModelError = attemptedSubmitStep.intValue == 2 && carModel.value.trim().isEmpty()

    CaptainNotchedFormField(
        label = if (isCarModelDisabled) "موديل السيارة (اختر نوع السيارة أولاً)" else "موديل السيارة",
        value = carModel.value,
        onValueChange = { },
        icon = { CarModelErrorIcon(isModelError, isCarModelDisabled) },
        isError = isModelError,
        errorMessage = when {
            isModelError -> "مطلوب"
            isCarModelDisabled -> "يرجى اختيار نوع السيارة أولاً لتحديد الموديل"
            else -> null
        },
        isReadOnly = true,
        onClickEditText = {
            // The model picker needs a car type; otherwise only the error banner is shown
            if (isCarModelDisabled) {
                showErrorBanner.value = true
            } else {
                showCarModelBottomSheet.value = true
            }
        }
    )
}
