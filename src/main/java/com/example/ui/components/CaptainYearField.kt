/*
 * Shows carYear in a read-only field; tapping it sets showCarYearBottomSheet to true, and the
 * field never edits carYear itself.
 */
package com.example.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun CarYearSection(
    attemptedSubmitStep: MutableIntState,
    carYear: MutableState<String>,
    showCarYearBottomSheet: MutableState<Boolean>
) {
    // Whitespace-only text counts as empty, so the error shows only when attemptedSubmitStep is 2
    // and carYear trims to "".
    val isYearError = attemptedSubmitStep.intValue == 2 && carYear.value.trim().isEmpty()

    CaptainNotchedFormField(
        value = carYear.value,
        label = "سنة الصنع",
        leadingIcon = { CaptainYearIcon(isYearError) },
        isError = isYearError,
        errorMessage = if (isYearError) "مطلوب" else null,
        readOnly = true,
        onValueChange = {},
        onClick = remember { { showCarYearBottomSheet.value = true } }
    )
}
