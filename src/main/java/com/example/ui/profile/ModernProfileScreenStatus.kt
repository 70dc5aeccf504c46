/*
 * Shows a small rounded, bordered label for a user's verification status, choosing a fill colour,
 * border colour and caption by matching the status held in a Compose State. Because the State's
 * value is read inside this composable, the badge recomposes when that value changes.
 */
package com.example.ui.profile

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.core.auth.UserProfile
import com.example.core.auth.VerificationStatus

@Composable
internal fun VerificationBadgeContent(authUser: State<UserProfile>) {
    // Each branch handles exactly one VerificationStatus constant, so adding a constant to that
    // enum means adding a branch here.
    when(authUser.value.verificationStatus) {

        // All branches share the 8dp corner radius and 0.8dp border width, so a change to the
        // badge shape must be repeated in every branch.
        VerificationStatus.APPROVED -> {
            Surface(
                shape = RoundedCornerShape(8.dp),
                color = Color(0xFFECFDF3),
                border = BorderStroke(0.8.dp, Color(0xFFABEFC6)),
                content = { Text(text = "Approved") },
            )
        }

        VerificationStatus.PENDING_REVIEW -> {
            Surface(
                shape = RoundedCornerShape(8.dp),
                color = Color(0xFFFEF9C3),
                border = BorderStroke(0.8.dp, Color(0xFFFEF08A)),
                content = { Text(text = "Pending review") },
            )
        }

        VerificationStatus.REJECTED -> {
            Surface(
                shape = RoundedCornerShape(8.dp),
                color = Color(0xFFFEF2F2),
                border = BorderStroke(0.8.dp, Color(0xFFFCA5A5)),
                content = { Text(text = "Rejected") },
            )
        }

        VerificationStatus.UNVERIFIED -> {
            Surface(
                shape = RoundedCornerShape(8.dp),
                color = Color(0xFFFEF3F2),
                border = BorderStroke(0.8.dp, Color(0xFFFECDCA)),
                content = { Text(text = "Unverified") },
            )
        }
    }
}
