/*
 * Launches a coroutine that first dismisses any snackbar the given host state is showing and then
 * shows a short, fixed Arabic notice, so the new notice replaces the old one instead of waiting
 * behind it.
 */
package com.example.ui.profile

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun showSupportNotice(coroutineScope: CoroutineScope, snackbarHostState: SnackbarHostState) {
    coroutineScope.launch {
        snackbarHostState.currentSnackbarData?.dismiss()
        snackbarHostState.showSnackbar(
            message = "تعديل البيانات المرتبطة بالتوثيق يتطلب التواصل مع الدعم",
            duration = SnackbarDuration.Short
        )
    }
}
