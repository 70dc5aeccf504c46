/*
 * Keeps the fixed composable pieces of the wheel date picker sheet as shared values, so each is
 * built once and reused on every recomposition. They are the rounded drag handle above the sheet
 * content and the bold label of its confirming button.
 */
package com.example.ui.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.AlmaraiFontFamily

internal object ComposableSingletonsWheelDatePickerDialogKt {

    // Drag handle shown at the top of the sheet
    internal val lambda_1: @Composable () -> Unit = {
        Box(
            modifier = Modifier
                .padding(top = 12.dp, bottom = 4.dp)
                .width(40.dp)
                .height(4.dp)
                .clip(CircleShape)
                .background(Color(0xFFCBD5E1))
        )
    }

    /**
     * The RowScope receiver lets this fill a button's content slot; it shows "OK" in white bold
     * Almarai at 16sp.
     */
    internal val lambda_2: @Composable RowScope.() -> Unit = {
        Text(
            text = "حسنًا",
            color = Color(0xFFFFFFFF),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = AlmaraiFontFamily
        )
    }
}
