/*
 * Renders one read-only profile value as semibold 14sp text in the primary text color.
 */
package com.example.ui.profile

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.sp
import com.example.ui.theme.textPrimary

class ProfileDetailFieldContent(
    private val value: String
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Starts from the theme's bodyMedium and overrides only color, size, weight and direction;
        // the forced left-to-right direction holds even under a right-to-left locale.
        Text(
            text = value,
            style = MaterialTheme.typography.bodyMedium.copy(
                color = textPrimary,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                textDirection = TextDirection.Ltr
            )
        )
    }
}
