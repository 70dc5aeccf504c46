/*
 * Three tests of phone-and-code sign-in. For each, the same phone is signed up and then logged out
 * before launch. The first reads the OTP notification's intent, checks that its code equals the
 * one AuthManager generated, and hands that intent to the running activity so the code fills
 * itself in before verifying. The second checks the phone-format errors and a rejected code. The
 * third first requests deletion of the account, then checks that the restore offer clears the
 * deletion and signs in.
 */
package com.example.auth

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.hasSetTextAction
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.test.platform.app.InstrumentationRegistry
import com.example.appRule
import com.example.core.auth.AuthManager
import com.example.signUp
import com.example.startingAfter
import com.example.ui.Role
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Sign in with phone and code. */
@RunWith(AndroidJUnit4::class)
class SignInTest {
    private val app = appRule()

    @get:Rule
    val rules = startingAfter(app) {
        signUp(it)
        AuthManager.logout(it, Role.PASSENGER)
    }

    @Test
    fun aRegisteredNumberSignsInWithTheCodeOfThePostedNotification() {
        app.openAuthFromProfile()
        app.requestCodeFor("771234567")
        val intent = postedOtpIntent()
        // postedOtpIntent reads notification id 9999 through the notification shadow, so this also
        // proves that the notification was posted for this request.
        assertEquals(AuthManager.getCurrentGeneratedOtp(), intent.getStringExtra("EXTRA_OTP_CODE"))
        // Tapping the notification hands its intent to the running MainActivity: the code fills in.
        app.activityRule.scenario.onActivity { InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(it, intent) }
        app.waitForIdle()
        app.tap("تحقق")
        app.waitUntil(10_000) { !AuthManager.passengerUser.value.isGuest }
        app.waitForText(AuthManager.passengerUser.value.name)
        assertTrue(AuthManager.passengerUser.value.isLoggedIn)
        // The stored phone joins the country code +967 and the nine digits with a space.
        assertEquals("+967 771234567", AuthManager.passengerUser.value.phone)
    }

    @Test
    fun aMalformedPhoneAndAWrongCodeShowTheirErrors() {
        app.openAuthFromProfile()
        // Two typed digits are enough to bring the inline error, with no tap on متابعة.
        app.typeInto("رقم الموبايل", "75")
        app.waitForText("رقم الجوال غير صحيح")
        app.onNode(hasSetTextAction() and hasText("رقم الموبايل", substring = true)).performTextClearance()
        app.typeInto("رقم الموبايل", "7712")
        app.tap("متابعة")
        app.waitForText("رقم الجوال يجب أن يتكون من 9 أرقام ويبدأ بـ 7")
        // The code step must stay closed for the too-short number.
        assertFalse(app.shows("أدخل الرمز المكون من 4 أرقام"))

        app.onNode(hasSetTextAction() and hasText("رقم الموبايل", substring = true)).performTextClearance()
        app.requestCodeFor("770000000")
        app.typeInto("رمز التحقق", "0000")
        app.tap("تحقق")
        app.waitForText("رمز التحقق غير صحيح، يرجى المحاولة مجدداً")
        assertTrue(AuthManager.passengerUser.value.isGuest)
    }
}

/** A phone whose account waits for deletion is offered its restore. */
@RunWith(AndroidJUnit4::class)
class RestoreOnSignInTest {
    private val app = appRule()

    @get:Rule
    val rules = startingAfter(app) {
        signUp(it)
        // requestAccountDeletion gets the phone in its stored "+967 771234567" form, while the
        // lookup after the restore uses the bare nine digits.
        AuthManager.requestAccountDeletion(it, "+967 771234567", AuthManager.passengerUser.value.id)
    }

    @Test
    fun theRestoreOfferCancelsTheDeletionAndSignsIn() {
        app.openAuthFromProfile()
        app.typeInto("رقم الموبايل", "771234567")
        app.tap("متابعة")
        app.waitForText("هذا الحساب مجدول للحذف النهائي")
        // hasClickAction picks the restore button out from any other node that carries the same
        // text.
        app.onNode(hasText("استعادة الحساب") and hasClickAction()).performClick()
        app.waitUntil(10_000) { !AuthManager.passengerUser.value.isGuest }
        assertNull(AuthManager.getAccountDeletionInfo(ApplicationProvider.getApplicationContext(), "771234567"))
        assertEquals("سالم أحمد علي", AuthManager.passengerUser.value.name)
        assertEquals(Role.PASSENGER, AuthManager.activeRole.value)
    }
}
