/*
 * Provides the passenger/driver header toggle and a haptic helper for role changes. The composable
 * holds no role state. isPassenger comes from the caller, a choice goes back through
 * onRoleSelected, and the two labels are drawn by RoleSwitchContent, which receives the context,
 * view, animated colours and text style. Each time the toggle is positioned, its window bounds are
 * written to the shared RoleSwitchBoundsHolder.
 */
package com.example.ui.passenger

import android.content.Context
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.unit.dp
import com.example.ui.components.RoleSwitchBoundsHolder
import com.example.ui.theme.BrandPurple
import com.example.ui.theme.BrandPurpleGradient

/** Short haptic tick for a role change from the header toggle. */
internal fun triggerRoleSwitchHaptic(context: Context, view: View) {
    // KEYBOARD_TAP is a light tick. performHapticFeedback goes through the view, so the system's
    // touch-feedback setting can turn it off.
    view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
}

/**
 * Header toggle between passenger and driver. It reports its window bounds to
 * RoleSwitchBoundsHolder, so the help spotlight can cut its hole around it.
 */
@Composable
fun HeaderRoleSwitch(
    isPassenger: Boolean,
    onRoleSelected: (Boolean) -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val view = LocalView.current
    // The label on the white pill is purple, the other one white on the purple track.
    val passengerTextColor = animateColorAsState(if (isPassenger) BrandPurple else Color.White, label = "passengerText")
    val driverTextColor = animateColorAsState(if (isPassenger) Color.White else BrandPurple, label = "driverText")
    // Dropping font padding and trimming line height on both sides centres the glyphs vertically
    // in the 30dp-high content area (36dp minus 3dp padding on top and bottom).
    val centeredTextStyle = TextStyle(
        platformStyle = PlatformTextStyle(includeFontPadding = false),
        lineHeightStyle = LineHeightStyle(LineHeightStyle.Alignment.Center, LineHeightStyle.Trim.Both)
    )
    // onGloballyPositioned sits after size but before clip and padding, so the reported bounds are
    // the full 124 by 36 dp pill, not the 118 by 30 dp inner area.
    BoxWithConstraints(
        modifier = modifier
            .size(width = 124.dp, height = 36.dp)
            .onGloballyPositioned { RoleSwitchBoundsHolder.updateBounds(it.boundsInWindow()) }
            .clip(CircleShape)
            .background(BrandPurpleGradient)
            .padding(3.dp)
    ) {
        // RoleSwitchContent returns a value that is invoked at once with this, the
        // BoxWithConstraints scope.
        RoleSwitchContent(
            isPassenger = isPassenger,
            context = context,
            view = view,
            onRoleSelected = onRoleSelected,
            centeredTextStyle = centeredTextStyle,
            passengerTextColor = passengerTextColor,
            driverTextColor = driverTextColor
        )(this)
    }
}
