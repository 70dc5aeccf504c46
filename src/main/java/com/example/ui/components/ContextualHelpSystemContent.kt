/*
 * Shows a coach mark over the whole screen that dims everything except a rounded outlined hole
 * around the role switch button, then points at that hole with an arrow and a white card. The
 * button's window-space bounds come from RoleSwitchBoundsHolder and are turned into overlay-local
 * positions by subtracting the overlay's own window position. Fixed dp fallbacks are used while
 * those bounds are null. typeText fills the shown text and sets the talking flag, and that flag
 * starts and stops the looping Lottie animation. The card body is handed to
 * ContextualHelpSystemCoachMarkContent together with onStateChange.
 */
package com.example.ui.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.LottieCompositionResult
import com.airbnb.lottie.compose.LottieConstants

internal class ContextualHelpSystemContent(
    private val composition: LottieCompositionResult,
    private val density: Density,
    private val onStateChange: (HelpSystemState) -> Unit
) {

    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedVisibilityScope) {
        val fullText = "من هنا يمكنك التبديل بين واجهة (الراكب) و(السائق) بضغطة زر واحدة بكل سهولة!"
        
        // Starts empty and is filled in by typeText. isTalking controls whether the animation
        // plays.
        val displayedText = remember { mutableStateOf("") }
        val isTalking = remember { mutableStateOf(false) }

        // The key is a constant, so the typing effect runs once each time this content enters
        // composition.
        LaunchedEffect(fullText) {
            typeText(fullText, displayedText, isTalking)
        }

        // Loops forever while isTalking is true and pauses as soon as it turns false.
        val lottieDrawable = animateLottieCompositionAsState(
            composition = composition.value,
            isPlaying = isTalking.value,
            iterations = LottieConstants.IterateForever
        )

        // May be null, for example before the button has been laid out. Every position below then
        // falls back to fixed dp values.
        val realBounds = RoleSwitchBoundsHolder.bounds
        // Holds Offset.Zero until the first layout pass, so the first frame treats the overlay as
        // sitting at the window origin.
        val overlayPos = remember { mutableStateOf(Offset.Zero) }

        // The recorded window position lets window-space button bounds be converted to this box's
        // local space by subtraction.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .onGloballyPositioned { layoutCoordinates ->
                    overlayPos.value = layoutCoordinates.positionInWindow()
                }
        ) {
            // Paired with a null indication below, so taps on the scrim show no ripple.
            val interactionSource = remember { MutableInteractionSource() }

            // Dims the screen and cuts an outlined rounded hole around the role switch button
            val drawScrim: DrawScope.() -> Unit = remember(realBounds) {
                {
                    drawRect(color = Color(0xFF1B0B38).copy(alpha = 0.75f))
                    
                    // Example: a button at window x 900 px in an overlay at window x 0 gives
                    // cutLeft 900. Without bounds, the hole starts 132 dp in from the right edge.
                    val cutLeft = realBounds?.left?.minus(overlayPos.value.x) ?: (size.width - 132.dp.toPx())
                    val cutTop = realBounds?.top?.minus(overlayPos.value.y) ?: 50.dp.toPx()
                    val cutW = realBounds?.width ?: 124.dp.toPx()
                    val cutH = realBounds?.height ?: 36.dp.toPx()
                    // The 3 dp pad grows the hole on every side. With the 36 dp fallback height,
                    // height becomes 42 dp and r becomes 21 dp, which gives fully round ends.
                    val pad = 3.dp.toPx()
                    val x = cutLeft - pad
                    val y = cutTop - pad
                    val width = cutW + pad * 2f
                    val height = cutH + pad * 2f
                    val r = height / 2f

                    // Clear erases the scrim's pixels inside the rounded rectangle. It depends on
                    // the offscreen layer set on the Canvas, so only this layer's pixels are
                    // cleared.
                    drawRoundRect(
                        color = Color.Transparent,
                        topLeft = Offset(x, y),
                        size = Size(width, height),
                        cornerRadius = CornerRadius(r, r),
                        blendMode = BlendMode.Clear
                    )
                    
                    // Drawn after the clear, so the 2 dp white outline traces the same rounded
                    // rectangle as the hole.
                    drawRoundRect(
                        color = Color.White,
                        topLeft = Offset(x, y),
                        size = Size(width, height),
                        cornerRadius = CornerRadius(r, r),
                        style = Stroke(width = 2.dp.toPx())
                    )
                }
            }

            // The blur softens the drawn scrim and hole edges. The clickable consumes every tap so
            // nothing underneath receives it.
            Canvas(
                modifier = Modifier
                    .fillMaxSize()
                    .blur(8.dp)
                    .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null,
                        onClick = {
                            // Swallows taps on the scrim
                        }
                    ),
                onDraw = drawScrim
            )

            // The fallback of 86 dp equals the fallback hole top of 50 dp plus its height of 36
            // dp.
            val buttonBottomY = realBounds?.bottom?.minus(overlayPos.value.y) ?: with(density) { 86.dp.toPx() }
            // Places the pointer and card 8 dp below the button's bottom edge.
            val computedTopPadding = with(density) { buttonBottomY.toDp() } + 8.dp
            
            val configuration = LocalConfiguration.current
            val screenWidthDp = configuration.screenWidthDp
            // The fallback hole centre is width − 132 dp + 62 dp, which is width − 70 dp, so this
            // fallback matches the scrim's.
            val fallbackX = with(density) { (screenWidthDp.dp - 70.dp).toPx() }
            val computedButtonCenterX = realBounds?.center?.x?.minus(overlayPos.value.x) ?: fallbackX
            // Subtracts the Column's 16 dp start padding, so this x value is measured from the
            // Column's content edge.
            val arrowCentroidX = with(density) { computedButtonCenterX.toDp() } - 16.dp

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = computedTopPadding, end = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.End
            ) {
                Box(modifier = Modifier.fillMaxWidth()) {
                    // Subtracting half of the 44 dp width centres the arrow on the button.
                    // Clamping at zero keeps it from being pushed past the start edge.
                    CurvedPointerArrow(
                        modifier = Modifier
                            .absoluteOffset(x = (arrowCentroidX - 22.dp).coerceAtLeast(0.dp))
                            .size(44.dp, 30.dp)
                    )
                }

                Spacer(modifier = Modifier.height(2.dp))

                Box(modifier = Modifier.fillMaxWidth()) {
                    // Subtracting half of the 16 dp width centres the tail under the arrow.
                    TopPointerTail(
                        modifier = Modifier
                            .absoluteOffset(x = (arrowCentroidX - 8.dp).coerceAtLeast(0.dp))
                            .size(16.dp, 10.dp)
                    )
                }

                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .shadow(
                            elevation = 12.dp,
                            shape = RoundedCornerShape(20.dp),
                            spotColor = Color.Black.copy(alpha = 0.22f)
                        ),
                    shape = RoundedCornerShape(20.dp),
                    color = Color.White,
                    shadowElevation = 12.dp
                ) {
                    // The trailing () invokes the constructed content inside the card.
                    ContextualHelpSystemCoachMarkContent(onStateChange, displayedText, lottieDrawable, composition)()
                }
            }
        }
    }
}
