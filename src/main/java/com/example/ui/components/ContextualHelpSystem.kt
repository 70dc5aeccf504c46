/*
 * Shows a floating help button and, in its place, a popup with two help stages, all driven by a
 * state value the caller owns. The button appears only while the state is NONE, and tapping it
 * reports HUB through onStateChange. Any other state opens a full-size focusable popup, and inside
 * it each stage fades in only when the state matches it. The robot animation is loaded once here
 * and handed to both stages. The remaining functions draw the parts the stages use: triangle
 * tails, a bobbing curved arrow and a tappable action row.
 */
package com.example.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.SmartToy
import androidx.compose.material.icons.rounded.ChevronLeft
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.example.ui.theme.almaraiFontFamily

/**
 * Nothing here changes the state itself, so the caller must feed each onStateChange value back as
 * currentState. The button and the popup exclude each other because one is shown for NONE and the
 * other for every other state.
 */
@Composable
fun ContextualHelpSystem(
    currentState: HelpSystemState,
    onStateChange: (HelpSystemState) -> Unit,
    onOpenFaqSheet: () -> Unit = {},
    onOpenSupport: () -> Unit = {},
    modifier: Modifier = Modifier
) {
    // Density is read once here and passed only to the spotlight stage.
    val density = LocalDensity.current
    // The asset is parsed from the app's assets. The hub gets the unwrapped value, which stays
    // null until parsing finishes, while the spotlight stage gets the result object itself.
    val robotCompositionResult = rememberLottieComposition(LottieCompositionSpec.Asset("robot_onboarding.json"))
    val robotComposition by robotCompositionResult

    // 1. Floating trigger button with shadow and border
    if (currentState == HelpSystemState.NONE) {
        // The interaction source is remembered so it survives recomposition. It is paired with a
        // null indication, so taps show no ripple.
        val interactionSource = androidx.compose.runtime.remember { MutableInteractionSource() }
        // Modifier order matters here. Padding comes before size, so it offsets the 52dp circle
        // rather than shrinking it. The shadow comes before the clip so the clip does not cut it
        // off, and the clip comes before the background and border so both stay round.
        Box(
            modifier = modifier
                .padding(start = 16.dp, bottom = 82.dp)
                .size(52.dp)
                .shadow(
                    elevation = 6.dp,
                    shape = CircleShape,
                    ambientColor = Color.Black.copy(0.08f),
                    spotColor = Color.Black.copy(0.12f)
                )
                .clip(CircleShape)
                .background(Color.White)
                .border(1.2.dp, Color(0xFFF1E8FF), CircleShape)
                .clickable(
                    interactionSource = interactionSource,
                    indication = null
                ) {
                    // This is the only way into the popup from the button, and it always starts at
                    // HUB.
                    onStateChange(HelpSystemState.HUB)
                },
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = Icons.Outlined.SmartToy,
                contentDescription = "زر المساعدة التفاعلي",
                tint = Color(0xFF8033FE),
                modifier = Modifier.size(26.dp)
            )
        }
    }

    // 2. Active Popups state manager
    if (currentState != HelpSystemState.NONE) {
        // A back press goes through onDismissRequest and resets the state to NONE. Taps outside
        // the popup are ignored, and with clipping off the content may draw past the window
        // bounds.
        Popup(
            onDismissRequest = { onStateChange(HelpSystemState.NONE) },
            properties = PopupProperties(
                focusable = true,
                dismissOnBackPress = true,
                dismissOnClickOutside = false,
                clippingEnabled = false
            )
        ) {
            // Both stages sit stacked in one full-size box. When the state moves from HUB to the
            // spotlight, the 200ms fade-out and the 220ms fade-in overlap. When the state returns
            // to NONE, the whole popup leaves composition at once, so no exit fade plays.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.TopStart
            ) {
                // --- Stage 1: Contextual Hub ---
                AnimatedVisibility(
                    visible = currentState == HelpSystemState.HUB,
                    enter = fadeIn(tween(220)),
                    exit = fadeOut(tween(200))
                ) {
                    // The comp argument may be null on the first frames, until the animation asset
                    // has loaded.
                    ContextualHelpHub(
                        comp = robotComposition,
                        onStateChange = onStateChange,
                        onOpenFaqSheet = onOpenFaqSheet,
                        onOpenSupport = onOpenSupport
                    )
                }

                // --- Stage 2: Highlighted Spotlight Role Toggle Onboarding ---
                AnimatedVisibility(
                    visible = currentState == HelpSystemState.SPOTLIGHT_ROLE_SWITCH,
                    enter = fadeIn(tween(220)),
                    exit = fadeOut(tween(200))
                ) {
                    // The call returns a value that is then invoked with this AnimatedVisibility
                    // scope as its argument.
                    ContextualHelpSystemContent(
                        composition = robotCompositionResult,
                        density = density,
                        onStateChange = onStateChange
                    )(this)
                }
            }
        }
    }
}

