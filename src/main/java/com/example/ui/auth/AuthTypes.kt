package com.example.ui.auth

import androidx.compose.ui.graphics.Color
import com.example.ui.theme.BrandPurple
import com.example.ui.theme.CardBorder
import com.example.ui.theme.Purple100
import com.example.ui.theme.Purple500
import com.example.ui.theme.TextPrimary
import com.example.ui.theme.TextSecondary
import com.example.ui.theme.TextTertiary

/** Route of the auth screen; AuthManager.navigateToRoute(SIGN_IN) opens it. */
enum class AuthScreen { SIGN_IN }

/** Sign in with an existing phone, or register a new account. */
enum class AuthMode { LOGIN, SIGNUP }

enum class AuthStep { PHONE_INPUT, OTP_VERIFICATION }

enum class RegistrationStep { PHONE_INPUT, OTP_VERIFY, PROFILE_SETUP }

enum class UserAuthRole { PASSENGER, DRIVER }

// Auth screens' palette, taken from the app theme.
val libroPurple = Purple500
val libroPurplePrimary = BrandPurple
val libroPurpleLight = Purple100
val libroTextDark = TextPrimary
val libroTextMedium = TextSecondary
val libroTextMuted = TextTertiary
val libroBorderLight = CardBorder
val libroPlaceholder = Color(0xFF94A3B8)
