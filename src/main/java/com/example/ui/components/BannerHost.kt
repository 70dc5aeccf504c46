/*
 * Draws the single banner that ToastHelper currently holds, sliding it down from the top, and
 * clears it through ToastHelper.dismissBanner. It is cleared when its duration ends, when it is
 * tapped, or when its close button is pressed. The host never posts a banner; it only reads
 * bannerState and clears it. A remembered copy of the last non-null banner keeps the exit
 * animation drawing content after the state turns null. A LaunchedEffect keyed on the current
 * banner runs its timer.
 */
package com.example.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Error
import androidx.compose.material.icons.rounded.Info
import androidx.compose.material.icons.rounded.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.ErrorRed
import com.example.ui.theme.InfoBlue
import com.example.ui.theme.SuccessGreen
import com.example.ui.theme.WarningOrange
import com.example.ui.theme.almaraiFontFamily
import kotlinx.coroutines.delay

/**
 * Shows ToastHelper's banner at the top of the screen until its duration ends, a tap on it or
 * its close button.
 */
@Composable
fun BannerHost(modifier: Modifier = Modifier) {
    // A null value means no banner is showing. Each new value recomposes the host and restarts the
    // timer effect.
    val banner by ToastHelper.bannerState.collectAsState()
    // Keeps the last banner drawn while it slides out.
    val lastBanner = remember { mutableStateOf<BannerData?>(null) }
    // Only non-null values are stored, so when the state turns null the previous banner is still
    // available to animate out.
    banner?.let { lastBanner.value = it }

    // Keying on the banner cancels a running delay whenever the state changes. An early dismissal
    // or a replacement therefore never lets the old timer fire.
    LaunchedEffect(banner) {
        val shown = banner ?: return@LaunchedEffect
        // If durationMillis is zero or negative, delay returns at once and the banner is dismissed
        // on the next check.
        delay(shown.durationMillis)
        // A newer banner has its own timer.
        if (ToastHelper.bannerState.value == shown) ToastHelper.dismissBanner()
    }

    // The lambdas receive the banner's full height. Offsetting by minus that height starts and
    // ends the slide just above the top edge.
    AnimatedVisibility(
        visible = banner != null,
        enter = slideInVertically { -it } + fadeIn(),
        exit = slideOutVertically { -it } + fadeOut(),
        modifier = modifier
    ) {
        // lastBanner is null only before the first banner has ever arrived; nothing is drawn until
        // then.
        val data = lastBanner.value ?: return@AnimatedVisibility
        // The type chooses both the accent colour and the fallback icon. A custom data.icon
        // replaces only the icon; the colour still follows the type.
        val (accent, defaultIcon) = when (data.type) {
            BannerType.SUCCESS -> SuccessGreen to Icons.Rounded.CheckCircle
            BannerType.ERROR -> ErrorRed to Icons.Rounded.Error
            BannerType.WARNING -> WarningOrange to Icons.Rounded.Warning
            BannerType.INFO -> InfoBlue to Icons.Rounded.Info
        }
        // Status bar padding keeps the card below the system bar. A tap anywhere on the card
        // dismisses it immediately, just like the close button.
        Surface(
            shape = RoundedCornerShape(16.dp),
            color = Color.White,
            shadowElevation = 10.dp,
            modifier = Modifier
                .statusBarsPadding()
                .padding(horizontal = 16.dp, vertical = 8.dp)
                .fillMaxWidth()
                .clickable { ToastHelper.dismissBanner() }
        ) {
            Row(Modifier.padding(start = 14.dp, top = 10.dp, bottom = 10.dp), verticalAlignment = Alignment.CenterVertically) {
                Icon(data.icon ?: defaultIcon, contentDescription = null, tint = accent, modifier = Modifier.size(24.dp))
                Spacer(Modifier.width(10.dp))
                // Weight 1 lets a long message wrap while the close button stays at the end of the
                // row.
                Column(Modifier.weight(1f)) {
                    // The title is optional; without one, only the message is shown next to the
                    // icon.
                    data.title?.let {
                        Text(it, color = Color(0xFF1E293B), fontSize = 13.5.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
                    }
                    Text(data.message, color = Color(0xFF475569), fontSize = 12.5.sp, fontFamily = almaraiFontFamily)
                }
                IconButton(onClick = { ToastHelper.dismissBanner() }) {
                    Icon(Icons.Rounded.Close, contentDescription = "إغلاق التنبيه", tint = Color(0xFF94A3B8), modifier = Modifier.size(18.dp))
                }
            }
        }
    }
}
