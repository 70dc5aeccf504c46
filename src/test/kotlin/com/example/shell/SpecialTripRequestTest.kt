package com.example.shell

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

/** The "+" of the passenger bar for the users who may not request a special trip yet. */
@RunWith(AndroidJUnit4::class)
class SpecialTripRequestTest {
    @get:Rule
    val composeRule = createAndroidComposeRule<MainActivity>()

    @Test
    fun aGuestGetsTheGuestSheet() {
        composeRule.waitForBar()
        composeRule.onNodeWithContentDescription("طلب رحلة").performClick()
        composeRule.onNodeWithTag("guest_special_trip_sheet").assertExists()
        composeRule.onNodeWithTag("unverified_special_trip_sheet").assertDoesNotExist()
    }
}

@RunWith(AndroidJUnit4::class)
class UnverifiedSpecialTripRequestTest {
    private val composeRule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(AuthPrefsRule { signedIn("passenger_", "UNVERIFIED") }).around(composeRule)

    @Test
    fun aPassengerNotYetVerifiedGetsTheUnverifiedSheet() {
        composeRule.waitForBar()
        composeRule.onNodeWithContentDescription("طلب رحلة").performClick()
        composeRule.onNodeWithTag("unverified_special_trip_sheet").assertExists()
        composeRule.onNodeWithTag("guest_special_trip_sheet").assertDoesNotExist()
    }
}
