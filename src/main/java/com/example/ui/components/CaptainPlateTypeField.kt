/*
 * Shows plateType in a read-only field; tapping it sets showPlateTypeBottomSheet to true, and the
 * field never edits plateType itself.
 */
package com.example.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun PlateTypeSection(
    attemptedSubmitStep: MutableIntState,
    plateType: MutableState<String>,
    showPlateTypeBottomSheet: MutableState<Boolean>
) {
    // This is an error only when attemptedSubmitStep equals 2 and the trimmed text is empty, so "
    // " counts as missing.
    val isPlateTypeError = attemptedSubmitStep.intValue == 2 && plateType.value.trim().isEmpty()
    CaptainNotchedFormField(
        value = plateType.value,
        label = "فئة رقم اللوحة المعدني",
        leadingIcon = { CaptainPlateTypeIcon(isPlateTypeError) },
        isError = isPlateTypeError,
        errorMessage = if (isPlateTypeError) "مطلوب" else null,
        readOnly = true,
        onValueChange = {},
        onClick = remember { { showPlateTypeBottomSheet.value = true } }
    )
}
