/*
 * Draws a full-width, 50 dp tall, rounded purple button with a fixed Arabic label, and passes each
 * click straight to the caller's onNavigateBack callback.
 */
package com.example.ui.profile

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.almaraiFontFamily

/**
 * The LazyItemScope receiver means this can only be called inside a lazy list item's content,
 * though the body never uses the scope. The caller's callback decides where navigation goes.
 */
@Composable
internal fun LazyItemScope.PendingReviewStateView3Button(
    onNavigateBack: () -> Unit
) {
    // Navigates back
    Button(
        onClick = onNavigateBack,
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp),
        shape = RoundedCornerShape(14.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = Color(0xFF8033FE)
        )
    ) {
        // White bold 13 sp text on the 0xFF8033FE container uses the shared almarai font.
        Text(
            text = "تصفح الرحلات وطلبات العمل",
            color = Color.White,
            fontWeight = FontWeight.Bold,
            fontSize = 13.sp,
            fontFamily = almaraiFontFamily
        )
    }
}
