/*
 * Wraps a call to manafeAppLambda6 in a Function0<Unit>, holding the context and four state
 * holders so the call can be handed around as a no-argument callback.
 */
package com.example.ui

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState

internal class ManafeAppLambda6(
    private val verificationImageUri: MutableState<Uri?>,
    private val context: Context,
    private val verificationError: MutableState<String?>,
    private val submissionErrorJustShownPair: MutableState<Boolean>,
    private val tempVerificationImagePath: MutableState<String?>
) : Function0<Unit> {
  /**
   * Each call passes the same holders, so whatever manafeAppLambda6 writes lands in the caller's
   * state.
   */
  public override fun invoke() {
    manafeAppLambda6(
        verificationImageUri = verificationImageUri,
        context = context,
        verificationError = verificationError,
        submissionErrorJustShownPair = submissionErrorJustShownPair,
        tempVerificationImagePath = tempVerificationImagePath
    )
  }
}
