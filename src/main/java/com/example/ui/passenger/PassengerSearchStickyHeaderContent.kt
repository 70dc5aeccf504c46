/*
 * Wraps the passenger search header body in a white surface with rounded top corners, and draws a
 * shadow only while the shared pinned flag is true. Of its eleven parameters, this layer reads
 * only isStickyStuck. All of them, that flag included, go unchanged to
 * PassengerSearchStickyHeaderBody. The city, sort, filter and hidden-trip values arrive as
 * caller-owned MutableState objects, so any change the body makes to them is visible to the
 * caller.
 */
package com.example.ui.passenger

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import kotlinx.coroutines.CoroutineScope

// Sticky header of the passenger search list; gains a shadow once it is pinned to the top.
@Composable
internal fun LazyItemScope.PassengerSearchStickyHeaderContent(
    isStickyStuck: State<Boolean>,
    fromCity: MutableState<String>,
    appliedFromCity: MutableState<String>,
    toCity: MutableState<String>,
    appliedToCity: MutableState<String>,
    coroutineScope: CoroutineScope,
    listState: LazyListState,
    hiddenTripIds: MutableState<Set<String>>,
    showHiddenTripsSheet: MutableState<Boolean>,
    sortOption: MutableState<String>,
    showFilterSheet: MutableState<Boolean>,
) {
    // Reading isStickyStuck.value here subscribes this composable, so pinning or unpinning the
    // header swaps the modifier on the next recomposition.
    val modifier =
        Modifier
            .fillMaxWidth()
            .then(
                if (isStickyStuck.value) {
                    // The shadow shape repeats the Surface's 24 dp top corners below, so the
                    // shadow outline follows the rounded edge instead of a square box.
                    Modifier.shadow(
                        elevation = 2.dp,
                        shape =
                            RoundedCornerShape(
                                topStart = 24.dp,
                                topEnd = 24.dp,
                            ),
                    )
                } else {
                    // The bare Modifier companion adds nothing to the chain, so an unpinned header
                    // draws flat.
                    Modifier
                },
            )

    Surface(
        modifier = modifier,
        shape =
            RoundedCornerShape(
                topStart = 24.dp,
                topEnd = 24.dp,
            ),
        color = Color.White,
    ) {
        // Every state holder is forwarded as the holder itself rather than its current value, so
        // the body can both read and write it.
        PassengerSearchStickyHeaderBody(
            isStickyStuck = isStickyStuck,
            fromCity = fromCity,
            appliedFromCity = appliedFromCity,
            toCity = toCity,
            appliedToCity = appliedToCity,
            coroutineScope = coroutineScope,
            listState = listState,
            hiddenTripIds = hiddenTripIds,
            showHiddenTripsSheet = showHiddenTripsSheet,
            sortOption = sortOption,
            showFilterSheet = showFilterSheet,
        )
    }
}
