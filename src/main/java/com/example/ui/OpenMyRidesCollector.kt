/*
 * On each true value, switches to the passenger role and the My Rides tab, then sets
 * NotificationHelper.openMyRidesEvent back to false so the same request is consumed once.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

import com.example.core.NotificationHelper

import kotlinx.coroutines.flow.FlowCollector

internal class OpenMyRidesCollector(
    private val currentRole: MutableState<Role>,
    private val currentPassengerTab: MutableState<PassengerTab>
) : FlowCollector<Boolean> {
  public override suspend fun emit(value: Boolean) {
    if (value) {
      currentRole.value = Role.PASSENGER
      currentPassengerTab.value = PassengerTab.MY_RIDES
      NotificationHelper.openMyRidesEvent.value = false
    }
  }
}
