/*
 * Shows refId as bold 13sp purple text in almaraiFontFamily, with no trimming or formatting
 * applied. Implementing the no-argument composable function type lets an instance be passed
 * anywhere a composable content lambda is expected.
 */
package com.example.ui.profile

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.example.ui.theme.almaraiFontFamily

internal class RefIdText(private val refId: String) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            text = refId,
            color = Color(0xFF8033FE),
            fontSize = 13.sp,
            fontWeight = FontWeight.ExtraBold,
            fontFamily = almaraiFontFamily
        )
    }
}
