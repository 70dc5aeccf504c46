/*
 * Draws the destination section of the trip wizard's first step in Compose: a header row with a
 * round flag badge and a title, then a governorate selector and a district selector side by side,
 * both built with RouteDropdownSelector. The class keeps no state of its own. Its values and two
 * click callbacks come from the constructor, so the caller must build it again with new values to
 * change what is shown. Picking a value happens outside this class: each field only calls
 * onSelectToGov or onSelectToDist.
 */
package com.example.ui.passenger

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Flag
import androidx.compose.material.icons.outlined.Explore
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.Map
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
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
 * Destination section of the first wizard step: a header row followed by
 * governorate and district selectors. The district selector is only enabled
 * once a governorate has been chosen.
 */
internal class SpecialTripWizardStepOneRouteContent(
    private val toGovernorate: String,
    private val showErrors: Boolean,
    private val toGovTouched: Boolean,
    private val onSelectToGov: () -> Unit,
    private val toDistrict: String,
    private val onSelectToDist: () -> Unit,
) {
    /**
     * Reads only constructor values, so the selection and error flags below are worked out again
     * from them on every recomposition.
     */
    @Composable
    fun Content() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Clipping to CircleShape before background makes the fill follow the circle, and
                // the border is given the same shape so it traces the same edge.
                Box(
                    modifier = Modifier
                        .size(36.dp)
                        .clip(CircleShape)
                        .background(Color(0xFFEDE9FE))
                        .border(1.dp, Color(0xFFDDD6FE), CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    // The icon has a null contentDescription because the title text next to it
                    // already labels the row.
                    Icon(
                        imageVector = Icons.Filled.Flag,
                        contentDescription = null,
                        modifier = Modifier.size(19.dp),
                        tint = Color(0xFF5E17EB)
                    )
                }
                Spacer(modifier = Modifier.width(10.dp))
                Text(
                    text = "إلى أين تريد الذهاب؟",
                    color = Color(0xFF1E1B4B),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = almaraiFontFamily
                )
            }
            Spacer(modifier = Modifier.height(14.dp))
            // Any non-empty string counts as selected. This one flag sets the district field's
            // placeholder, its icon (explore or lock) and whether it is enabled.
            val isToGovSelected = toGovernorate.isNotEmpty()
            // The error shows only when the governorate is empty and either flag is true. For
            // example, with showErrors false, toGovTouched true and an empty governorate, the
            // field is flagged and shows its helper text. Once any non-empty value arrives, the
            // error clears whatever the flags are.
            val isToGovError = (showErrors || toGovTouched) && toGovernorate.isEmpty()
            // Each selector gets weight(1f), so the two split the width left after the 10dp gap
            // equally. Top alignment keeps their tops level when the helper text makes the
            // governorate field taller. The district field never gets an error flag, so it is only
            // ever disabled and never marked as invalid.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Destination Governorate
                RouteDropdownSelector(
                    label = "المحافظة",
                    value = toGovernorate,
                    placeholder = "اختر المحافظة",
                    leadingIcon = Icons.Outlined.Map,
                    onClick = onSelectToGov,
                    modifier = Modifier.weight(1f),
                    isError = isToGovError,
                    helperText = if (isToGovError) "يرجى تحديد المحافظة" else null
                )

                // Destination District
                RouteDropdownSelector(
                    label = "المديرية",
                    value = toDistrict,
                    placeholder = if (isToGovSelected) "(اختياري)" else "اختر المحافظة أولاً",
                    leadingIcon = if (isToGovSelected) Icons.Outlined.Explore else Icons.Outlined.Lock,
                    onClick = onSelectToDist,
                    modifier = Modifier.weight(1f),
                    enabled = isToGovSelected
                )
            }
        }
    }
}
