package com.example.ui.profile

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material.icons.rounded.LockReset
import androidx.compose.material.icons.rounded.Star
import androidx.compose.material.icons.rounded.SwapHoriz
import androidx.compose.material.icons.rounded.Tune
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.example.core.ManafeViewModel
import com.example.core.auth.AuthManager
import com.example.ui.Role
import com.example.ui.auth.TermsAndConditionsDialog
import com.example.ui.theme.almaraiFontFamily
import com.example.ui.theme.backgroundLight
import com.example.ui.theme.cardBorder
import com.example.ui.theme.errorRed
import com.example.ui.theme.surfaceLight
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary
import java.util.Locale

private val DriverReviews = listOf(
    PassengerReviewModel("أحمد الحكيمي", "قبل يومين", "صنعاء ⇽ عدن", 5, "سائق ملتزم بالمواعيد وقيادة هادئة وآمنة."),
    PassengerReviewModel("سالم باوزير", "قبل أسبوع", "المكلا ⇽ سيئون", 5, "سيارة نظيفة وتعامل راقٍ طوال الطريق."),
    PassengerReviewModel("منى العريقي", "الشهر الماضي", "تعز ⇽ صنعاء", 4, "رحلة مريحة، تأخر قليلاً عند نقطة الانطلاق.")
)

