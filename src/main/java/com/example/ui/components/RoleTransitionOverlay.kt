package com.example.ui.components

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.core.view.WindowCompat
import com.airbnb.lottie.RenderMode
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.rememberLottieAnimatable
import com.example.core.auth.AuthManager
import com.example.core.auth.VerificationStatus
import com.example.ui.Role
import com.example.ui.theme.almaraiFontFamily
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Unwraps ContextWrapper layers until an Activity is found. Returns null if there is none, and bar
 * styling is then skipped.
 */
internal fun Context.findActivity(): Activity? {
    var ctx = this
    while (ctx is ContextWrapper) {
        if (ctx is Activity) return ctx
        ctx = ctx.baseContext
    }
    return null
}

/*
 * Full-screen overlay that plays the role switch animation once, waits for the
 * destination role to become ready and then fades itself out.
 */
@Composable
fun RoleTransitionOverlay(
    visible: Boolean = false,
    targetRole: Role? = null,
    onRoleCommit: () -> Unit = {},
    onFinished: () -> Unit
) {
    val context = LocalContext.current
    val overlayAlpha = remember { Animatable(1f) } // متغير مستقل للتلاشي لضمان السلاسة البصرية
    // The overlay stays composed while visible or while overlayAlpha is above zero. A false
    // visible snaps alpha to 0, which removes it at once.
    val showOverlay = visible || overlayAlpha.value > 0f
    var isFadingOut by remember { mutableStateOf(false) }

    // Sync storedTarget into a state so the UI text can react to changes,
    // fallback to passenger if targetRole is null during a keep-alive fade-out.
    var storedTarget by remember { mutableStateOf(targetRole) }
    LaunchedEffect(targetRole) {
        if (targetRole != null) {
            storedTarget = targetRole
        }
    }

    // Cached Lottie composition for the transition animation.
    val composition = remember(context) {
        RoleTransitionCache.getComposition(context)
    }
    val animatable = rememberLottieAnimatable()
    // rememberUpdatedState كوسيلة حماية لمنع إعادة تشغيل أو إلغاء الكوروتين عند تحديث أي شرط داخلي
    val currentOnFinished by rememberUpdatedState(onFinished)
    val currentOnRoleCommit by rememberUpdatedState(onRoleCommit)

    // Keyed on visible only. Turning visible false cancels a running sequence, so the commit, bar
    // restyling and onFinished below are skipped in that case.
    LaunchedEffect(visible) {
        if (!visible) {
            isFadingOut = false
            RoleTransitionState.transitioning = false
            overlayAlpha.snapTo(0f)
            animatable.snapTo(
                composition = composition,
                progress = 0f
            )
            return@LaunchedEffect
        }

        RoleTransitionState.transitioning = true
        // Clear readiness before animating so a role marked ready by an earlier transition cannot
        // satisfy the wait below.
        RoleTransitionState.resetReadyState()
        isFadingOut = false
        overlayAlpha.snapTo(1f)

        // Make the system bars transparent with light icons while the overlay is shown:
        val activity = context.findActivity()
        val window = activity?.window
        val insetsController = window?.let { WindowCompat.getInsetsController(it, it.decorView) }

        if (window != null && insetsController != null) {
            // Step 1: Temporarily set the status/navigation bars to transparent colors
            window.statusBarColor = android.graphics.Color.TRANSPARENT
            window.navigationBarColor = android.graphics.Color.TRANSPARENT
            
            // Step 2: Set contrast icon colors for a clean dark backdrop
            insetsController.isAppearanceLightStatusBars = false
            insetsController.isAppearanceLightNavigationBars = false

            // Step 3: Disable contrast enforcement on Q+ system to ensure clean drawing
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                window.isNavigationBarContrastEnforced = false
                window.isStatusBarContrastEnforced = false
            }
        }

        // جلب الأنيميشن مع توفير مهلة أمان تلقائية
        val dynamicComposition = if (composition == null) {
            RoleTransitionCache.getComposition(context)
        } else {
            composition
        }

        if (dynamicComposition == null) {
            // No composition available: hold the overlay briefly instead of animating.
            delay(750L)
        } else {
            animatable.snapTo(
                composition = dynamicComposition,
                progress = 0f
            )
            try {
                // Any failure other than cancellation while animating is swallowed, so the commit and fade still happen.
                animatable.animate(
                    composition = dynamicComposition,
                    iterations = 1,
                    speed = 1.6f
                )
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {}
        }

        // Runs after the animation and before the readiness wait. The destination is expected to
        // publish destinationReadyRole in response.
        currentOnRoleCommit()
        
        // Wait (up to 2 seconds) for the final role destination to be ready before fading
        if (targetRole != null) {
            // A timeout returns null and is ignored, so the fade always starts within about 2
            // seconds of the commit.
            withTimeoutOrNull(2_000L) {
                snapshotFlow { RoleTransitionState.destinationReadyRole }
                    .first { it == targetRole }
            }
        }

        // Add two frames of rendering delays to let the destination content settle and
        // finish drawing completely before fading out and before we unmount the overlay.
        try {
            // Waits two frames so destination content has drawn before the fade begins.
            withFrameNanos { }
            withFrameNanos { }
        } catch (_: Exception) {
        }
        
        isFadingOut = true

        // الحل البديل السحري: ننفذ التلاشي التدريجي على متغير داخلي خاص (alpha) ولا نعتمد كلياً على الـ visible boolean
        overlayAlpha.animateTo(
            targetValue = 0f,
            animationSpec = tween(200, easing = FastOutSlowInEasing)
        )

        // Status icons turn light only when entering the driver role while that driver is
        // UNVERIFIED. Navigation icons are always set light afterwards.
        val targetIsCaptainForm = targetRole == Role.DRIVER &&
            AuthManager.driverUser.value.verificationStatus == VerificationStatus.UNVERIFIED

        if (window != null && insetsController != null) {
            insetsController.isAppearanceLightStatusBars = targetIsCaptainForm
            insetsController.isAppearanceLightNavigationBars = true
        }

        // إشعار الجهة الأم بعد انتهاء التلاشي وتنظيف الحالة.
        RoleTransitionState.transitioning = false
        RoleTransitionState.resetReadyState()
        isFadingOut = false
        // Rewind to frame 0 so the next show starts from the beginning.
        animatable.snapTo(
            composition = dynamicComposition,
            progress = 0f
        )
        currentOnFinished()
    }

    if (showOverlay) {
        // Prefers the live target, then the last non-null target kept in storedTarget, then
        // passenger.
        val currentRoleForText = targetRole ?: storedTarget ?: Role.PASSENGER
        val text = if (currentRoleForText == Role.DRIVER) {
            "جاري تجهيز واجهة السائق.."
        } else {
            "جاري التبديل لحساب الراكب.."
        }
        
        val inf = rememberInfiniteTransition(label = "roleTransitionPulse")
        // The text pulses between 0.42 and 1 over 750 ms each way, a 1.5 s full cycle.
        val alpha by inf.animateFloat(
            initialValue = 0.42f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(
                animation = tween(750, easing = FastOutSlowInEasing),
                repeatMode = RepeatMode.Reverse
            ),
            label = "pulseAlpha"
        )
        
        val interactionSource = remember { MutableInteractionSource() }
        
        Box(
            modifier = Modifier
                .fillMaxSize()
                .zIndex(999999f)
                .graphicsLayer {
                    // we switch the alpha source based on whether we are currently active or in the smooth end-fade
                    this.alpha = if (visible && !isFadingOut) 1f else overlayAlpha.value
                }
                .background(
                    Brush.linearGradient(
                        listOf(
                            Color(0xFF4515C8),
                            Color(0xFF8033FE)
                        ),
                        start = Offset(Float.POSITIVE_INFINITY, 0f),
                        end = Offset(0f, Float.POSITIVE_INFINITY)
                    )
                )
                .clickable(
                    interactionSource = interactionSource,
                    indication = null
                ) { }, // consume input
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                LottieAnimation(
                    composition = animatable.composition ?: composition,
                    progress = { animatable.progress },
                    modifier = Modifier
                        .size(195.dp)
                        .background(Color.Transparent),
                    renderMode = RenderMode.HARDWARE,
                    contentScale = ContentScale.Fit
                )
                Spacer(Modifier.height(18.dp))
                Text(
                    text = text,
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = almaraiFontFamily,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.graphicsLayer { this.alpha = alpha }
                )
            }
        }
    }
}
