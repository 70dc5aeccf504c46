package com.example.shell

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.MainActivity
import com.example.core.auth.AuthManager
import com.example.ui.Role
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class RoleSwitchTest {
    private val composeRule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(AuthPrefsRule {
        signedIn("passenger_", "APPROVED")
        signedIn("driver_", "APPROVED")
    }).around(composeRule)

    private fun shows(text: String) = composeRule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun headerToggleSwitchesToTheDriverBarAfterTheTransitionAndTheRoleComesBack() {
        composeRule.waitForBar()
        // The transition overlay pulses endlessly while it shows: step the clock by hand.
        composeRule.mainClock.autoAdvance = false
        composeRule.onNodeWithTag("role_switch_driver").performClick()
        composeRule.advanceUntil { shows("جاري تجهيز واجهة السائق..") }
        composeRule.advanceUntil { shows("نشر رحلة") && !shows("جاري تجهيز واجهة السائق..") }
        composeRule.onNodeWithTag("driver_tab_HOME").assertExists()
        assertEquals(Role.DRIVER, AuthManager.activeRole.value)
        assertEquals("DRIVER", authPrefs().getString("last_active_role", null))
        composeRule.mainClock.autoAdvance = true

        // A new start opens in the driver role.
        composeRule.activityRule.scenario.close()
        ActivityScenario.launch(MainActivity::class.java).use {
            composeRule.waitForBar("نشر رحلة")
            composeRule.onNodeWithTag("driver_tab_HOME").assertExists()
        }
    }
}
