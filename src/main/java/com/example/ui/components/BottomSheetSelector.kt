/*
 * A single-choice list in a modal bottom sheet. The caller owns both the visibility flag and the
 * current value, and this composable only reports choices through onOptionSelected and close
 * requests through onDismiss. The current option is found by comparing strings with
 * selectedOption. Choosing an option does not hide the sheet by itself; it stays open until the
 * caller changes isVisible.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.almaraiFontFamily

/**
 * ورقة سفلية لاختيار عنصر واحد من قائمة (محافظة أو مديرية). تظهر ما دام isVisible صحيحاً،
 * والعنصر المختار حالياً يظهر بعلامة.
 */
@Composable
fun BottomSheetSelector(
    isVisible: Boolean,
    onDismiss: () -> Unit,
    title: String,
    options: List<String>,
    selectedOption: String,
    subtitle: String? = null,
    onOptionSelected: (String) -> Unit
) {
    // Returning early removes the sheet and its remembered state from composition, so each showing
    // opens fresh.
    if (!isVisible) return
    // Skipping the partially expanded state opens the sheet straight at full height, and one swipe
    // down dismisses it.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp),
        containerColor = Color.White,
        dragHandle = { BottomSheetDefaults.DragHandle() }
    ) {
        // Navigation bar padding keeps the last options above the system gesture area.
        Column(modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(horizontal = 20.dp)) {
            Text(title, color = Color(0xFF1E1B4B), fontSize = 17.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
            if (subtitle != null) {
                Text(subtitle, modifier = Modifier.padding(top = 4.dp), color = Color(0xFF64748B), fontSize = 12.sp, fontFamily = almaraiFontFamily)
            }
            // The list is capped at 420 dp, so a long list scrolls inside the sheet while a short
            // one shrinks to fit its rows.
            LazyColumn(
                modifier = Modifier.heightIn(max = 420.dp).padding(vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // Matching is plain string equality. A duplicate string is marked in every row
                // where it appears, and a selectedOption missing from the list marks no row.
                items(options) { option ->
                    val selected = option == selectedOption
                    // Clipping comes before background and clickable, so both the fill and the
                    // ripple follow the 14 dp rounded shape.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(14.dp))
                            .background(if (selected) Color(0xFFEDE9FE) else Color(0xFFF8FAFC))
                            .clickable { onOptionSelected(option) }
                            .padding(horizontal = 16.dp, vertical = 13.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Weight 1 gives the text all the width the check icon does not need, so
                        // long names wrap instead of pushing the icon off the row.
                        Text(
                            text = option,
                            modifier = Modifier.weight(1f),
                            color = if (selected) Color(0xFF5E17EB) else Color(0xFF1E1B4B),
                            fontSize = 14.sp,
                            fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
                            fontFamily = almaraiFontFamily
                        )
                        // Only the selected row gets the check icon. The other rows leave that
                        // space empty, so their text reaches the row's end.
                        if (selected) {
                            Icon(Icons.Filled.CheckCircle, contentDescription = null, tint = Color(0xFF5E17EB), modifier = Modifier.size(18.dp))
                        }
                    }
                }
            }
        }
    }
}
