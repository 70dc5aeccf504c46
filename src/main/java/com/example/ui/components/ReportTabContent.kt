/*
 * Draws a two-option pill-style tab switcher for a report screen, one option for ReportTabType.CAR
 * and one for ReportTabType.DRIVER. The selection lives in the caller's MutableState. Each option
 * reads activeTab.value to choose its background, border, icon tint, text color and weight, and
 * writes to it when clicked. Because Compose recomposes whatever reads that state when it changes,
 * one tap restyles both options without any local state here.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.DirectionsCar
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.almaraiFontFamily

/**
 * The caller owns activeTab, and this function only reads and assigns its value. Anything else
 * holding the same state object therefore sees the newly chosen tab.
 */
@Composable
fun ReportTabContent(activeTab: MutableState<ReportTabType>) {
    // Both children use weight(1f), so the width left after the padding and the 6.dp gap is split
    // evenly. For example, a 360.dp row gives each tab (360 − 8 − 6) / 2 = 173.dp.
    Row(
        modifier = Modifier
            .padding(4.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.Top
    ) {
        // clip comes before background and clickable so the white fill and the press ripple follow
        // the circle. When this tab is not selected, the background is transparent and the border
        // is 0.dp and transparent, so only the icon and label show.
        Box(
            modifier = Modifier
                .weight(1f)
                .height(42.dp)
                .clip(CircleShape)
                .background(if (activeTab.value == ReportTabType.CAR) Color.White else Color.Transparent)
                .border(if (activeTab.value == ReportTabType.CAR) 1.dp else 0.dp, color = if (activeTab.value == ReportTabType.CAR) Color(0xFFE2E8F0) else Color.Transparent, shape = CircleShape)
                .clickable { activeTab.value = ReportTabType.CAR },
            contentAlignment = Alignment.Center
        ) {
            // The Box's contentAlignment centers this icon-and-label group as one unit.
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
                // A null contentDescription marks the icon as decorative, leaving the Text to
                // describe the tab.
                Icon(
                    imageVector = Icons.Outlined.DirectionsCar,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = if (activeTab.value == ReportTabType.CAR) Color(0xFFE11D48) else Color(0xFF64748B)
                )
                Spacer(modifier = Modifier.width(6.dp))
                // When selected, the label turns bold and takes a darker color than the icon tint.
                // When unselected, the label and icon share 0xFF64748B.
                Text(
                    text = "مشكلة في السيارة",
                    color = if (activeTab.value == ReportTabType.CAR) Color(0xFF9F1239) else Color(0xFF64748B),
                    fontSize = 12.5.sp,
                    fontWeight = if (activeTab.value == ReportTabType.CAR) FontWeight.Bold else FontWeight.Medium,
                    fontFamily = almaraiFontFamily
                )
            }
        }

        // This mirrors the CAR tab except for the enum value, icon and label. Each tab repeats the
        // activeTab comparison six times, so any styling change must be made in both blocks to
        // keep them matching.
        Box(
            modifier = Modifier
                .weight(1f)
                .height(42.dp)
                .clip(CircleShape)
                .background(if (activeTab.value == ReportTabType.DRIVER) Color.White else Color.Transparent)
                .border(if (activeTab.value == ReportTabType.DRIVER) 1.dp else 0.dp, color = if (activeTab.value == ReportTabType.DRIVER) Color(0xFFE2E8F0) else Color.Transparent, shape = CircleShape)
                .clickable { activeTab.value = ReportTabType.DRIVER },
            contentAlignment = Alignment.Center
        ) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
                Icon(
                    imageVector = Icons.Outlined.Person,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = if (activeTab.value == ReportTabType.DRIVER) Color(0xFFE11D48) else Color(0xFF64748B)
                )
                Spacer(modifier = Modifier.width(6.dp))
                Text(
                    text = "مشكلة في السائق",
                    color = if (activeTab.value == ReportTabType.DRIVER) Color(0xFF9F1239) else Color(0xFF64748B),
                    fontSize = 12.5.sp,
                    fontWeight = if (activeTab.value == ReportTabType.DRIVER) FontWeight.Bold else FontWeight.Medium,
                    fontFamily = almaraiFontFamily
                )
            }
        }
    }
}
