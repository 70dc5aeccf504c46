/*
 * Holds the special-trip wizard's shared state holders and renders the scaffold body from them.
 * The body is a purple gradient backdrop with a white, curved-top panel inset by the scaffold's
 * top and bottom padding. Inside the panel, a bordered card with the stepper sits above a
 * scrolling area that shows the active step. The fields are mutable state objects passed by
 * reference, so writes from the child composables trigger recomposition of whatever reads them. No
 * call order is required beyond building the instance before invoking it.
 */
package com.example.ui.passenger

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.foundation.BorderStroke
import androidx.compose.ui.unit.dp
import com.example.core.Currency
import com.example.core.FavoriteRoute
import com.example.core.FavoriteRouteRepository
import com.example.ui.theme.headerCurvedShape

// State captured by the wizard's scaffold content.
internal class SpecialTripWizardBoxContent(
    val currentStep: MutableIntState,
    val isStep4Completed: MutableState<Boolean>,
    val todayStr: String,
    val tomorrowStr: String,
    val afterTomorrowStr: String,
    val selectedCurrency: MutableState<Currency>,
    val fromGovernorate: MutableState<String>,
    val fromDistrict: MutableState<String>,
    val toGovernorate: MutableState<String>,
    val toDistrict: MutableState<String>,
    val showRouteErrors: MutableState<Boolean>,
    val fromGovTouched: MutableState<Boolean>,
    val toGovTouched: MutableState<Boolean>,
    val favoriteRoutes: State<List<FavoriteRoute>>,
    val favoriteRepo: FavoriteRouteRepository,
    val haptic: HapticFeedback,
    val showFromGovSheet: MutableState<Boolean>,
    val showFromDistSheet: MutableState<Boolean>,
    val showToGovSheet: MutableState<Boolean>,
    val showToDistSheet: MutableState<Boolean>,
    val selectedDateOption: MutableState<String>,
    val selectedTimePeriod: MutableState<String>,
    val selectedTime: MutableState<String>,
    val customTimeInput: MutableState<String>,
    val showStep2Errors: MutableState<Boolean>,
    val seatsCount: MutableState<Int?>,
    val isFullCarReservation: MutableState<Boolean>,
    val showStep3Errors: MutableState<Boolean>,
    val offeredPriceInput: MutableState<String>,
    val notesInput: MutableState<String>,
    val showStep4Errors: MutableState<Boolean>
)

/**
 * As an operator extension, an instance can be called like a function inside the scaffold content
 * lambda, for example content(paddingValues).
 */
@Composable
internal operator fun SpecialTripWizardBoxContent.invoke(paddingValues: PaddingValues) {
    // The gradient box fills the whole area, including the scaffold padding, so the strips above
    // and below the white panel show the gradient.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                brush = Brush.horizontalGradient(
                    colors = listOf(
                        Color(0xFF8033FE),
                        Color(0xFF4515C8)
                    )
                )
            )
    ) {
        // Only the vertical scaffold insets are applied, and horizontal padding is ignored. The
        // clip comes before the background, so the white fill takes the curved header shape; with
        // the order swapped, the white would paint an unclipped rectangle.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    top = paddingValues.calculateTopPadding(),
                    bottom = paddingValues.calculateBottomPadding()
                )
                .clip(headerCurvedShape)
                .background(Color.White)
        ) {
            // The column stacks the fixed card above the scrolling step area, which takes the
            // remaining height through the weight on its parent box.
            Column(
                modifier = Modifier.fillMaxSize()
            ) {
                // ══════════════════════════════════════════════════════
                // Sticky: بطاقة الرحلة + Stepper
                // ══════════════════════════════════════════════════════
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                        .padding(top = 12.dp, bottom = 4.dp),
                    shape = RoundedCornerShape(20.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.White),
                    elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
                    border = BorderStroke(
                        0.1f.dp,
                        Brush.horizontalGradient(
                            colors = listOf(
                                Color(0xFF8033FE).copy(alpha = 0.4f),
                                Color(0xFF4515C8).copy(alpha = 0.55f)
                            )
                        )
                    )
                ) {
                    // The card sits outside the LazyColumn, so the stepper stays visible while the
                    // step content scrolls. It receives only the current step and the step-4
                    // completion flag.
                    SpecialTripWizardCardContent(currentStep, isStep4Completed)
                }
                
                // Step Content - بدون خلفية بنفسجي
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .weight(1f)
                        .background(Color.White)
                ) {
                    // The LazyColumn needs a bounded height to scroll. It gets one from the
                    // weighted box around it, which gives it the column height left over after the
                    // card.
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 14.dp),
                        verticalArrangement = Arrangement.spacedBy(16.dp)
                    ) {
                        // All of the step's content is a single lazy item, so it is composed and
                        // scrolled as one block rather than row by row.
                        item {
                            // The arguments are positional, so their order must match the callee's
                            // parameter list exactly. Each one is the state holder itself, not its
                            // current value, which lets the step content write selections and
                            // error flags back into this shared state. Every field except
                            // isStep4Completed is forwarded.
                            SpecialTripWizardItemContent(currentStep, todayStr, tomorrowStr, afterTomorrowStr, selectedCurrency, fromGovernorate, fromDistrict, toGovernorate, toDistrict, showRouteErrors, fromGovTouched, toGovTouched, favoriteRoutes, favoriteRepo, haptic, showFromGovSheet, showFromDistSheet, showToGovSheet, showToDistSheet, selectedDateOption, selectedTimePeriod, selectedTime, customTimeInput, showStep2Errors, seatsCount, isFullCarReservation, showStep3Errors, offeredPriceInput, notesInput, showStep4Errors)
                        }
                    }
                }
            }
        }
    }
}
