/*
 * Renders the sticky header above a list of trip requests: a title that cross-fades between a
 * "stuck" and a normal variant, a chip that appears while any requests are hidden, and a filter
 * button that marks an active filter. The current value of isStickyStuck controls both the spacing
 * and which title variant is shown. The title is built by AnimatedFilterContent, which takes the
 * list state and the displayed requests. Its result is then invoked with the AnimatedContent scope
 * and the stuck flag. Taps only set the caller's sheet flags to true, and the caller must react to
 * those flags and reset them.
 */
package com.example.ui.driver

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Tune
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.example.core.TripRequest
import com.example.ui.theme.brandPurple

/**
 * The caller owns every MutableState passed in here, and this function never resets any of them to
 * false.
 */
@Composable
fun StickyHeaderContent(
    isStickyStuck: State<Boolean>,
    isFilterActive: Boolean,
    coroutineScope: kotlinx.coroutines.CoroutineScope,
    listState: LazyListState,
    displayedRequests: List<TripRequest>,
    hiddenRequestIds: MutableState<Set<String>>,
    showHiddenRequestsSheet: MutableState<Boolean>,
    showFilterBottomSheet: MutableState<Boolean>
) {
    // Stacks a top spacer, the title and actions row, and a bottom spacer, in that order.
    androidx.compose.foundation.layout.Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // This line reads isStickyStuck.value, so the header recomposes whenever that value
        // changes. The vertical padding totals 16+8=24dp when free and 8+6=14dp when stuck.
        androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(if (isStickyStuck.value) 8.dp else 16.dp))

        // SpaceBetween pushes the title to the start and the icons to the end. The title's
        // weight(1f, fill = false) lets it shrink to leave room for the icons without stretching.
        androidx.compose.foundation.layout.Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Title, cross-faded when the sticky state changes
            androidx.compose.animation.AnimatedContent(
                targetState = isStickyStuck.value,
                modifier = Modifier.weight(1f, fill = false),
                transitionSpec = {
                    androidx.compose.animation.ContentTransform(
                        androidx.compose.animation.fadeIn(androidx.compose.animation.core.tween(200)),
                        androidx.compose.animation.fadeOut(androidx.compose.animation.core.tween(150)),
                        0f,
                        null
                    )
                },
                label = "driver_sticky_title_anim"
            ) { stuck ->
                AnimatedFilterContent(
                    isFilterActive = isFilterActive,
                    coroutineScope = coroutineScope,
                    listState = listState,
                    displayedRequests = displayedRequests
                )(this, stuck)
            }

            // Action icons row
            androidx.compose.foundation.layout.Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Show the hidden requests chip whenever there are hidden requests
                if (hiddenRequestIds.value.isNotEmpty()) {
                    // The chip exists only while the hidden-ID set is non-empty. Clipping before
                    // clickable keeps the click ripple inside the circle, and a tap sets
                    // showHiddenRequestsSheet to true.
                    Surface(
                        shape = CircleShape,
                        color = Color(0xFFF1F5F9),
                        border = androidx.compose.foundation.BorderStroke(0.8.dp, brandPurple.copy(alpha = 0.25f)),
                        tonalElevation = 0.dp,
                        shadowElevation = 0.dp,
                        modifier = Modifier
                            .clip(CircleShape)
                            .clickable { showHiddenRequestsSheet.value = true }
                            .testTag("toggle_hidden_requests_chip")
                    ) {
                        // This call receives the MutableState object itself rather than a snapshot
                        // of the set.
                        HiddenRequestsChipContent(hiddenRequestIds = hiddenRequestIds)
                    }
                }

                // Filter Button
                Box(
                    contentAlignment = Alignment.Center,
                    modifier = Modifier
                        .size(40.dp)
                        .clip(CircleShape)
                        .clickable { showFilterBottomSheet.value = true }
                        .testTag("filter_requests_button")
                ) {
                    // The 25dp icon sits inside a 40dp clickable box, which gives a larger touch
                    // target. Its tint switches to brandPurple while a filter is active.
                    androidx.compose.material3.Icon(
                        imageVector = Icons.Rounded.Tune,
                        contentDescription = "فرز وتصفية الطلبات",
                        modifier = Modifier.size(25.dp),
                        tint = if (isFilterActive) brandPurple else Color(0xFF334155)
                    )
                    // Filter Status Indicator Dot
                    if (isFilterActive) {
                        // Because padding is applied before size, the 8dp dot sits 4dp inside the
                        // 40dp box's top-end corner. This keeps the dot within the button's
                        // bounds.
                        Box(
                            modifier = Modifier
                                .align(Alignment.TopEnd)
                                .padding(4.dp)
                                .size(8.dp)
                                .clip(CircleShape)
                                .background(brandPurple)
                        )
                    }
                }
            }
        }

        // The bottom spacer follows the same stuck rule as the top one, shrinking from 8dp to 6dp.
        androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(if (isStickyStuck.value) 6.dp else 8.dp))
    }
}
