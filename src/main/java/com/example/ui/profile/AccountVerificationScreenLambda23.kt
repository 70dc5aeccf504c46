package com.example.ui.profile

import android.graphics.Bitmap
import android.net.Uri

import androidx.compose.runtime.Composer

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
) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? = verificationStepContent(
        selfieUri,
        selfieBitmap,
        docType,
        documentNumber,
        issueDate,
        expiryDate,
        frontUri,
        backUri,
        enabled,
        onClose,
        onNext,
        onStep,
        currentStep,
        stepCount,
        step,
        p1 as Composer,
        p2 as Int
    )
}
