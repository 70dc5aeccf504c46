/*
 * Supplies the bold confirmation label as a RowScope extension invoke, so it can fill a
 * row-content slot such as a Material button's content.
 */
package com.example.ui.driver

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.example.ui.theme.almaraiFontFamily

internal object ConfirmWithdrawalLabel {

    @Composable
    operator fun RowScope.invoke() {
        Text("تأكيد السحب الفوري", fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
    }
}
