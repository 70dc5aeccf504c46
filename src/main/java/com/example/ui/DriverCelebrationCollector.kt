/*
 * Announces a driver account approval when a true value arrives on the Boolean flow, unless the
 * stored flag from AuthManager or the session flag shows it was already handled. A passenger gets
 * a success banner, and a driver gets the celebration dialog through showDriverCelebrationDialog,
 * which the owning composable reads. Only the driver branch sets the two flags, so in the
 * passenger role a later true value shows the banner again.
 */
package com.example.ui

import android.content.Context

import androidx.compose.runtime.MutableState

import com.example.core.auth.AuthManager
import com.example.ui.components.BannerType
import com.example.ui.components.ToastHelper

import kotlinx.coroutines.flow.FlowCollector

internal class DriverCelebrationCollector(
    private val context: Context,
    private val hasDriverCelebrationBeenShownThisSession: MutableState<Boolean>,
    private val currentRole: MutableState<Role>,
    private val showDriverCelebrationDialog: MutableState<Boolean>
) : FlowCollector<Boolean> {
  public override suspend fun emit(value: Boolean) {
    if (value) {
      // Check the persisted and in-session celebration state first.
      val isPersistedCompleted =
          AuthManager.hasDriverCelebrationBeenCompleted(context) ||
              hasDriverCelebrationBeenShownThisSession.value
      if (!isPersistedCompleted) {
        if (currentRole.value == Role.PASSENGER) {
          ToastHelper.showBanner(
              message = "🎉 مبروك! تمت الموافقة على حساب الكابتن الخاص بك",
              title = "توثيق حساب الكابتن",
              type = BannerType.SUCCESS
          )
        } else if (currentRole.value == Role.DRIVER) {
          // Because the session flag is set before the stored flag is written, a second true value
          // in this session stops at the isPersistedCompleted check.
          hasDriverCelebrationBeenShownThisSession.value = true
          showDriverCelebrationDialog.value = true
          // Persist state immediately.
          AuthManager.markDriverCelebrationCompleted(context)
        }
      }
    }
  }
}
