/*
 * Stores the fourteen arguments of one LibroTextField call, plus three Int fields, and implements
 * Function2<Composer, Int, Unit>, so it can be invoked later with a composer and an Int. invoke
 * passes both straight to recompose together with a block that calls LibroTextField using only the
 * stored constructor values, never new ones.
 */
package com.example.ui.auth

import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.input.VisualTransformation

// Re-runs the field's composition with the arguments it was first called with.
class AuthComponentsLambda7(
    val value: String,
    val onValueChange: (String) -> Unit,
    val label: String,
    val modifier: Modifier,
    val placeholder: String?,
    val leadingIcon: ImageVector?,
    val trailingContent: (@Composable () -> Unit)?,
    val enabled: Boolean,
    val supportingText: String?,
    val visualTransformation: VisualTransformation,
    val keyboardOptions: KeyboardOptions,
    val keyboardActions: KeyboardActions,
    val isError: Boolean,
    val onFocusChange: ((Boolean) -> Unit)?,
    val changed: Int,
    val changed1: Int,
    val changed2: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        // The block captures no outside state, so every run of it repeats the same LibroTextField
        // call with the same fourteen values.
        recompose(p1, p2) { LibroTextField(
            value = value,
            onValueChange = onValueChange,
            label = label,
            modifier = modifier,
            placeholder = placeholder,
            leadingIcon = leadingIcon,
            trailingContent = trailingContent,
            enabled = enabled,
            supportingText = supportingText,
            visualTransformation = visualTransformation,
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActions,
            isError = isError,
            onFocusChange = onFocusChange
        ) }
    }
}
