/*
 * Builds two modal bottom sheets that stand in front of a special-trip request: one sends a guest
 * to sign-in, and the other sends a signed-in but unverified passenger to verification. Each
 * public function passes a test tag, an icon, a title, a message and its own action buttons to the
 * private SpecialTripAuthSheet. That function lays them out in a fixed order: icon badge, title,
 * message, the caller's actions, then a dismiss link. Swiping the sheet away, tapping the scrim or
 * tapping the dismiss link all call the same onDismiss, so the caller decides when the sheet stops
 * being composed.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material.icons.rounded.VerifiedUser
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.almaraiFontFamily
import com.example.ui.theme.brandPurple

/** Sheet shown to a guest who taps "+": signing in (or creating an account) comes first. */
@Composable
fun GuestSpecialTripSheet(onDismiss: () -> Unit, onLogin: () -> Unit) {
    // The trailing lambda fills the actions slot, which sits between the message and the dismiss
    // link.
    SpecialTripAuthSheet(
        tag = "guest_special_trip_sheet",
        icon = Icons.Rounded.Lock,
        title = "سجّل الدخول لطلب رحلة خاصة",
        message = "يلزم تسجيل الدخول أو إنشاء حساب لتتمكن من طلب رحلة خاصة ومتابعة ردود الكباتن.",
        onDismiss = onDismiss
    ) {
        // Both buttons call onLogin, so sign-in and account creation share one entry point; their
        // inner content comes from specialTripAuthLambda2 and specialTripAuthLambda3.
        Button(
            onClick = onLogin,
            modifier = Modifier.fillMaxWidth().height(50.dp),
            shape = CircleShape,
            colors = ButtonDefaults.buttonColors(containerColor = brandPurple),
            content = specialTripAuthLambda2
        )
        // It has the same width, height and shape as the filled button above, so the two stack as
        // equal rows and only their colours tell them apart.
        OutlinedButton(
            onClick = onLogin,
            modifier = Modifier.fillMaxWidth().height(50.dp),
            shape = CircleShape,
            colors = ButtonDefaults.outlinedButtonColors(contentColor = brandPurple),
            content = specialTripAuthLambda3
        )
    }
}

/** Sheet shown to a signed-in passenger whose account is not verified yet. */
@Composable
fun UnverifiedSpecialTripSheet(onDismiss: () -> Unit, onVerify: () -> Unit) {
    // This sheet offers a single action, onVerify; closing it is still left to onDismiss.
    SpecialTripAuthSheet(
        tag = "unverified_special_trip_sheet",
        icon = Icons.Rounded.VerifiedUser,
        title = "توثيق الحساب مطلوب",
        message = "يرجى توثيق حسابك لتتمكن من طلب رحلة خاصة.",
        onDismiss = onDismiss
    ) {
        Button(
            onClick = onVerify,
            modifier = Modifier.fillMaxWidth().height(50.dp),
            shape = CircleShape,
            colors = ButtonDefaults.buttonColors(containerColor = brandPurple)
        ) {
            Text("توثيق الحساب الآن", fontSize = 14.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
        }
    }
}

/**
 * The layout shared by both sheets. The tag becomes the sheet's test tag, so UI tests can tell
 * which sheet is showing. The actions slot is invoked once, after the message.
 */
@Composable
private fun SpecialTripAuthSheet(
    tag: String,
    icon: ImageVector,
    title: String,
    message: String,
    onDismiss: () -> Unit,
    actions: @Composable () -> Unit
) {
    // skipPartiallyExpanded = true opens the sheet straight to full height, with no half-open
    // first stop; the state is remembered, so it is created once for as long as the sheet stays
    // composed.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        modifier = Modifier.testTag(tag),
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp),
        containerColor = Color.White
    ) {
        // navigationBarsPadding keeps the last row clear of the system navigation bar, and
        // spacedBy(12.dp) puts the same gap between every child, including each button that the
        // actions slot emits.
        Column(
            modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(horizontal = 24.dp, vertical = 8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Box(
                modifier = Modifier.size(64.dp).clip(CircleShape).background(Color(0xFFEDE9FE)),
                contentAlignment = Alignment.Center
            ) {
                // The icon has no contentDescription, so screen readers skip it and read the title
                // below.
                Icon(icon, contentDescription = null, tint = brandPurple, modifier = Modifier.size(32.dp))
            }
            Text(title, color = Color(0xFF1E1B4B), fontSize = 18.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily, textAlign = TextAlign.Center)
            // A 22sp line height gives the wrapped 14sp message more space between its lines.
            Text(message, color = Color(0xFF475569), fontSize = 14.sp, fontFamily = almaraiFontFamily, textAlign = TextAlign.Center, lineHeight = 22.sp)
            actions()
            // The dismiss link: clip comes before clickable, so the ripple stays inside the
            // circle, and padding comes after clickable, so the padded area is part of the tap
            // target.
            Box(
                modifier = Modifier.clip(CircleShape).clickable(onClick = onDismiss).padding(horizontal = 20.dp, vertical = 10.dp),
                contentAlignment = Alignment.Center
            ) {
                specialTripAuthLambda1()
            }
        }
    }
}
