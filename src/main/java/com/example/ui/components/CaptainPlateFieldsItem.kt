/*
 * Shows two side-by-side digit-only fields whose values live in MutableState objects owned by the
 * caller, so edits here write straight back to the parent form. Each field is flagged as missing
 * only when attemptedSubmitStep is 2 and its trimmed value is empty, and any edit hides the shared
 * error banner.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

/**
 * The LazyItemScope receiver means this can only be called from inside a lazy list item.
 */
@Composable
internal fun LazyItemScope.PlateDetailsSection(
    attemptedSubmitStep: MutableIntState,
    plateSerial: MutableState<String>,
    plateGovCode: MutableState<String>,
    showErrorBanner: MutableState<Boolean>
) {
    // Recomputed on every recomposition, so no error shows before the step reaches 2. For example,
    // with step 2 and a serial of "  ", trim() gives "" and the error turns on.
    val isPlateSerialError = attemptedSubmitStep.intValue == 2 && plateSerial.value.trim().isEmpty()
    val isPlateGovError = attemptedSubmitStep.intValue == 2 && plateGovCode.value.trim().isEmpty()

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // After the 10.dp gap, weights 2f and 1f give the serial field two thirds of the row width
        // and the other field one third.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Filtering drops every non-digit, so pasting "12-34" stores "1234".
            CaptainNotchedFormField(
                value = plateSerial.value,
                onValueChange = {
                    // Keep only digits
                    val numeric = it.filter { c -> c.isDigit() }
                    plateSerial.value = numeric
                    if (showErrorBanner.value) showErrorBanner.value = false
                },
                label = "رقم اللوحة المعدني",
                isError = isPlateSerialError,
                errorMessage = if (isPlateSerialError) "مطلوب" else null,
                keyboardType = KeyboardType.Number,
                maxLength = 6,
                modifier = Modifier.weight(2f)
            )

            // Clearing this field while the step is 2 turns its error on at once, because the flag
            // is read again from the new value.
            CaptainNotchedFormField(
                value = plateGovCode.value,
                onValueChange = {
                    // Keep only digits
                    val numeric = it.filter { c -> c.isDigit() }
                    plateGovCode.value = numeric
                    if (showErrorBanner.value) showErrorBanner.value = false
                },
                label = "الفاصل",
                isError = isPlateGovError,
                errorMessage = if (isPlateGovError) "مطلوب" else null,
                keyboardType = KeyboardType.Number,
                maxLength = 2,
                modifier = Modifier.weight(1f)
            )
        }
    }
}
