package com.example.ui.profile

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.runtime.Composable

import com.example.ui.passenger.ManafeScreenHeader

internal class AccountVerificationTopBar(
    private val handleCloseAction: () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        run {
            ManafeScreenHeader(
                title = "\u062a\u0648\u062b\u064a\u0642 \u0627\u0644\u062d\u0633\u0627\u0628",
                onBack = handleCloseAction,
                backIcon = Icons.Rounded.Close,
                backContentDescription = "\u0625\u063a\u0644\u0627\u0642",
                showNavigationIcon = true
            )
        }
    }
}
