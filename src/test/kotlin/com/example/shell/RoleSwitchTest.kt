/*
 * Switches a user signed up in both roles from passenger to driver through the header toggle and
 * checks that the choice persists. The role overlay animates without end, so the test turns off
 * the compose clock's auto-advance and steps it until the overlay first appears and then gives way
 * to the driver home. After the role flow and the last_active_role preference are checked, a
 * freshly launched activity opens straight in the driver role.
 */
package com.example.shell

import com.example.advanceUntil
import com.example.waitForText
import com.example.shows
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.MainActivity
import com.example.appRule
import com.example.startingAfter
import com.example.signUp
import com.example.waitForApp
import com.example.ui.Role
import com.example.core.auth.AuthManager
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class RoleSwitchTest {
    private val composeRule = appRule()

    @get:Rule
    val rules = startingAfter(composeRule) {
        // Both roles are signed up and approved, then passenger is made active so the toggle has a
        // role to switch to.
        signUp(it, approved = true)
        signUp(it, role = Role.DRIVER, approved = true)
        com.example.core.auth.AuthManager.setRole(it, Role.PASSENGER)
    }

    @Test
    fun headerToggleSwitchesToTheDriverBarAfterTheTransitionAndTheRoleComesBack() {
        composeRule.waitForApp()
        // The transition overlay pulses endlessly while it shows: step the clock by hand.
        composeRule.mainClock.autoAdvance = false
        composeRule.onNodeWithTag("role_switch_driver").performClick()
        // Steps the clock until the preparing overlay appears.
        composeRule.advanceUntil { composeRule.shows("جاري تجهيز واجهة السائق..") }
        // Keeps stepping until the driver home is shown and the overlay is gone.
        composeRule.advanceUntil { composeRule.shows("نشر رحلة") && !composeRule.shows("جاري تجهيز واجهة السائق..") }
        composeRule.onNodeWithTag("driver_tab_HOME").assertExists()
        assertEquals(Role.DRIVER, AuthManager.activeRole.value)
        assertEquals("DRIVER", authPrefs().getString("last_active_role", null))
        // Auto-advance is restored before the relaunch so the helper's normal waiting works again.
        composeRule.mainClock.autoAdvance = true

        // A new start opens in the driver role.
        composeRule.activityRule.scenario.close()
        // The previous scenario is closed first; use closes the new one when the block ends.
        ActivityScenario.launch(MainActivity::class.java).use {
            composeRule.waitForText("نشر رحلة")
            composeRule.onNodeWithTag("driver_tab_HOME").assertExists()
        }
    }
}
