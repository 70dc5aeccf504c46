/*
 * Checks what the passenger bar's "+" opens for users who cannot yet request a special trip. With
 * no sign-up the user is a guest and gets the guest sheet. A passenger signed up without approval
 * gets the unverified sheet. Each test asserts that the other sheet is absent.
 */
package com.example.shell

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.appRule
import com.example.startingAfter
import com.example.signUp
import com.example.waitForApp
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The "+" of the passenger bar for the users who may not request a special trip yet. */
@RunWith(AndroidJUnit4::class)
class SpecialTripRequestTest {
    /**
     * No sign-up block, so the app starts as a guest.
     */
    @get:Rule
    val composeRule = appRule()

    @Test
    fun aGuestGetsTheGuestSheet() {
        composeRule.waitForApp()
        composeRule.onNodeWithContentDescription("طلب رحلة").performClick()
        composeRule.onNodeWithTag("guest_special_trip_sheet").assertExists()
        composeRule.onNodeWithTag("unverified_special_trip_sheet").assertDoesNotExist()
    }
}

/**
 * Same check for a passenger signed up without approval.
 */
@RunWith(AndroidJUnit4::class)
class UnverifiedSpecialTripRequestTest {
    private val composeRule = appRule()

    /**
     * signUp is called without approved, and the test relies on that leaving the passenger
     * unverified.
     */
    @get:Rule
    val rules = startingAfter(composeRule) { signUp(it) }

    @Test
    fun aPassengerNotYetVerifiedGetsTheUnverifiedSheet() {
        composeRule.waitForApp()
        composeRule.onNodeWithContentDescription("طلب رحلة").performClick()
        composeRule.onNodeWithTag("unverified_special_trip_sheet").assertExists()
        composeRule.onNodeWithTag("guest_special_trip_sheet").assertDoesNotExist()
    }
}
