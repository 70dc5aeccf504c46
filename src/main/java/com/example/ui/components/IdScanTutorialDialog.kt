/*
 * Shows a full-screen tutorial dialog for photographing an ID card, with a header, a looping
 * Lottie animation, an instruction line and a confirm button. The animation data moves from the
 * raw resource to a text read, then to a composition spec, then to a loaded composition. A
 * LaunchedEffect starts that composition looping on a shared animatable, and LottieAnimation reads
 * the animatable's progress as it draws. Confirming records through IdScanTutorialPreferences that
 * the tutorial was seen, then calls onDismissAndProceed. Back presses and dismiss requests call
 * onCancel and record nothing.
 */
package com.example.ui.components

import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieAnimatable
import com.airbnb.lottie.compose.rememberLottieComposition
import com.example.R
import com.example.ui.theme.EnforceFixedFontScale
import com.example.ui.theme.almaraiFontFamily

/**
 * Full-screen dialog that plays a looping Lottie tutorial on how to scan an ID,
 * followed by a description and a confirm button.
 */
@Composable
fun IdScanTutorialDialog(
    onDismissAndProceed: () -> Unit,
    onCancel: () -> Unit
) {
    // The same context keys the raw JSON read below and is passed to IdScanTutorialPreferences
    // when the confirm button is pressed.
    val context = LocalContext.current

    // The dialog sets decorFitsSystemWindows to false, so the Column below pads itself by these
    // heights to keep its content clear of the status and navigation bars.
    val statusBarHeight = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()
    val navBarHeight = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()

    // Read the raw Lottie JSON once per context; null if reading fails.
    val rawJsonString = remember(context) {
        try {
            // use closes the reader even if readText throws, and the whole resource is read as one
            // string during composition.
            context.resources.openRawResource(R.raw.id_scan_tutorial).bufferedReader().use { it.readText() }
        } catch (e: Exception) {
            // The exception is logged and swallowed, so a failed read only switches the spec to
            // the RawRes fallback below instead of breaking the dialog.
            Log.e("IdScanTutorial", "Failed reading raw json string", e)
            null
        }
    }

    // Prefer the loaded JSON text; fall back to the raw resource if it is missing or blank.
    val lottieSpec = remember(rawJsonString) {
        // isNullOrBlank covers both a failed read (null) and an empty resource, and in either case
        // Lottie is asked to load the same raw resource itself.
        if (rawJsonString.isNullOrBlank()) {
            LottieCompositionSpec.RawRes(R.raw.id_scan_tutorial)
        } else {
            LottieCompositionSpec.JsonString(rawJsonString)
        }
    }
    // composition stays null until parsing finishes, and the spinner in the viewport shows for as
    // long as it stays null.
    val composition by rememberLottieComposition(lottieSpec)

    // Auto-play the animation infinitely on loop
    val lottieAnimatable = rememberLottieAnimatable()
    // Keyed on composition, so the effect runs again when the composition changes from null to
    // loaded, and the first run with null does nothing.
    LaunchedEffect(composition) {
        if (composition != null) {
            try {
                // continueFromPreviousAnimate false starts from frame zero, and
                // ignoreSystemAnimationsDisabled true keeps playing when device animations are
                // turned off. With IterateForever the call suspends until the effect is cancelled.
                lottieAnimatable.animate(
                    composition = composition,
                    iterations = LottieConstants.IterateForever,
                    continueFromPreviousAnimate = false,
                    ignoreSystemAnimationsDisabled = true
                )
            } catch (e: Exception) {
                // Failures are only logged, and the dialog stays on screen.
                Log.e("IdScanTutorial", "Error in lottie animatable", e)
            }
        }
    }

    // usePlatformDefaultWidth false lets the content span the full window width instead of the
    // platform's dialog width.
    Dialog(
        onDismissRequest = onCancel, // back press triggers the cancel flow
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = false
        )
    ) {
        // System back inside the dialog content also goes to onCancel, matching onDismissRequest.
        BackHandler(onBack = { onCancel() })
        EnforceFixedFontScale {
            // Full screen surface with a dark backdrop
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0xFF090D16))
            ) {
                // The top padding equals the status-bar height and the bottom adds 16.dp to the
                // nav-bar height. For example, a 48.dp nav bar gives 64.dp of bottom padding.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(top = statusBarHeight, bottom = navBarHeight + 16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Header heading row
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 24.dp, vertical = 14.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // The header text is fixed in code, not taken from string resources.
                        Text(
                            text = "إرشادات تصوير الوثيقة",
                            color = Color.White,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = almaraiFontFamily,
                            textAlign = TextAlign.Center
                        )
                    }

                    // Takes 40% of the free vertical space above the animation.
                    Spacer(Modifier.weight(0.4f))

                    // Lottie animation viewport (16:9).
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 20.dp)
                            .widthIn(max = 480.dp)
                            .aspectRatio(16f / 9f)
                            .clip(RoundedCornerShape(22.dp))
                            .background(Color(0xFF131B2E))
                            .border(1.5.dp, Color(0xFF8033FE).copy(alpha = 0.5f), RoundedCornerShape(22.dp)),
                        contentAlignment = Alignment.Center
                    ) {
                        // The viewport keeps its 16:9 size whether it shows the animation or the
                        // spinner. On a 400.dp-wide screen the width is 400 − 40 = 360.dp, which
                        // gives a height of 202.5.dp, and the 480.dp cap applies only on wider
                        // windows.
                        if (composition != null) {
                            // progress is passed as a lambda, so each frame reads
                            // lottieAnimatable.progress at draw time rather than through a
                            // recomposition of the dialog.
                            LottieAnimation(
                                composition = composition,
                                progress = { lottieAnimatable.progress },
                                modifier = Modifier.fillMaxSize(),
                                contentScale = ContentScale.Fit
                            )
                        } else {
                            // Spinner while the composition loads
                            CircularProgressIndicator(
                                modifier = Modifier.size(36.dp),
                                color = Color(0xFF8033FE),
                                strokeWidth = 3.dp
                            )
                        }
                    }

                    // Fixed gaps like this one are laid out first, and the weighted spacers split
                    // only the height that remains. For example, 300.dp left over gives 120.dp
                    // above the animation and 180.dp below the description.
                    Spacer(Modifier.height(28.dp))

                    // Description body text
                    Text(
                        text = "يرجى محاذاة أطراف البطاقة مع حدود الإطار تماماً.",
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 40.dp),
                        color = Color.White.copy(alpha = 0.95f),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = almaraiFontFamily,
                        textAlign = TextAlign.Center,
                        lineHeight = 26.sp
                    )

                    // Takes the remaining 60% of the free vertical space.
                    Spacer(Modifier.weight(0.6f))

                    // Confirm button: marks the tutorial as seen and proceeds.
                    Button(
                        onClick = {
                            IdScanTutorialPreferences.markTutorialAsSeen(context)
                            onDismissAndProceed()
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 24.dp)
                            .height(54.dp)
                            .testTag("id_tutorial_confirm_button"),
                        shape = CircleShape,
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color(0xFF8033FE)
                        )
                    ) {
                        // This label sits in a 54.dp pill-shaped button whose test tag,
                        // id_tutorial_confirm_button, lets UI tests find it.
                        Text(
                            text = "تم، سأقوم بتصوير بطاقتي الآن",
                            fontWeight = FontWeight.Bold,
                            fontSize = 15.sp,
                            fontFamily = almaraiFontFamily
                        )
                    }

                }
            }
        }
    }
}
