/*
 * Renders one lazy-list entry: a 16 dp gap, then the driver status card built from the active
 * trip, that trip's execution status and whether the driver's trip list is empty.
 */
package com.example.ui.driver

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.core.Trip
import com.example.ui.components.DriverDynamicStatusCard

@Composable
fun LazyItemScope.DriverDynamicStatusItem(
    activeTrip: Trip?,
    onNavigateToAddTrip: () -> Unit,
    executionStatusMap: State<Map<String, String>>,
    myTrips: State<List<Trip>>,
    selectedManifestTrip: MutableState<Trip?>,
    showManifestSheet: MutableState<Boolean>
) {
    Spacer(Modifier.height(16.dp))
    // The status lookup yields null when there is no active trip or the map has no entry for its
    // id. Tapping trip details stores the trip before setting the sheet flag.
    DriverDynamicStatusCard(
        activeTrip = activeTrip,
        activeTripExecutionStatus = activeTrip?.let { executionStatusMap.value[it.id] },
        tripsIsEmpty = myTrips.value.isEmpty(),
        onNavigateToAddTrip = onNavigateToAddTrip,
        onNavigateToTripDetails = { trip ->
            selectedManifestTrip.value = trip
            showManifestSheet.value = true
        }
    )
}
