package com.example.ui.components

import androidx.compose.runtime.Composable

/**
 * Despite the dialog name, this renders GuestAuthGuardSheet, passing every argument through
 * unchanged, including the Arabic default texts.
 */
@Composable
fun GuestAuthGuardDialog(
    onDismiss: () -> Unit,
    onNavigateToAuth: () -> Unit,
    title: String = "سجّل الدخول لإكمال الحجز",
    message: String = "سجّل الدخول أو أنشئ حسابًا للمتابعة.",
    primaryButtonText: String = "تسجيل الدخول والمتابعة",
    secondaryButtonText: String = "إلغاء",
    requiresVerification: Boolean = false
) {
    GuestAuthGuardSheet(
        onDismiss = onDismiss,
        onNavigateToAuth = onNavigateToAuth,
        title = title,
        message = message,
        primaryButtonText = primaryButtonText,
        secondaryButtonText = secondaryButtonText,
        requiresVerification = requiresVerification
    )
}
