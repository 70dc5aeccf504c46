/*
 * Keeps composable content lambdas that capture no state as object vals, so each instance is
 * created once and reused wherever it is passed.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.example.ui.theme.almaraiFontFamily

// Shared composable lambdas that capture nothing.
object ComposableSingletonsContextualHelpSystemKt {
    internal val lambda_1: @Composable () -> Unit = contextualHelpSystemLambda1

    internal val lambda_2: @Composable () -> Unit = contextualHelpSystemLambda2

    /**
     * Needs a RowScope receiver, so it only fits Row-scoped slots; it draws a bold white 12.5sp
     * label.
     */
    internal val lambda_3: @Composable RowScope.() -> Unit = {
        Text(
            text = "حسناً فهمت",
            fontSize = 12.5.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = almaraiFontFamily,
            color = Color.White,
        )
    }
}
