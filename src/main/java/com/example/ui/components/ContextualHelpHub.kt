package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.HelpOutline
import androidx.compose.material.icons.rounded.SupportAgent
import androidx.compose.material.icons.rounded.SwapHoriz
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.example.ui.theme.almaraiFontFamily

internal val contextualHelpSystemLambda1: @Composable () -> Unit = {
    Icon(Icons.Rounded.Close, contentDescription = "إغلاق", tint = Color(0xFF94A3B8), modifier = Modifier.size(20.dp))
}

internal val contextualHelpSystemLambda2: @Composable () -> Unit = {
    Text(
        text = "المساعد الذكي",
        color = Color(0xFF8033FE),
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = almaraiFontFamily
    )
}

/**
 * The help robot's hub: the robot greets with typed text and offers the FAQ, the role-switch
 * spotlight and support. A tap on the dimmed backdrop closes it.
 */
@Composable
internal fun ContextualHelpHub(
    comp: LottieComposition?,
    onStateChange: (HelpSystemState) -> Unit,
    onOpenFaqSheet: () -> Unit,
    onOpenSupport: () -> Unit
) {
    val fullText = "أهلاً بك! أنا مساعدك في منافع، كيف يمكنني مساعدتك اليوم؟"
    val displayedText = remember { mutableStateOf("") }
    val isTalking = remember { mutableStateOf(false) }
    LaunchedEffect(fullText) {
        typeText(fullText, displayedText, isTalking)
    }
    val progress by animateLottieCompositionAsState(
        composition = comp,
        isPlaying = isTalking.value,
        iterations = LottieConstants.IterateForever
    )

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF1B0B38).copy(alpha = 0.55f))
            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                onStateChange(HelpSystemState.NONE)
            }
    ) {
        Column(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .navigationBarsPadding()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Surface(shape = RoundedCornerShape(20.dp), color = Color.White, shadowElevation = 8.dp) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(Modifier.size(64.dp), contentAlignment = Alignment.Center) {
                        if (comp != null) {
                            LottieAnimation(composition = comp, progress = { progress }, modifier = Modifier.fillMaxSize())
                        }
                    }
                    Column(Modifier.weight(1f).padding(horizontal = 8.dp)) {
                        ComposableSingletonsContextualHelpSystemKt.lambda_2()
                        Text(
                            text = displayedText.value,
                            color = Color(0xFF1E293B),
                            fontSize = 13.sp,
                            fontFamily = almaraiFontFamily,
                            lineHeight = 19.sp
                        )
                    }
                    IconButton(onClick = { onStateChange(HelpSystemState.NONE) }, content = ComposableSingletonsContextualHelpSystemKt.lambda_1)
                }
            }
            ActionChipCard(text = "الأسئلة الشائعة", icon = Icons.Rounded.HelpOutline) {
                onStateChange(HelpSystemState.NONE)
                onOpenFaqSheet()
            }
            ActionChipCard(text = "كيف أبدّل بين الراكب والسائق؟", icon = Icons.Rounded.SwapHoriz) {
                onStateChange(HelpSystemState.SPOTLIGHT_ROLE_SWITCH)
            }
            ActionChipCard(text = "تواصل مع الدعم الفني", icon = Icons.Rounded.SupportAgent) {
                onStateChange(HelpSystemState.NONE)
                onOpenSupport()
            }
            Button(
                onClick = { onStateChange(HelpSystemState.NONE) },
                modifier = Modifier.height(38.dp),
                shape = CircleShape,
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF8033FE), contentColor = Color.White),
                contentPadding = PaddingValues(horizontal = 22.dp, vertical = 0.dp),
                content = ComposableSingletonsContextualHelpSystemKt.lambda_3
            )
        }
    }
}
