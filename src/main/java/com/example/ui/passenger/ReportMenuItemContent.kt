/*
 * Renders a single tappable report entry as a white rounded card with a soft shadow. Tapping it
 * hides the options menu and opens the report dialog by writing two MutableState flags supplied by
 * the caller. The caller owns and reads both flags, so this class only writes them. Pressed
 * feedback comes from one interaction source that is shared by the clickable and the row's
 * background color.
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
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
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.AlmaraiFontFamily

/**
 * Both states are held by reference, so writes made here recompose whatever composables read them
 * elsewhere.
 */
class ReportMenuItemContent(
    private val showOptionsMenu: MutableState<Boolean>,
    private val showReportDialog: MutableState<Boolean>
) {
    @Composable
    fun Content() {
        // remember keeps the same source across recompositions, so the pressed state does not
        // reset each frame.
        val menuItemInteractionSource = remember { MutableInteractionSource() }
        // Becomes true while a press is in progress and false once it ends.
        val isMenuItemPressed by menuItemInteractionSource.collectIsPressedAsState()

        // drawBehind comes before clip in the chain, so the shadow it paints extends outside the
        // rounded card instead of being cut off.
        Box(
            modifier = Modifier
                // Soft drop shadow drawn through the native canvas behind the card
                .drawBehind {
                    val shadowColor = Color.Black.copy(alpha = 0.10f).toArgb()
                    val transparent = Color.Transparent.toArgb()
                    drawIntoCanvas { canvas ->
                        val paint = Paint().apply {
                            isAntiAlias = true
                            // The paint body is transparent, so only the shadow layer shows and
                            // the card fill comes from background below.
                            color = transparent
                            // Shadow blurs over 18dp and sits 6dp below the card with no
                            // horizontal offset.
                            setShadowLayer(18.dp.toPx(), 0f, 6.dp.toPx(), shadowColor)
                        }
                        // The rect spans the full box with 12dp corner radii, matching the clip
                        // and border shape so the shadow follows the card outline.
                        canvas.nativeCanvas.drawRoundRect(
                            0f, 0f,
                            size.width,
                            size.height,
                            12.dp.toPx(),
                            12.dp.toPx(),
                            paint
                        )
                    }
                }
                .clip(RoundedCornerShape(12.dp))
                .background(Color.White)
                .border(0.7.dp, Color(0xFFF0F0F0), RoundedCornerShape(12.dp))
        ) {
            // indication is null, so the default ripple is replaced by the pressed background
            // color below.
            Row(
                modifier = Modifier
                    .clickable(
                        interactionSource = menuItemInteractionSource,
                        indication = null
                    ) {
                        // The menu is closed first, then the dialog is opened, so both changes
                        // land in the same recomposition.
                        showOptionsMenu.value = false
                        showReportDialog.value = true
                    }
                    .background(if (isMenuItemPressed) Color(0xFFF5F5F5) else Color.Transparent)
                    .padding(horizontal = 16.dp, vertical = 13.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The description is null because the adjacent Text carries the label.
                Icon(
                    imageVector = Icons.Outlined.ReportProblem,
                    contentDescription = null,
                    tint = Color(0xFFD32F2F),
                    modifier = Modifier.size(18.dp)
                )
                Text(
                    "إبلاغ عن حساب الراكب",
                    fontFamily = AlmaraiFontFamily,
                    fontWeight = FontWeight.Medium,
                    fontSize = 14.sp,
                    color = Color(0xFFD32F2F)
                )
            }
        }
    }
}
