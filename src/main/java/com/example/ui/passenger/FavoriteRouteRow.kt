/*
 * Lays out one favorite-route chip as a row holding a "from ↔ to" label and a small circular close
 * button. The isCurrent flag switches the label's color and weight and the icon's tint together.
 * Tapping the button passes only the route's id to the removal callback, never the whole route.
 */
package com.example.ui.passenger

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.core.FavoriteRoute
import com.example.ui.theme.almaraiFontFamily

/**
 * Renders a single saved route chip showing the [fav] governorates and a
 * button that removes it from the favorites. [isCurrent] highlights the chip.
 */
@Composable
internal fun FavoriteRouteRow(
    fav: FavoriteRoute,
    isCurrent: Boolean,
    onRemoveFavorite: (String) -> Unit,
) {
    // fillMaxHeight stretches the row to its container's height so that vertical centering lines
    // up within the chip; the padding is uneven, 12dp at the start and 8dp at the end.
    Row(
        modifier = Modifier
            .fillMaxHeight()
            .padding(start = 12.dp, end = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // If isCurrent is true, the label is purple and bold; otherwise it is slate and medium
        // weight.
        Text(
            text = "${fav.fromGovernorate} ↔ ${fav.toGovernorate}",
            color = if (isCurrent) Color(0xFF5E17EB) else Color(0xFF334155),
            fontSize = 11.5.sp,
            fontWeight = if (isCurrent) FontWeight.Bold else FontWeight.Medium,
            fontFamily = almaraiFontFamily,
            textAlign = TextAlign.Center,
        )
        // Remembered per (onRemoveFavorite, fav) pair.
        val onRemove = remember(onRemoveFavorite, fav) {
            { onRemoveFavorite(fav.id) }
        }
        // The 20dp box is clipped to a circle before clickable is applied, so the press indication
        // stays inside the circle.
        Box(
            modifier = Modifier
                .size(20.dp)
                .clip(CircleShape)
                .clickable(onClick = onRemove),
            contentAlignment = Alignment.Center,
        ) {
            // The 11dp icon sits centered in the 20dp target. Its contentDescription is what
            // screen readers announce for the button.
            Icon(
                imageVector = Icons.Filled.Close,
                contentDescription = "حذف من المفضلة",
                tint = if (isCurrent) Color(0xFF7C3AED) else Color(0xFF94A3B8),
                modifier = Modifier.size(11.dp),
            )
        }
    }
}
