/*
 * Sets up a passenger and a driver account for the same phone, with the passenger active. The test
 * logs the passenger out from the profile and checks that the driver stays signed in. A second
 * launch, made after closing the rule's own activity, checks that both states were stored and not
 * only held in memory.
 */
package com.example.auth

import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.MainActivity
import com.example.appRule
import com.example.core.auth.AuthManager
import com.example.signUp
import com.example.startingAfter
import com.example.ui.Role
import com.example.waitForApp
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Logout per role, and the session restored on a new start. */
@RunWith(AndroidJUnit4::class)
class SessionTest {
    private val app = appRule()

    @get:Rule
    val rules = startingAfter(app) {
        signUp(it)
        signUp(it, role = Role.DRIVER)
        // signUp as driver switched the role to driver, so it is set back to passenger for the
        // screen under test.
        AuthManager.setRole(it, Role.PASSENGER)
    }

    /**
     * Closing the rule's scenario first leaves the fresh launch as the only running MainActivity.
     * AuthManager's objects outlive the activity in this JVM, so it is initialized again before
     * the checks.
     */
    private fun newStart(check: () -> Unit) {
        app.activityRule.scenario.close()
        ActivityScenario.launch(MainActivity::class.java).use {
            AuthManager.initialize(ApplicationProvider.getApplicationContext())
            app.waitForApp()
            check()
        }
    }

    @Test
    fun thePassengerLogsOutAloneAndEachStateComesBackOnANewStart() {
        app.waitForApp()
        app.onAllNodesWithText("حسابي").onLast().performClick()
        app.waitForText("سالم أحمد علي")
        app.onNodeWithText("تسجيل الخروج").performScrollTo().performClick()
        app.tap("خروج")
        assertTrue(AuthManager.passengerUser.value.isGuest)
        assertFalse(AuthManager.driverUser.value.isGuest)

        newStart {
            assertTrue(AuthManager.passengerUser.value.isGuest)
            assertTrue(AuthManager.driverUser.value.isLoggedIn)
            app.onAllNodesWithText("حسابي").onLast().performClick()
            app.waitForText("تسجيل الدخول أو إنشاء حساب")
        }
    }
}
