/*
 * Wraps a trip card's content in a right-to-left layout scope and hands every captured value,
 * unchanged, to ModernTicketTripCardContent, whose Content() draws the card. State, MutableState
 * and PagerState are passed as object references, so a flag the content sets is visible to every
 * other holder of the same object.
 */
package com.example.ui.components

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import com.example.core.Trip
import com.example.core.auth.UserProfile

internal class ModernTicketTripCardLambda16_1(
    private val trip: Trip,
    private val showCarBottomSheet: MutableState<Boolean>,
    private val authUser: State<UserProfile>,
    private val showGuestAuthGuardDialog: MutableState<Boolean>,
    private val pagerState: PagerState,
    private val carImages: List<String>,
    private val carType: String,
    private val carYear: String,
    private val yemeniGovCodeAr: String,
    private val yemeniGovCode: String,
    private val yemeniPlateSerialAr: String,
    private val yemeniPlateSerial: String,
    private val hasCompletedTripWithDriver: Boolean,
    private val showReportDialog: MutableState<Boolean>,
    private val showUncompletedReportNotice: MutableState<Boolean>,
) {
    @Composable
    fun Content() {
        // Forcing LayoutDirection.Rtl mirrors start/end padding, Row ordering and arrangements for
        // everything below, whatever the device locale is.
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
            // A fresh content object is built each time this block composes, and its Content() is
            // called at once inside the RTL scope.
            ModernTicketTripCardContent(
                trip = trip,
                showCarBottomSheet = showCarBottomSheet,
                authUser = authUser,
                showGuestAuthGuardDialog = showGuestAuthGuardDialog,
                pagerState = pagerState,
                carImages = carImages,
                carType = carType,
                carYear = carYear,
                yemeniGovCodeAr = yemeniGovCodeAr,
                yemeniGovCode = yemeniGovCode,
                yemeniPlateSerialAr = yemeniPlateSerialAr,
                yemeniPlateSerial = yemeniPlateSerial,
                hasCompletedTripWithDriver = hasCompletedTripWithDriver,
                showReportDialog = showReportDialog,
                showUncompletedReportNotice = showUncompletedReportNotice
            ).Content()
        }
    }
}
