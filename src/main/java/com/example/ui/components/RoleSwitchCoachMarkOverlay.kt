/*
 * Shows a full-screen coach mark in a Popup: a tinted, blurred backdrop, a role badge near the
 * top, pointer graphics and a white speech bubble whose text types out one character at a time. A
 * coroutine writes growing prefixes of the text into state. While it runs it sets isTalking, which
 * keeps the mascot's Lottie animation looping, and clearing isTalking stops it.
 * SpeechBubbleContent receives the current text, composition and progress and draws them next to a
 * pulsing dismiss button. onDismiss is reached only through that button or the back press.
 */
package com.example.ui.components

import androidx.compose.animation.core.animateFloat
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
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
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import kotlinx.coroutines.delay

// ─────────────────────────────────────────────────────────────────────────────
//  ROLE SWITCH COACH-MARK OVERLAY
//  Uses an Android Popup to render the overlay above the rest of the screen.
// ─────────────────────────────────────────────────────────────────────────────

@Composable
fun RoleSwitchCoachMarkOverlay(
    isPassenger: Boolean,
    onRoleSelected: (isPassenger: Boolean) -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier
) {
    // ── 1. Typewriter state logic ────────────────────────────────────────────
    val fullText = "من هنا يمكنك التبديل بين واجهة (الراكب) و(السائق) بضغطة زر واحدة بكل سهولة!"
    // Holds a prefix of fullText; each recomposition of the bubble shows it as typed so far.
    var displayedText by remember { mutableStateOf("") }
    // True only while the typing loop runs; it is the isPlaying flag for the mascot animation.
    var isTalking by remember { mutableStateOf(false) }

    // Keyed on fullText, which is a constant, so the typing runs once each time the overlay enters
    // composition and is cancelled when it leaves.
    LaunchedEffect(fullText) {
        displayedText = ""
        isTalking = true
        // Typing takes roughly this long in total, whatever the text length.
        val targetDurationMs = 2350L
        // Integer division spreads the duration over the characters, e.g. 47 characters give 2350
        // / 47 = 50 ms each. Truncation can make the total slightly shorter. coerceAtLeast(1)
        // avoids division by zero when the text has no characters.
        val delayPerChar = (targetDurationMs / fullText.length.coerceAtLeast(1)).toLong()
        for (i in fullText.indices) {
            // Each step publishes the first i + 1 characters, so the text grows by one character
            // per delay.
            displayedText = fullText.substring(0, i + 1)
            delay(delayPerChar)
        }
        // Makes sure the full text is shown even if the loop ran zero times.
        displayedText = fullText
        // Setting this to false makes animateLottieCompositionAsState stop advancing progress.
        isTalking = false // Stops animation when text completes
    }

    // ── 2. Load and bind mascot Lottie animation trigger ─────────────────────
    val composition by rememberLottieComposition(LottieCompositionSpec.Asset("robot_onboarding.json"))
    // Loops forever while isTalking is true. restartOnPlay restarts from the first frame whenever
    // playing begins again.
    val progress by animateLottieCompositionAsState(
        composition = composition,
        isPlaying = isTalking,
        restartOnPlay = true,
        reverseOnRepeat = false,
        iterations = LottieConstants.IterateForever,
        clipSpec = null
    )

    // ── 3. Render as a native Android Composition Popup ──────────────────────
    Popup(
        onDismissRequest = onDismiss,
        properties = PopupProperties(
            focusable = true,
            dismissOnBackPress = true,
            dismissOnClickOutside = false
        )
    ) {
        // The caller's modifier applies to this inner Box, not to the Popup itself.
        Box(modifier = modifier.fillMaxSize()) {
            // A. Blurred, dimmed backdrop layer
            // Deep dark translucent tint with blur to focus user attention on the speech box
            val blurInteractionSource = remember { MutableInteractionSource() }
            // The empty clickable with no indication swallows taps on the tint. Together with
            // dismissOnClickOutside = false, the dismiss button and the back press are the only
            // ways to call onDismiss.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .blur(radius = 8.dp)
                    .background(Color(0xFF1B0B38).copy(alpha = 0.75f))
                    .clickable(
                        interactionSource = blurInteractionSource,
                        indication = null
                    ) { } // Consumes taps so they don't reach the content under the tint
            )

            // B. Content Layer w/ safe-area padding & curved arrow
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    // statusBarsPadding keeps the top section clear of the status bar
                    .statusBarsPadding()
                    .padding(start = 16.dp, end = 16.dp, top = 4.dp, bottom = 0.dp)
            ) {
                // The weighted Spacer takes all free width, so the badge sits at the row's end
                // edge. SpaceBetween has no visible effect here.
                Row(
                    Modifier.fillMaxWidth(),
                    Arrangement.SpaceBetween,
                    Alignment.CenterVertically
                ) {
                    Spacer(Modifier.weight(1f))

                    // Role choice badge
                    Surface(
                        shape = CircleShape,
                        color = Color.Transparent,
                        shadowElevation = 16.dp,
                        modifier = Modifier.clip(CircleShape),
                        border = BorderStroke(2.dp, Color.White)
                    ) {
                        // RoleSwitchCoachMarkHeaderContent is called with the role state and
                        // callback, and its result is invoked inside the circular, white-bordered
                        // surface.
                        RoleSwitchCoachMarkHeaderContent(isPassenger, onRoleSelected)()
                    }
                }

                // ── NON-INTERACTIVE CURVED ARROW ─────────────────────────────
                Row(
                    Modifier.fillMaxWidth().padding(end = 40.dp),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top
                ) {
                    // The 48dp-wide arrow with 40dp end padding has its centre 64dp from the
                    // content's end edge. Moving the badge means adjusting this padding.
                    CurvedPointerArrow(
                        modifier = Modifier.size(width = 48.dp, height = 32.dp)
                    )
                }

                // Small fixed gap between the arrow and the bubble's tail.
                Spacer(Modifier.height(2.dp))

                // ── TOP POINTER TAIL ───────────────────────────────────────
                Box(Modifier.fillMaxWidth().padding(end = 48.dp), contentAlignment = Alignment.TopEnd) {
                    // The 16dp tail with 48dp end padding has its centre 56dp from the end edge,
                    // close to the arrow above it.
                    TopPointerTail(
                        modifier = Modifier.size(width = 16.dp, height = 10.dp)
                    )
                }

                // ── SPEECH BUBBLE BODY ───────────────────────────────────────
                Surface(
                    shape = RoundedCornerShape(20.dp),
                    color = Color.White,
                    shadowElevation = 12.dp,
                    modifier = Modifier
                        .fillMaxWidth()
                        .shadow(
                            elevation = 12.dp,
                            shape = RoundedCornerShape(20.dp),
                            spotColor = Color.Black.copy(alpha = 0.22f)
                        )
                ) {
                    // Receives displayedText, so the bubble recomposes on every typed character.
                    // Its button is the only tap path that calls onDismiss.
                    SpeechBubbleContent(
                        text = displayedText,
                        composition = composition,
                        progress = progress,
                        onDismiss = {
                            onDismiss()
                        }
                    )
                }
            }
        }
    }
}

