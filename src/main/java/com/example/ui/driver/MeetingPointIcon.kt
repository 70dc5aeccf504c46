/*
 * Draws an 18 dp outlined place-marker icon tinted with the theme's brandPurple.
 */
package com.example.ui.driver

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Place
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.ui.theme.brandPurple

@Composable
internal fun MeetingPointIcon() {
    // With a null contentDescription, accessibility services treat the icon as decorative and skip
    // it.
    Icon(Icons.Outlined.Place, contentDescription = null, modifier = Modifier.size(18.dp), tint = brandPurple)
}
