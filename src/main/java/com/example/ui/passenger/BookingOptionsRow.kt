/*
 * Draws a two-option pill toggle that flips one shared boolean between the passenger choice and
 * the alternative choice. BookingOptionsRow is a composable function object. Its invoke lays out
 * two equal-width Surfaces. Each Surface reads the caller-owned isUserPassenger state to pick its
 * fill and shadow, and writes that state on tap, so recomposition restyles both sides together.
 * Choosing the second option also resets fields on every CompanionFormState in the shared snapshot
 * list. Both labels go through BookingOptionLabel, and the two wrappers only choose the icon.
 */
package com.example.ui.passenger

import androidx.compose.material.icons.rounded.Groups
import androidx.compose.material.icons.rounded.Person

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.example.ui.theme.Purple800
import com.example.ui.theme.almaraiFontFamily

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class BookingOptionsRow(
    private val isUserPassenger: MutableState<Boolean>,
    private val errorMsg: MutableState<String?>,
    private val option1Text: String,
    private val companionForms: SnapshotStateList<CompanionFormState>,
    private val option2Text: String
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Row(
            modifier = Modifier.fillMaxWidth().padding(3.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.Top
        ) {
            // remember keeps one interaction source across recompositions. Because indication is
            // null, taps show no ripple, and the selected side is marked only by its white fill
            // and 3dp shadow.
            val option1Interaction = remember { MutableInteractionSource() }
            Surface(
                modifier = Modifier
                    .weight(1f)
                    .clip(CircleShape)
                    .clickable(interactionSource = option1Interaction, indication = null) {
                        // This guard makes a tap on the already-active option a no-op, so an
                        // existing error message stays visible after a repeated tap.
                        if (!isUserPassenger.value) {
                            isUserPassenger.value = true
                            errorMsg.value = null
                        }
                    },
                shape = CircleShape,
                color = if (isUserPassenger.value) Color.White else Color.Transparent,
                shadowElevation = if (isUserPassenger.value) 3.dp else 0.dp
            ) { OptionOneContent(text = option1Text, isActive = isUserPassenger.value) }
            val option2Interaction = remember { MutableInteractionSource() }
            Surface(
                modifier = Modifier
                    .weight(1f)
                    .clip(CircleShape)
                    .clickable(interactionSource = option2Interaction, indication = null) {
                        // Leaving the passenger option clears every companion's minor flag
                        if (isUserPassenger.value) {
                            // The flag flips first, so this recomposition already styles the
                            // second option as active while the companion flags are being reset.
                            isUserPassenger.value = false
                            companionForms.forEach { it.isMinor = false }
                            // The error is cleared only on an actual switch, matching the first
                            // option's guard.
                            errorMsg.value = null
                        }
                    },
                shape = CircleShape,
                color = if (!isUserPassenger.value) Color.White else Color.Transparent,
                shadowElevation = if (!isUserPassenger.value) 3.dp else 0.dp
            ) { OptionTwoContent(text = option2Text, isActive = !isUserPassenger.value) }
        }
    }
}

/** Label of the "I travel" option. */
@Composable
private fun OptionOneContent(text: String, isActive: Boolean) = BookingOptionLabel(Icons.Rounded.Person, text, isActive)

/** Label of the "for others" option. */
@Composable
private fun OptionTwoContent(text: String, isActive: Boolean) = BookingOptionLabel(Icons.Rounded.Groups, text, isActive)

@Composable
private fun BookingOptionLabel(icon: ImageVector, text: String, isActive: Boolean) {
    // The label is centred inside its weighted Surface, and the 9dp vertical padding sets the pill
    // height.
    Row(Modifier.padding(vertical = 9.dp), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
        // The padding is applied after size, so the glyph is drawn in 14dp of the 16dp width. The
        // icon and the text use the same active/inactive color pair.
        Icon(icon, contentDescription = null, tint = if (isActive) Purple800 else Color(0xFF64748B), modifier = Modifier.size(16.dp).padding(end = 2.dp))
        // The active label is Purple800 and bold, and the inactive one is muted and medium weight.
        // The weight change is a second cue beside the color.
        Text(text, color = if (isActive) Purple800 else Color(0xFF64748B), fontSize = 12.5.sp, fontWeight = if (isActive) FontWeight.Bold else FontWeight.Medium, fontFamily = almaraiFontFamily)
    }
}
