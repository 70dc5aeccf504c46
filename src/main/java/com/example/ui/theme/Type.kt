/*
 * Builds the app's Almarai font family from four bundled weights and a Material 3 typography. In
 * that typography, every style keeps its default size, line height and weight, and only its font
 * family changes.
 */
package com.example.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.example.R

val almaraiFontFamily = FontFamily(
    Font(R.font.almarai_light, FontWeight.Light),
    Font(R.font.almarai_regular, FontWeight.Normal),
    Font(R.font.almarai_bold, FontWeight.Bold),
    Font(R.font.almarai_extrabold, FontWeight.ExtraBold)
)

/**
 * Material's default scale, used only as the source that each style below is copied from.
 */
private val base = Typography()

/** Material's type scale, every style in Almarai. */
val Typography = Typography(
    displayLarge = base.displayLarge.almarai(),
    displayMedium = base.displayMedium.almarai(),
    displaySmall = base.displaySmall.almarai(),
    headlineLarge = base.headlineLarge.almarai(),
    headlineMedium = base.headlineMedium.almarai(),
    headlineSmall = base.headlineSmall.almarai(),
    titleLarge = base.titleLarge.almarai(),
    titleMedium = base.titleMedium.almarai(),
    titleSmall = base.titleSmall.almarai(),
    bodyLarge = base.bodyLarge.almarai(),
    bodyMedium = base.bodyMedium.almarai(),
    bodySmall = base.bodySmall.almarai(),
    labelLarge = base.labelLarge.almarai(),
    labelMedium = base.labelMedium.almarai(),
    labelSmall = base.labelSmall.almarai()
)

/**
 * copy replaces only fontFamily. A style whose weight matches none of the four files, such as
 * Medium, is drawn with the nearest file Compose picks.
 */
private fun TextStyle.almarai() = copy(fontFamily = almaraiFontFamily)
