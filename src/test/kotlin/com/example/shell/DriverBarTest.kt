package com.example.shell

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class DriverBarTest {
    private val composeRule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(AuthPrefsRule {
        signedIn("driver_", "APPROVED")
        putString("last_active_role", "DRIVER")
    }).around(composeRule)

    @Test
    fun theApprovedDriverBarRoutesTheFiveTabs() {
        composeRule.waitForBar("نشر رحلة")
        composeRule.onNodeWithTag("driver_tab_HOME").assertExists()
        for ((label, tab) in listOf("رحلاتي" to "MY_TRIPS", "الإشعارات" to "NOTIFICATIONS", "حسابي" to "PROFILE", "الرئيسية" to "HOME")) {
            composeRule.onAllNodesWithText(label)[0].performClick()
            composeRule.onNodeWithTag("driver_tab_$tab").assertExists()
        }
        composeRule.onNodeWithContentDescription("نشر رحلة").performClick()
        composeRule.onNodeWithTag("driver_tab_ADD_TRIP").assertExists()
        composeRule.onNodeWithTag("auth_route").assertDoesNotExist()
    }
}

/** A driver profile still marked guest is sent to sign-in instead of the signed-in tabs. */
@RunWith(AndroidJUnit4::class)
class GuestDriverBarTest {
    private val composeRule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(AuthPrefsRule {
        putBoolean("driver_is_guest", true)
        putString("driver_verification_status", "APPROVED")
        putString("last_active_role", "DRIVER")
    }).around(composeRule)

    @Test
    fun aGuestDriverIsSentToSignInAndKeepsItsTab() {
        composeRule.waitForBar("نشر رحلة")
        composeRule.onAllNodesWithText("رحلاتي")[0].performClick()
        composeRule.onNodeWithTag("auth_route").assertExists()
        composeRule.onNodeWithTag("driver_tab_HOME").assertExists()
    }
}
