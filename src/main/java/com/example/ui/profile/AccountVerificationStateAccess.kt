/*
 * Thin accessors that unwrap or assign the wizard's Compose state holders, one per field. Reads go
 * through value or intValue, so a call made during composition subscribes the caller to that
 * holder. Writes replace the value, which recomposes the readers. Each accessor takes the holder
 * itself, so every caller works on the same instance created by AccountVerificationScreen.
 */
package com.example.ui.profile

import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.core.auth.UserProfile

// Reads and writes of the verification wizard's shared states, under the names its bars call.
internal fun readAuthUser(state: State<UserProfile>): UserProfile = state.value
/**
 * Uses intValue, so the step is read as a primitive Int.
 */
internal fun readStep(state: MutableIntState): Int = state.intValue
/**
 * Accepts any Int; keeping the step within the three wizard steps is left to the caller.
 */
internal fun writeStep(state: MutableIntState, value: Int) { state.intValue = value }
internal fun readSelfieUri(state: MutableState<Uri?>): Uri? = state.value
internal fun readSelfieBitmap(state: MutableState<Bitmap?>): Bitmap? = state.value
internal fun readDocType(state: MutableState<DocumentType>): DocumentType = state.value
internal fun readDocNumber(state: MutableState<String>): String = state.value
internal fun readIssueDate(state: MutableState<String>): String = state.value
internal fun readExpiryDate(state: MutableState<String>): String = state.value
internal fun readFrontImage(state: MutableState<Uri?>): Uri? = state.value
internal fun readBackImage(state: MutableState<Uri?>): Uri? = state.value
internal fun readPassportImage(state: MutableState<Uri?>): Uri? = state.value
internal fun readPledgeChecked(state: MutableState<Boolean>): Boolean = state.value
internal fun readSubmitting(state: MutableState<Boolean>): Boolean = state.value
/**
 * Nothing here ties submitting to the success dialog; the order in which these flags are set is up
 * to the caller.
 */
internal fun writeSubmitting(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun writeShowSuccessDialog(state: MutableState<Boolean>, value: Boolean) { state.value = value }
