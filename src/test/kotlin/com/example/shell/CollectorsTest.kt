/*
 * Checks how the shell reacts to events raised outside the UI. NotificationHelper flags, a
 * ViewModel tab request and a stored pending approval each switch the screen. A flag is reset to
 * false once consumed, so raising it again later shows nothing new. CelebrationTest shows that an
 * approval's congratulation appears once: as a dialog for the role just approved, and as a banner
 * when the other role is approved afterwards.
 */
package com.example.shell

import com.example.waitForText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.appRule
import com.example.core.NotificationHelper
import com.example.core.auth.AuthManager
import com.example.signUp
import com.example.startingAfter
import com.example.ui.Role
import com.example.waitForApp
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class CollectorsTest {
    private val composeRule = appRule()

    @get:Rule
    val rules = startingAfter(composeRule) { signUp(it, role = Role.DRIVER, approved = true) }

    @Test
    fun myRidesEventAndTabEventsOpenTheirPassengerTab() {
        // Waits for the driver home, identified by its post-a-trip text, before raising the event.
        composeRule.waitForText("نشر رحلة")
        // Although the driver is active, the my-rides event opens the passenger bar on its
        // my-rides tab.
        composeRule.runOnIdle { NotificationHelper.openMyRidesEvent.value = true }
        composeRule.onNodeWithTag("passenger_tab_MY_RIDES").assertExists()
        composeRule.onNodeWithText("طلب رحلة").assertExists()
        // The shell sets the flag back to false after handling it.
        assertFalse(NotificationHelper.openMyRidesEvent.value)

        // navigateToTab takes the tab by its name string.
        composeRule.runOnIdle { composeRule.viewModel.navigateToTab("NOTIFICATIONS") }
        composeRule.onNodeWithTag("passenger_tab_NOTIFICATIONS").assertExists()
    }
}

/** An approval shows its celebration once: a dialog in its own role, a banner in the other. */
@RunWith(AndroidJUnit4::class)
class CelebrationTest {
    private val composeRule = appRule()

    @get:Rule
    val rules = startingAfter(composeRule) { signUp(it) }

    /**
     * Writes the pending role, then runs the approval; commit() makes sure executeApproval reads
     * the role just written.
     */
    private fun approve(role: Role) = composeRule.runOnUiThread {
        authPrefs(composeRule.activity).edit().putString("verification_pending_role", role.name).commit()
        AuthManager.executeApproval(composeRule.activity.applicationContext)
    }

    @Test
    fun passengerApprovalShowsTheDialogOnceAndTheDriverApprovalABanner() {
        composeRule.waitForApp()
        approve(Role.PASSENGER)
        // The passenger approval shows the congratulation dialog, closed by its confirm button.
        composeRule.onNodeWithText("تهانينا! تم توثيق حسابك 🎉").assertExists()
        composeRule.onNodeWithText("رائع").performClick()
        // Raising the celebration flag again shows no second dialog and is reset to false.
        composeRule.runOnIdle { NotificationHelper.openCelebrationEvent.value = true }
        composeRule.onNodeWithText("تهانينا! تم توثيق حسابك 🎉").assertDoesNotExist()
        assertFalse(NotificationHelper.openCelebrationEvent.value)

        // Approving the driver role afterwards shows only a banner, not the driver's dialog.
        approve(Role.DRIVER)
        composeRule.onNodeWithText("🎉 مبروك! تمت الموافقة على حساب الكابتن الخاص بك").assertExists()
        composeRule.onNodeWithText("مبروك يا كابتن! 🎉").assertDoesNotExist()
    }
}
