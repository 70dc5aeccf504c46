package com.example

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

@Composable
internal fun OnCreateSurfaceContent(
    activity: MainActivity,
    keepOverlay: Boolean,
    composeMain: MutableState<Boolean>,
    overlayFirstFrameDrawn: MutableState<Boolean>,
    animationFinished: MutableState<Boolean>
) {
    // The background comes from the enclosing MyApplicationTheme's color scheme, so it changes
    // with whatever overlayDark that theme receives.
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
