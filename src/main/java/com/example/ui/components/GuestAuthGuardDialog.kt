/*
 * Shows a modal bottom sheet that stops a guest and offers two choices: continue to sign-in or
 * close. GuestAuthGuardDialog only supplies Arabic default texts and passes every argument
 * unchanged to GuestAuthGuardSheet, which does all the layout. The close paths (cancel button,
 * outside tap or drag-down) share the onDismiss callback. The primary button calls only
 * onNavigateToAuth, so the caller decides whether the sheet also closes.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material.icons.rounded.VerifiedUser
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.Purple800
import com.example.ui.theme.TextPrimary
import com.example.ui.theme.TextSecondary
import com.example.ui.theme.almaraiFontFamily
import androidx.compose.runtime.Composable

/**
 * Despite its name, this renders a bottom sheet, not a dialog. The defaults live only here. With
 * requiresVerification left false, the sheet shows the lock icon and no verification note.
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

/**
 * Sheet that stops a guest at an action that needs an account: the primary button leads to
 * sign-in, the secondary one closes. [requiresVerification] adds that a verified account is needed.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GuestAuthGuardSheet(
    onDismiss: () -> Unit,
    onNavigateToAuth: () -> Unit,
    title: String,
    message: String,
    primaryButtonText: String,
    secondaryButtonText: String,
    requiresVerification: Boolean
) {
    // Calls to onDismissRequest go to the same onDismiss callback as the cancel button, so closing
    // is handled in one place.
    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = Color.White) {
        // navigationBarsPadding keeps the buttons above the system navigation bar, and every child
        // is centred horizontally.
        Column(
            modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(horizontal = 24.dp, vertical = 8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Shows the verified-user icon when verification is required and the lock icon
            // otherwise. Its null contentDescription leaves it out of accessibility services, so
            // the title carries the meaning.
            Icon(if (requiresVerification) Icons.Rounded.VerifiedUser else Icons.Rounded.Lock, contentDescription = null, tint = Purple800, modifier = Modifier.size(48.dp))
            Spacer(Modifier.height(12.dp))
            Text(title, color = TextPrimary, fontSize = 17.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily, textAlign = TextAlign.Center)
            Spacer(Modifier.height(6.dp))
            Text(message, color = TextSecondary, fontSize = 13.sp, fontFamily = almaraiFontFamily, textAlign = TextAlign.Center)
            // This note is a fixed Arabic string that no parameter can replace. It appears only
            // when requiresVerification is true and adds 6dp of space above itself.
            if (requiresVerification) {
                Text("يتطلب ذلك حساباً موثّقاً بعد تسجيل الدخول.", color = Purple800, fontSize = 12.sp, fontFamily = almaraiFontFamily, textAlign = TextAlign.Center, modifier = Modifier.padding(top = 6.dp))
            }
            Spacer(Modifier.height(18.dp))
            // This button does not call onDismiss, so a caller that wants the sheet gone after
            // navigating must close it too.
            Button(
                onClick = onNavigateToAuth,
                modifier = Modifier.fillMaxWidth().height(48.dp),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Purple800)
            ) { Text(primaryButtonText, color = Color.White, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily) }
            // The 12dp bottom padding leaves room under the last control before the sheet edge.
            TextButton(onClick = onDismiss, modifier = Modifier.padding(bottom = 12.dp)) {
                Text(secondaryButtonText, color = TextSecondary, fontFamily = almaraiFontFamily)
            }
        }
    }
}
