/*
 * Draws a square, rounded grid cell that starts the supplied camera launcher when tapped, showing
 * a white camera icon above a short bold label. The launcher takes no input and returns an
 * optional bitmap, so handling the captured photo is left to whoever registered it. The function
 * extends LazyGridItemScope, so it is meant to be called from within a lazy grid item.
 */
package com.example.ui.components

import android.graphics.Bitmap
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CameraAlt
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.almaraiFontFamily

// ─── Camera tile ──────────────────────────────────────────────────────────────

@Composable
internal fun LazyGridItemScope.CameraTileContent(
    cameraLauncher: ManagedActivityResultLauncher<Void?, Bitmap?>
) {
    // aspectRatio(1f) makes the height match the grid cell's width; clip comes before background
    // and clickable so both the fill and the touch ripple follow the rounded corners.
    Box(
        modifier = Modifier
            .aspectRatio(1f)
            .clip(RoundedCornerShape(8.dp))
            .background(Color(0xFF1E1B4B))
            .clickable { cameraLauncher.launch(null) },
        contentAlignment = Alignment.Center
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            // The content description gives screen readers a label for this icon.
            Icon(
                imageVector = Icons.Rounded.CameraAlt,
                contentDescription = "التقاط صورة",
                modifier = Modifier.size(28.dp),
                tint = Color.White
            )
            // A fixed 4 dp gap separates the icon from the label.
            Spacer(Modifier.height(4.dp))
            Text(
                "الكاميرا",
                color = Color.White,
                fontSize = 11.5.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = almaraiFontFamily
            )
        }
    }
}
