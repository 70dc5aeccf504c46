/*
 * Draws the small header above the trip-request list: a list icon, a one-line count label and an
 * up-arrow icon in a row. The filter flag sets all three colors, either the purple accent or the
 * neutral text colors, and chooses which of the two label templates is shown. The count always
 * comes from the size of the displayed list.
 */
package com.example.ui.driver

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.rounded.ListAlt
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.core.TripRequest
import com.example.ui.theme.AlmaraiFontFamily
import com.example.ui.theme.Purple800
import com.example.ui.theme.TextPrimary
import com.example.ui.theme.TextSecondary

@Composable
internal fun TripRequestFilterRow(isFilterActive: Boolean, displayedRequests: List<TripRequest>) {
    Row(
        modifier = Modifier.padding(horizontal = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // This icon is decorative, so it has no content description. At 14 dp it matches the 12 sp
        // label.
        Icon(
            imageVector = Icons.Rounded.ListAlt,
            contentDescription = null,
            modifier = Modifier.size(14.dp),
            tint = if (isFilterActive) Purple800 else TextSecondary
        )
        Spacer(Modifier.width(6.dp))
        // With the filter on and 3 displayed requests, the filtered template shows 3. One line
        // plus an ellipsis keeps a long label from wrapping the row.
        Text(
            text = if (isFilterActive) "تصفية مفعلة (${displayedRequests.size} طلب)" else "الطلبات المتاحة (${displayedRequests.size})",
            color = if (isFilterActive) Purple800 else TextPrimary,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            fontFamily = AlmaraiFontFamily
        )
        Spacer(Modifier.width(6.dp))
        // When the filter is on, the arrow uses the accent at 70% alpha, so it looks lighter than
        // the label.
        Icon(
            imageVector = Icons.Filled.KeyboardArrowUp,
            contentDescription = "للأعلى",
            modifier = Modifier.size(13.dp),
            tint = if (isFilterActive) Purple800.copy(alpha = 0.7f) else TextSecondary
        )
    }
}
