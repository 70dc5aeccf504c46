/*
 * Supplies the captain data form's screen header as a reusable composable, wiring its visible back
 * icon to the navigation callback given by the caller.
 */
package com.example.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.runtime.Composable

import com.example.ui.passenger.ManafeScreenHeader

internal class CaptainDataFormBackHeaderContent(
    private val handleBackNavigation: () -> Unit
) : @Composable (() -> Unit) {
    @Composable
    override fun invoke() {
        // The caller's back handler is passed unchanged as onBack, so this header adds no step
        // logic of its own.
        ManafeScreenHeader(
            title = "استمارة بيانات الكابتن",
            onBack = handleBackNavigation,
            backIcon = Icons.AutoMirrored.Filled.ArrowBack,
            backContentDescription = "رجوع",
            showNavigationIcon = true
        )
    }
}
