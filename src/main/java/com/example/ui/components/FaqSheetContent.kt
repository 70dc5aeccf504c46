/*
 * Builds the header row of the FAQ sheet: a fixed-size box holding a Lottie animation beside a
 * column with a bold title and a longer body line. The caller owns both the composition result and
 * the animation state, and this composable only reads them, so playback is started and stopped
 * elsewhere.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieAnimationState
import com.airbnb.lottie.compose.LottieCompositionResult
import com.example.ui.theme.almaraiFontFamily

/**
 * Top row of the FAQ bottom sheet: a small Lottie avatar with the greeting copy
 * to its right.
 */
@Composable
internal fun FaqSheetContent(
    composition: LottieCompositionResult,
    composeRaster: LottieAnimationState
) {
    Row(
        Modifier.fillMaxWidth().padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Box(Modifier.size(80.dp,105.dp), contentAlignment = Alignment.Center) {
            // The composition value stays null until loading finishes, so the box renders empty;
            // its fixed size keeps the text from shifting when the animation appears.
            composition.value?.let { comp ->
                LottieAnimation(
                    composition = comp,
                    progress = { composeRaster.progress },
                    modifier = Modifier.fillMaxSize()
                )
            }
        }
        // Weight gives the text all width left after the box and the single 12 dp gap; with a 360
        // dp row, 360 − 28 padding − 80 − 12 leaves 240 dp, so the body line wraps.
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(
                text = "أهلاً بك في المساعد الذكي",
                color = Color(0xFF8033FE),
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = almaraiFontFamily
            )
            Spacer(Modifier.height(4.dp))
            // An 18 sp line height on 12 sp text spaces the wrapped lines at 1.5 times the font
            // size.
            Text(
                text = "أنا هنا لمساعدتك والإجابة على استفساراتك حول الرحلات والتوثيق بكل سهولة",
                color = Color(0xFF475569),
                fontSize = 12.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = almaraiFontFamily,
                lineHeight = 18.sp
            )
        }
    }
}
