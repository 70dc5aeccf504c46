/*
 * Renders a single menu entry as a white rounded card with a soft shadow and a red warning icon
 * and label. Tapping it closes the options menu and, depending on whether the passenger has
 * finished a trip with this driver, opens either the report dialog or a notice. All three flags
 * are caller-owned MutableState values that this function only writes to. Pressed feedback comes
 * from one shared interaction source rather than a ripple.
 */
package com.example.ui.passenger

import android.graphics.Paint
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ReportProblem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.almaraiFontFamily

@Composable
internal fun DriverProfileReportMenuItem(
    hasCompletedTripWithDriver: Boolean,
    showOptionsMenu: MutableState<Boolean>,
    showReportDialog: MutableState<Boolean>,
    showUncompletedReportNotice: MutableState<Boolean>
) {
    // This one source is passed to clickable and read for isPressed, so the background tint and
    // the icon and label dimming follow the same press.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    Box(
        // Soft drop shadow drawn through a native Paint shadow layer behind the rounded card
        modifier = Modifier.drawBehind { drawContext.canvas.nativeCanvas.drawRoundRect(0.0f, 0.0f, size.width, size.height, 12.dp.toPx(), 12.dp.toPx(), Paint().apply {
            isAntiAlias = true
            color = android.graphics.Color.TRANSPARENT
            setShadowLayer(18.dp.toPx(), 0.0f, 6.dp.toPx(), Color.Black.copy(alpha = 0.1f).toArgb())
        }) }.clip(RoundedCornerShape(12.dp)).background(color = Color.White).border(0.7.dp, Color(0xFFF0F0F0), RoundedCornerShape(12.dp))
    ) {
        Row(
            modifier = Modifier.clickable(interactionSource, indication = null, onClick = remember(hasCompletedTripWithDriver) { {
                // The menu always closes first, then exactly one of the two follow-up flags is
                // set.
                showOptionsMenu.value = false
                if (hasCompletedTripWithDriver) {
                    showReportDialog.value = true
                } else {
                    showUncompletedReportNotice.value = true
                }
            } }).background(color = if (isPressed) Color(0xFFF5F5F5) else Color.Transparent).padding(horizontal = 16.dp, vertical = 13.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // contentDescription is null, so accessibility services take the label from the Text
            // beside it. Both dim to 0.75 alpha while pressed.
            Icon(imageVector = Icons.Outlined.ReportProblem, contentDescription = null, modifier = Modifier.size(18.dp).graphicsLayer { this.alpha = if (isPressed) 0.75f else 1.0f }, tint = Color(0xFFD32F2F))
            Text(text = "إبلاغ عن مشكلة", modifier = Modifier.graphicsLayer { this.alpha = if (isPressed) 0.75f else 1.0f }, color = Color(0xFFD32F2F), fontSize = 14.sp, fontWeight = FontWeight.Medium, fontFamily = almaraiFontFamily)
        }
    }
}
