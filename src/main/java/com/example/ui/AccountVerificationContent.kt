package com.example.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.example.ui.ScreenSlots.AccountVerificationScreen

@Composable
internal fun AccountVerificationContent(
    showAccountVerification: MutableState<Boolean>
) {
    // Closing only clears the flag. The caller decides what to show once it is false.
    AccountVerificationScreen(
        onClose = {
            showAccountVerification.value = false
        }
    )
}
