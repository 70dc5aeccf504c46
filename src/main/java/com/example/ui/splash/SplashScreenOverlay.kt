/*
 * Shows a full-screen splash overlay that plays a Lottie animation once, tinted white, and then
 * hands control back to the host through callbacks. The composable prefers a preloaded composition
 * over the one it loads from a raw resource. It runs a single playback in a launched effect and
 * calls onAnimationFinished when playback completes, when playback throws, or when loading fails.
 * Meanwhile it logs timings relative to MainActivity.appStartTimeMs, covering quarter-step
 * progress milestones and draw-to-draw intervals gathered in drawWithContent; those counters also
 * feed the completion log. The overlay's first draw is reported once, through a posted
 * onFirstVisibleFrame call.
 */
package com.example.ui.splash

import android.os.SystemClock
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.RenderMode
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieAnimatable
import com.airbnb.lottie.compose.rememberLottieComposition
import com.airbnb.lottie.compose.rememberLottieDynamicProperties
import com.airbnb.lottie.compose.rememberLottieDynamicProperty
import com.example.MainActivity
import com.example.R
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean

@Composable
fun SplashScreenOverlay(
    systemSplashRemoved: Boolean, // Whether the system splash screen has been removed
    preloadedComposition: LottieComposition? = null, // Optional composition loaded ahead of time
    firstFrameDrawn: Boolean, // Whether the host has drawn its first frame
    onFirstVisibleFrame: () -> Unit, // Called once the overlay has drawn its first frame
    onAnimationFinished: () -> Unit // Callback when Lottie sequence has reached end
) {
    // Load Lottie composition from raw resources; a preloaded composition takes precedence.
    val compositionResult = rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.manafea_splash))
    // The raw-resource load is still requested on every composition, but its result is used only
    // when no preloaded composition was passed.
    val composition = preloadedComposition ?: compositionResult.value
    
    // Create Lottie Animatable tracking progress
    val animatable = rememberLottieAnimatable()
    
    // Perf timing trackers
    val view = LocalView.current
    // Remembered so the one-time first-draw report survives recompositions; compareAndSet flips it
    // exactly once.
    val firstVisibleDrawReported = remember { AtomicBoolean(false) }

    // Keep the latest callbacks without restarting effects
    val currentOnFirstVisibleFrame by rememberUpdatedState(onFirstVisibleFrame)
    // Lets the long-running effect and the draw lambda call the newest callbacks without the
    // effect restarting when the caller passes new lambdas.
    val currentOnAnimationFinished by rememberUpdatedState(onAnimationFinished)

    // Frame timing tracking via drawWithContent
    var totalFrameDraws by remember { mutableIntStateOf(0) }
    // Largest gap seen between two consecutive draws of the overlay.
    var maxFrameIntervalMs by remember { mutableLongStateOf(0L) }
    // Zero means no draw has happened yet, so the first draw records a timestamp but no interval.
    var lastDrawTimeMs by remember { mutableLongStateOf(0L) }
    // Counts gaps over 34 ms, and only those seen after the host reports its first frame.
    var slowFrameCount by remember { mutableIntStateOf(0) }

    // Play the animation once and report completion
    LaunchedEffect(composition, compositionResult.isFailure) {
        // While the composition is still null and loading has not failed, the effect just returns;
        // because both values are keys, it runs again once either one changes.
        if (composition == null) {
            if (compositionResult.isFailure) {
                Log.e("PERF_TIMING", "[t_lottie_error] Unable to parse Lottie; exiting overlay")
                // Finishing even on a parse failure keeps the host from being stuck behind the
                // overlay.
                currentOnAnimationFinished()
            }
            return@LaunchedEffect
        }
        val t1 = SystemClock.elapsedRealtime()

        Log.i("PERF_TIMING", "[t1] Lottie started at +${t1 - MainActivity.appStartTimeMs}ms (frames=${composition.durationFrames}, speed=1.0)")

        // animate suspends until the single iteration ends, so t3 - t1 is the wall-clock playback
        // time, stretched by any dropped frames.
        try {
            // Animate start-to-end once at normal speed
            animatable.animate(
                composition = composition,
                iterations = 1,
                speed = 1.0f
            )
            val t3 = SystemClock.elapsedRealtime()
            val elapsed = t3 - t1
            val progressAfter = animatable.progress
            
            Log.i("PERF_TIMING", "[t3] Lottie completed at +${t3 - MainActivity.appStartTimeMs}ms " +
                    "(elapsed=${elapsed}ms, progress=$progressAfter, " +
                    "totalDraws=$totalFrameDraws, maxFrameInterval=${maxFrameIntervalMs}ms, " +
                    "slowFrames=$slowFrameCount)")
            
            currentOnAnimationFinished()
        } catch (e: Exception) {
            // Cancellation comes from the composable leaving composition or the keys changing;
            // rethrowing it keeps that from being reported as a finish.
            if (e is CancellationException) throw e
            Log.e("PERF_TIMING", "[t_lottie_error] Playback failed", e)
            currentOnAnimationFinished()
        }
    }

    // Log key progress milestones to trace Lottie progress
    val currentProgress = animatable.progress
    // Starts at -1 so that milestone 0 (0%) is logged on the first progress value.
    var loggedMilestone by remember { mutableIntStateOf(-1) }
    
    // Reading animatable.progress during composition means each progress change recomposes this
    // function and relaunches the effect with the new value.
    LaunchedEffect(currentProgress) {
        // Progress 0.62 gives 2.48, which truncates to 2 and logs 50%; progress 1.0 gives 4 and
        // logs 100%. If progress jumps from 0.2 to 0.6, only 50% is logged and 25% is skipped.
        val milestone = (currentProgress * 4).toInt()
        if (milestone > loggedMilestone && milestone in 0..4) {
            loggedMilestone = milestone
            val pct = milestone * 25
            val now = SystemClock.elapsedRealtime()
            Log.i("PERF_TIMING", "[t_lottie_progress] Lottie progress reached $pct% (raw=${"%.2f".format(Locale.US, currentProgress)}) at +${now - MainActivity.appStartTimeMs}ms")
        }
    }

    // Layout splash visual elements
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.splash_background))
            .drawWithContent {
                // Draw contents first, then measure frame intervals
                drawContent()
                
                val now = SystemClock.elapsedRealtime()
                // The check on lastDrawTimeMs skips the interval for the very first draw.
                if (lastDrawTimeMs > 0) {
                    val interval = now - lastDrawTimeMs
                    if (interval > maxFrameIntervalMs) maxFrameIntervalMs = interval
                    // Flag frames slower than 2x target (>34ms for 60fps)
                    if (interval > 34 && firstFrameDrawn) {
                        // A 40 ms gap counts as slow, while a gap of exactly 34 ms does not.
                        slowFrameCount++
                        Log.w("PERF_TIMING", "[t_frame_drop] Slow frame interval: ${interval}ms (progress=${animatable.progress})")
                    }
                }
                lastDrawTimeMs = now
                totalFrameDraws++
                
                // Detect first rendered frame of splash overlay composition
                if (firstVisibleDrawReported.compareAndSet(false, true)) {
                    // Posting defers the callback until after the current draw pass, so it never
                    // runs inside drawing.
                    view.post { 
                        currentOnFirstVisibleFrame()
                    }
                }
            },
        contentAlignment = Alignment.Center
    ) {
        // Tint all fills and strokes white
        val dynamicProperties = rememberLottieDynamicProperties(
            rememberLottieDynamicProperty(
                property = LottieProperty.COLOR,
                value = Color.White.toArgb(),
                "**"
            ),
            rememberLottieDynamicProperty(
                property = LottieProperty.STROKE_COLOR,
                value = Color.White.toArgb(),
                "**"
            )
        )

        // The progress lambda is read at draw time, so progress ticks redraw the animation. On a
        // 400 dp wide screen, fillMaxWidth(0.52f) asks for 208 dp, and aspectRatio keeps the
        // animation square.
        LottieAnimation(
            composition = composition,
            progress = { animatable.progress },
            modifier = Modifier
                .fillMaxWidth(0.52f)
                .aspectRatio(1f)
                .widthIn(min = 180.dp, max = 260.dp),
            renderMode = RenderMode.HARDWARE,
            dynamicProperties = dynamicProperties,
            contentScale = ContentScale.Fit
        )
    }
}
