package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.TextPrimary
import com.example.ui.theme.TextSecondary
import com.example.ui.theme.almaraiFontFamily
import com.example.ui.theme.purple800
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

// Pieces of the route search box (SearchBoxComponent / SearchBoxCardContent).

/**
 * One end of the route: the label, the city (tap: [onClick]) and the district (tap:
 * [onDistrictClick]). [cornerRadius] rounds the end corners, [smallRadius] the start corners, so
 * each box can keep its inner corners tight beside the swap button.
 */
@Composable
fun LocationSelectionBox(
    label: String,
    city: String,
    district: String,
    onClick: () -> Unit,
    onDistrictClick: () -> Unit,
    icon: ImageVector,
    iconColor: Color,
    modifier: Modifier = Modifier,
    cornerRadius: Dp = 16.dp,
    smallRadius: Dp = 16.dp
) {
    val shape = RoundedCornerShape(topStart = smallRadius, bottomStart = smallRadius, topEnd = cornerRadius, bottomEnd = cornerRadius)
    Column(
        modifier = modifier
            .clip(shape)
            .background(Color(0xFFF8FAFC), shape)
            .padding(horizontal = 12.dp, vertical = 10.dp)
    ) {
        Column(Modifier.fillMaxWidth().clickable(onClick = onClick)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(icon, contentDescription = null, tint = iconColor, modifier = Modifier.size(14.dp))
                Spacer(Modifier.width(4.dp))
                Text(label, color = TextSecondary, fontSize = 11.sp, fontFamily = almaraiFontFamily)
            }
            Text(
                text = city.ifBlank { "اختر المدينة" },
                color = if (city.isBlank()) TextSecondary else TextPrimary,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = almaraiFontFamily,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(top = 4.dp)
            )
        }
        // The district can be picked only once a city is chosen.
        Text(
            text = district.ifBlank { "كل المناطق" },
            color = if (district.isBlank()) TextSecondary else purple800,
            fontSize = 11.5.sp,
            fontFamily = almaraiFontFamily,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.padding(top = 4.dp).clickable(enabled = city.isNotBlank(), onClick = onDistrictClick)
        )
    }
}

/**
 * A picked date (yyyy-MM-dd, as the calendar gives it) in the trips' own form, e.g. "05 مايو";
 * anything else is returned unchanged.
 */
fun formatDisplayDate(date: String): String = try {
    LocalDate.parse(date.trim()).format(DateTimeFormatter.ofPattern("dd MMMM", Locale("ar")))
} catch (e: Exception) {
    date
}
