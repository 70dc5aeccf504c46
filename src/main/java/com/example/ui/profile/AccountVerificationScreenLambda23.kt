/*
 * Holds one snapshot of the verification form's values and, when invoked as a composable, renders
 * them with StepThreeReviewAndSubmit. A missing document number or date is passed on as an empty
 * string. The three untyped callbacks are cast to the function types that call expects.
 */
package com.example.ui.profile

import android.graphics.Bitmap
import android.net.Uri

import androidx.compose.runtime.Composable

/**
 * Each argument is stored once as a private val, so every invocation renders the same values;
 * showing new ones needs a new instance.
 */
class AccountVerificationScreenLambda23(
    private val selfieUri: Uri?,
    private val selfieBitmap: Bitmap?,
    private val docType: DocumentType,
    private val documentNumber: String?,
    private val issueDate: String?,
    private val expiryDate: String?,
    private val frontUri: Uri?,
    private val backUri: Uri?,
    private val enabled: Boolean,
    private val onClose: Function1<*, *>,
    private val onNext: Function1<*, *>,
    private val onStep: Function1<*, *>,
    private val currentStep: Int,
    private val stepCount: Int,
    private val step: Int
) : @Composable () -> Unit {
    // The review step, recomposed with the values it was built with; the three counts are not used.
    @Suppress("UNCHECKED_CAST")
    @Composable
    override fun invoke() = StepThreeReviewAndSubmit(
        selfieUri,
        selfieBitmap,
        docType,
        documentNumber ?: "",
        issueDate ?: "",
        expiryDate ?: "",
        frontUri,
        backUri,
        enabled,
        onClose as (Boolean) -> Unit,
        onNext as (Int) -> Unit,
        onStep as (Uri?) -> Unit
    )
}
