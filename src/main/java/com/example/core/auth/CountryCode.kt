package com.example.core.auth

data class CountryCode(
    val code: String,       // "+966"
    val nameAr: String,     // "المملكة العربية السعودية"
    val flag: String,       // "🇸🇦"
    val digitsLength: Int,  // expected phone digit count (without country code)
    val prefixRule: String, // leading digits rule ("" means any starting digit)
    val samplePlaceholder: String // "5X XXX XXXX"
)
