/*
 * Resets the animatable to progress 0, then plays the composition once at normal speed, suspending
 * until it ends; a null composition skips both steps.
 */
package com.example.ui.components

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.compose.LottieAnimatable

suspend fun playLockAnimation(
    lockComposition: LottieComposition?,
    lockAnimatable: LottieAnimatable
) {
    lockComposition?.let { composition ->
        lockAnimatable.snapTo(progress = 0f)
        lockAnimatable.animate(
            composition = composition,
            iterations = 1,
            speed = 1f
        )
    }
}
