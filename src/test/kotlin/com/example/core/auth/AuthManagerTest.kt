/*
 * Tests AuthManager's sign-up, OTP and password sign-in, per-role sessions, and delayed
 * verification approval. Each test wipes stored data before initialize. Passenger and driver each
 * have their own profile, passengerUser and driverUser, while currentUser follows the active role.
 * Tests read both the live flows and the persisted state through loadRoleProfile and
 * resolveStatusForPhone.
 */
package com.example.core.auth

import android.app.AlarmManager
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.example.ui.Role
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AuthManagerTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun freshSession() {
        // Clearing must come before initialize so nothing persisted by another test is loaded.
        AuthManager.clearAllStoredData(ctx)
        AuthManager.initialize(ctx)
    }

    @Test
    fun signUpThenSignInWithOtpRestoresTheRegisteredAccount() {
        assertTrue(AuthManager.signUp("سامي ناصر", "771234567", "+967", ctx, Role.PASSENGER))
        AuthManager.logout(ctx, Role.PASSENGER)
        assertTrue(AuthManager.isPhoneRegistered(ctx, "771234567"))
        // Sharing the last seven digits is not enough; only the full number counts as registered.
        assertFalse(AuthManager.isPhoneRegistered(ctx, "781234567")) // the same last seven digits, another number

        val otp = AuthManager.requestOtp("771234567", "+967")
        // Picks whichever of the two codes differs from the real one, so the code is wrong
        // whatever requestOtp returned.
        val wrong = listOf("1111", "2222").first { it != otp }
        assertFalse(AuthManager.verifyOtp(wrong, "771234567", "+967", ctx))
        // A failed check must leave the session signed out.
        assertFalse(AuthManager.currentUser.value.isLoggedIn)

        assertTrue(AuthManager.verifyOtp(otp, "771234567", "+967", ctx))
        val user = AuthManager.currentUser.value
        assertTrue(user.isLoggedIn)
        assertEquals("سامي ناصر", user.name)
        // The stored phone joins the country code and the number with a space.
        assertEquals("+967 771234567", user.phone)
    }

    @Test
    fun aPasswordSignInNeedsTheStoredPassword() {
        AuthManager.signUp("سامي ناصر", "771234567", "+967", ctx, Role.PASSENGER)
        AuthManager.logout(ctx, Role.PASSENGER)
        // With no saved password, every password is refused.
        assertFalse(AuthManager.loginWithPassword("771234567", "+967", "any-pass", ctx, Role.PASSENGER))

        // The password is keyed by the full formatted phone, country code included.
        AuthManager.savePassword(ctx, "+967 771234567", "secret1")
        assertFalse(AuthManager.loginWithPassword("771234567", "+967", "secret2", ctx, Role.PASSENGER))
        // A wrong password must not sign in the passenger role.
        assertFalse(AuthManager.passengerUser.value.isLoggedIn)
        assertTrue(AuthManager.loginWithPassword("771234567", "+967", "secret1", ctx, Role.PASSENGER))
    }

    @Test
    fun aDriverSignInTakesTheDriversOwnStatus() {
        AuthManager.signUp("سامي ناصر", "771234567", "+967", ctx, Role.PASSENGER)
        AuthManager.setVerificationStatus(ctx, VerificationStatus.APPROVED, targetRole = Role.PASSENGER)
        AuthManager.logout(ctx, Role.PASSENGER)

        assertTrue(AuthManager.loginRegisteredUser("771234567", ctx, "+967", Role.DRIVER))
        assertEquals(VerificationStatus.APPROVED, AuthManager.passengerUser.value.verificationStatus)
        // The driver role starts UNVERIFIED and does not take the passenger's APPROVED status.
        assertEquals(VerificationStatus.UNVERIFIED, AuthManager.driverUser.value.verificationStatus)
    }

    @Test
    fun logoutEndsOnlyTheGivenRole() {
        AuthManager.signUp("كابتن منافع", "772223334", "+967", ctx, Role.DRIVER)
        AuthManager.setRole(ctx, Role.DRIVER)
        assertTrue(AuthManager.driverUser.value.isLoggedIn)

        AuthManager.logout(ctx) // the active role: driver
        assertFalse(AuthManager.driverUser.value.isLoggedIn)
        // currentUser falls back to guest even though the passenger session is still signed in.
        assertTrue(AuthManager.currentUser.value.isGuest)
        assertTrue(AuthManager.passengerUser.value.isLoggedIn)
        // Reading the stored profile shows the logout was persisted, not only applied in memory.
        assertFalse(AuthManager.loadRoleProfile(ctx, Role.DRIVER).isLoggedIn)

        AuthManager.logout(ctx, Role.PASSENGER)
        assertFalse(AuthManager.passengerUser.value.isLoggedIn)
        assertFalse(AuthManager.loadRoleProfile(ctx, Role.PASSENGER).isLoggedIn)
    }

    @Test
    fun scheduledApprovalAlarmApprovesOnceDue() {
        AuthManager.signUp("سامي ناصر", "773334445", "+967", ctx, Role.PASSENGER)
        // With no role given, the status goes to the active role, which is passenger.
        AuthManager.setVerificationStatus(ctx, VerificationStatus.PENDING_REVIEW)
        AuthManager.scheduleVerificationApproval(ctx, 5_000L, Role.PASSENGER)
        shadowOf(Looper.getMainLooper()).idle() // countdown's first tick
        // The PendingIntent of the next scheduled alarm; !! fails the test if none was set.
        val alarm = shadowOf(ctx.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm()!!.operation!!

        alarm.send() // too early: nothing changes
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(VerificationStatus.PENDING_REVIEW, AuthManager.passengerUser.value.verificationStatus)

        // Real wall-clock time passes 5,100 ms against the 5,000 ms delay, so the next send finds
        // the approval due.
        Thread.sleep(5_100L)
        alarm.send()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(VerificationStatus.APPROVED, AuthManager.passengerUser.value.verificationStatus)
        // The approval is also persisted and can be read back by phone.
        assertEquals(VerificationStatus.APPROVED, AuthManager.resolveStatusForPhone(ctx, "773334445"))
    }
}
