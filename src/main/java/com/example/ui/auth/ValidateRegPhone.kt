/*
 * After a one-second delay, sets the registration phone error when the number has fewer than 9
 * characters and otherwise leaves the error as it is.
 */
package com.example.ui.auth

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun validateRegPhone(regPhone: MutableState<String>, regPhoneError: MutableState<String?>) {
    delay(1000)
    if (regPhone.value.length < 9) {
        regPhoneError.value = "رقم الجوال يجب أن يتكون من 9 أرقام ويبدأ بـ 7"
    }
}
