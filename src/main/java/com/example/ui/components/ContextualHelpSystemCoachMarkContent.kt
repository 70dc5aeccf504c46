/*
 * Draws one coach-mark row, with the current help message and a dismiss button on the left and a
 * Lottie animation on the right. The class is itself a composable function object, so an instance
 * can fill any slot that takes a `@Composable () -> Unit`. The caller owns all the state: this
 * code reads the message text and the animation state, and reports a dismissal by calling
 * `onStateChange` with `HelpSystemState.NONE`.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieAnimationState
import com.airbnb.lottie.compose.LottieCompositionResult
import com.example.ui.theme.almaraiFontFamily

/**
 * The constructor only holds the caller's state holders. Changing `displayedText.value` elsewhere
 * recomposes the message here, because `invoke` reads it.
 */
internal class ContextualHelpSystemCoachMarkContent(
    private val onStateChange: (HelpSystemState) -> Unit,
    private val displayedText: MutableState<String>,
    private val progress: LottieAnimationState,
    private val compositionResult: LottieCompositionResult
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The box has a fixed width and the column has weight 1, so the message gets the leftover
        // width and wraps. For example, a row 360dp wide loses 32dp to padding, leaving 328dp; the
        // box takes 86dp, so the column gets 242dp, and 230dp of that remains for text after its
        // 12dp end padding.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // ── Left side: Text + Button ──────────────────────────────────
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(end = 12.dp),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Top
            ) {
                // Main message
                Text(
                    text = displayedText.value,
                    color = Color(0xFF1E293B),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = almaraiFontFamily,
                    textAlign = TextAlign.Start,
                    lineHeight = 19.5.sp
                )

                // The button sits 12dp below the message however many lines the message wraps to.
                Spacer(modifier = Modifier.height(12.dp))

                // ✓ Understand button
                Button(
                    onClick = { onStateChange(HelpSystemState.NONE) },
                    modifier = Modifier
                        .height(36.dp)
                        .testTag("coach_mark_understand_button"),
                    shape = CircleShape,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFF8033FE),
                        contentColor = Color.White
                    ),
                    elevation = ButtonDefaults.buttonElevation(defaultElevation = 2.dp),
                    contentPadding = PaddingValues(horizontal = 22.dp, vertical = 0.dp)
                ) {
                    // The button label is a fixed literal, not taken from `displayedText`.
                    Text(
                        "فهمت",
                        fontFamily = almaraiFontFamily,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }

            // ── Right side: Lottie Animation ──────────────────────────────
            Box(
                modifier = Modifier.size(86.dp, 115.dp),
                contentAlignment = Alignment.Center
            ) {
                // `compositionResult.value` stays null until the composition has loaded. The
                // 86×115dp box keeps its space in the meantime, so the row does not shift when the
                // animation appears.
                if (compositionResult.value != null) {
                    // Progress is passed as a lambda, so `progress.value` is read when the
                    // animation draws, not when `invoke` runs.
                    LottieAnimation(
                        composition = compositionResult.value,
                        progress = { progress.value },
                        modifier = Modifier.fillMaxSize()
                    )
                }
            }
        }
    }
}
