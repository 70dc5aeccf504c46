/*
 * Holds a fixed set of text-field arguments in one object that can be called later with a Composer
 * and an Int. The constructor captures each value once. Each call to invoke passes all of them
 * unchanged and in declaration order, then the composer and changed, to invokeScreen.
 */
package com.example.ui.passenger

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape

// Forwards the captured arguments together with the composer to invokeScreen.
class ScreenLambda32(
    val text: String,
    val onValueChange: (String) -> Unit,
    val label: String?,
    val placeholder: String?,
    val modifier: Modifier,
    val enabled: Boolean,
    val supportingText: String?,
    val isError: Boolean,
    val shape: Shape,
    val options: KeyboardOptions,
    val actions: KeyboardActions,
    val onDone: (String) -> Unit,
    val trailingContent: (@Composable () -> Unit)?,
    val interactionSource: MutableInteractionSource,
    val colors: TextFieldColors,
    val flags0: Int,
    val flags1: Int,
    val flags2: Int
) : Function2<Composer, Int, Unit> {
    /**
     * Every call reuses the same stored values, so repeated calls differ only in the composer and
     * changed they receive. The three flag integers are passed on exactly as stored.
     */
    override fun invoke(composer: Composer, changed: Int) = invokeScreen(
        text, onValueChange, label, placeholder, modifier, enabled, supportingText, isError, shape, options, actions, onDone, trailingContent, interactionSource, colors, flags0, flags1, flags2, composer, changed
    )
}
