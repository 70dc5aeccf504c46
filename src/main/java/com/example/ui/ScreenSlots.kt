package com.example.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.example.core.ManafeViewModel
import com.example.ui.theme.almaraiFontFamily

/**
 * Temporary stand-ins for the screens of other areas that are not in the build yet, under the
 * names and parameters their callers use. A caller reaches one through an import line
 * `import com.example.ui.ScreenSlots.X`; when the real screen is in, that import goes back to the
 * screen's package and its entry here is deleted.
 */
internal object ScreenSlots {
    @Composable
    private fun Slot(name: String, onClick: () -> Unit = {}) {
        // A slot that stands for a sheet or route over the tabs covers them and closes on a tap.
        Box(Modifier.fillMaxSize().background(Color.White).clickable(onClick = onClick), contentAlignment = Alignment.Center) {
            Text(text = name, fontFamily = almaraiFontFamily)
        }
    }

    // ── Driver tabs (issue 7, 8) ──
    @Composable
    fun DriverAddTripScreen(viewModel: ManafeViewModel, onTripAdded: () -> Unit = {}, onBack: () -> Unit = {}) =
        Slot("DriverAddTripScreen")

    @Composable
    fun DriverDashboardScreen(
        viewModel: ManafeViewModel,
        onLogout: () -> Unit,
        onSwitchToPassenger: () -> Unit,
        onAddTrip: () -> Unit,
        onNavigateToEarnings: () -> Unit,
        onNavigateToNotifications: () -> Unit,
        onMyTrips: () -> Unit,
        onLoginRequired: () -> Unit
    ) = Slot("DriverDashboardScreen")

    @Composable
    fun DriverMyTripsScreen(viewModel: ManafeViewModel, onNavigateToAddTrip: () -> Unit, onBack: () -> Unit = {}) =
        Slot("DriverMyTripsScreen")

    // ── Routes over the tabs (issue 4, 6, 10) ──
    @Composable
    fun CaptainDataFormScreen(onDismiss: () -> Unit, onNavigateToDriver: () -> Unit) = Slot("CaptainDataFormScreen", onDismiss)
}
