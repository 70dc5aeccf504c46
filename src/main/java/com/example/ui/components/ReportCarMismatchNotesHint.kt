/*
 * Shows a small hint for the notes field, choosing one of two fixed texts from the active tab.
 */
package com.example.ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

import com.example.ui.theme.almaraiFontFamily

@Composable
internal fun ReportCarMismatchNotesHint(activeTab: MutableState<ReportTabType>) {
    // Any tab other than CAR (so DRIVER) picks the second text, and reading activeTab.value here
    // recomposes the hint when the tab switches.
    Text(
        text = if (activeTab.value == ReportTabType.CAR) "ملاحظات إضافية عن السيارة (اختياري)..." else "ملاحظات إضافية عن السائق (اختياري)...",
        color = Color(0xFF94A3B8),
        fontSize = 12.sp,
        fontFamily = almaraiFontFamily
    )
}
