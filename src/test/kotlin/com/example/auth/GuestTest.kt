package com.example.auth

import androidx.compose.ui.test.hasTestTag
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.appRule
import com.example.core.auth.AuthManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Job 3: continue as guest. */
@RunWith(AndroidJUnit4::class)
class GuestTest {
    @get:Rule
    val app = appRule()

    @Test
    fun continueAsGuestClosesTheSheetOnTheGuestProfile() {
        app.openAuthFromProfile()
        app.tap("تصفح كزائر")
        app.waitUntil(10_000) { app.onAllNodes(hasTestTag("auth_route")).fetchSemanticsNodes().isEmpty() }
        assertEquals("MNF-GUEST", AuthManager.passengerUser.value.id)
        assertTrue(AuthManager.passengerUser.value.isGuest)
        app.waitForText("تسجيل الدخول أو إنشاء حساب")
    }
}