/** The speech bubble body: writing area with animating mascot on the right. */
@Composable
private fun SpeechBubbleContent(
    text: String,
    composition: com.airbnb.lottie.LottieComposition?,
    progress: Float,
    onDismiss: () -> Unit
) {
    // The transition runs for as long as the bubble is composed, independent of the typing state.
    val infiniteTransition = androidx.compose.animation.core.rememberInfiniteTransition(label = "button_ripple")
    // Goes from 1 to 1.08 in 500 ms, then reverses, so one full pulse takes 1000 ms.
    val scale by infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = 1.08f, // subtle scale effect
        animationSpec = androidx.compose.animation.core.infiniteRepeatable(
            animation = androidx.compose.animation.core.tween(500, easing = androidx.compose.animation.core.FastOutSlowInEasing),
            repeatMode = androidx.compose.animation.core.RepeatMode.Reverse
        ),
        label = "ripple_scale"
    )

    // The text column is weighted, so it gets whatever width is left after the 8dp spacer and the
    // 90dp mascot.
    Row(
        modifier = Modifier
            .padding(12.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Left Side: Text Content
        Column(modifier = Modifier.weight(1f)) {
            // Fixed heading above the typed text.
            Text(
                text = "نصيحة الروبوت ✨",
                color = Color(0xFF0F172A), // Slate dark accent
                fontWeight = FontWeight.Bold,
                fontSize = 11.sp,
                modifier = Modifier.padding(bottom = 4.dp)
            )
            // Because text grows one character at a time, the bubble's height increases each time
            // a new line wraps. The fixed lineHeight keeps each step equal.
            Text(
                text = text,
                color = Color(0xFF0F172A), // Slate dark color
                fontWeight = FontWeight.Medium,
                fontSize = 14.sp,
                lineHeight = 21.sp
            )

            // Separates the typed text from the dismiss button.
            Spacer(Modifier.height(12.dp))

            // Pulsing dismiss button
            Surface(
                onClick = onDismiss,
                shape = RoundedCornerShape(50),
                color = Color(0xFF0F172A), // Solid dark slate
                shadowElevation = 4.dp,
                modifier = Modifier.graphicsLayer {
                    // Scaling in graphicsLayer changes only drawing, not measured size, so the
                    // pulse never shifts the text or mascot.
                    scaleX = scale
                    scaleY = scale
                }
            ) {
                // Fixed label of the dismiss button.
                Text(
                    text = "حسناً، فهمت",
                    color = Color.White,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.ExtraBold,
                    modifier = Modifier.padding(horizontal = 18.dp, vertical = 6.dp)
                )
            }
        }

        // Gap between the text column and the mascot.
        Spacer(Modifier.width(8.dp))

        // Right Side: Animated Mascot
        if (composition != null) {
            // Drawn only once the composition has loaded. Before that, the text column fills the
            // whole row, so the layout narrows when the asset arrives.
            androidx.compose.foundation.layout.Box(
                modifier = Modifier.size(90.dp),
                contentAlignment = Alignment.Center
            ) {
                // Progress is passed as a lambda that reads the animated value. The 0.65 scale
                // draws the animation at about 58.5dp inside its 90dp box.
                com.airbnb.lottie.compose.LottieAnimation(
                    composition = composition,
                    progress = { progress },
                    modifier = Modifier.scale(0.65f).fillMaxSize()
                )
            }
        }
    }
}
