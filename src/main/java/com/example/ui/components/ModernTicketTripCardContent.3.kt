package com.example.ui.components

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.example.core.Trip

/**
 * Modern Ticket Trip Card Content with Swipe Gesture & Animations.
 */
@Composable
fun AnimatedContentScope.ModernTicketTripCardContent(
    dismissed: Boolean,
    trip: Trip,
    isDismissed: MutableState<Boolean>,
    isPending: Boolean,
    showOptionsSheet: MutableState<Boolean>,
    showCarBottomSheet: MutableState<Boolean>,
    onDriverClick: () -> Unit,
    onBook: () -> Unit,
    showCancelConfirmDialog: MutableState<Boolean>
) {
    // The branch reads the dismissed parameter, while the swipe writes isDismissed, so the card
    // switches only when the caller recomposes with a new dismissed value.
    if (dismissed) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            shape = RoundedCornerShape(22.dp),
            colors = CardDefaults.cardColors(containerColor = Color(0xFFF8FAFC)),
            elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
        ) {
            // This branch has no pointer handling, so a dismissed card cannot be swiped.
            ModernTicketTripCardDismissed(trip, isDismissed)
        }
    } else {
        // Track swipe state
        val offsetX = remember { mutableStateOf(0f) }
        // The drag handler resets offsetX to 0 on release or cancel, so this animates the card
        // back instead of letting it jump.
        val animatedOffsetX by animateFloatAsState(
            targetValue = offsetX.value,
            label = "swipe_offset"
        )

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .offset { IntOffset(animatedOffsetX.toInt(), 0) }
                    .pointerInput(Unit) {
                        // Keyed on Unit, the detector starts once and keeps the offsetX and
                        // isDismissed instances it first received.
                        detectSwipeOffset(offsetX, isDismissed)
                    }
                    .shadow(
                        elevation = 6.dp,
                        shape = RoundedCornerShape(22.dp),
                        ambientColor = Color(0xFF1E1B4B).copy(alpha = 0.05f),
                        spotColor = Color(0xFF1E1B4B).copy(alpha = 0.08f)
                    ),
                shape = RoundedCornerShape(22.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
                border = BorderStroke(
                    0.1.dp,
                    Brush.horizontalGradient(
                        listOf(Color(0xFF8033FE), Color(0xFF4515C8))
                    )
                )
            ) {
                ModernTicketTripCardDetails(
                    isPending = isPending,
                    trip = trip,
                    showOptionsSheet = showOptionsSheet,
                    showCarBottomSheet = showCarBottomSheet,
                    onDriverClick = onDriverClick,
                    onBook = onBook,
                    showCancelConfirmDialog = showCancelConfirmDialog
                )
            }
        }
    }
}
