/*
 * Renders the read-only car make field: typed input is ignored, and a tap only sets
 * showCarMakeBottomSheet to true.
 */
package com.example.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

@Composable
fun LazyItemScope.CarMakeSection(
    attemptedSubmitStep: MutableIntState,
    carType: MutableState<String>,
    showCarMakeBottomSheet: MutableState<Boolean>
) {
    // The error shows only after step 2 is attempted with a type that is empty after trim, the
    // same rule the model field uses. For example, "  " counts as missing.
    val isTypeError = attemptedSubmitStep.intValue == 2 && carType.value.trim().isEmpty()
    CaptainNotchedFormField(
        label = "نوع السيارة (الماركة)",
        value = carType.value,
        onValueChange = { },
        icon = { CarTypeErrorIcon(isTypeError) },
        isError = isTypeError,
        errorMessage = if (isTypeError) "مطلوب" else null,
        isReadOnly = true,
        onClickEditText = {
            showCarMakeBottomSheet.value = true
        }
    )
}
