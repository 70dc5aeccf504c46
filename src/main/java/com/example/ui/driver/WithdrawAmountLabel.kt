/*
 * Renders the withdrawal amount label at 12 sp in almaraiFontFamily, with its colour taken from
 * the surrounding content colour.
 */
package com.example.ui.driver

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.example.ui.theme.almaraiFontFamily

internal object WithdrawAmountLabel {

    @Composable
    operator fun invoke() {
        Text("المبلغ المراد سحبه (ر.ي)", fontSize = 12.sp, fontFamily = almaraiFontFamily)
    }
}
