/*
 * Announces a passenger verification when a true value arrives. This happens only while driverUser
 * does not yet report APPROVED and neither the AuthManager flag nor the session flag is set. The
 * current role and DriverRegistrationFormState decide between a success banner and the celebration
 * dialog.
 */
package com.example.ui

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.example.core.auth.AuthManager
import com.example.core.auth.UserProfile
import com.example.core.auth.VerificationStatus
import com.example.ui.components.BannerType
import com.example.ui.components.DriverRegistrationFormState
import com.example.ui.components.ToastHelper

import kotlinx.coroutines.flow.FlowCollector

internal class VerificationApprovedCollector(
    private val context: Context,
    private val driverUser: State<UserProfile>,
    private val hasCelebrationBeenShownThisSession: MutableState<Boolean>,
    private val currentRole: MutableState<Role>,
    private val showVerificationCelebrationDialog: MutableState<Boolean>
) : FlowCollector<Boolean> {
  public override suspend fun emit(value: Boolean) {
    if (value) {
      // Once driverUser reads APPROVED, every true value is ignored here.
      if (driverUser.value.verificationStatus != VerificationStatus.APPROVED) {
        // Check the persisted and in-session celebration state first.
        val isPersistedCompleted =
            AuthManager.hasCelebrationBeenCompleted(context) || hasCelebrationBeenShownThisSession.value
        if (!isPersistedCompleted) {
          // A driver, or anyone with the registration form open, gets a banner that does not block
          // the screen; with role PASSENGER and the form active, this branch wins and no dialog
          // appears.
          if (currentRole.value == Role.DRIVER || DriverRegistrationFormState.isFormActive) {
            ToastHelper.showBanner(
                message = "تم توثيق حسابك كراكب بنجاح 🟢",
                title = "توثيق حساب الراكب",
                type = BannerType.SUCCESS
            )
            // Both branches set the session flag before persisting, so a repeat true in this
            // session stops at the isPersistedCompleted check.
            hasCelebrationBeenShownThisSession.value = true
            // Persist state immediately.
            AuthManager.markCelebrationCompleted(context)
          } else if (currentRole.value == Role.PASSENGER) {
            // Raising showVerificationCelebrationDialog leaves showing the dialog to the
            // composable that reads it.
            hasCelebrationBeenShownThisSession.value = true
            showVerificationCelebrationDialog.value = true
            // Persist state immediately.
            AuthManager.markCelebrationCompleted(context)
          }
        }
      }
    }
  }
}
