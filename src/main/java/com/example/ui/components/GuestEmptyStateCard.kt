/*
 * Shows a guest prompt inside a bordered, rounded card that fills the width: an animation, a
 * title, a description and one full-width button that calls onPrimaryAction. The Lottie file named
 * by lottieRes loads asynchronously. An effect keyed on the loaded composition and autoPlay then
 * replays it once from frame 0 each time both are ready. Unlike GuestEmptyState, there is no
 * fallback icon while it loads.
 */
package com.example.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieAnimatable
import com.airbnb.lottie.compose.rememberLottieComposition
import com.example.ui.theme.brandPurple
import com.example.ui.theme.cardBorder
import com.example.ui.theme.almaraiFontFamily
import com.example.ui.theme.surfaceLight
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/**
 * Empty state for guests: an animation that plays once each time [autoPlay] turns true, a title,
 * a description and one action.
 */
@Composable
fun GuestEmptyStateCard(
    title: String,
    description: String,
    lottieRes: Int,
    autoPlay: Boolean,
    primaryActionText: String,
    onPrimaryAction: () -> Unit
) {
    // composition stays null until the raw resource loads, and it is passed straight to
    // LottieAnimation below, null included.
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(lottieRes))
    val progress = rememberLottieAnimatable()
    // A change to either key cancels the running play, so turning autoPlay false halts the
    // animation on its current frame and turning it true again restarts it.
    LaunchedEffect(composition, autoPlay) {
        val loaded = composition
        if (loaded != null && autoPlay) {
            // Resetting to 0 first makes each activation a full replay rather than a resume from
            // the last progress.
            progress.snapTo(progress = 0f)
            progress.animate(composition = loaded, iterations = 1)
        }
    }
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = surfaceLight),
        border = BorderStroke(1.dp, cardBorder)
    ) {
        // spacedBy(10.dp) puts the same 10 dp gap between the animation, title, description and
        // button, so no spacers are needed.
        Column(
            modifier = Modifier.fillMaxWidth().padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Progress is passed as a lambda, so the animatable's current value is read each time
            // a frame is drawn.
            LottieAnimation(composition = composition, progress = { progress.progress }, modifier = Modifier.size(150.dp))
            Text(title, fontFamily = almaraiFontFamily, fontWeight = FontWeight.Bold, fontSize = 17.sp, color = textPrimary, textAlign = TextAlign.Center)
            Text(description, fontFamily = almaraiFontFamily, fontSize = 13.sp, color = textSecondary, textAlign = TextAlign.Center)
            Button(
                onClick = onPrimaryAction,
                modifier = Modifier.fillMaxWidth().height(48.dp),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = brandPurple)
            ) {
                Text(primaryActionText, fontFamily = almaraiFontFamily, fontWeight = FontWeight.Bold, color = Color.White)
            }
        }
    }
}
