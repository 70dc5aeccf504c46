/*
 * Toggles the shared scale and offset state between unzoomed and a fixed zoom whenever the image
 * is double tapped.
 */
package com.example.ui.passenger

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

// Double tap resets a zoomed image, otherwise zooms in.
internal suspend fun PointerInputScope.detectZoomTaps(
    scale: MutableFloatState,
    offset: MutableState<Offset>,
) {
    // Only onDoubleTap is supplied, so single taps change nothing.
    detectTapGestures(
        onDoubleTap = {
            if (scale.floatValue > 1f) {
                scale.floatValue = 1f
                // Clearing offset here means the next zoom-in starts from Offset.Zero.
                offset.value = Offset.Zero
            } else {
                // Any scale at or below 1, such as 0.8, jumps straight to 2.5.
                scale.floatValue = 2.5f
            }
        },
    )
}
