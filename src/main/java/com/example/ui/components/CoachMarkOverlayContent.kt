/*
 * Lays out a coach-mark card as a row: a text column with a dismiss button on the left, and a
 * fixed-size Lottie animation box on the right. The message is read from a MutableState, so
 * writing a new value to it recomposes the Text without new arguments. The animation appears only
 * once the composition result has loaded. Its frame comes from the caller's LottieAnimationState,
 * so playback is driven outside this function.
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieAnimationState
import com.airbnb.lottie.compose.LottieCompositionResult
import com.example.R
import com.example.ui.theme.almaraiFontFamily

/**
 * Holds no state of its own. onDismiss is called only by the button, and the text and animation
 * state are owned by the caller.
 */
@Composable
internal fun CoachMarkOverlayContent(
    displayedText: MutableState<String>,
    composition: LottieCompositionResult,
    lottieProgress: LottieAnimationState,
    onDismiss: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, end = 16.dp, top = 14.dp, bottom = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // weight(1f) gives the column whatever width the fixed 86 dp box leaves. For example, a
        // 360 dp row minus 32 dp of horizontal padding and 86 dp leaves 242 dp, and 12 dp of that
        // is end padding, so the text gets 230 dp.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(end = 12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Reading displayedText.value here subscribes this Text to the state. A lineHeight of
            // 19.5 sp is 1.5 times the 13 sp font size.
            Text(
                text = displayedText.value,
                color = Color(0xFF1E293B),
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = almaraiFontFamily,
                textAlign = TextAlign.Start,
                lineHeight = 19.5.sp
            )
            // Puts a fixed 12 dp gap between the message and the button.
            Spacer(modifier = Modifier.height(12.dp))
            // The test tag lets UI tests find this button. CircleShape on a button wider than its
            // 36 dp height gives fully rounded ends, and zero vertical content padding keeps the
            // label within that height.
            Button(
                onClick = onDismiss,
                modifier = Modifier
                    .height(36.dp)
                    .testTag("coach_mark_understand_button"),
                shape = CircleShape,
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFF8033FE),
                    contentColor = Color.White
                ),
                elevation = ButtonDefaults.buttonElevation(
                    defaultElevation = 2.dp
                ),
                contentPadding = PaddingValues(horizontal = 22.dp, vertical = 0.dp)
            ) {
                // The label comes from a string resource, so it follows the app's locale.
                Text(
                    text = stringResource(R.string.coach_mark_button_understand),
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = almaraiFontFamily
                )
            }
        }

        // Desno: Lottie animacija
        Box(
            modifier = Modifier.size(width = 86.dp, height = 115.dp),
            contentAlignment = Alignment.Center
        ) {
            // composition.value stays null until loading succeeds. The box keeps its 86 by 115 dp
            // size either way, so the layout does not shift when the animation appears.
            if (composition.value != null) {
                // Passing progress as a lambda lets the animation read the current frame itself,
                // rather than recomposing this function on every frame.
                LottieAnimation(
                    composition = composition.value,
                    progress = { lottieProgress.progress },
                    modifier = Modifier.fillMaxSize()
                )
            }
        }
    }
}
