/*
 * Two tests of the sheet's continue-as-guest action. From the passenger's profile, it closes the
 * auth route and leaves the fixed guest id. From a driver guest's tab, set up by writing the auth
 * preferences before launch, it turns the active role to passenger and swaps the driver tabs for
 * the passenger ones.
 */
package com.example.auth

import androidx.compose.ui.test.hasTestTag
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.compose.ui.test.assertCountEquals
import com.example.appRule
import com.example.shell.authPrefs
import com.example.shell.clickBarItem
import com.example.startingAfter
import com.example.ui.Role
import com.example.core.auth.AuthManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Continue as guest. */
@RunWith(AndroidJUnit4::class)
class GuestTest {
    @get:Rule
    val app = appRule()

    @Test
    fun continueAsGuestClosesTheSheetOnTheGuestProfile() {
        app.openAuthFromProfile()
        app.tap("تصفح كزائر")
        // The sheet counts as closed once no node tagged auth_route remains.
        app.waitUntil(10_000) { app.onAllNodes(hasTestTag("auth_route")).fetchSemanticsNodes().isEmpty() }
        assertEquals("MNF-GUEST", AuthManager.passengerUser.value.id)
        assertTrue(AuthManager.passengerUser.value.isGuest)
        app.waitForText("تسجيل الدخول أو إنشاء حساب")
    }
}

/** Continue as guest from a guest driver's tab: the shell follows continueAsGuest to the passenger role. */
@RunWith(AndroidJUnit4::class)
class GuestFromDriverTest {
    private val app = appRule()

    @get:Rule
    val rules = startingAfter(app) {
        // commit, unlike apply, writes synchronously, so the values are stored before MainActivity
        // starts and reads them.
        authPrefs(it).edit().putBoolean("driver_is_guest", true).putString("driver_verification_status", "APPROVED")
            .putString("last_active_role", "DRIVER").commit()
    }

    @Test
    fun theShellTurnsToThePassengerGuest() {
        app.waitForText("نشر رحلة")
        app.clickBarItem("رحلاتي")
        app.waitForText("رقم الموبايل")
        app.tap("تصفح كزائر")
        app.waitUntil(10_000) { app.onAllNodes(hasTestTag("passenger_tab_HOME")).fetchSemanticsNodes().isNotEmpty() }
        assertEquals(Role.PASSENGER, AuthManager.activeRole.value)
        // A count of zero driver_tab_HOME nodes confirms the driver bar was replaced, not shown
        // beside the passenger one.
        app.onAllNodes(hasTestTag("driver_tab_HOME")).assertCountEquals(0)
    }
}
