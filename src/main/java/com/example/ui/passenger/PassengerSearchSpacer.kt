/*
 * Supplies a lazy-list item that is only a vertical gap, with its height driven by a shared
 * boolean state.
 */
package com.example.ui.passenger

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Gap below the sticky header; slightly smaller while the header is pinned.
@Composable
internal fun LazyItemScope.PassengerSearchSpacer(
    isStickyStuck: State<Boolean>,
) {
    // Reading isStickyStuck.value during composition subscribes this spacer, so it recomposes with
    // the new height whenever that flag flips.
    Spacer(
        modifier =
            Modifier.height(
                if (isStickyStuck.value) {
                    8.dp
                } else {
                    10.dp
                },
            ),
    )
}
