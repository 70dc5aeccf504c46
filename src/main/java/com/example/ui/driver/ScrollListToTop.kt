/*
 * Animates a lazy list back to its first item; it must be called from a coroutine.
 */
package com.example.ui.driver

import androidx.compose.foundation.lazy.LazyListState

internal suspend fun scrollListToTop(listState: LazyListState) {
    listState.animateScrollToItem(0)
}
