/*
 * Runs the same passenger verification announcement as VerificationApprovedCollector, with the
 * true value and the non-APPROVED status folded into one test. After handling, it resets
 * NotificationHelper.openCelebrationEvent to false. The current role and form state choose between
 * a banner and the celebration dialog.
 */
package com.example.ui

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.example.core.NotificationHelper
import com.example.core.auth.AuthManager
import com.example.core.auth.UserProfile
import com.example.core.auth.VerificationStatus
import com.example.ui.components.BannerType
import com.example.ui.components.DriverRegistrationFormState
import com.example.ui.components.ToastHelper

import kotlinx.coroutines.flow.FlowCollector

internal class VerificationCelebrationCollector(
    private val context: Context,
    private val driverUser: State<UserProfile>,
    private val hasCelebrationBeenShownThisSession: MutableState<Boolean>,
    private val currentRole: MutableState<Role>,
    private val showVerificationCelebrationDialog: MutableState<Boolean>
) : FlowCollector<Boolean> {
  public override suspend fun emit(value: Boolean) {
    // Detect if the driver registration form is currently open right now.
    // If it's open, prevent the celebration dialog from interrupting!
    if (value && driverUser.value.verificationStatus != VerificationStatus.APPROVED) {
      // Check the persisted and in-session celebration state first.
      val isPersistedCompleted =
          AuthManager.hasCelebrationBeenCompleted(context) || hasCelebrationBeenShownThisSession.value
      if (!isPersistedCompleted) {
        // For example, with role PASSENGER and the form active, this branch is taken and only the
        // banner shows; with role PASSENGER and no form, control falls to the dialog branch.
        if (currentRole.value == Role.DRIVER || DriverRegistrationFormState.isFormActive) {
          ToastHelper.showBanner(
              message = "تم توثيق حسابك كراكب بنجاح 🟢",
              title = "توثيق حساب الراكب",
              type = BannerType.SUCCESS
          )
          hasCelebrationBeenShownThisSession.value = true
          // Persist state immediately.
          AuthManager.markCelebrationCompleted(context)
        } else if (currentRole.value == Role.PASSENGER) {
          // The session flag is set before the dialog flag, so a true value arriving while the
          // dialog is up is skipped.
          hasCelebrationBeenShownThisSession.value = true
          showVerificationCelebrationDialog.value = true
          // Persist state immediately.
          AuthManager.markCelebrationCompleted(context)
        }
      }
      // The reset runs whenever the combined test passes, even if the flags were already set and
      // nothing was shown. A false value or an APPROVED status leaves the event as it was.
      NotificationHelper.openCelebrationEvent.value = false
    }
  }
}
