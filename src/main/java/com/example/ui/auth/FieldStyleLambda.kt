/*
 * Runs the given inner text field inside ProvideTextStyle with fieldTextStyle, so typed text takes
 * that style; FloatingDecorationBoxLambda supplies it as the decoration box's innerTextField.
 */
package com.example.ui.auth

import androidx.compose.material3.ProvideTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle

internal class FieldStyleLambda(
    internal val fieldTextStyle: TextStyle,
    internal val innerTextField: @Composable () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        ProvideTextStyle(
            value = fieldTextStyle,
            content = { InnerTextFieldLambda(innerTextField)() }
        )
    }
}
