/*
 * Wraps Material3 AlertDialog in the app's styling, filling its icon, title, text and two button
 * slots from the parameters. Colours flow from iconTint: it tints the icon and the confirm label
 * and, by default, the circle behind the icon. Dismissal has two separate routes. Tapping outside
 * or pressing back calls onDismiss, while the dismiss button calls onDismissClick, so each handler
 * must close the dialog if that is wanted.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.almaraiFontFamily

/**
 * Confirmation dialog of the app: an icon in a tinted circle, a title, a text, a dismiss button
 * and a confirm button in the icon's colour. Tapping outside calls onDismiss.
 */
@Composable
fun ManafeStandardAlertDialog(
    onDismiss: () -> Unit,
    title: String,
    text: String,
    dismissText: String,
    onDismissClick: () -> Unit,
    confirmText: String,
    onConfirm: () -> Unit,
    icon: ImageVector,
    iconTint: Color = Color(0xFF8033FE),
    iconBackground: Color = iconTint.copy(alpha = 0.12f),
    dismissTextColor: Color = Color(0xFF64748B)
) {
    // No visibility is held here: the dialog stays on screen while the caller composes it, so a
    // handler must change the caller's state for it to close.
    AlertDialog(
        onDismissRequest = onDismiss,
        shape = RoundedCornerShape(24.dp),
        containerColor = Color.White,
        icon = {
            Box(
                modifier = Modifier.size(56.dp).clip(CircleShape).background(iconBackground),
                contentAlignment = Alignment.Center
            ) {
                // With the default iconTint, the circle behind this 28 dp icon is the same purple
                // at 0.12 alpha, since iconBackground's default is derived from the tint.
                Icon(icon, contentDescription = null, tint = iconTint, modifier = Modifier.size(28.dp))
            }
        },
        title = {
            Text(title, color = Color(0xFF1E1B4B), fontSize = 17.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily, textAlign = TextAlign.Center)
        },
        text = {
            Text(text, color = Color(0xFF475569), fontSize = 14.sp, fontFamily = almaraiFontFamily, textAlign = TextAlign.Center, lineHeight = 22.sp)
        },
        confirmButton = {
            TextButton(onClick = onConfirm) {
                // The confirm label reuses iconTint, so passing a red tint for a destructive
                // action also makes the confirm text red.
                Text(confirmText, color = iconTint, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismissClick) {
                Text(dismissText, color = dismissTextColor, fontFamily = almaraiFontFamily)
            }
        }
    )
}
