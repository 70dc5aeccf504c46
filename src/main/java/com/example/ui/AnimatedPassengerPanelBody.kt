/*
 * Renders the special-trip wizard and turns its callbacks into writes on shared state. Going back
 * copies activeBaseTab into currentPassengerTab, going to trips selects MY_RIDES, and a login
 * request sets showAuth to true.
 */
package com.example.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.example.core.ManafeViewModel
import com.example.ui.passenger.SpecialTripWizardScreen

@Composable
internal fun AnimatedPassengerPanelBody(
    viewModel: ManafeViewModel,
    activeBaseTab: MutableState<PassengerTab>,
    currentPassengerTab: MutableState<PassengerTab>,
    showAuth: MutableState<Boolean>
) {
    SpecialTripWizardScreen(
        viewModel = viewModel,
        onBackToHome = {
            currentPassengerTab.value = activeBaseTab.value
        },
        onGoToMyTrips = {
            currentPassengerTab.value = PassengerTab.MY_RIDES
        },
        onLoginRequired = {
            showAuth.value = true
        }
    )
}
