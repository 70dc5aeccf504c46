/*
 * Animates a pager to the page after currentPage over 400 ms with fast-out-slow-in easing,
 * suspending the caller until the scroll animation finishes.
 */
package com.example.ui

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.pager.PagerState

internal suspend fun PagerState.scrollToNextPage() {
    animateScrollToPage(
        page = currentPage + 1,
        animationSpec = tween(
            durationMillis = 400,
            easing = FastOutSlowInEasing
        )
    )
}
