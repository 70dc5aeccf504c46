/*
 * Calls the given inner text field and adds nothing; FieldStyleLambda runs it inside its
 * ProvideTextStyle content.
 */
package com.example.ui.auth

import androidx.compose.runtime.Composable

internal class InnerTextFieldLambda(
    internal val innerTextField: @Composable () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        innerTextField()
    }
}
