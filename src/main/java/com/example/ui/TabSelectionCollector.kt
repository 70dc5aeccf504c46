/*
 * Maps tab names from a String flow onto navigation state. HOME, MY_RIDES and NOTIFICATIONS each
 * switch to the passenger role and set both the base tab and the current tab to the matching
 * PassengerTab.
 */
package com.example.ui

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.flow.FlowCollector

internal class TabSelectionCollector(
    private val currentRole: MutableState<Role>,
    private val activeBaseTab: MutableState<PassengerTab>,
    private val currentPassengerTab: MutableState<PassengerTab>
) : FlowCollector<String> {
  public override suspend fun emit(tabName: String) {
    // Names must match exactly, so any other string, such as "home", leaves all three states
    // unchanged.
    when (tabName) {
      "HOME" -> {
        currentRole.value = Role.PASSENGER
        activeBaseTab.value = PassengerTab.HOME
        currentPassengerTab.value = PassengerTab.HOME
      }
      "MY_RIDES" -> {
        currentRole.value = Role.PASSENGER
        activeBaseTab.value = PassengerTab.MY_RIDES
        currentPassengerTab.value = PassengerTab.MY_RIDES
      }
      "NOTIFICATIONS" -> {
        currentRole.value = Role.PASSENGER
        activeBaseTab.value = PassengerTab.NOTIFICATIONS
        currentPassengerTab.value = PassengerTab.NOTIFICATIONS
      }
    }
  }
}
