/*
 * Renders a panel where the user picks one of two sort keys and then closes the panel, with both
 * pieces of state owned by the caller. Tapping a tile writes "closest" or "cheapest" into
 * sortOption, and the full-width button sets showFilterSheet to false. Every recomposition
 * restyles the tiles from the current sortOption value. The label helpers read that same value, so
 * each tile's fill and its text colour always agree.
 */
package com.example.ui.passenger

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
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
import com.example.ui.theme.BrandPurple
import com.example.ui.theme.Purple800
import com.example.ui.theme.TextPrimary
import com.example.ui.theme.TextSecondary

/**
 * Reading sortOption.value here subscribes this composable to the state, so a tile tap recomposes
 * it with the new highlight; the caller must hold both states (for example via remember) for
 * writes to survive.
 */
@Composable
fun SortOptionsContent(
    sortOption: MutableState<String>,
    showFilterSheet: MutableState<Boolean>
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .padding(24.dp)
    ) {
        // Title
        Text(
            text = "تصفية وترتيب",
            color = TextPrimary,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(bottom = 16.dp)
        )

        Text(
            text = "ترتيب النتائج حسب:",
            color = TextSecondary,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            modifier = Modifier.padding(bottom = 12.dp)
        )

        // Both tiles take weight(1f), so they split the row width equally after the 12dp gap. A
        // sortOption value other than the two known strings leaves both tiles unselected.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            // closest button
            val isClosestSelected = sortOption.value == "closest"
            // Clipping before clickable keeps the touch ripple inside the rounded corners. The
            // selected tile gets a solid fill and no border, while the unselected one is
            // transparent with a 1dp outline.
            Surface(
                modifier = Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(20.dp))
                    .clickable { sortOption.value = "closest" },
                shape = RoundedCornerShape(20.dp),
                color = if (isClosestSelected) Purple800 else Color.Transparent,
                border = if (isClosestSelected) null else BorderStroke(1.dp, Purple800)
            ) {
                ClosestSortContent(sortOption)
            }

            // cheapest button
            val isCheapestSelected = sortOption.value == "cheapest"
            Surface(
                modifier = Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(20.dp))
                    .clickable { sortOption.value = "cheapest" },
                shape = RoundedCornerShape(20.dp),
                color = if (isCheapestSelected) Purple800 else Color.Transparent,
                border = if (isCheapestSelected) null else BorderStroke(1.dp, Purple800)
            ) {
                CheapestSortContent(sortOption)
            }
        }

        Spacer(modifier = Modifier.height(16.dp))

        // The button only hides the panel; sortOption was already updated by the tile tap, so
        // there is no separate apply step.
        Button(
            onClick = { showFilterSheet.value = false },
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = BrandPurple)
        ) {
            FilterButtonLabel()
        }

        Spacer(modifier = Modifier.height(16.dp))
    }
}

/**
 * Uses the same comparison as the tile, so the label turns white exactly when its tile is filled.
 */
@Composable
private fun ClosestSortContent(sortOption: MutableState<String>) = SortOptionLabel("الأقرب موعداً", sortOption.value == "closest")

@Composable
private fun CheapestSortContent(sortOption: MutableState<String>) = SortOptionLabel("الأرخص سعراً", sortOption.value == "cheapest")

/**
 * White text sits on the filled Purple800 tile and Purple800 text on the transparent one, keeping
 * the label readable in both states.
 */
@Composable
private fun SortOptionLabel(label: String, isSelected: Boolean) {
    Text(
        text = label,
        color = if (isSelected) Color.White else Purple800,
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
        textAlign = androidx.compose.ui.text.style.TextAlign.Center,
        modifier = Modifier.padding(vertical = 12.dp)
    )
}

/**
 * White text on the BrandPurple button container.
 */
@Composable
private fun FilterButtonLabel() {
    Text(text = "عرض النتائج", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
}
