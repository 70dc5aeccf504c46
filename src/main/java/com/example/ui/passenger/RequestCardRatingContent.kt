/*
 * Renders the rating block for a trip inside a request card, driven entirely by two MutableState
 * values that the caller owns. While isRated is false, it shows a prompt that includes the trip's
 * driver name and a row of five tappable stars. A tap writes both states, and the next composition
 * switches to a confirmation row with a check icon and text in the success colour. Because the
 * states come from outside rather than being created here, the caller decides how long a given
 * rating persists.
 */
package com.example.ui.passenger

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.core.Trip
import com.example.ui.theme.almaraiFontFamily
import com.example.ui.theme.successGreen

/**
 * Both states are only read here, except in the star click handler, which writes both. Callers
 * must therefore hold them somewhere that survives recomposition, such as remember, or a tap will
 * be lost.
 */
@Composable
fun RequestCardRatingContent(
    trip: Trip,
    isRated: MutableState<Boolean>,
    rating: MutableState<Int>
) {
    Column(
        modifier = Modifier.padding(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Once isRated is true the stars are no longer composed, so a rating cannot be changed
        // from this block.
        if (isRated.value) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    imageVector = Icons.Filled.CheckCircle,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = successGreen
                )
                Spacer(modifier = Modifier.width(6.dp))
                Text(
                    text = "شكراً لتقييمك رحلتك!",
                    color = successGreen,
                    fontSize = 12.5.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = almaraiFontFamily
                )
            }
        } else {
            Text(
                text = "قيّم تجربتك مع ${trip.driverName}",
                modifier = Modifier.padding(bottom = 6.dp),
                color = Color(0xFF334155),
                fontSize = 12.5.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = almaraiFontFamily
            )
            Row(horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top) {
                // i runs from 1 to 5 inclusive, so each star's position equals the rating value it
                // assigns.
                for (i in 1..5) {
                    // Star i is amber when i <= rating.value, so a rating of 3 colours stars 1–3
                    // amber and stars 4–5 light gray, and a rating of 0 leaves all five gray.
                    // Clipping before clickable keeps the press ripple circular, and padding after
                    // it leaves the whole 28dp circle tappable.
                    Icon(
                        imageVector = Icons.Filled.Star,
                        contentDescription = null,
                        modifier = Modifier
                            .size(28.dp)
                            .clip(CircleShape)
                            .clickable {
                                // Tapping a star records the rating and marks the trip as rated
                                rating.value = i
                                // Setting isRated in the same tap makes the next composition show
                                // the confirmation branch, so the updated star tint is not seen.
                                isRated.value = true
                            }
                            .padding(2.dp),
                        tint = if (i <= rating.value) Color(0xFFF59E0B) else Color.LightGray
                    )
                }
            }
        }
    }
}
