/*
 * Holds the search box's captured texts, seat count and callbacks, and helpers that read Compose
 * State values, apply a press-scale and fade to a graphics layer, and step the seat count. The
 * layer helper reads the scale state for both axes and combines two alphas. The seat helpers send
 * a new count to a callback only when their flag allows it.
 */
package com.example.ui.passenger

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

// Keeps the values captured from the search box, with helpers for the press scale,
// visibility fade and seat-count controls.
internal abstract class SearchBoxComponentLambda(
    private val showDriverAddTripControls: Boolean,
    private val onDateClick: () -> Unit,
    private val onPublishTrip: () -> Unit,
    private val fromCity: String,
    private val fromDistrict: String,
    private val toCity: String,
    private val toDistrict: String,
    private val searchDate: String,
    private val onResetClick: () -> Unit,
    private val headerTitle: String,
    private val onSwapClick: () -> Unit,
    private val onFromClick: () -> Unit,
    private val onFromDistrictClick: () -> Unit,
    private val onToClick: () -> Unit,
    private val onToDistrictClick: () -> Unit,
    private val onTimeClick: () -> Unit,
    private val selectedTime: String,
    private val seatsCount: Int,
    private val onSeatsChange: (Int) -> Unit
) : Function3<Any?, Any?, Any?, Unit> {

    private fun readIsPressed(isPressedState: State<Boolean>): Boolean = isPressedState.value

    private fun readScale(scaleState: State<Float>): Float = scaleState.value

    private fun readVisibilityAlpha(visibilityAlphaState: State<Float>): Float = visibilityAlphaState.value

    private fun applyPressGraphicsLayer(
        pressAlpha: Float,
        scaleState: State<Float>,
        visibilityAlphaState: State<Float>,
        graphicsLayer: GraphicsLayerScope
    ) {
        // Scale is read once for each axis, so X and Y always get the same value.
        graphicsLayer.scaleX = readScale(scaleState)
        graphicsLayer.scaleY = readScale(scaleState)
        // The two alphas multiply, so a visibility of 0.5 and a press alpha of 0.8 give a layer
        // alpha of 0.4.
        graphicsLayer.alpha = readVisibilityAlpha(visibilityAlphaState) * pressAlpha
    }

    /**
     * These parameters shadow the constructor's fields of the same names. Any limit on the count
     * is left to the caller's canIncrease flag. With a count of 3, the callback gets 4.
     */
    private fun increaseSeatsIfAllowed(canIncrease: Boolean, onSeatsChange: (Int) -> Unit, seatsCount: Int) {
        if (canIncrease) onSeatsChange(seatsCount + 1)
    }

    /**
     * If canDecrease is false, no callback fires. With a count of 2, the callback gets 1.
     */
    private fun decreaseSeatsIfAllowed(canDecrease: Boolean, onSeatsChange: (Int) -> Unit, seatsCount: Int) {
        if (canDecrease) onSeatsChange(seatsCount - 1)
    }
}
