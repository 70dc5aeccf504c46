/*
 * Renders the read-only governorate field: typed input is ignored, and a tap only sets
 * showGovernorateBottomSheet to true.
 */
package com.example.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

@Composable
fun LazyItemScope.GovernorateSection(
    attemptedSubmitStep: MutableIntState,
    selectedGovernorate: MutableState<String>,
    showGovernorateBottomSheet: MutableState<Boolean>
) {
    // Unlike the car fields, this error belongs to step 1 and uses isBlank. So "  " counts as
    // missing once step 1 has been attempted, while any later step hides the error.
    val isGovError = attemptedSubmitStep.intValue == 1 && selectedGovernorate.value.isBlank()
    CaptainNotchedFormField(
        label = "المحافظة التي تعمل بها",
        value = selectedGovernorate.value,
        onValueChange = { },
        icon = { GovernorateErrorIcon(isGovError) },
        isError = isGovError,
        errorMessage = if (isGovError) "مطلوب" else null,
        isReadOnly = true,
        onClickEditText = {
            showGovernorateBottomSheet.value = true
        }
    )
}
