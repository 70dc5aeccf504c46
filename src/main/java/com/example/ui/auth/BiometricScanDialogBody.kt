/*
 * Renders the body of a biometric sign-in dialog: a header with a close button, a tappable
 * circular sensor badge, a status line, a caption and a trigger button. The class holds no state
 * of its own. isScanning and isSuccess are MutableStates owned by the caller, and pulseScale is an
 * animated value supplied from outside. The badge and the button only set isScanning to true, so
 * other code must run the verification and set isSuccess. Because invoke reads each state's value,
 * the UI recomposes when any of them changes.
 */
package com.example.ui.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.outlined.Fingerprint
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The caller keeps ownership of these states, so writes made here are visible to whatever created
 * them, and changes made elsewhere show up here.
 */
internal class BiometricScanDialogBody(
    private val onDismiss: () -> Unit,
    private val isScanning: MutableState<Boolean>,
    private val pulseScale: State<Float>,
    private val isSuccess: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "تسجيل الدخول بالبصمة",
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    color = libroTextDark
                )
                // Only onDismiss is called, and neither flag is reset here, so any cleanup of
                // scanning or success state is left to the caller.
                IconButton(onClick = onDismiss, modifier = Modifier.size(32.dp)) {
                    Icon(Icons.Default.Close, contentDescription = "إغلاق", tint = libroTextMuted)
                }
            }

            Spacer(modifier = Modifier.height(24.dp))

            // The pulse is applied only while scanning. Otherwise the scale is fixed at 1f, so the
            // badge rests at full size. The clickable has no enabled guard, so tapping after
            // success still writes true to isScanning.
            Box(
                modifier = Modifier
                    .size(100.dp)
                    .scale(if (isScanning.value) pulseScale.value else 1f)
                    .clip(CircleShape)
                    .background(if (isSuccess.value) Color(0xFFDCFCE7) else libroPurpleLight)
                    .clickable { isScanning.value = true },
                contentAlignment = Alignment.Center
            ) {
                // The fingerprint icon and its tint are replaced by a check mark and success
                // colours once isSuccess is true, matching the badge background above.
                Icon(
                    if (isSuccess.value) Icons.Default.Check else Icons.Outlined.Fingerprint,
                    contentDescription = "بصمة",
                    tint = if (isSuccess.value) Color(0xFF16A34A) else libroPurple,
                    modifier = Modifier.size(54.dp)
                )
            }

            Spacer(modifier = Modifier.height(20.dp))

            // Success takes precedence over scanning. For example, with both flags true the
            // success message is shown. With both flags false the idle prompt appears.
            Text(
                text = if (isSuccess.value) "تم التحقق بنجاح!" else if (isScanning.value) "جاري التحقق من البصمة..." else "المس مستشعر البصمة للمتابعة",
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                color = if (isSuccess.value) Color(0xFF16A34A) else libroTextDark
            )

            Spacer(modifier = Modifier.height(6.dp))

            Text(
                text = "مصادقة آمنة وسريعة باستخدام المقاييس الحيوية للجهاز",
                fontSize = 12.5.sp,
                color = libroTextMuted,
                textAlign = TextAlign.Center
            )

            Spacer(modifier = Modifier.height(24.dp))

            // The button is enabled only when both flags are false. For example, isScanning = true
            // disables it, so it cannot restart a scan that is in progress, while the badge still
            // can.
            Button(
                onClick = { isScanning.value = true },
                modifier = Modifier.fillMaxWidth().height(48.dp),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = libroPurple),
                enabled = !isScanning.value && !isSuccess.value
            ) {
                Text("تفعيل مستشعر البصمة", fontWeight = FontWeight.Bold)
            }
        }
    }
}
