/*
 * Shows the stepper bar for the current step. A tap can only jump back to an earlier step and
 * never forward.
 */
package com.example.ui.passenger

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/**
 * ステッパーバーのコンテンツ。
 * ステップをタップすると、現在より前のステップにのみ戻れる。
 */
@Composable
fun ColumnScope.SpecialTripWizardCardContent(
    currentStep: MutableIntState,
    isStep4Completed: MutableState<Boolean>
) {
    SpecialTripStepperBar(
        currentStep.intValue,
        isStep4Completed.value,
        remember { { stepNumber: Int ->
            if (stepNumber < currentStep.intValue) {
                currentStep.intValue = stepNumber
            }
        } }
    )
}
