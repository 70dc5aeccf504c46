/*
 * Shows a small progress label that compares a count of completed companion slots with the number
 * of companion forms. The label switches to a different color once the two numbers are equal.
 */
package com.example.ui.passenger

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.almaraiFontFamily

/**
 * The completed count arrives as a fixed value, while the total is read from the snapshot list on
 * each composition. For example, 2 against 3 forms keeps the muted color, and 3 against 3 switches
 * it. An empty list with a count of 0 also counts as a match.
 */
private class CompletedSlotsLabel(
    private val completedSlotsCount: Int,
    private val companionForms: SnapshotStateList<CompanionFormState>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            text = "$completedSlotsCount من ${companionForms.size} مكتمل",
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
            color = Color(if (completedSlotsCount == companionForms.size) 0xFF15803D else 0xFF64748B),
            fontSize = 11.5.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = almaraiFontFamily
        )
    }
}
