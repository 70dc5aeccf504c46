/*
 * Advances a time wheel one item per loop after a fling, with delays that grow quadratically.
 */
package com.example.ui.passenger

import kotlin.math.abs
import kotlinx.coroutines.delay

internal suspend fun animateTimeWheelFling(
    velocity: Float,
    onSelectOffset: (Int) -> Unit,
    onTick: () -> Unit,
) {
    val direction = if (velocity > 0) -1 else 1
    // For example, velocity 1000 gives 2 steps with delays of 29 and 38 ms.
    val steps = (abs(velocity) / 400f).toInt().coerceIn(1, 15)
    for (i in 1..steps) {
        onSelectOffset(direction)
        onTick()
        val delayMs = (i * i * 3L + 26L).coerceAtMost(220L)
        delay(delayMs)
    }
}
