/*
 * Defines the fixed, ordered list of supported dialing codes, each giving the local digit count,
 * required leading digits and an input hint; JvmName sets the Java class name for this top-level
 * code.
 */
@file:JvmName("AuthManagerKt")

package com.example.core.auth

/**
 * An empty prefixRule, as on the four 8-digit entries, allows any first digit.
 */
val SupportedCountries = listOf(
    CountryCode("+966", "المملكة العربية السعودية", "🇸🇦", digitsLength = 9, prefixRule = "5", samplePlaceholder = "5X XXX XXXX"),
    CountryCode("+967", "اليمن", "🇾🇪", digitsLength = 9, prefixRule = "7", samplePlaceholder = "77X XXX XXX"),
    CountryCode("+971", "الإمارات العربية المتحدة", "🇦🇪", digitsLength = 9, prefixRule = "5", samplePlaceholder = "5X XXX XXXX"),
    CountryCode("+965", "الكويت", "🇰🇼", digitsLength = 8, prefixRule = "", samplePlaceholder = "9XX XXXX"),
    CountryCode("+968", "سلطنة عمان", "🇴🇲", digitsLength = 8, prefixRule = "", samplePlaceholder = "9XX XXXX"),
    CountryCode("+973", "البحرين", "🇧🇭", digitsLength = 8, prefixRule = "", samplePlaceholder = "3XX XXXX"),
    CountryCode("+974", "قطر", "🇶🇦", digitsLength = 8, prefixRule = "", samplePlaceholder = "5XX XXXX"),
    CountryCode("+20", "مصر", "🇪🇬", digitsLength = 10, prefixRule = "1", samplePlaceholder = "1X XXXX XXXX")
)
