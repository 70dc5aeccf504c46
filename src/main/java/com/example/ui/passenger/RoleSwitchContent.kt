/*
 * Draws a two-option role toggle inside a BoxWithConstraints: a white pill slides under the
 * selected half while a row of two equal tap targets sits above it. The caller owns the selection.
 * It passes isPassenger in and gets changes back through onRoleSelected, so the pill only moves
 * once the caller supplies the new value. Tapping the unselected half fires a haptic and then the
 * callback, while tapping the selected half does nothing. The label colors come in as State so the
 * caller can animate them separately from the pill.
 */
package com.example.ui.passenger

import android.content.Context
import android.view.View
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.almaraiFontFamily
import kotlin.Unit

/**
 * The class is a composable lambda taking BoxWithConstraintsScope, so it can be passed directly as
 * BoxWithConstraints content. Every property is a constructor val, so a given instance always
 * renders the same selection.
 */
internal class RoleSwitchContent(
    private val isPassenger: Boolean,
    private val context: Context,
    private val view: View,
    private val onRoleSelected: (Boolean) -> Unit,
    private val centeredTextStyle: TextStyle,
    private val passengerTextColor: State<Color>,
    private val driverTextColor: State<Color>
) : @Composable (BoxWithConstraintsScope) -> Unit {

    /**
     * The pill is emitted before the Row, and BoxWithConstraints stacks its children, so the
     * labels and tap targets draw on top of the pill.
     */
    @Composable
    override fun invoke(boxScope: BoxWithConstraintsScope) {
        // This assumes a bounded width: the pill and both halves are sized from the incoming max
        // constraint.
        val switchWidth = boxScope.maxWidth
        // With a 200dp-wide box, each half is 100dp, so the driver position offsets the pill by
        // 100dp.
        val segmentWidth = switchWidth / 2

        // Animated offset for the pill background
        // When Passenger is selected (isPassenger=true), pill is at Start.
        val targetOffset = if (isPassenger) 0.dp else segmentWidth
        // When isPassenger flips, the spring starts from the pill's current offset, even
        // mid-animation, and the low-bounce damping lets it overshoot slightly before settling at
        // 0dp or segmentWidth.
        val animatedOffset by animateDpAsState(
            targetValue = targetOffset,
            animationSpec = spring(
                dampingRatio = Spring.DampingRatioLowBouncy,
                stiffness = Spring.StiffnessMediumLow
            ),
            label = "rolePillOffset"
        )

        // Background Pill sliding element
        Box(
            modifier = Modifier
                .offset(x = animatedOffset)
                .width(segmentWidth)
                .fillMaxHeight()
                .clip(CircleShape)
                .background(Color.White)
        )

        // Text Row Layer
        Row(
            modifier = Modifier
                .fillMaxSize(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Passenger
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .clip(CircleShape)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = {
                            if (!isPassenger) {
                                // The guard means only a real change produces feedback, so
                                // repeated taps on the already selected half give neither a haptic
                                // nor a callback.
                                triggerRoleSwitchHaptic(context, view)
                                // This only reports the request; the pill and font weight stay put
                                // until the caller recomposes with isPassenger true.
                                onRoleSelected(true)
                            }
                        }
                    )
                    .testTag("role_switch_passenger"),
                contentAlignment = Alignment.Center
            ) {
                // Explicit parameters such as color, size, weight and font family are merged over
                // centeredTextStyle, so they take precedence over matching fields in that style.
                Text(
                    text = "راكب",
                    color = passengerTextColor.value,
                    fontSize = 12.5.sp,
                    fontWeight = if (isPassenger) FontWeight.Bold else FontWeight.Medium,
                    fontFamily = almaraiFontFamily,
                    textAlign = TextAlign.Center,
                    style = centeredTextStyle
                )
            }

            // Driver
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .clip(CircleShape)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = {
                            if (isPassenger) {
                                // This mirrors the passenger branch: it runs only when passenger
                                // is currently selected.
                                triggerRoleSwitchHaptic(context, view)
                                // Passing false asks the caller to switch to driver.
                                onRoleSelected(false)
                            }
                        }
                    )
                    .testTag("role_switch_driver"),
                contentAlignment = Alignment.Center
            ) {
                // The weight condition is the inverse of the passenger label's, so exactly one
                // label is bold at any time.
                Text(
                    text = "سائق",
                    color = driverTextColor.value,
                    fontSize = 12.5.sp,
                    fontWeight = if (!isPassenger) FontWeight.Bold else FontWeight.Medium,
                    fontFamily = almaraiFontFamily,
                    textAlign = TextAlign.Center,
                    style = centeredTextStyle
                )
            }
        }
    }
}
