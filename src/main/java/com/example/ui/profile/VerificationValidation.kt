package com.example.ui.profile

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Checks of the verification document fields. Dates are "yyyy-MM-dd", as the date pickers write
 * them. A national ID has 11 digits and a passport 8.
 */
fun validateDocumentNumber(number: String, docType: DocumentType): String? {
    val requiredLength = if (docType == DocumentType.NATIONAL_ID) 11 else 8
    return when {
        number.isBlank() -> "يرجى إدخال رقم الوثيقة"
        !number.all { it.isDigit() } -> "رقم الوثيقة يجب أن يحتوي على أرقام فقط"
        number.length != requiredLength ->
            if (docType == DocumentType.NATIONAL_ID) "رقم البطاقة يجب أن يتكون من 11 رقماً" else "رقم الجواز يجب أن يتكون من 8 أرقام"
        number.all { it == number[0] } -> "رقم الوثيقة غير صالح، يرجى التحقق منه"
        docType == DocumentType.NATIONAL_ID && number[0].digitToInt() == 0 -> "رقم البطاقة لا يمكن أن يبدأ بصفر"
        else -> null
    }
}

private fun parseVerificationDate(value: String): Date? {
    if (!Regex("\\d{4}-\\d{2}-\\d{2}").matches(value)) return null
    return try {
        SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { isLenient = false }.parse(value)
    } catch (e: Exception) {
        null
    }
}

fun isValidVerificationDate(value: String): Boolean = parseVerificationDate(value) != null

/** True when the date lies after today. */
fun isVerificationDateInFuture(value: String): Boolean {
    val date = parseVerificationDate(value) ?: return false
    val endOfToday = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 23); set(Calendar.MINUTE, 59); set(Calendar.SECOND, 59); set(Calendar.MILLISECOND, 999)
    }
    return date.time > endOfToday.timeInMillis
}

/** True when [value] is strictly after [other]; false when either is not a valid date. */
fun isVerificationDateAfter(value: String, other: String): Boolean {
    val date = parseVerificationDate(value) ?: return false
    val otherDate = parseVerificationDate(other) ?: return false
    return date.after(otherDate)
}
