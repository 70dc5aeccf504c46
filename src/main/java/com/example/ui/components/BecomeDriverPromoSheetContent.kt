/*
 * Holds two aura animation states and two callbacks; invoking it calls
 * EnforcePureWhiteSystemNavigationBar, then renders BecomeDriverPromoContent inside
 * EnforceFixedFontScale, forwarding everything it holds.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.example.ui.theme.EnforceFixedFontScale
import com.example.ui.theme.EnforcePureWhiteSystemNavigationBar

internal class BecomeDriverPromoSheetContent(
    private val auraScale: State<Float>,
    private val auraAlpha: State<Float>,
    private val onDismiss: () -> Unit,
    private val onRegisterClick: () -> Unit
) {
    @Composable
    operator fun invoke(modalBottomSheet: ColumnScope) {
        EnforcePureWhiteSystemNavigationBar()
        EnforceFixedFontScale {
            // The State objects are forwarded rather than their values, so this wrapper never
            // reads them itself.
            BecomeDriverPromoContent(
                auraScale = auraScale,
            auraAlpha = auraAlpha,
            onDismiss = onDismiss,
            onRegisterClick = onRegisterClick
            )
        }
    }
}
