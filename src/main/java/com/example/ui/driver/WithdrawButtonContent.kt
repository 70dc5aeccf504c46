/*
 * Lays out a withdrawal button's content as an 18 dp icon, a 6 dp gap and bold 13 sp text, placed
 * side by side through the RowScope receiver of invoke.
 */
package com.example.ui.driver

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Payments
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.almaraiFontFamily

internal object WithdrawButtonContent {

    @Composable
    operator fun RowScope.invoke() {
        // The icon has no content description because the text beside it already names the action;
        // icon tint and text colour repeat the same literal, so change both together.
        Icon(Icons.Rounded.Payments, null, Modifier.size(18.dp), Color(0xFF1E0B4B))
        Spacer(Modifier.width(6.dp))
        Text(
            "سحب الأرباح الآن",
            color = Color(0xFF1E0B4B),
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = almaraiFontFamily
        )
    }
}
