/*
 * Draws the label inside the hidden-requests chip: an eye-off icon and a count. The count is read
 * from the hiddenRequestIds state. This label never changes the set; the owner of the state adds
 * and removes ids. Because .value is read during composition, the label recomposes whenever the
 * set is replaced.
 */
package com.example.ui.driver

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.almaraiFontFamily
import com.example.ui.theme.brandPurple

/**
 * Label of the hidden-requests chip: an eye-off icon and how many requests are hidden.
 */
@Composable
internal fun HiddenRequestsChipContent(hiddenRequestIds: MutableState<Set<String>>) {
    Row(
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 7.dp),
        horizontalArrangement = Arrangement.spacedBy(5.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(Icons.Rounded.VisibilityOff, contentDescription = null, modifier = Modifier.size(15.dp), tint = brandPurple)
        // The count is the size of a Set, so each id counts once. For example, ids a, b and c show
        // 3.
        Text(
            text = "مخفية (${hiddenRequestIds.value.size})",
            color = Color(0xFF334155),
            fontSize = 11.5.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = almaraiFontFamily
        )
    }
}
