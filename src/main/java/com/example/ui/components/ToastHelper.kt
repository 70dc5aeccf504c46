/*
 * Publishes at most one banner at a time through a StateFlow that the UI collects; each showBanner
 * call replaces the current banner, dismissBanner clears it, and showUniqueToast maps toast
 * durations onto banner durations.
 */
package com.example.ui.components

import android.content.Context
import androidx.compose.ui.graphics.vector.ImageVector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

object ToastHelper {
    const val LENGTH_SHORT = 0
    const val LENGTH_LONG = 1

    private val _bannerState = MutableStateFlow<BannerData?>(null)
    val bannerState = _bannerState.asStateFlow()

    fun showBanner(
        message: String,
        title: String? = null,
        type: BannerType = BannerType.INFO,
        durationMillis: Long = 3500L,
        icon: ImageVector? = null
    ) {
        // For INFO banners, infer the type from keywords in the message
        val actualType = when (type) {
            // Only INFO is reclassified, and the checks run in the order ERROR, SUCCESS, WARNING,
            // so a message containing both an error keyword and a success keyword becomes ERROR.
            BannerType.INFO -> {
                when {
                    message.contains("خطأ") || message.contains("فشل") || message.contains("تعذر") || 
                    message.contains("مرفوض") || message.contains("عذراً") || message.contains("انتهت") -> BannerType.ERROR
                    message.contains("نجاح") || message.contains("تم") -> BannerType.SUCCESS
                    message.contains("يرجى") || message.contains("تنبيه") -> BannerType.WARNING
                    else -> BannerType.INFO
                }
            }
            else -> type
        }

        // The timestamp id keeps two banners with identical content distinct, but two calls within
        // the same millisecond get equal ids.
        _bannerState.value = BannerData(
            id = System.currentTimeMillis(),
            message = message,
            title = title,
            type = actualType,
            durationMillis = durationMillis,
            icon = icon
        )
    }

    fun dismissBanner() {
        _bannerState.value = null
    }

    /**
     * Backwards-compatible toast API that shows a banner instead.
     */
    fun showUniqueToast(context: Context? = null, message: CharSequence, duration: Int = LENGTH_SHORT) {
        // Any duration other than LENGTH_LONG, including unknown values, gets 3500 ms, and the
        // context argument is never used.
        val dur = if (duration == LENGTH_LONG) 4500L else 3500L
        showBanner(message = message.toString(), durationMillis = dur)
    }
}
