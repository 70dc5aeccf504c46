package com.example.ui.theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

// ── Purple palette ──────────────────────────────────────────────────────────
val BrandPurple      = Color(0xFF8033FE)   // main purple
/**
 * Same value as BrandPurple but a separate constant, so the gradient start can change without
 * changing the main purple.
 */
val BrandPurpleStart = Color(0xFF8033FE)   // gradient start (left)
val BrandPurpleEnd   = Color(0xFF4515C8)   // gradient end (right)

/**
 * Order sets direction: the first color is drawn at the left edge, the last at the right.
 */
val BrandPurpleGradientColors = listOf(BrandPurpleStart, BrandPurpleEnd)

/** Horizontal gradient brush from [BrandPurpleStart] to [BrandPurpleEnd] */
val BrandPurpleGradient: Brush = Brush.horizontalGradient(
    colors = BrandPurpleGradientColors
)

val Purple900 = Color(0xFF210669)
val Purple800 = Color(0xFF3A0CA3)
val Purple500 = Color(0xFF6B2CFF)          // mid purple
val Purple200 = Color(0xFFD8C9FF)
val Purple100 = Color(0xFFEBE3FF)          // light purple
val Purple50  = Color(0xFFF7F4FF)          // very light purple

/**
 * Background and surface share the same white, so a surface is not told apart from the background
 * by color.
 */
val BackgroundLight      = Color(0xFFFFFFFF)   // pure white
val SurfaceLight         = Color(0xFFFFFFFF)   // pure white
val SurfaceVariantLight  = Color(0xFFF1F3F5)   // very light gray

val TextPrimary   = Color(0xFF111827)          // dark — primary text
val TextSecondary = Color(0xFF4B5563)          // gray — secondary text
val TextTertiary  = Color(0xFF9CA3AF)          // light gray — tertiary text

val SuccessGreen      = Color(0xFF10B981)
val SuccessGreenLight = Color(0xFFD1FAE5)
val ErrorRed          = Color(0xFFE11D48)
val ErrorRedLight     = Color(0xFFFFE4E6)
val WarningOrange     = Color(0xFFFFB800)
val WarningOrangeLight = Color(0xFFFFF4D1)
val InfoBlue          = Color(0xFF3B82F6)
val CardBorder        = Color(0xFFE5E7EB)

// ── Neutral and accent colours some screens import ──────────────────────────
val Black = Color(0xFF000000)
val Gray50 = Color(0xFFF9FAFB)
val Gray100 = Color(0xFFF3F4F6)
val Gray600 = Color(0xFF4B5563)
val TealPrimary = Color(0xFF0F766E)
