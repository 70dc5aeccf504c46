/*
 * Renders the starting-point part of a trip wizard's route card: a heading row with a location
 * badge, then a governorate selector and a district selector side by side. The class only holds
 * values and click callbacks passed in by the caller, and Content reads them on each composition.
 * Taps go back out through onSelectFromGov and onSelectFromDist, so the caller owns the selection
 * state and must supply new values for the card to change. The district selector depends on the
 * governorate one: it stays disabled, with a lock icon, until fromGovernorate is non-empty.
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
import androidx.compose.material.icons.filled.LocationOn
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

import com.example.ui.theme.AlmaraiFontFamily

// Starting-point section of the route card: governorate and district selectors
class SpecialTripWizardStepOneRouteCardContent(
    private val fromGovernorate: String,
    private val showErrors: Boolean,
    private val fromGovTouched: Boolean,
    private val onSelectFromGov: () -> Unit,
    private val fromDistrict: String,
    private val onSelectFromDist: () -> Unit
) {

    /**
     * Keeps no remembered state, so what it draws depends only on the constructor values; it must
     * be called from inside a composable scope.
     */
    @Composable
    fun Content() {
        // Route selection container
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Section label decorated
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Circular badge: clip comes before background so the fill follows the circle, and
                // the border is drawn with the same CircleShape so its outline matches.
                Box(
                    modifier = Modifier
                        .size(36.dp)
                        .clip(CircleShape)
                        .background(Color(0xFFEDE9FE))
                        .border(1.dp, Color(0xFFDDD6FE), CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    // The null contentDescription marks the icon as decorative, since the heading
                    // text next to it carries the meaning.
                    Icon(
                        imageVector = Icons.Filled.LocationOn,
                        contentDescription = null,
                        modifier = Modifier.size(19.dp),
                        tint = Color(0xFF5E17EB)
                    )
                }
                Spacer(modifier = Modifier.width(10.dp))
                Text(
                    text = "من أين ستنطلق؟",
                    color = Color(0xFF1E1B4B),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = AlmaraiFontFamily
                )
            }

            Spacer(modifier = Modifier.height(14.dp))

            // Any non-empty string counts as selected, so even a single space would enable the
            // district selector.
            val fromGovSelected = fromGovernorate.isNotEmpty()

            // Split dual select row - Uniform width, double inputs
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Governorate selector
                val showGovErr = showErrors || fromGovTouched
                // An error needs both a reason to show errors and an empty value. For example,
                // showErrors false, fromGovTouched true and fromGovernorate "" gives true, which
                // shows the helper text. Once any governorate is set, the error clears even when
                // showErrors is true.
                val isGovError = showGovErr && (fromGovernorate.isEmpty())

                // weight(1f) on both selectors splits the row width equally after the 10.dp gap.
                // The district selector gets no isError argument, so only the governorate selector
                // can show an error here.
                RouteDropdownSelector(
                    label = "المحافظة",
                    value = fromGovernorate,
                    placeholder = "اختر المحافظة",
                    leadingIcon = Icons.Outlined.Map,
                    onClick = onSelectFromGov,
                    modifier = Modifier.weight(1f),
                    isError = isGovError,
                    helperText = if (isGovError) "يرجى تحديد المحافظة" else null
                )

                // District selector
                RouteDropdownSelector(
                    label = "المديرية",
                    value = fromDistrict,
                    placeholder = if (fromGovSelected) "(اختياري)" else "اختر المحافظة أولاً",
                    leadingIcon = if (fromGovSelected) Icons.Outlined.Explore else Icons.Outlined.Lock,
                    onClick = onSelectFromDist,
                    modifier = Modifier.weight(1f),
                    enabled = fromGovSelected // Enabled only once a governorate is selected
                )
            }
        }
    }
}
