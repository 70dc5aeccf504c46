package com.example.ui.components

import android.content.Context
import android.media.MediaPlayer
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import com.example.R

/**
 * Feedback for a pull-to-refresh that crossed its threshold: a haptic tick and the short
 * wheel_tick tone. A device that cannot play the tone only gets the haptic.
 */
object RefreshSoundHelper {
    fun playRefreshSound(context: Context, haptic: HapticFeedback) {
        haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
        val player = MediaPlayer.create(context, R.raw.wheel_tick) ?: return
        player.setOnCompletionListener { it.release() }
        player.start()
    }
}
