/*
 * Holds one loaded mode-switch Lottie composition in a process-wide singleton, so later calls skip
 * reparsing the raw resource.
 */
package com.example.ui.components

import android.content.Context
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.example.R

/**
 * Cache za mode_switch_transition Lottie composition.
 */
object RoleTransitionCache {
    @Volatile
    var cachedComposition: LottieComposition? = null

    /**
     * Sinhrono učitaj mode_switch_transition Lottie composition i cache-uj je.
     */
    fun getComposition(context: Context): LottieComposition? {
        // A null result is never stored, so a failed load is retried on the next call.
        cachedComposition?.let { return it }
        return try {
            // Uses the application context so the singleton does not keep a caller's context
            // alive.
            val result = LottieCompositionFactory.fromRawResSync(
                context.applicationContext,
                R.raw.mode_switch_transition
            )
            val comp = result.value
            cachedComposition = comp
            comp
        } catch (e: Exception) {
            null
        }
    }
}
