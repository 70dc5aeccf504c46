/*
 * Turns horizontal drags into an offset and a dismissed flag held in caller-owned state.
 */
package com.example.ui.components

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.math.abs

// Drags the card horizontally within ±400px; releasing beyond 120px dismisses it.
suspend fun PointerInputScope.detectSwipeOffset(
    offsetX: MutableState<Float>,
    isDismissed: MutableState<Boolean>
) {
    // Both end and cancel reset the offset to 0, but only a completed drag can dismiss.
    detectHorizontalDragGestures(
        onDragEnd = {
            if (abs(offsetX.value) > 120f) {
                // Uses the absolute value, so -150 dismisses like 150, while 100 only snaps back;
                // this code never clears the flag.
                isDismissed.value = true
            }
            offsetX.value = 0f
        },
        onDragCancel = { offsetX.value = 0f },
        onHorizontalDrag = { change, dragAmount ->
            change.consume()
            offsetX.value = (offsetX.value + dragAmount).coerceIn(-400f, 400f)
        }
    )
}
