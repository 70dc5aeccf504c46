/*
 * Three tests of biometric sign-in from the guest auth sheet, which differ in what is stored and
 * what the sensor shadow reports before MainActivity starts. With no stored phone, the biometric
 * button only shows an explanation. With an account signed up, then logged out, and a ready
 * sensor, a failed Robolectric prompt leaves the user a guest and a passed one signs in. With the
 * sensor reported unusable, the app's own scan dialog ends in a refusal. Each test judges the
 * outcome by AuthManager's passenger user.
 */
package com.example.auth

import android.hardware.biometrics.BiometricManager
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.appRule
import com.example.core.auth.AuthManager
import com.example.signUp
import com.example.startingAfter
import com.example.ui.Role
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.example.advanceUntil
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt

/** Biometric sign-in, without a last signed-in phone. */
@RunWith(AndroidJUnit4::class)
class BiometricWithoutPhoneTest {
    @get:Rule
    val app = appRule()

    @Test
    fun withoutALastPhoneTheButtonOnlyExplains() {
        app.openAuthFromProfile()
        app.tap("🔐")
        app.waitForText("لم يتم تفعيل البصمة بعد")
        assertTrue(AuthManager.passengerUser.value.isGuest)
    }
}

/** Biometric sign-in with the phone signed in last (kept after its logout). */
@RunWith(AndroidJUnit4::class)
class BiometricTest {
    /**
     * The rule is held in a plain field and wrapped by startingAfter, so the setup lambda writes
     * the stored data before this rule starts the activity.
     */
    private val app = appRule()

    @get:Rule
    val rules = startingAfter(app) {
        signUp(it)
        // Logout makes the passenger a guest again but keeps this phone as the last signed-in one,
        // which the test checks first.
        AuthManager.logout(it, Role.PASSENGER)
        // The device's sensor (Robolectric's shadow) is ready.
        Shadow.extract<ShadowBiometricManager>(it.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
    }

    @Test
    fun aFailedPromptDoesNotSignInAndAPassedOneDoes() {
        assertEquals("771234567", AuthManager.getLastLoggedPhone(ApplicationProvider.getApplicationContext()))
        app.openAuthFromProfile()
        app.typeInto("رقم الموبايل", "771234567")
        app.tap("🔐")
        assertNotNull(ShadowBiometricPrompt.getCurrentPrompt())
        // The next step passes this same prompt, so the test relies on the session still being
        // open after this one failure.
        ShadowBiometricPrompt.failCurrentSessionOnce()
        app.waitForText("فشل التعرف على البصمة")
        assertTrue(AuthManager.passengerUser.value.isGuest)

        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        app.waitForIdle()
        assertFalse(AuthManager.passengerUser.value.isGuest)
        assertEquals("سالم أحمد علي", AuthManager.passengerUser.value.name)
    }
}

/** Without a usable sensor the scan dialog verifies nobody: it refuses, closes and signs no one in. */
@RunWith(AndroidJUnit4::class)
class BiometricFallbackTest {
    private val app = appRule()

    @get:Rule
    val rules = startingAfter(app) {
        signUp(it)
        AuthManager.logout(it, Role.PASSENGER)
        Shadow.extract<ShadowBiometricManager>(it.getSystemService(BiometricManager::class.java)).setCanAuthenticate(false)
    }

    @Test
    fun theScanDialogRefusesAndCloses() {
        app.openAuthFromProfile()
        app.typeInto("رقم الموبايل", "771234567")
        // The dialog pulses endlessly: the clock is stepped by hand.
        app.mainClock.autoAdvance = false
        app.onNodeWithText("🔐").performClick()
        app.advanceUntil { app.shows("المس مستشعر البصمة للمتابعة") }
        app.onNodeWithText("تفعيل مستشعر البصمة").performClick()
        app.advanceUntil { !app.shows("المس مستشعر البصمة للمتابعة") && !app.shows("جاري التحقق من البصمة...") }
        // The clock goes back to automatic only once the dialog is gone, so the waitForText that
        // follows can reach idle.
        app.mainClock.autoAdvance = true
        app.waitForText("البصمة غير متاحة على هذا الجهاز، يرجى الدخول برمز التحقق")
        assertTrue(AuthManager.passengerUser.value.isGuest)
    }
}
