/*
 * Renders one compact, read-only summary row for a completed passenger entry: a bold name with a
 * check icon, a single details line, and an edit button. The row reads from CompanionFormState and
 * two shared MutableState holders but never changes the form. Its only write sets activeSlotIndex
 * to its own index when edit is tapped, so a caller observing that state can open this slot.
 */
package com.example.ui.passenger

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.theme.AlmaraiFontFamily
import com.example.ui.theme.TextPrimary

/**
 * isUserPassenger is read on each recomposition, so changing it switches which branch builds the
 * details line.
 */
@Composable
internal fun PassengerSlot(
    index: Int,
    formState: CompanionFormState,
    isUserPassenger: MutableState<Boolean>,
    activeSlotIndex: MutableState<Int?>
) {
    Row(
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the text column only the width left after the 12dp spacer and the 36dp
        // button, so long text is ellipsized instead of pushing the button off the row.
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = formState.name,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    color = TextPrimary,
                    fontFamily = AlmaraiFontFamily,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Spacer(Modifier.width(6.dp))
                Icon(Icons.Rounded.CheckCircle, "مكتمل", tint = Color(0xFF16A34A), modifier = Modifier.size(16.dp))
            }
            Spacer(Modifier.height(4.dp))

            // Minor companions show their relationship; others show their ID, plus the phone for the first slot
            val summaryText = if (isUserPassenger.value && formState.isMinor) {
                "مرافق أقل من 16 سنة - ${formState.relationship}"
            } else {
                // Any idType other than exactly "PASSPORT", including an empty or lower-case
                // value, gets the second label.
                val idType = if (formState.idType == "PASSPORT") "جواز سفر" else "بطاقة شخصية"
                // Example: with isUserPassenger false, index 0 and phone "0100", the line ends in
                // " | 0100". Index 1 or a blank phone adds nothing.
                val phonePart = if (!isUserPassenger.value && index == 0 && formState.phone.isNotBlank()) " | ${formState.phone}" else ""
                "$idType ${formState.idNumber}$phonePart"
            }

            Text(
                text = summaryText,
                fontSize = 12.sp,
                color = Color(0xFF64748B),
                fontFamily = AlmaraiFontFamily,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
        Spacer(Modifier.width(12.dp))
        // All slots write to the same activeSlotIndex, so tapping another slot's button replaces
        // the value.
        IconButton(
            onClick = { activeSlotIndex.value = index },
            modifier = Modifier.size(36.dp)
        ) {
            Icon(Icons.Rounded.Edit, contentDescription = null)
        }
    }
}
