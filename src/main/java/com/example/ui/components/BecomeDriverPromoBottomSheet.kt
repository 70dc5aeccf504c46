/*
 * Shows a modal bottom sheet, forced into right-to-left layout, that invites the user to register
 * as a driver. BecomeDriverPromoBottomSheet owns the sheet state and one infinite transition that
 * drives two floats, a scale and an alpha. It passes those State objects and both callbacks into
 * the sheet body. BecomeDriverPromoContent stacks a pulsing circle behind a steering-wheel image,
 * then a heading, a pitch, the benefits row from ThreeBenefitsSection and the register and dismiss
 * buttons. Each benefit is drawn by PromoBenefitColumn, and both actions are reported only through
 * the two callbacks.
 */
package com.example.ui.components

import androidx.compose.animation.core.EaseInOutCubic
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.R
import com.example.ui.theme.AlmaraiFontFamily
import com.example.ui.theme.Purple900
import com.example.ui.theme.TextSecondary

/**
 * Material 3 [ModalBottomSheet] promoting driver registration, laid out right-to-left,
 * with a pulsing aura animation and a row of three driver benefits.
 */
@Composable
fun BecomeDriverPromoBottomSheet(
    onDismiss: () -> Unit,
    onRegisterClick: () -> Unit
) {
    // Skipping the partially expanded state makes the sheet open straight to full height, with no
    // half-open resting stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // ---- Pulsing Aura Animation Engine ----
    val infiniteTransition = rememberInfiniteTransition(label = "promoAuraBreathing")
    
    // Scale runs from 0.95 to 1.25 over 3200 ms and reverses, so one full breath in and out takes
    // 6.4 s. On the 104dp circle that is about 98.8dp to 130dp as drawn.
    val auraScale = infiniteTransition.animateFloat(
        initialValue = 0.95f,
        targetValue = 1.25f,
        animationSpec = infiniteRepeatable(
            animation = tween(3200, easing = EaseInOutCubic),
            repeatMode = RepeatMode.Reverse
        ),
        label = "promoAuraScale"
    )

    // Alpha uses the same transition, duration and easing as the scale, so the two stay in phase
    // and the circle is brightest when it is largest.
    val auraAlpha = infiniteTransition.animateFloat(
        initialValue = 0.75f,
        targetValue = 1.0f,
        animationSpec = infiniteRepeatable(
            animation = tween(3200, easing = EaseInOutCubic),
            repeatMode = RepeatMode.Reverse
        ),
        label = "promoAuraAlpha"
    )

    // Forcing Rtl here overrides the device locale for everything inside, so the first benefit in
    // the row sits on the right-hand side.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        // Scrim taps, back presses and swipe-down all reach onDismissRequest, which forwards to
        // the caller's onDismiss. With dragHandle set to null, no handle bar is drawn above the
        // content.
        ModalBottomSheet(
            onDismissRequest = {
                onDismiss()
            },
            sheetState = sheetState,
            shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp, bottomStart = 0.dp, bottomEnd = 0.dp),
            containerColor = Color.White,
            scrimColor = Color.Black.copy(alpha = 0.32f),
            dragHandle = null
        ) {
            BecomeDriverPromoSheetContent(
                auraScale = auraScale,
                auraAlpha = auraAlpha,
                onDismiss = onDismiss,
                onRegisterClick = onRegisterClick
            )(this)
        }
    }
}

@Composable
private fun ThreeBenefitsSection() {
    // Every child takes weight(1f), so each gets one third of the width, and SpaceBetween has no
    // leftover space to spread.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Color.Unspecified leaves the drawable's own colors untinted, so these icons keep their
        // artwork colors.
        PromoBenefitColumn(
            painter = painterResource(id = R.drawable.ic_driver_trusted_passengers),
            iconTint = Color.Unspecified,
            iconSize = 34.dp,
            title = "ركاب موثوقون",
            description = "رحلات آمنة ومريحة",
            modifier = Modifier.weight(1f)
        )

        PromoBenefitColumn(
            painter = painterResource(id = R.drawable.ic_driver_flexible_schedule),
            iconTint = Color.Unspecified,
            iconSize = 34.dp,
            title = "أنت من يحدد وقتك",
            description = "مرونة كاملة في العمل",
            modifier = Modifier.weight(1f)
        )

        // The explicit "\n" in this description forces a two-line layout instead of leaving the
        // break to text wrapping.
        PromoBenefitColumn(
            painter = painterResource(id = R.drawable.ic_driver_income_growth),
            iconTint = Color.Unspecified,
            iconSize = 34.dp,
            title = "مزيد من الدخل",
            description = "كلما زادت رحلاتك\nزاد دخلك",
            modifier = Modifier.weight(1f)
        )
    }
}

