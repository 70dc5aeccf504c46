/*
 * Keeps composable content lambdas that capture no state as object vals, built once when the
 * object initializes. The RowScope-receiver vals are label or icon-plus-label bodies for
 * Row-scoped slots. The receiverless ones are single white icons for slots that take a plain
 * composable.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cameraswitch
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.almaraiFontFamily

// Shared composable lambdas that capture nothing.
object ComposableSingletonsCustomDocumentCameraKt {
    /**
     * At 15sp and bold, this is the most prominent label here, one step above the 14sp label that
     * follows.
     */
    internal val lambda_1: @Composable RowScope.() -> Unit = {
        Text(
            text = "منح الصلاحية",
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = almaraiFontFamily,
            color = Color.White,
        )
    }

    /**
     * Sets no fontWeight, so it takes the weight of the surrounding text style while keeping the
     * same font and white color as lambda_1.
     */
    internal val lambda_2: @Composable RowScope.() -> Unit = {
        Text(
            text = "ليس الآن",
            fontSize = 14.sp,
            fontFamily = almaraiFontFamily,
            color = Color.White,
        )
    }

    /**
     * Close icon at 20dp. lambda_6 draws the same vector at 22dp with a different content
     * description, so the two are not interchangeable for accessibility.
     */
    internal val lambda_3: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "إلغاء",
            modifier = Modifier.size(20.dp),
            tint = Color.White,
        )
    }

    /**
     * Places the icon, a 6dp gap, then the label in Row order. The Spacer's width separates them
     * horizontally only because the receiver is a RowScope.
     */
    internal val lambda_4: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Rounded.Refresh,
            contentDescription = "إعادة التصوير",
            modifier = Modifier.size(18.dp),
            tint = Color.White,
        )
        Spacer(Modifier.width(6.dp))
        Text(
            text = "إعادة التصوير",
            fontSize = 13.5.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = almaraiFontFamily,
            color = Color.White,
        )
    }

    /**
     * Uses the same 18dp icon, 6dp spacer and bold white style as lambda_4, with a 14sp label
     * instead of 13.5sp.
     */
    internal val lambda_5: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Rounded.Check,
            contentDescription = "تأكيد",
            modifier = Modifier.size(18.dp),
            tint = Color.White,
        )
        Spacer(Modifier.width(6.dp))
        Text(
            text = "تأكيد",
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = almaraiFontFamily,
            color = Color.White,
        )
    }

    /**
     * Drawn at 22dp, two dp larger than the Close icon in lambda_3.
     */
    internal val lambda_6: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "إغلاق الكاميرا",
            modifier = Modifier.size(22.dp),
            tint = Color.White,
        )
    }

    /**
     * At 26dp this is the largest icon in the object, and its white tint stays fixed whatever the
     * theme.
     */
    internal val lambda_7: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Cameraswitch,
            contentDescription = "تبديل الكاميرا",
            modifier = Modifier.size(26.dp),
            tint = Color.White,
        )
    }
}
