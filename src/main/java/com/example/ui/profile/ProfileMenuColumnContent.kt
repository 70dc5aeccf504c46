/*
 * Renders the profile screen's menu as a vertical list of tappable rows separated by inset
 * dividers. The function does not own the sheets it opens: the caller passes MutableState flags,
 * and rows only set them to true, leaving the hosting screen to observe them and show the profile
 * screen, verification sheet or terms sheet. Because authUser.value is read during composition,
 * the guest check and the verification styling recompose whenever the user state changes. The
 * remaining rows call banner or support helpers directly, or launch the system share chooser
 * through the passed Context.
 */
package com.example.ui.profile

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.R
import com.example.core.auth.UserProfile
import com.example.core.auth.VerificationStatus
import com.example.ui.components.SupportSheetHelper
import com.example.ui.components.ToastHelper
import com.example.ui.theme.cardBorder
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/**
 * The ColumnScope receiver means this must be called from inside a Column, where it adds its own
 * full-width, top-aligned column; a null onNavigateToVerification makes the verification row fall
 * back to the sheet flag.
 */
@Composable
internal fun ColumnScope.ProfileMenuColumnContent(
    onNavigateToVerification: (() -> Unit)?,
    authUser: State<UserProfile>,
    showUserProfileScreen: MutableState<Boolean>,
    showVerificationSheet: MutableState<Boolean>,
    showTermsSheet: MutableState<Boolean>,
    context: Context
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Profile and verification entries are only shown to signed-in users
        if (!authUser.value.isGuest) {
            // Guests see neither this row, the verification row, nor the two dividers after them,
            // so for a guest the list starts at Settings with no leading divider.
            ProfileMenuItemRow(
                title = "الملف الشخصي",
                iconRes = R.drawable.ic_lucide_user,
                onClick = { showUserProfileScreen.value = true }
            )

            // The verification row below takes its look from the status: APPROVED dims the title
            // to the secondary color with no alert, UNVERIFIED or REJECTED keep the primary color
            // and show the alert, and any other status keeps the primary color without an alert.
            HorizontalDivider(
                modifier = Modifier.padding(horizontal = 16.dp),
                color = cardBorder.copy(alpha = 0.7f)
            )

            // Account verification: navigate if a handler is given, otherwise open the verification sheet
            ProfileMenuItemRow(
                title = "توثيق الحساب",
                iconRes = R.drawable.ic_lucide_shield_check,
                titleColor = if (authUser.value.verificationStatus == VerificationStatus.APPROVED) textSecondary else textPrimary,
                showAlert = authUser.value.verificationStatus == VerificationStatus.UNVERIFIED || authUser.value.verificationStatus == VerificationStatus.REJECTED,
                trailingContent = { VerificationBadgeContent(authUser = authUser) },
                onClick = {
                    if (onNavigateToVerification != null) {
                        // Navigation takes priority, so when a handler is supplied the sheet flag
                        // is left untouched.
                        onNavigateToVerification.invoke()
                    } else {
                        showVerificationSheet.value = true
                    }
                }
            )

            // This divider sits inside the guest check, so it separates verification from Settings
            // only for signed-in users.
            HorizontalDivider(
                modifier = Modifier.padding(horizontal = 16.dp),
                color = cardBorder.copy(alpha = 0.7f)
            )
        }

        // Settings: shows a banner that the section is not available yet
        ProfileMenuItemRow(
            title = "الإعدادات",
            imageVector = Icons.Outlined.Settings,
            iconTintOverride = Color(0xFF64748B),
            onClick = {
                ToastHelper.showBanner("عذراً.. قسم الإعدادات قيد التطوير حالياً")
            }
        )

        // Every divider uses the same spec: inset 16dp on both sides and drawn with the border
        // color at 70% alpha.
        HorizontalDivider(
            modifier = Modifier.padding(horizontal = 16.dp),
            color = cardBorder.copy(alpha = 0.7f)
        )

        // Support
        ProfileMenuItemRow(
            title = "الدعم الفني والخدمة",
            iconRes = R.drawable.ic_lucide_headset,
            onClick = { SupportSheetHelper.show() }
        )

        HorizontalDivider(
            modifier = Modifier.padding(horizontal = 16.dp),
            color = cardBorder.copy(alpha = 0.7f)
        )

        // About app: shows a banner that the section is not available yet
        ProfileMenuItemRow(
            title = "حول التطبيق",
            iconRes = R.drawable.ic_lucide_info,
            onClick = {
                ToastHelper.showBanner("عذراً.. قسم حول التطبيق قيد التطوير حالياً")
            }
        )

        HorizontalDivider(
            modifier = Modifier.padding(horizontal = 16.dp),
            color = cardBorder.copy(alpha = 0.7f)
        )

        // Terms & privacy: opens the terms sheet
        ProfileMenuItemRow(
            title = "الشروط والخصوصية",
            iconRes = R.drawable.ic_lucide_file_check,
            onClick = { showTermsSheet.value = true }
        )

        HorizontalDivider(
            modifier = Modifier.padding(horizontal = 16.dp),
            color = cardBorder.copy(alpha = 0.7f)
        )

        // Share app through the system chooser
        ProfileMenuItemRow(
            title = "مشاركة التطبيق",
            iconRes = R.drawable.ic_lucide_share,
            onClick = {
                try {
                    // ACTION_SEND with a text/plain type offers the subject and message to any app
                    // that accepts plain text.
                    val sendIntent = Intent(Intent.ACTION_SEND).apply {
                        type = "text/plain"
                        putExtra(Intent.EXTRA_SUBJECT, "تطبيق منافع")
                        putExtra(Intent.EXTRA_TEXT, "حمّل تطبيق منافع للنقل التشاركي والسفر المريح بين المدن اليمنية بسهولة وأمان:\nhttps://app.example/download")
                    }
                    // Wrapping the intent in a chooser shows the app picker on every share instead
                    // of reusing a remembered default.
                    val shareIntent = Intent.createChooser(sendIntent, "مشاركة تطبيق منافع")
                    // startActivity can throw, for example when no activity handles the intent,
                    // and the catch turns any exception into a short toast rather than a crash.
                    context.startActivity(shareIntent)
                } catch (e: Exception) {
                    ToastHelper.showUniqueToast(context, "تعذر فتح نافذة المشاركة", android.widget.Toast.LENGTH_SHORT)
                }
            }
        )
    }
}