/**
 * The icon is sized by iconSize inside a fixed 38dp box. With the 34dp used by every call here,
 * that leaves 2dp on each side. A larger iconSize is limited by the box's 38dp constraint.
 */
@Composable
private fun PromoBenefitColumn(
    painter: androidx.compose.ui.graphics.painter.Painter,
    iconTint: Color,
    iconSize: androidx.compose.ui.unit.Dp = 30.dp,
    title: String,
    description: String,
    modifier: Modifier = Modifier
) {
    // The 4dp horizontal padding keeps neighbouring weighted columns from touching when their
    // titles are long.
    Column(
        modifier = modifier.padding(horizontal = 4.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Benefit icon centered in a fixed-size box
        Box(
            modifier = Modifier.size(38.dp),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painter = painter,
                contentDescription = null,
                modifier = Modifier.size(iconSize),
                tint = iconTint
            )
        }
        Spacer(modifier = Modifier.height(6.dp))
        Text(
            text = title,
            color = Purple900,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = AlmaraiFontFamily,
            textAlign = TextAlign.Center
        )
        Spacer(modifier = Modifier.height(2.5.dp))
        // A lineHeight of 13.5sp on 9.5sp text keeps the two-line description compact while
        // leaving room between lines.
        Text(
            text = description,
            color = TextSecondary,
            fontSize = 9.5.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = AlmaraiFontFamily,
            textAlign = TextAlign.Center,
            lineHeight = 13.5.sp
        )
    }
}

/**
 * The promotion itself: the breathing aura behind the steering wheel, the pitch, the three
 * benefits and the two actions. The aura states are read while drawing.
 */
@Composable
internal fun BecomeDriverPromoContent(
    auraScale: androidx.compose.runtime.State<Float>,
    auraAlpha: androidx.compose.runtime.State<Float>,
    onDismiss: () -> Unit,
    onRegisterClick: () -> Unit
) {
    // Horizontal padding of 22dp is applied first, then separate top and bottom padding of 26dp
    // and 24dp.
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 22.dp).padding(top = 26.dp, bottom = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Children of a Box draw in order, so the aura circle comes first and sits behind the
        // steering-wheel image.
        Box(contentAlignment = Alignment.Center) {
            // The 104dp size fixes the layout footprint. Scaling in graphicsLayer changes only
            // drawing, so the pulse never moves the text below.
            Box(
                modifier = Modifier
                    .size(104.dp)
                    .graphicsLayer {
                        scaleX = auraScale.value
                        scaleY = auraScale.value
                        alpha = auraAlpha.value
                    }
                    .background(Color(0xFF8033FE).copy(alpha = 0.14f), androidx.compose.foundation.shape.CircleShape)
            )
            androidx.compose.foundation.Image(
                painter = painterResource(id = R.drawable.ic_steering_wheel),
                contentDescription = null,
                modifier = Modifier.size(64.dp)
            )
        }
        Spacer(Modifier.height(18.dp))
        Text("انضم إلينا ككابتن", color = Purple900, fontSize = 20.sp, fontWeight = FontWeight.ExtraBold, fontFamily = AlmaraiFontFamily)
        Spacer(Modifier.height(6.dp))
        Text(
            "سجّل بيانات سيارتك ووثائقك، وابدأ باستقبال طلبات الركاب على رحلاتك بين المدن.",
            color = TextSecondary,
            fontSize = 13.sp,
            fontFamily = AlmaraiFontFamily,
            textAlign = TextAlign.Center,
            lineHeight = 20.sp
        )
        Spacer(Modifier.height(22.dp))
        ThreeBenefitsSection()
        Spacer(Modifier.height(26.dp))
        // The register button fills the column width at a fixed 52dp height and calls
        // onRegisterClick directly.
        androidx.compose.material3.Button(
            onClick = onRegisterClick,
            modifier = Modifier.fillMaxWidth().height(52.dp),
            shape = RoundedCornerShape(16.dp),
            colors = androidx.compose.material3.ButtonDefaults.buttonColors(containerColor = Color(0xFF8033FE))
        ) {
            Text("سجّل ككابتن الآن", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold, fontFamily = AlmaraiFontFamily)
        }
        // "Not now" calls the same onDismiss that the sheet's dismiss request uses, so the button
        // and the scrim or back gesture lead to one handler.
        androidx.compose.material3.TextButton(onClick = onDismiss) {
            Text("ليس الآن", color = TextSecondary, fontSize = 14.sp, fontFamily = AlmaraiFontFamily)
        }
    }
}
