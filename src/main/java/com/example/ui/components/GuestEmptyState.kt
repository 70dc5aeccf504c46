/*
 * Shows a full-size, centred prompt for a guest: an animation slot, a title, a message and a wide
 * button that calls onAction. The Lottie file given by raw loads asynchronously. A LaunchedEffect
 * keyed on the loaded composition and isTabActive replays it once from the start whenever both are
 * ready, and the icon fills the slot until loading finishes.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieAnimatable
import com.airbnb.lottie.compose.rememberLottieComposition
import com.example.ui.theme.almaraiFontFamily
import com.example.ui.theme.brandPurple

/**
 * Centred prompt shown to a guest in place of a tab's content: the Lottie [raw] plays once each
 * time the tab becomes active (the [icon] stands in until it loads), then a title, a message and
 * the sign-in action.
 */
@Composable
fun GuestEmptyState(
    title: String,
    message: String,
    modifier: Modifier = Modifier,
    icon: ImageVector,
    raw: Int,
    isTabActive: Boolean = true,
    actionLabel: String,
    onAction: () -> Unit
) {
    // Through delegation, composition reads as a nullable value that stays null until the raw
    // resource has loaded.
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(raw))
    // The animatable is remembered, so its progress survives recomposition and holds the last
    // frame after a play ends.
    val progress = rememberLottieAnimatable()
    // The keys restart the effect when the composition arrives or the tab flag changes; each
    // restart cancels the running play, so leaving the tab stops the animation where it is.
    LaunchedEffect(composition, isTabActive) {
        // Copying the delegated value into a local lets the null check smart-cast it for the
        // animate call.
        val loaded = composition
        if (loaded != null && isTabActive) {
            // Snapping to 0 makes each activation replay from the first frame rather than resume;
            // leaving the tab at progress 0.5 and coming back starts again at 0.
            progress.snapTo(progress = 0f)
            progress.animate(composition = loaded, iterations = 1)
        }
    }
    Box(modifier = modifier.fillMaxSize().padding(horizontal = 24.dp), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
            Box(modifier = Modifier.size(120.dp), contentAlignment = Alignment.Center) {
                // Until loading completes, the 64 dp icon fills the fixed 120 dp slot, so the text
                // and button below keep their place when the animation appears.
                if (composition != null) {
                    LottieAnimation(composition = composition, progress = { progress.progress }, modifier = Modifier.size(120.dp))
                } else {
                    Icon(icon, contentDescription = null, modifier = Modifier.size(64.dp), tint = brandPurple)
                }
            }
            Spacer(Modifier.height(16.dp))
            Text(title, color = Color(0xFF1E1B4B), fontSize = 18.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily, textAlign = TextAlign.Center)
            Spacer(Modifier.height(8.dp))
            Text(message, color = Color(0xFF4B5563), fontSize = 13.5.sp, fontFamily = almaraiFontFamily, textAlign = TextAlign.Center, lineHeight = 22.sp)
            Spacer(Modifier.height(22.dp))
            // The button fills the width, and CircleShape on its 50 dp height gives fully rounded
            // ends.
            Button(
                onClick = onAction,
                modifier = Modifier.fillMaxWidth().height(50.dp),
                shape = CircleShape,
                colors = ButtonDefaults.buttonColors(containerColor = brandPurple)
            ) {
                Text(actionLabel, color = Color.White, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
            }
        }
    }
}
