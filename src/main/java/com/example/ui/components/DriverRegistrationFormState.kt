/*
 * Compose-observable isFormActive flag; composables reading it recompose when it changes.
 */
package com.example.ui.components

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

object DriverRegistrationFormState {
    var isFormActive: Boolean by mutableStateOf(false)
}
