/*
 * Shows the full-name field in one of two modes, chosen by the passenger's verification status
 * from AuthManager. When the status is APPROVED, the field is read-only and a tap shows an info
 * banner instead of allowing edits. Otherwise each keystroke is sanitized into fullName and hides
 * the error banner. The text is re-checked only if an error is already shown. NameErrorIcon tints
 * the leading icon to match the error state.
 */
package com.example.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import com.example.core.auth.AuthManager
import com.example.core.auth.VerificationStatus
import com.example.ui.auth.sanitizeFullName
import com.example.ui.auth.validateFullNameWords

@Composable
fun LazyItemScope.FullNameSection(
    fullName: MutableState<String>,
    attemptedSubmitStep: MutableIntState,
    fullNameError: MutableState<String?>,
    showErrorBanner: MutableState<Boolean>
) {
    // collectAsState subscribes to the user flow, so a change in verification status recomposes
    // this item and switches the mode.
    val passengerUser by AuthManager.passengerUser.collectAsState()
    val isPassengerVerified = passengerUser.verificationStatus == VerificationStatus.APPROVED

    if (isPassengerVerified) {
        CaptainNotchedFormField(
            label = "الاسم الكامل (الرباعي)",
            value = fullName.value,
            onValueChange = {},
            readOnly = true,
            leadingIcon = { Icon(Icons.Rounded.Person, contentDescription = null, tint = Color(0xFF94A3B8)) },
            errorContainerColor = Color.White,
            errorUnfocusedBorderColor = Color(0xFFE2E8F0),
            errorFocusedBorderColor = Color(0xFF94A3B8),
            onClick = {
                ToastHelper.showBanner(
                    message = "لا يمكن تعديل الاسم بعد توثيق حساب الراكب",
                    title = "تعديل الاسم",
                    type = BannerType.INFO
                )
            }
        )
    } else {
        // At submit step 1, the error is recomputed from the current text on every recomposition.
        // For any other step, the stored fullNameError decides. For example, at step 1 an invalid
        // name shows its message even while fullNameError is null.
        val currentNameErr = if (attemptedSubmitStep.value == 1) validateFullNameWords(fullName.value) else fullNameError.value
        val isNameError = currentNameErr != null

        CaptainNotchedFormField(
            label = "الاسم الكامل (الرباعي)",
            value = fullName.value,
            onValueChange = remember {
                { input: String ->
                    val sanitized = sanitizeFullName(input)
                    // The sanitized text, not the raw input, is what the field displays and
                    // validates.
                    fullName.value = sanitized
                    if (showErrorBanner.value) showErrorBanner.value = false
                    // Validating only when an error already exists keeps messages from appearing
                    // during first typing, but clears them as soon as the text becomes valid.
                    if (fullNameError.value != null) {
                        fullNameError.value = validateFullNameWords(sanitized)
                    }
                }
            },
            leadingIcon = { NameErrorIcon(isNameError) },
            isError = isNameError,
            customErrorText = currentNameErr
        )
    }
}
