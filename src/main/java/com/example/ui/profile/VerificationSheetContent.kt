/*
 * Shows the account verification screen as sheet content, clearing the caller's flag on close to
 * hide it.
 */
package com.example.ui.profile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun VerificationSheetContent(showVerificationSheet: MutableState<Boolean>) {
    AccountVerificationScreen(
        onClose = {
            showVerificationSheet.value = false
        }
    )
}
