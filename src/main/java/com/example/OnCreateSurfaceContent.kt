/*
 * Hosts the startup screen: the main app and the splash overlay, stacked in a full-size Surface
 * with the theme's background colour. The three MutableState flags belong to the caller and are
 * shared with it. The overlay sets overlayFirstFrameDrawn on its first visible frame and
 * animationFinished when its animation ends. The caller turns animationFinished into keepOverlay.
 * Once either condition holds, composeMain becomes true and ManafeApp is composed under the
 * overlay.
 */
package com.example

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModelProvider
import com.example.core.ManafeViewModel
import com.example.ui.ManafeApp
import com.example.ui.splash.SplashScreenOverlay

@Composable
internal fun OnCreateSurfaceContent(
    activity: MainActivity,
    keepOverlay: Boolean,
    composeMain: MutableState<Boolean>,
    overlayFirstFrameDrawn: MutableState<Boolean>,
    animationFinished: MutableState<Boolean>
) {
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.background
    ) {
        OnCreateSurfaceBody(
            activity = activity,
            keepOverlay = keepOverlay,
            composeMain = composeMain,
            overlayFirstFrameDrawn = overlayFirstFrameDrawn,
            animationFinished = animationFinished
        )
    }
}

/**
 * The app under the splash overlay: the main content is composed once the overlay has drawn its
 * first frame (or the overlay has ended), and the overlay stays on top while keepOverlay is true.
 */
@Composable
internal fun OnCreateSurfaceBody(
    activity: MainActivity,
    keepOverlay: Boolean,
    composeMain: MutableState<Boolean>,
    overlayFirstFrameDrawn: MutableState<Boolean>,
    animationFinished: MutableState<Boolean>
) {
    // Reruns whenever either key changes. This is the only place composeMain is set, and it is
    // only ever set to true, so once the main content is composed it stays composed.
    LaunchedEffect(overlayFirstFrameDrawn.value, keepOverlay) {
        if (overlayFirstFrameDrawn.value || !keepOverlay) composeMain.value = true
    }
    Box(modifier = Modifier.fillMaxSize()) {
        // Until the overlay has drawn its first frame, only the overlay is composed.
        if (composeMain.value) {
            // The activity-scoped instance MainActivity created in onCreate.
            val viewModel = remember(activity) { ViewModelProvider(activity)[ManafeViewModel::class.java] }
            ManafeApp(viewModel = viewModel)
        }
        // Declared after the main content in the Box, so it draws on top of it until keepOverlay
        // turns false.
        if (keepOverlay) {
            SplashScreenOverlay(
                systemSplashRemoved = activity.systemSplashRemoved,
                preloadedComposition = activity.preloadedComposition,
                firstFrameDrawn = overlayFirstFrameDrawn.value,
                onFirstVisibleFrame = { overlayFirstFrameDrawn.value = true },
                onAnimationFinished = { animationFinished.value = true }
            )
        }
    }
}
