package com.example.ui.theme

// Kept apart from Color.kt, Theme.kt and Type.kt: a name that differs from another only in the
// case of its first letter has the same JVM getter, so the two must live in different files.

// ── Names the screens import in lower case: the same colours as in Color.kt ──
val brandPurple = BrandPurple
val purple900 = Purple900
val purple800 = Purple800
val purple200 = Purple200
val purple100 = Purple100
val purple50 = Purple50
val backgroundLight = BackgroundLight
val surfaceLight = SurfaceLight
val surfaceVariantLight = SurfaceVariantLight
val textPrimary = TextPrimary
val textSecondary = TextSecondary
val successGreen = SuccessGreen
val errorRed = ErrorRed
val warningOrange = WarningOrange
val cardBorder = CardBorder

val headerCurvedShape = HeaderCurvedShape

val AlmaraiFontFamily = almaraiFontFamily
