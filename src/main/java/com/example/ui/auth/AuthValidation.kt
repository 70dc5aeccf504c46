package com.example.ui.auth

// Yemeni mobile numbers: 9 digits, 70 / 71 / 73 / 77 / 78 first.
private const val YEMENI_OPERATOR_DIGITS = "01378"

/** The error for a number whose first digits no Yemeni operator uses; null while they can still fit. */
fun getYemeniPhonePrefixError(phone: String): String? {
    val digits = phone.filter { it.isDigit() }
    if (digits.isEmpty()) return null
    if (digits[0] != '7' || (digits.length >= 2 && digits[1] !in YEMENI_OPERATOR_DIGITS)) {
        return "رقم الجوال غير صحيح"
    }
    return null
}

fun isValidYemeniPhone(phone: String): Boolean =
    phone.length == 9 && phone.all { it.isDigit() } && getYemeniPhonePrefixError(phone) == null

/** Letters and single spaces only, nothing before the first letter. */
fun sanitizeFullName(input: String): String =
    input.filter { it.isLetter() || it == ' ' }.trimStart().replace(Regex(" {2,}"), " ")

/** The error for a name that is not at least three words of two letters; null when it is. */
fun validateFullNameWords(name: String): String? {
    val words = name.trim().split(' ').filter { it.isNotBlank() }
    return when {
        words.isEmpty() -> "يرجى إدخال الاسم الكامل"
        words.size < 3 -> "يرجى إدخال الاسم الثلاثي على الأقل"
        words.any { it.length < 2 } -> "كل جزء من الاسم يجب أن يتكون من حرفين على الأقل"
        else -> null
    }
}
