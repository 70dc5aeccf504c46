package com.example.ui.profile

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState

class AccountVerificationStepperContent(
    private val currentStep: MutableIntState
) : Function3<ColumnScope, Composer, Int, Unit> {
    override fun invoke(scope: ColumnScope, composer: Composer, changed: Int) {
        if ((changed and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val i = readStep(currentStep)
            // The step callback is remembered so it stays the same across recompositions
            composer.startReplaceGroup(-1951656726)
            var cached = composer.rememberedValue()
            if (cached == Composer.Empty) {
                cached = { targetStep: Int ->
                    if (targetStep < readStep(currentStep)) {
                        writeStep(currentStep, targetStep)
                    }
                }
                composer.updateRememberedValue(cached)
            }
            @Suppress("UNCHECKED_CAST")
            val function = cached as (Int) -> Unit
            composer.endReplaceGroup()
            VerificationStepperBar(i, function, composer, 48)
        }
    }
}
