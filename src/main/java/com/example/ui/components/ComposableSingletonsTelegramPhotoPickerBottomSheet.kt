/*
 * Two fixed, receiverless composable lambdas for a photo picker bottom sheet: a small rounded bar
 * and a close icon. Both fit any plain () -> Unit slot.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The Box has no content, so its size comes only from its modifiers. Padding is applied before
 * width and height, so clip and background cover just the 36 by 4 dp bar, while the padding adds
 * 10 + 4 = 14 dp, for an 18 dp tall footprint.
 */
internal val telegramPhotoPickerLambda1: @Composable () -> Unit = {
    Box(
        modifier = Modifier
            .padding(top = 10.dp, bottom = 4.dp)
            .width(36.dp)
            .height(4.dp)
            .clip(CircleShape)
            .background(Color(0xFFCBD5E1))
    )
}

/**
 * The description is read out by accessibility services, since the icon has no visible label.
 */
internal val telegramPhotoPickerLambda2: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Rounded.Close,
        contentDescription = "إغلاق",
        modifier = Modifier.size(16.dp),
        tint = Color(0xFF64748B)
    )
}
