/*
 * Checks the bottom bar of an approved driver: each labelled item, and the central post-a-trip
 * button, selects its tagged tab without sending the driver to sign-in. GuestDriverBarTest seeds a
 * driver still flagged as guest, and its tap on my trips opens the sign-in route while the home
 * tab stays in place. Both find bar items through clickBarItem, which picks the lowest clickable
 * node with the label.
 */
package com.example.shell

import com.example.waitForText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.appRule
import com.example.startingAfter
import com.example.signUp
import com.example.ui.Role
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class DriverBarTest {
    private val composeRule = appRule()

    @get:Rule
    val rules = startingAfter(composeRule) { signUp(it, role = Role.DRIVER, approved = true) }

    @Test
    fun theApprovedDriverBarRoutesTheFiveTabs() {
        // The post-a-trip text marks the driver home as shown.
        composeRule.waitForText("نشر رحلة")
        composeRule.onNodeWithTag("driver_tab_HOME").assertExists()
        // The loop ends back on HOME, so each tab is both entered and left once.
        for ((label, tab) in listOf("رحلاتي" to "MY_TRIPS", "الإشعارات" to "NOTIFICATIONS", "حسابي" to "PROFILE", "الرئيسية" to "HOME")) {
            composeRule.clickBarItem(label)
            composeRule.onNodeWithTag("driver_tab_$tab").assertExists()
        }
        // The central button has no text label and is found by its content description.
        composeRule.onNodeWithContentDescription("نشر رحلة").performClick()
        composeRule.onNodeWithTag("driver_tab_ADD_TRIP").assertExists()
        composeRule.onNodeWithTag("auth_route").assertDoesNotExist()
    }
}

/** A driver profile still marked guest is sent to sign-in instead of the signed-in tabs. */
@RunWith(AndroidJUnit4::class)
class GuestDriverBarTest {
    private val composeRule = appRule()

    @get:Rule
    val rules = startingAfter(composeRule) {
        // Raw preference keys make the driver approved but still a guest, with DRIVER as the last
        // active role, so the app opens on the driver bar.
        authPrefs(it).edit().putBoolean("driver_is_guest", true).putString("driver_verification_status", "APPROVED")
            .putString("last_active_role", "DRIVER").commit()
    }

    @Test
    fun aGuestDriverIsSentToSignInAndKeepsItsTab() {
        composeRule.waitForText("نشر رحلة")
        // A guest tapping my trips is routed to sign-in instead.
        composeRule.clickBarItem("رحلاتي")
        composeRule.onNodeWithTag("auth_route").assertExists()
        // The driver home tab stays present under the sign-in route.
        composeRule.onNodeWithTag("driver_tab_HOME").assertExists()
    }
}