/**
 * The profile tab of both bottom bars. It owns the flags that ProfileScreenItemContent raises and
 * shows what each one opens: personal data, reviews, terms, logout, and from the header actions
 * the edit form, the password sheet and the settings sheet.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ModernProfileScreen(
    role: Role,
    onSwitchToPassenger: () -> Unit,
    onLogout: () -> Unit,
    onLoginRequired: () -> Unit,
    openInVerifyMode: Boolean,
    onConsumeVerifyOpen: () -> Unit,
    onVerifyAccountClick: () -> Unit,
    isActive: Boolean,
    viewModel: ManafeViewModel,
    onNavigateToEarnings: () -> Unit = {}
) {
    val context = LocalContext.current
    val clipboardManager = LocalClipboardManager.current
    val authUser = (if (role == Role.DRIVER) AuthManager.driverUser else AuthManager.passengerUser).collectAsState()
    val walletBalance by viewModel.driverWalletBalance.collectAsState()
    val user = authUser.value

    val showUserProfileScreen = remember { mutableStateOf(false) }
    val showVerificationSheet = remember { mutableStateOf(false) }
    val showDriverReviewsSheet = remember { mutableStateOf(false) }
    val showTermsSheet = remember { mutableStateOf(false) }
    val showLogoutDialog = remember { mutableStateOf(false) }
    val showEditProfileDialog = remember { mutableStateOf(false) }
    val showChangePasswordSheet = remember { mutableStateOf(false) }
    val showSettingsSheet = remember { mutableStateOf(false) }

    // The shown fields follow the stored profile; the edit form writes them on save.
    val userName = remember(user.name) { mutableStateOf(user.name) }
    val userPhone = remember(user.phone) { mutableStateOf(user.phone) }
    val userEmail = remember(user.email) { mutableStateOf(user.email) }
    val userCity = remember(user.city) { mutableStateOf(user.city) }
    val userBio = remember(user.bio) { mutableStateOf(user.bio) }
    val avatarUrl = remember(user.avatarUrl) { mutableStateOf(user.avatarUrl) }

    // Drafts start from the shown values each time their form opens.
    val editOpen = showEditProfileDialog.value
    val tempName = remember(editOpen) { mutableStateOf(userName.value) }
    val tempPhone = remember(editOpen) { mutableStateOf(userPhone.value) }
    val tempEmail = remember(editOpen) { mutableStateOf(userEmail.value) }
    val tempCity = remember(editOpen) { mutableStateOf(userCity.value) }
    val tempBio = remember(editOpen) { mutableStateOf(userBio.value) }
    val passwordOpen = showChangePasswordSheet.value
    val currentPassword = remember(passwordOpen) { mutableStateOf("") }
    val newPassword = remember(passwordOpen) { mutableStateOf("") }
    val confirmPassword = remember(passwordOpen) { mutableStateOf("") }
    val showCurrentPassword = remember(passwordOpen) { mutableStateOf(false) }
    val showNewPassword = remember(passwordOpen) { mutableStateOf(false) }
    val showConfirmPassword = remember(passwordOpen) { mutableStateOf(false) }
    val notificationsEnabled = remember { mutableStateOf(true) }
    val soundEnabled = remember { mutableStateOf(true) }
    val vibrationEnabled = remember { mutableStateOf(true) }
    val selectedLanguage = remember { mutableStateOf("العربية") }
    val dataSaverEnabled = remember { mutableStateOf(false) }

    LaunchedEffect(openInVerifyMode) {
        if (openInVerifyMode) {
            onVerifyAccountClick()
            onConsumeVerifyOpen()
        }
    }
    // A screen that asks for the sign-in route (the e-mail link) opens the shell's auth screen.
    LaunchedEffect(Unit) {
        AuthManager.authRouteRequests.collect { onLoginRequired() }
    }

    val itemContent = ProfileScreenItemContent(
        authUser = authUser,
        ambientGlowColors = listOf(Color(0xFF8033FE).copy(alpha = 0.45f), Color(0xFF8033FE).copy(alpha = 0.1f), Color.Transparent),
        onNavigateToVerification = onVerifyAccountClick,
        showUserProfileScreen = showUserProfileScreen,
        role = role,
        userName = userName,
        avatarUrl = avatarUrl,
        userPhone = userPhone,
        clipboardManager = clipboardManager,
        userId = user.id,
        context = context,
        showVerificationSheet = showVerificationSheet,
        isTabActive = isActive,
        onNavigateToAuth = onLoginRequired,
        formattedDriverBalance = String.format(Locale.US, "%,d ر.ي", walletBalance.toLong()),
        onNavigateToEarnings = onNavigateToEarnings,
        driverRatingDisplay = String.format(Locale.US, "%.1f", user.rating),
        showDriverReviewsSheet = showDriverReviewsSheet,
        showTermsSheet = showTermsSheet,
        showLogoutDialog = showLogoutDialog
    )

    Box(modifier = Modifier.fillMaxSize().background(backgroundLight)) {
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            item { with(itemContent) { Content() } }
        }
        if (!user.isGuest) {
            Row(modifier = Modifier.align(Alignment.TopEnd).statusBarsPadding().padding(8.dp)) {
                if (role == Role.DRIVER) {
                    HeaderAction(Icons.Rounded.SwapHoriz, "التبديل إلى راكب", onSwitchToPassenger)
                }
                HeaderAction(Icons.Rounded.Edit, "تعديل البيانات") { showEditProfileDialog.value = true }
                HeaderAction(Icons.Rounded.LockReset, "تغيير كلمة المرور") { showChangePasswordSheet.value = true }
                HeaderAction(Icons.Rounded.Tune, "الإعدادات") { showSettingsSheet.value = true }
            }
        }
        if (showUserProfileScreen.value) {
            UserProfileScreen(onNavigateBack = { showUserProfileScreen.value = false })
        }
    }

    if (showDriverReviewsSheet.value) {
        ModalBottomSheet(onDismissRequest = { showDriverReviewsSheet.value = false }, containerColor = Color.White) {
            DriverReviewsSheetBody()
        }
    }
    if (showTermsSheet.value) {
        TermsAndConditionsDialog(onDismiss = { showTermsSheet.value = false })
    }
    if (showLogoutDialog.value) {
        AlertDialog(
            onDismissRequest = { showLogoutDialog.value = false },
            title = { Text("تسجيل الخروج؟", fontFamily = almaraiFontFamily, fontWeight = FontWeight.Bold) },
            text = { Text("هل تريد الخروج من حسابك على هذا الجهاز؟", fontFamily = almaraiFontFamily) },
            confirmButton = {
                TextButton(onClick = {
                    showLogoutDialog.value = false
                    onLogout()
                }) { Text("خروج", color = errorRed, fontFamily = almaraiFontFamily, fontWeight = FontWeight.Bold) }
            },
            dismissButton = {
                TextButton(onClick = { showLogoutDialog.value = false }) { Text("إلغاء", fontFamily = almaraiFontFamily) }
            },
            containerColor = Color.White
        )
    }
    if (showEditProfileDialog.value) {
        Dialog(onDismissRequest = { showEditProfileDialog.value = false }) {
            ProfileCardContent(
                tempName, tempPhone, tempEmail, tempCity, tempBio, showEditProfileDialog, context,
                userName, userPhone, userEmail, userCity, userBio
            ).invoke()
        }
    }
    if (showChangePasswordSheet.value) {
        ModalBottomSheet(
            onDismissRequest = { showChangePasswordSheet.value = false },
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
            containerColor = Color.White
        ) {
            ModernProfileScreenContent(
                currentPassword, showCurrentPassword, newPassword, showNewPassword,
                confirmPassword, showConfirmPassword, context, showChangePasswordSheet
            ).invoke()
        }
    }
    if (showSettingsSheet.value) {
        ModalBottomSheet(
            onDismissRequest = { showSettingsSheet.value = false },
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
            containerColor = Color.White
        ) {
            ProfileSettingsContent(
                notificationsEnabled, soundEnabled, vibrationEnabled, selectedLanguage,
                dataSaverEnabled, context, showSettingsSheet
            ).invoke()
        }
    }
}

@Composable
private fun HeaderAction(icon: ImageVector, label: String, onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        Icon(imageVector = icon, contentDescription = label, tint = Color.White)
    }
}

@Composable
private fun DriverReviewsSheetBody() {
    Column(
        modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(horizontal = 20.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Text("تقييمات الركاب", fontFamily = almaraiFontFamily, fontWeight = FontWeight.Bold, fontSize = 17.sp, color = textPrimary)
        DriverReviews.forEach { review ->
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = surfaceLight),
                border = BorderStroke(1.dp, cardBorder)
            ) {
                Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(review.name, modifier = Modifier.weight(1f), fontFamily = almaraiFontFamily, fontWeight = FontWeight.Bold, fontSize = 14.sp, color = textPrimary)
                        repeat(review.rating) {
                            Icon(Icons.Rounded.Star, contentDescription = null, tint = Color(0xFFF59E0B), modifier = Modifier.size(14.dp))
                        }
                    }
                    Text("${review.trip} • ${review.date}", fontFamily = almaraiFontFamily, fontSize = 11.sp, color = textSecondary)
                    Text(review.comment, fontFamily = almaraiFontFamily, fontSize = 13.sp, color = textPrimary)
                }
            }
        }
    }
}
