/*
 * Holds the account switcher's arguments in fields so the switcher content can be run again
 * through invoke with a Composer and change flags.
 */
package com.example.ui.components

import androidx.compose.runtime.Composer
import com.example.core.ManafeViewModel

class AccountSwitcherLambda2(
    val isPassengerCard: Boolean,
    val isGuest: Boolean,
    val onSelect: (Any?) -> Any?,
    val onSignIn: () -> Unit,
    val onSignUp: () -> Unit,
    val onLogout: () -> Unit,
    val onVerify: () -> Unit,
    val viewModel: ManafeViewModel,
    val onDismiss: () -> Unit,
    val cardWidth: Int,
    val cardHeight: Int,
) : Function2<Composer?, Int, Unit> {
    override fun invoke(composer: Composer?, changedFlags: Int) {
        // Passes every field in declaration order, followed by the composer and flags, to
        // accountSwitcherRecompose.
        return accountSwitcherRecompose(isPassengerCard, isGuest, onSelect, onSignIn, onSignUp, onLogout, onVerify, viewModel, onDismiss, cardWidth, cardHeight, composer, changedFlags)
    }
}
