package com.example.auth

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.appRule
import com.example.core.auth.AuthManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** A new phone registers with name, role and the terms, then signs in again. */
@RunWith(AndroidJUnit4::class)
class RegisterTest {
    @get:Rule
    val app = appRule()

    @Test
    fun aNewPhoneRegistersAsPassengerAndDriverAfterTheTermsAndSignsInAgain() {
        app.openAuthFromProfile()
        app.requestCodeFor("771112233")
        app.typeInto("رمز التحقق", postedOtpIntent().getStringExtra("EXTRA_OTP_CODE")!!)
        app.tap("تحقق")
        app.waitForText("أكمل بيانات حسابك")

        app.typeInto("الاسم الكامل", "سالم")
        app.tap("إنشاء الحساب")
        app.waitForText("يرجى إدخال الاسم الثلاثي على الأقل")
        app.typeInto("الاسم الكامل", " أحمد علي")
        app.tap("سائق")
        // The terms are not accepted yet: the forced terms screen opens instead of signing up.
        app.tap("إنشاء الحساب")
        app.waitForText("أوافق على الشروط والخصوصية")
        assertTrue(AuthManager.passengerUser.value.isGuest)
        app.tap("أوافق على الشروط والخصوصية")
        app.tap("إنشاء الحساب")
        app.waitUntil(10_000) { !AuthManager.passengerUser.value.isGuest }
        assertEquals("سالم أحمد علي", AuthManager.passengerUser.value.name)
        assertEquals("سالم أحمد علي", AuthManager.driverUser.value.name)
        assertFalse(AuthManager.driverUser.value.isGuest)

        // Signed out, the same phone signs in again with its name.
        app.runOnIdle { AuthManager.logout(app.activity, AuthManager.activeRole.value) }
        app.openAuthFromProfile()
        app.requestCodeFor("771112233")
        app.typeInto("رمز التحقق", postedOtpIntent().getStringExtra("EXTRA_OTP_CODE")!!)
        app.tap("تحقق")
        app.waitUntil(10_000) { !AuthManager.passengerUser.value.isGuest }
        assertEquals("سالم أحمد علي", AuthManager.passengerUser.value.name)
    }
}
