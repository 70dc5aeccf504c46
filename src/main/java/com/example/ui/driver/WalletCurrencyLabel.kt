/*
 * Shows a small 11 sp currency caption in a fixed ARGB colour instead of a theme colour, so theme
 * changes leave it untouched; 8 dp by 3 dp padding gives it room inside a chip or badge
 * background.
 */
package com.example.ui.driver

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.almaraiFontFamily

internal object WalletCurrencyLabel {

    @Composable
    operator fun invoke() {
        Text(
            "ريال يمني (قديم)",
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
            color = Color(0xFFFFD54F),
            fontSize = 11.sp,
            fontFamily = almaraiFontFamily
        )
    }
}
