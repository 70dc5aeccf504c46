/*
 * Shows a modal verification prompt whose icon, colours and texts can each be overridden, with
 * every null override falling back to a default. For the texts, isDriver picks between two default
 * sets. The primary button dismisses and then navigates, while the secondary button and a dismiss
 * request (back or outside tap) only call onDismiss. The dialog keeps no visibility state of its
 * own, so the caller must hide it from inside onDismiss.
 */
package com.example.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.VerifiedUser
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.EnforceFixedFontScale
import com.example.ui.theme.almaraiFontFamily

/**
 * Each override is resolved on its own, so overrides can be mixed: with isDriver true, a custom
 * title and a null statusText, the custom title appears above the driver default body text. With
 * showActionButton false, only the secondary button remains.
 */
@Composable
fun UnverifiedGuardDialog(
    onDismiss: () -> Unit,
    onNavigateToVerification: () -> Unit,
    isDriver: Boolean = false,
    title: String? = null,
    statusText: String? = null,
    actionButtonText: String? = null,
    secondaryButtonText: String = "لاحقاً",
    icon: ImageVector? = null,
    iconTint: Color? = null,
    iconBgBrush: Brush? = null,
    showActionButton: Boolean = true
) {
    val effectiveIcon = icon ?: Icons.Rounded.VerifiedUser
    // The resolved tint drives the icon, the default gradient and the primary button's container
    // colour. Passing only iconTint therefore recolours all three together.
    val effectiveTint = iconTint ?: Color(0xFF6200EE)
    // The default gradient runs from the tint at alpha 0.15 to the tint at alpha 0.28, so it
    // matches any custom tint. A supplied iconBgBrush is used as given and is not derived from the
    // tint.
    val effectiveBgBrush = iconBgBrush ?: Brush.linearGradient(
        listOf(effectiveTint.copy(alpha = 0.15f), effectiveTint.copy(alpha = 0.28f))
    )

    // isDriver is consulted here only when title is null. The same holds for the status and action
    // texts below.
    val effectiveTitle = title ?: if (isDriver) "توثيق الهوية مطلوب أولاً" else "توثيق الحساب مطلوب"
    val effectiveStatusText = statusText ?: if (isDriver) {
        "لضمان أعلى معايير الأمان وموثوقية الرحلات في مسارنا، يلزم توثيق هويتك الوطنية واعتمادها قبل التقديم للانضمام ككابتن."
    } else {
        "يرجى توثيق حسابك لتتمكن من حجز الرحلات."
    }
    val effectiveActionButtonText = actionButtonText ?: if (isDriver) "توثيق الهوية الآن" else "توثيق الحساب الآن"

    // Turning off the platform default width lets the Surface size itself. For example, on a
    // 400dp-wide window, fillMaxWidth(0.90f) gives 360dp, and the following 16dp padding leaves a
    // 328dp card.
    androidx.compose.ui.window.Dialog(
        onDismissRequest = onDismiss,
        properties = androidx.compose.ui.window.DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        EnforceFixedFontScale {
            androidx.compose.material3.Surface(
                modifier = Modifier
                    .fillMaxWidth(0.90f)
                    .padding(16.dp),
                shape = RoundedCornerShape(24.dp),
                color = Color.White,
                tonalElevation = 8.dp,
                shadowElevation = 14.dp
            ) {
                Column(
                    modifier = Modifier.padding(horizontal = 24.dp, vertical = 26.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Icon in a circle with gradient background
                    Box(
                        modifier = Modifier
                            .size(72.dp)
                            .clip(CircleShape)
                            .background(brush = effectiveBgBrush),
                        contentAlignment = Alignment.Center
                    ) {
                        // The contentDescription stays the same whichever icon is passed in.
                        Icon(
                            imageVector = effectiveIcon,
                            contentDescription = "أيقونة التوثيق",
                            modifier = Modifier.size(38.dp),
                            tint = effectiveTint
                        )
                    }

                    Spacer(modifier = Modifier.height(18.dp))

                    // Title text
                    Text(
                        text = effectiveTitle,
                        color = Color(0xFF1E1B4B), // Deep indigo/navy color
                        fontSize = 19.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = almaraiFontFamily,
                        textAlign = TextAlign.Center
                    )

                    Spacer(modifier = Modifier.height(10.dp))

                    // Details/Status text
                    Text(
                        text = effectiveStatusText,
                        color = Color(0xFF475569),
                        fontSize = 14.sp,
                        fontFamily = almaraiFontFamily,
                        textAlign = TextAlign.Center,
                        lineHeight = 22.sp
                    )

                    // This 24dp gap is always present, so when the action button is hidden, the
                    // secondary button sits directly below it.
                    Spacer(modifier = Modifier.height(24.dp))

                    // Primary Action Button
                    if (showActionButton) {
                        // onDismiss runs before onNavigateToVerification within the same click, so
                        // the caller's visibility flag is cleared before navigation starts. If the
                        // order were swapped, the dialog could still be showing when the
                        // destination appears.
                        Button(
                            onClick = {
                                onDismiss()
                                onNavigateToVerification()
                            },
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(50.dp),
                            shape = RoundedCornerShape(16.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = effectiveTint
                            )
                        ) {
                            Text(
                                text = effectiveActionButtonText,
                                color = Color.White,
                                fontSize = 15.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = almaraiFontFamily
                            )
                        }

                        // This spacer sits inside the condition, so hiding the action button
                        // removes its trailing gap as well and leaves no double spacing.
                        Spacer(modifier = Modifier.height(10.dp))
                    }

                    // Secondary Dismiss Button
                    androidx.compose.material3.OutlinedButton(
                        onClick = onDismiss,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(48.dp),
                        shape = RoundedCornerShape(16.dp),
                        border = BorderStroke(1.dp, Color(0xFFCBD5E1))
                    ) {
                        // secondaryButtonText has a non-null default and no isDriver variant, so
                        // this label is the same for drivers and other users unless the caller
                        // overrides it.
                        Text(
                            text = secondaryButtonText,
                            color = Color(0xFF64748B),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = almaraiFontFamily
                        )
                    }
                }
            }
        }
    }
}
