package com.example.ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

import com.example.ui.theme.almaraiFontFamily

/** Decoration for the search field: shows a hint while the query is empty, then the text field itself. */
@Composable
internal fun FaqSearchPlaceholder(
    searchQuery: MutableState<String>
): @Composable (@Composable () -> Unit) -> Unit = { inner ->
    if (searchQuery.value.isEmpty()) {
        // Shown only while the query is empty, so it disappears with the first typed character;
        // inner() runs either way, keeping the field itself always present.
        Text(
            text = "ابحث في الأسئلة الشائعة...",
            color = Color(0xFF94A3B8),
            fontSize = 13.5.sp,
            fontFamily = almaraiFontFamily
        )
    }
    inner()
}
