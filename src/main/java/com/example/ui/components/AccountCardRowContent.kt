/*
 * Draws a centered icon-and-label row whose icon, text, color and weight all switch on isPromo,
 * with isPassengerCard choosing the label outside promo mode.
 */
package com.example.ui.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.PersonAdd
import androidx.compose.material.icons.rounded.SwapVert
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Must be called inside an AnimatedVisibilityScope, since it is declared as an extension on that
 * scope.
 */
@Composable
internal fun AnimatedVisibilityScope.AccountCardRowContent(
    isPromo: Boolean,
    isPassengerCard: Boolean
) {
    Row(
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Promo mode uses a dark fixed tint at 19.dp; otherwise the icon is white at 80% alpha and
        // 18.dp.
        if (isPromo) {
            Icon(
                imageVector = Icons.Rounded.PersonAdd,
                contentDescription = null,
                modifier = Modifier.size(19.dp),
                tint = Color(0xFF0F172A)
            )
        } else {
            Icon(
                imageVector = Icons.Rounded.SwapVert,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = Color.White.copy(alpha = 0.8f)
            )
        }
        
        // Keeps a 6.dp gap between icon and label in both modes.
        Spacer(Modifier.width(6.dp))
        
        Text(
            text = if (isPromo) {
                "إنشاء حساب سائق"
            } else {
                // isPassengerCard is read only when isPromo is false, so with isPromo true it has
                // no effect on the row.
                if (isPassengerCard) "التبديل لحساب الراكب" else "التبديل لحساب السائق"
            },
            color = if (isPromo) Color(0xFF0F172A) else Color.White.copy(alpha = 0.9f),
            fontSize = 13.sp,
            fontWeight = if (isPromo) FontWeight.Bold else FontWeight.SemiBold
        )
    }
}
