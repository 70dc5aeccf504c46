/*
 * Renders the header content for an animated header in one of two forms, chosen by isStuck. When
 * stuck, it shows a compact clickable pill that summarizes the route; otherwise it shows a static
 * title row with a drawable icon. For each side of the route, the pill text uses the city being
 * edited and falls back to the applied city. Tapping the pill launches a coroutine on the supplied
 * scope that animates the list back to its first item.
 */
package com.example.ui.passenger

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.Place
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.ui.theme.Purple200
import com.example.ui.theme.Purple50
import com.example.ui.theme.Purple800
import com.example.ui.theme.TextPrimary
import com.example.ui.theme.TextSecondary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Owns no state of its own. Every city value is read through the injected MutableState holders
 * inside invoke, so a change to any of them recomposes the stuck pill.
 */
internal class PassengerSearchAnimatedContent(
    private val fromCityState: MutableState<String>,
    private val appliedFromCityState: MutableState<String>,
    private val toCityState: MutableState<String>,
    private val appliedToCityState: MutableState<String>,
    private val coroutineScope: CoroutineScope,
    private val listState: LazyListState
) {
    /**
     * As an operator, an instance can be called like a composable function, for example
     * content(scope, isStuck) inside an AnimatedContent lambda.
     */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, isStuck: Boolean) {
        if (isStuck) {
            // Compact route summary shown while the header is stuck
            val resolvedFrom = fromCityState.value.ifEmpty { appliedFromCityState.value }
            // ifEmpty only replaces a zero-length string. A field holding only spaces is kept
            // rather than falling back, and the isNotBlank checks below then treat that side as
            // unset. For example, from "  " with applied "Cairo" leaves that side unset.
            val resolvedTo = toCityState.value.ifEmpty { appliedToCityState.value }
            // The route counts as active when either side has text. This flag alone drives the
            // pill's colours, both icons and the trailing icon's description.
            val isRouteActive = resolvedFrom.isNotBlank() || resolvedTo.isNotBlank()
            // The branches are checked in order, so both cities win first. With from "A" and to
            // "", the second branch gives "(A ← …)" with the destination placeholder. With both
            // blank, the plain prompt is shown without parentheses.
            val compactLabelText = when {
                resolvedFrom.isNotBlank() && resolvedTo.isNotBlank() -> "($resolvedFrom ← $resolvedTo)"
                resolvedFrom.isNotBlank() -> "($resolvedFrom ← حدد الوجهة)"
                resolvedTo.isNotBlank() -> "(حدد الانطلاق ← $resolvedTo)"
                else -> "حدد وجهتك"
            }
            // Inactive pills use fixed neutral ARGB colours instead of the theme purples.
            val pillBackgroundColor = if (isRouteActive) Purple50 else Color(0xFFF1F5F9)
            val pillBorderStroke = BorderStroke(1.dp, if (isRouteActive) Purple200 else Color(0xFFE2E8F0))
            // clip comes before clickable so the ripple stays inside the circle.
            // animateScrollToItem is a suspend function, so the click launches it on
            // coroutineScope instead of calling it directly.
            Surface(shape = CircleShape, color = pillBackgroundColor, border = pillBorderStroke, modifier = androidx.compose.ui.Modifier.height(28.dp).clip(CircleShape).clickable { coroutineScope.launch { listState.animateScrollToItem(0) } }) {
                Row(verticalAlignment = Alignment.CenterVertically, modifier = androidx.compose.ui.Modifier.padding(horizontal = 10.dp, vertical = 0.dp), horizontalArrangement = Arrangement.Start) {
                    // The leading icon has a null content description, so only the trailing icon
                    // is announced by accessibility services.
                    androidx.compose.material3.Icon(if (isRouteActive) Icons.Filled.Place else Icons.Filled.Search, contentDescription = null, androidx.compose.ui.Modifier.size(13.5.dp), tint = if (isRouteActive) Purple800 else TextSecondary)
                    androidx.compose.foundation.layout.Spacer(androidx.compose.ui.Modifier.width(4.5.dp))
                    // One line with an ellipsis keeps long city names inside the fixed 28dp pill
                    // instead of growing it.
                    Text(compactLabelText, maxLines = 1, overflow = TextOverflow.Ellipsis, fontSize = 11.5.sp, fontWeight = FontWeight.Bold, color = if (isRouteActive) Purple800 else TextPrimary)
                    androidx.compose.foundation.layout.Spacer(androidx.compose.ui.Modifier.width(4.5.dp))
                    // The trailing icon and its description switch together with isRouteActive,
                    // giving an edit cue for an active route and a go-to-search cue otherwise.
                    androidx.compose.material3.Icon(if (isRouteActive) Icons.Filled.Edit else Icons.Filled.KeyboardArrowUp, contentDescription = if (isRouteActive) "تعديل المسار" else "انتقال للبحث", androidx.compose.ui.Modifier.size(12.5.dp), tint = if (isRouteActive) Purple800.copy(alpha = 0.7f) else TextSecondary)
                }
            }
        } else {
            // The non-stuck branch reads none of the city states, so city edits do not recompose
            // this title row.
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start, modifier = androidx.compose.ui.Modifier.padding(vertical = 2.dp)) {
                androidx.compose.material3.Icon(painter = androidx.compose.ui.res.painterResource(R.drawable.ic_custom_center), contentDescription = null, modifier = androidx.compose.ui.Modifier.size(20.dp), tint = Purple800)
                androidx.compose.foundation.layout.Spacer(androidx.compose.ui.Modifier.width(7.dp))
                Text("الرحلات المتاحة", fontWeight = FontWeight.Bold, color = TextPrimary, style = MaterialTheme.typography.titleMedium)
            }
        }
    }
}
