/*
 * Renders the notch label for an account card: inside AccountCardNotch, a centered row shows a
 * bold title and then a 12dp icon. The text, icon and colour all come from two flags: whether this
 * is the passenger card, and whether the user is a guest who is not approved. The guest case wins
 * over the card type. Only a non-guest driver card gets the accent colour; every other case is
 * white.
 */
package com.example.ui.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.DirectionsCar
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.core.auth.UserProfile
import com.example.core.auth.VerificationStatus
import com.example.ui.theme.almaraiFontFamily

// Notch label shown on top of an account card while it is visible.
@Composable
internal fun AnimatedVisibilityScope.AccountCardNotchContent(
    isPassengerCard: Boolean,
    authUser: UserProfile,
) {
    AccountCardNotch(isPassengerCard, Modifier.fillMaxWidth()) {
        // A guest whose verification status is APPROVED counts as a normal account, so an approved
        // guest on the driver card still sees the driver label and the car icon.
        val isGuestNotch = authUser.isGuest && authUser.verificationStatus != VerificationStatus.APPROVED
        Row(
            modifier = Modifier
                .padding(horizontal = 9.dp)
                .padding(bottom = 1.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            Text(
                text = when {
                    // Guest is checked first, so a guest on the driver card reads the guest label
                    // ("Browse as guest"), not "Driver account".
                    isGuestNotch -> "تصفح كزائر"
                    isPassengerCard -> "حساب الراكب"
                    else -> "حساب السائق"
                },
                color = if (!isPassengerCard && !isGuestNotch) Color(0xFFFFD54F) else Color.White,
                fontSize = 11.5.sp,
                fontFamily = almaraiFontFamily,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.width(4.5.dp))
            // The icon follows the text choice: a person for guest or passenger, a car only for
            // the non-guest driver card, tinted by the same rule as the text.
            Icon(
                imageVector = if (isGuestNotch || isPassengerCard) Icons.Rounded.Person else Icons.Rounded.DirectionsCar,
                contentDescription = null,
                modifier = Modifier.size(12.dp),
                tint = if (!isPassengerCard && !isGuestNotch) Color(0xFFFFD54F) else Color.White
            )
        }
    }
}
