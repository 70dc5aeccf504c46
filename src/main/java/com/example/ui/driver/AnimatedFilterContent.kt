/*
 * Renders a header for a list of trip requests in one of two forms, picked by the stuck flag given
 * to invoke. When stuck, it shows a compact pill-shaped button that scrolls the list back to the
 * top and whose colours reflect whether a filter is active. Otherwise it shows an icon, a title
 * and a round badge with the number of displayed requests. The constructor fixes the filter flag,
 * coroutine scope, list state and request list, so the same values feed every call to invoke.
 */
package com.example.ui.driver

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.People
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.core.TripRequest
import com.example.ui.theme.almaraiFontFamily
import com.example.ui.theme.brandPurple
import com.example.ui.theme.purple200
import com.example.ui.theme.purple50

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds the state both header forms need; the request list supplies the badge count and is passed
 * on to the filter row.
 */
internal class AnimatedFilterContent(
    private val isFilterActive: Boolean,
    private val coroutineScope: CoroutineScope,
    private val listState: LazyListState,
    private val displayedRequests: List<TripRequest>
) {

    /**
     * Emits exactly one of the two layouts on each call, and switches whenever stuck changes
     * between recompositions.
     */
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, stuck: Boolean) {
        // The stuck form gets the scroll action and filter styling; the expanded form gets
        // neither.
        if (stuck) {
            // The clip runs before clickable, so the ripple and touch area follow the circle. The
            // scroll runs in a coroutine launched on coroutineScope, not in the click handler
            // itself. An active filter gets the purple fill and border; otherwise both are light
            // grey.
            Surface(
                modifier = Modifier
                    .height(30.dp)
                    .clip(CircleShape)
                    .clickable { coroutineScope.launch { scrollListToTop(listState) } },
                shape = CircleShape,
                color = if (isFilterActive) purple50 else Color(0xFFF1F5F9),
                border = BorderStroke(1.dp, if (isFilterActive) purple200 else Color(0xFFE2E8F0))
            ) {
                // Receives the same filter flag and list that drive the colours and badge, so the
                // pill and its contents agree.
                TripRequestFilterRow(isFilterActive, displayedRequests)
            }
        } else {
            // Spacing of 7 dp separates the icon, title and badge, and they are centred
            // vertically.
            Row(
                horizontalArrangement = Arrangement.spacedBy(7.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = Icons.Rounded.People,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = brandPurple
                )
                // The title is a fixed string with no count in it; the badge below shows the
                // count.
                Text(
                    text = "الطلبات المتاحة",
                    color = Color(0xFF1E1B4B),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = almaraiFontFamily
                )
                // The 23 dp circle holds a count of up to about two digits; a longer number such
                // as 150 may not fit.
                Box(
                    modifier = Modifier
                        .size(23.dp)
                        .clip(CircleShape)
                        .background(Color(0xFFF5F0FF))
                        .border(
                            width = 0.8f.dp,
                            color = brandPurple.copy(alpha = 0.25f),
                            shape = CircleShape
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // Turning off font padding centres the digits in the small badge instead of
                    // shifting them down.
                    Text(
                        text = "${displayedRequests.size}",
                        color = Color(0xFF581C87),
                        fontSize = 11.5.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = almaraiFontFamily,
                        style = TextStyle(
                            platformStyle = PlatformTextStyle(
                                includeFontPadding = false
                            )
                        )
                    )
                }
            }
        }
    }
}
