/*
 * Renders a driver's trip request card in one of two forms, chosen by the dismissed flag passed to
 * invoke. When dismissed, a flat grey card shows the dismissed view; otherwise a white, shadowed
 * card holds the request details and can be dragged sideways, with detectSwipeOffset given the
 * offset state and the dismissal flag. MutableState holders for dismissal, the options sheet and
 * notes expansion are shared with the child composables, so a write from any child recomposes the
 * parts of this card that read it. Setting showOptionsSheet to true opens a bottom sheet whose
 * options are laid out right-to-left.
 */
package com.example.ui.components

import android.content.Context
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
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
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
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.example.core.Trip
import com.example.core.TripRequest

/**
 * All display values and callbacks are held as constructor fields, so a caller supplies only the
 * scope and the dismissed flag when invoking it.
 */
internal class DriverTripRequestCardAnimatedContent(
    private val request: TripRequest,
    private val isDismissed: MutableState<Boolean>,
    private val trip: Trip?,
    private val showOptionsSheet: MutableState<Boolean>,
    private val hasPassengerNotes: Boolean,
    private val tripDateDisplay: String,
    private val tripTimeDisplay: String,
    private val seatsText: String,
    private val isNotesExpanded: MutableState<Boolean>,
    private val passengerNotes: String,
    private val onPassengerClick: (() -> Unit)?,
    private val passengerDisplayName: String,
    private val isPending: Boolean,
    private val onAccept: () -> Unit,
    private val isApproved: Boolean,
    private val isRejected: Boolean,
    private val formattedTotalPrice: String,
    private val currencyText: String,
    private val onCallPassenger: (() -> Unit)?,
    private val context: Context,
) {
    /**
     * The opt-in is needed because ModalBottomSheet is experimental Material3 API.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, dismissed: Boolean) {
        if (dismissed) {
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                shape = RoundedCornerShape(22.dp),
                colors = CardDefaults.cardColors(containerColor = Color(0xFFF8FAFC)),
                elevation = CardDefaults.cardElevation(0.dp)
            ) {
                // The dismissed view receives the isDismissed holder, so it can change the
                // dismissal state itself.
                DriverTripRequestCardDismissed(request, isDismissed)
            }
        } else {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // The offset is remembered inside the non-dismissed branch and starts at 0, so the
                // card begins unshifted and the value resets whenever this branch leaves
                // composition.
                val offsetX = remember { mutableStateOf(0f) }
                // The animated value trails offsetX, so a change from 0 to 300 slides the card
                // over several frames instead of jumping.
                val animatedOffsetX by animateFloatAsState(targetValue = offsetX.value, label = "swipe_offset")
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .offset { IntOffset(animatedOffsetX.toInt(), 0) }
                        .pointerInput(Unit) {
                            // Keying pointerInput on Unit keeps one gesture coroutine across
                            // recompositions; it works with the remembered offsetX and the
                            // isDismissed holder captured when it started.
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
                    elevation = CardDefaults.cardElevation(0.dp),
                    border = BorderStroke(
                        0.1.dp,
                        Brush.horizontalGradient(listOf(Color(0xFF8033FE), Color(0xFF4515C8)))
                    )
                ) {
                    DriverTripRequestCardDetails(
                        trip = trip,
                        request = request,
                        showOptionsSheet = showOptionsSheet,
                            hasPassengerNotes = hasPassengerNotes,
                            tripDateDisplay = tripDateDisplay,
                        tripTimeDisplay = tripTimeDisplay,
                        seatsText = seatsText,
                        isNotesExpanded = isNotesExpanded,
                        passengerNotes = passengerNotes,
                        onPassengerClick = onPassengerClick,
                        passengerDisplayName = passengerDisplayName,
                        isPending = isPending,
                        onAccept = onAccept,
                        isApproved = isApproved,
                        isRejected = isRejected,
                        formattedTotalPrice = formattedTotalPrice,
                        currencyText = currencyText,
                        onCallPassenger = onCallPassenger,
                    )
                }

                // Reading the state here ties the sheet to it: onDismissRequest sets it back to
                // false, which removes the sheet on the next recomposition.
                if (showOptionsSheet.value) {
                    ModalBottomSheet(
                        onDismissRequest = { showOptionsSheet.value = false },
                        shape = RoundedCornerShape(topStart = 22.dp, topEnd = 22.dp),
                        containerColor = Color.White
                    ) {
                        // Right-to-left direction applies only inside the sheet; the card above
                        // keeps the surrounding layout direction.
                        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
                            // The options receive the sheet flag, the dismissal holder and the
                            // Android context.
                            DriverTripRequestCardOptions(showOptionsSheet, isDismissed, context)
                        }
                    }
                }
            }
        }
    }
}