/**
 * Draws an upward-pointing triangle that fills the canvas, with its base on the bottom edge and
 * its apex at top centre. For example, a 20x10 canvas gives the points (0,10), (10,0) and (20,10).
 */
@Composable
fun TopPointerTail(modifier: Modifier = Modifier, color: Color = Color.White) {
    Canvas(modifier = modifier) {
        val triangleWidth = size.width
        val triangleHeight = size.height
        val path = Path().apply {
            moveTo(0f, triangleHeight)
            lineTo(triangleWidth / 2f, 0f)
            lineTo(triangleWidth, triangleHeight)
            close()
        }
        drawPath(path, color)
    }
}

/**
 * Draws a right-pointing triangle with a vertical left edge and its apex at the middle of the
 * right edge. For example, a 12x16 canvas gives the points (0,0), (12,8) and (0,16).
 */
@Composable
fun SpeechBubbleTail(modifier: Modifier = Modifier, color: Color = Color.White) {
    Canvas(modifier = modifier) {
        val triangleWidth = size.width
        val triangleHeight = size.height
        val path = Path().apply {
            moveTo(0f, 0f)
            lineTo(triangleWidth, triangleHeight / 2f)
            lineTo(0f, triangleHeight)
            close()
        }
        drawPath(path, color)
    }
}

@Composable
fun CurvedPointerArrow(modifier: Modifier = Modifier) {
    val infiniteTransition = rememberInfiniteTransition(label = "curved_arrow_pulse")
    // The target is the raw float -6, which is turned into pixels later. With reverse repeat, the
    // value goes from 0 to -6 in 550ms and then back, so one full bob takes 1100ms.
    val offsetY by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = -6.dp.value,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 550, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "arrowFloat"
    )

    // The offset is read inside the graphicsLayer block, so each frame only updates the layer
    // translation instead of recomposing. At density 2.0 the arrow rises by up to 12px.
    Canvas(modifier = modifier.graphicsLayer { translationY = offsetY.dp.toPx() }) {
        val w = size.width
        val h = size.height

        // The curve is set in fractions of the canvas so it scales with any size. On a 100x100
        // canvas it runs from (15,90) to (82,10).
        val curvePath = Path().apply {
            // Starts at bottom-left, curves toward top-right
            moveTo(w * 0.15f, h * 0.9f)
            cubicTo(
                w * 0.25f, h * 0.45f,
                w * 0.65f, h * 0.3f,
                w * 0.82f, h * 0.1f
            )
        }

        // Soft translucent glow layer under the tail
        drawPath(
            path = curvePath,
            color = Color.White.copy(alpha = 0.35f),
            style = Stroke(width = 5.5.dp.toPx(), cap = StrokeCap.Round)
        )

        // Main crisp white curve tail
        drawPath(
            path = curvePath,
            color = Color.White,
            style = Stroke(width = 2.4.dp.toPx(), cap = StrokeCap.Round)
        )

        // Solid white arrowhead at the top-right end of the curve
        val headX = w * 0.82f
        // The head's tip is the exact end point of the cubic curve, so the head sits on the tail.
        val headY = h * 0.1f
        // The two back corners sit 10dp left and 3dp down, and 3dp left and 10dp down, of the tip.
        // This makes the head open toward the lower left, back along the curve.
        val arrowHead = Path().apply {
            moveTo(headX, headY)
            lineTo(headX - 10.dp.toPx(), headY + 3.dp.toPx())
            lineTo(headX - 3.dp.toPx(), headY + 10.dp.toPx())
            close()
        }
        drawPath(path = arrowHead, color = Color.White)
    }
}

@Composable
fun ActionChipCard(text: String, icon: ImageVector, onClick: () -> Unit) {
    // The whole card is one tap target across the full width.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() },
        shape = RoundedCornerShape(16.dp),
        color = Color.White,
        shadowElevation = 4.dp
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // Weight 1 makes this group take all the width the chevron leaves, so long labels wrap
            // instead of pushing the chevron out.
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                Box(
                    modifier = Modifier
                        .size(34.dp)
                        .background(Color(0xFFF3E8FF), CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = icon,
                        contentDescription = null,
                        tint = Color(0xFF8033FE),
                        modifier = Modifier.size(18.dp)
                    )
                }
                Text(
                    text = text,
                    color = Color(0xFF1E293B),
                    fontSize = 13.5.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = almaraiFontFamily
                )
            }
            // The chevron is always the last child of the outer row, so SpaceBetween keeps it at
            // the end side.
            Icon(
                imageVector = Icons.Rounded.ChevronLeft,
                contentDescription = "الانتقال",
                tint = Color(0xFF94A3B8),
                modifier = Modifier.size(20.dp)
            )
        }
    }
}
