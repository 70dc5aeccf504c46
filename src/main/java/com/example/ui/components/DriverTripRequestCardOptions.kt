/*
 * Lists the two actions of a request card's options sheet, both built from one shared row helper.
 * Each action first sets showOptionsSheet to false so the sheet closes. Reject then sets
 * isDismissed to true, the same flag the dismissed strip's undo clears. Report shows a short toast
 * through the given context.
 */
package com.example.ui.components

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Block
import androidx.compose.material.icons.outlined.ReportProblem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.almaraiFontFamily

/**
 * Options sheet of a request card: reject (starts the card's undo window) or report the passenger.
 */
@Composable
internal fun DriverTripRequestCardOptions(
    showOptionsSheet: MutableState<Boolean>,
    isDismissed: MutableState<Boolean>,
    context: Context
) {
    Column(modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp).navigationBarsPadding()) {
        // Reject is drawn in red and only writes the two flags, so sending the rejection is up to
        // whoever observes isDismissed.
        RequestOptionRow(Icons.Outlined.Block, "رفض الطلب", Color(0xFFDC2626)) {
            showOptionsSheet.value = false
            isDismissed.value = true
        }
        RequestOptionRow(Icons.Outlined.ReportProblem, "الإبلاغ عن الراكب", Color(0xFF1E293B)) {
            showOptionsSheet.value = false
            // The toast uses Toast.LENGTH_SHORT and the context passed in, so the caller must
            // supply a context able to show toasts.
            Toast.makeText(context, "تم إرسال البلاغ إلى فريق منافع", Toast.LENGTH_SHORT).show()
        }
    }
}

/**
 * Draws one full-width option. Because clickable comes before padding, the whole row including its
 * padding is the tap target, and the icon and label share the given colour.
 */
@Composable
private fun RequestOptionRow(icon: ImageVector, label: String, color: Color, onClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 20.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(icon, contentDescription = null, tint = color, modifier = Modifier.size(20.dp))
        Text(label, color = color, fontSize = 14.sp, fontFamily = almaraiFontFamily)
    }
}
