/*
 * Draws the wizard's step indicator from the shared currentStep state and lets the user jump back
 * to an earlier step.
 */
package com.example.ui.profile

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.MutableIntState

internal class AccountVerificationCardContent(
    private val currentStep: MutableIntState
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        val composer = currentComposer
        run {
            val step = readStep(currentStep)
            // The step callback is remembered so it stays the same across recompositions
            composer.startReplaceGroup(-1951656726)
            var cached = composer.rememberedValue()
            if (cached == Composer.Empty) {
                // The callback only moves backwards. At step 3, tapping step 1 selects it, while
                // tapping step 3 does nothing. Because it reads the step at call time, it is
                // remembered once with no key.
                cached = { targetStep: Int ->
                    if (targetStep < readStep(currentStep)) {
                        writeStep(currentStep, targetStep)
                    }
                }
                composer.updateRememberedValue(cached)
            }
            @Suppress("UNCHECKED_CAST")
            val onStepClick = cached as (Int) -> Unit
            composer.endReplaceGroup()
            VerificationStepperBar(step, onStepClick)
        }
    }
}
