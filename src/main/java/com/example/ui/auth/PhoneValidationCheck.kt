/*
 * After a one-second pause, sets phoneError when the phone has fewer than nine characters. It
 * never clears an existing error.
 */
package com.example.ui.auth

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun validatePhoneLength(loginPhone: MutableState<String>, phoneError: MutableState<String?>) {
    delay(1000)
    if (loginPhone.value.length < 9) {
        phoneError.value = "رقم الجوال يجب أن يتكون من 9 أرقام ويبدأ بـ 7"
    }
}
