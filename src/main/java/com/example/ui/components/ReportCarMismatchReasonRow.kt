/*
 * Draws one selectable reason line as a radio button followed by the reason text. The caller
 * decides selection and passes it in as isSelected. A click writes the reason into either the car
 * or the driver selection state, depending on activeTab. This lets one row type serve both tabs
 * while each tab keeps its own chosen reason.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.theme.almaraiFontFamily

@Composable
internal fun ReportCarMismatchReasonRow(
    isSelected: Boolean,
    reason: String,
    activeTab: MutableState<ReportTabType>,
    selectedCarReason: MutableState<String>,
    selectedDriverReason: MutableState<String>,
) {
    Row(
        modifier = Modifier
            .padding(horizontal = 14.dp, vertical = 9.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        RadioButton(
            selected = isSelected,
            // Stores the reason under whichever tab is currently active
            onClick = remember(reason) {
                {
                    if (activeTab.value == ReportTabType.CAR) selectedCarReason.value = reason
                    else selectedDriverReason.value = reason
                }
            },
            modifier = Modifier.size(20.dp),
            colors = RadioButtonDefaults.colors(
                selectedColor = Color(0xFFE11D48).copy(alpha = 0.85f),
                unselectedColor = Color(0xFF94A3B8)
            )
        )
        Spacer(modifier = Modifier.width(10.dp))
        // The text uses a different colour and SemiBold weight when selected, so the selection
        // shows in the label as well as in the radio button.
        Text(
            text = reason,
            color = if (isSelected) Color(0xFF9F1239) else Color(0xFF334155),
            fontSize = 12.sp,
            fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Normal,
            fontFamily = almaraiFontFamily,
            lineHeight = 17.sp
        )
    }
}
