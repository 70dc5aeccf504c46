/*
 * Animates the list until its second item, index 1, leads the view.
 */
package com.example.ui.passenger

import androidx.compose.foundation.lazy.LazyListState

suspend fun scrollToSecondItem(listState: LazyListState) {
    listState.animateScrollToItem(1)
}
