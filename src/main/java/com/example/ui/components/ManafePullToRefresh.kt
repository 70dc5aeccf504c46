/*
 * Wraps any content in a full-size box and turns leftover downward scroll at the top into a pull
 * gesture, drawing a floating circular indicator over the content. A nested scroll connection
 * feeds this scroll into an Animatable pull height, damped by 0.45 and capped at 180. Upward
 * scroll is consumed first while that height is above zero. On fling, it decides whether to call
 * onRefresh and animates the height back to zero. The pull height and a once-per-pull feedback
 * flag are shared by the scroll callbacks, the LaunchedEffect that resets them when refreshing
 * ends, and the indicator's graphics layer. While isRefreshing is true or canPull is false, the
 * scroll callbacks pass every scroll through untouched.
 */
package com.example.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

@Composable
fun ManafePullToRefreshBox(
    isRefreshing: Boolean,
    onRefresh: () -> Unit,
    modifier: Modifier = Modifier,
    canPull: Boolean = true,
    content: @Composable BoxScope.() -> Unit
) {
    val context = LocalContext.current
    val haptic = LocalHapticFeedback.current
    val scope = rememberCoroutineScope()

    // Animatable raw pull offset
    val pullHeight = remember { Animatable(0f) }
    // Upper bound for the raw pull height; also the divisor that maps height to icon rotation.
    val maxThreshold = 180f
    // Raw height a pull must reach before release triggers onRefresh; with the 0.45 damping this
    // takes about 267 units of leftover drag from zero.
    val triggerThreshold = 120f

    // Dynamic rotation tied to progress
    val rotationAngle = (pullHeight.value / maxThreshold) * 360f
    // Keeps the feedback call to one per pull; cleared in onPreFling and after a refresh finishes.
    var soundPlayedForCurrentPull by remember { mutableStateOf(false) }

    // Intercept touch scroll events
    val nestedScrollConnection = remember(isRefreshing, canPull) {
        object : NestedScrollConnection {
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                if (isRefreshing || !canPull) return Offset.Zero
                // While the indicator is pulled out, upward scroll shrinks it before the content
                // scrolls; the whole y is consumed even when less was needed, e.g. height 50 with
                // -80 available snaps to 0 and reports -80 consumed.
                if (available.y < 0f && pullHeight.value > 0f) {
                    val newHeight = (pullHeight.value + available.y).coerceAtLeast(0f)
                    scope.launch { pullHeight.snapTo(newHeight) }
                    return Offset(0f, available.y)
                }
                return Offset.Zero
            }

            override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
                if (isRefreshing || !canPull) return Offset.Zero
                // Positive y left over after the child has scrolled means the content is already
                // at its top, so the rest becomes pull; 100 units available adds 45 to the height.
                if (available.y > 0f) {
                    val newHeight = (pullHeight.value + available.y * 0.45f).coerceAtMost(maxThreshold)
                    scope.launch { pullHeight.snapTo(newHeight) }

                    // Play the refresh feedback once when crossing the threshold
                    if (newHeight >= triggerThreshold && !soundPlayedForCurrentPull) {
                        soundPlayedForCurrentPull = true
                        RefreshSoundHelper.playRefreshSound(context, haptic)
                    }
                    return Offset(0f, available.y)
                }
                return Offset.Zero
            }

            /**
             * Runs on release; the fling velocity is returned unconsumed, so the child still
             * receives all of it.
             */
            override suspend fun onPreFling(available: Velocity): Velocity {
                if (!canPull) {
                    return Velocity.Zero
                }
                // Refresh starts only when the pull has reached the trigger height and no refresh
                // is already running; the feedback call covers a pull that reached the trigger
                // without it having fired yet.
                if (pullHeight.value >= triggerThreshold && !isRefreshing) {
                    if (!soundPlayedForCurrentPull) {
                        RefreshSoundHelper.playRefreshSound(context, haptic)
                        soundPlayedForCurrentPull = true
                    }
                    onRefresh()
                }
                // Cleared on every release, whether or not a refresh started, so the next pull can
                // fire the feedback again.
                soundPlayedForCurrentPull = false
                scope.launch {
                    pullHeight.animateTo(
                        targetValue = 0f,
                        animationSpec = tween(durationMillis = 350, easing = FastOutSlowInEasing)
                    )
                }
                return Velocity.Zero
            }
        }
    }

    // Reset height with smooth animation when refresh stops
    LaunchedEffect(isRefreshing) {
        if (!isRefreshing) {
            pullHeight.animateTo(
                targetValue = 0f,
                animationSpec = tween(durationMillis = 350, easing = FastOutSlowInEasing)
            )
            soundPlayedForCurrentPull = false
        }
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .nestedScroll(nestedScrollConnection)
    ) {
        // Main page content
        Box(
            modifier = Modifier.fillMaxSize()
        ) {
            content()
        }

        // Floating Progress Spinner Indicator
        val visibleOffset = if (isRefreshing) 70f else pullHeight.value
        // Pulls of 8 or less draw nothing, which hides tiny accidental overscroll.
        if (visibleOffset > 8f || isRefreshing) {
            // Only show the refresh circle if canPull is true
            if (canPull) {
                Surface(
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .padding(top = 16.dp)
                        .graphicsLayer {
                            // Translate down visually without actually changing the main content padding
                            translationY = (visibleOffset * 0.55f).coerceAtMost(75f)
                            // Fades in linearly to full opacity at the trigger height; at the
                            // refresh offset of 70 it is about 0.58.
                            alpha = (visibleOffset / triggerThreshold).coerceIn(0f, 1f)
                            // Scale follows the same ratio but is clamped between 0.6 and 1.1: a
                            // height of 60 gives 0.6, and 180 gives 1.1.
                            scaleX = (visibleOffset / triggerThreshold).coerceIn(0.6f, 1.1f)
                            scaleY = (visibleOffset / triggerThreshold).coerceIn(0.6f, 1.1f)
                        }
                        .shadow(
                            elevation = 8.dp,
                            shape = CircleShape,
                            spotColor = Color(0xFF8033FE).copy(alpha = 0.3f)
                        ),
                    shape = CircleShape,
                    color = Color.White,
                    border = BorderStroke(1.dp, Color(0xFF8033FE).copy(alpha = 0.35f))
                ) {
                    Box(
                        modifier = Modifier.padding(10.dp).size(28.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // A spinner is shown while refreshing; otherwise a refresh icon turns with
                        // the pull height.
                        if (isRefreshing) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(22.dp),
                                color = Color(0xFF8033FE),
                                strokeWidth = 2.5.dp
                            )
                        } else {
                            Icon(
                                imageVector = Icons.Rounded.Refresh,
                                contentDescription = "جاري التحديث",
                                modifier = Modifier
                                    .size(22.dp)
                                    .rotate(rotationAngle),
                                tint = Color(0xFF8033FE)
                            )
                        }
                    }
                }
            }
        }
    }
}
