/*
 * Tests the driver's trips and earnings screens as an approved driver signed up before launch. One
 * test books the driver's own trip through bookOwnTrip, accepts the request in the passenger list,
 * dials the passenger and finishes the trip, which then appears under past trips. The other test
 * withdraws the default amount and then tries an amount above the balance.
 */
package com.example.driver

import android.content.Intent
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToKey
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.example.appRule
import com.example.signUp
import com.example.startingAfter
import com.example.ui.Role
import com.example.waitForApp
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** My trips with the passenger manifest, and the earnings screen, from the start as an approved driver. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1200dp")
class DriverTripsTest {
    private val app = appRule()

    @get:Rule
    val chain = startingAfter(app) { signUp(it, Role.DRIVER, approved = true, phone = "771000802") }

    @Test
    fun manifestCallsThePassengerAndCompletingMovesTheTripToPast() {
        app.waitForApp()
        // One one-seat request on a new 4-seat trip.
        app.bookOwnTrip(1)
        app.onNodeWithContentDescription("رحلاتي").performClick()
        app.onNodeWithText("الركاب").performClick()
        app.onNodeWithText("ركاب رحلة صنعاء ← عدن").assertExists()
        // Accepted in the manifest, the request moves to the confirmed passengers.
        app.onAllNodesWithText("قبول الطلب").onFirst().performClick()
        app.waitForIdle()
        // The accepted request books 1 of the 4 seats.
        app.onNodeWithText("1 / 4 مقاعد محجوزة").assertExists()
        app.onNodeWithContentDescription("Call").performClick()
        // The call button starts a dial intent, which Robolectric records.
        assertEquals(Intent.ACTION_DIAL, shadowOf(app.activity).nextStartedActivity.action)

        // The sheet's own button (the card under it has one too).
        app.onAllNodesWithText("إنهاء الرحلة").onLast().performClick()
        app.onNodeWithText("تم إنهاء الرحلة واكتمالها بنجاح ✓").assertExists()
        // Moving the clock 4 s lets the banner clear so the tab labels can be read.
        app.mainClock.advanceTimeBy(4_000) // the banner over the tabs goes
        app.onNodeWithText("القادمة (0)").assertExists()
        app.onNodeWithText("السابقة (1)").performClick()
        // The finished trip is listed as completed under past trips.
        app.onNodeWithText("مكتملة").assertExists()
    }

    @Test
    fun withdrawalLowersTheBalanceAndOneAboveTheBalanceIsRefused() {
        app.waitForApp()
        app.onNodeWithText("الأرباح").performClick()
        app.onNodeWithText("💰 المحفظة والأرباح").assertExists()
        app.onNodeWithText("سحب الأرباح الآن").performClick()
        // Only the account field is filled; the amount keeps its default.
        app.onNodeWithText("رقم الحساب / رقم الجوال لاستقبال الحوالة:").performTextInput("777000111")
        app.onNodeWithText("تأكيد سحب الأرباح فوراً").performClick()
        app.waitForIdle()
        // The balance is shown as 100000 after the default amount is withdrawn.
        app.onAllNodesWithText("100000 ر.ي").onFirst().assertExists()
        app.onNodeWithText("سحب أرباح عبر بنك الكريمي المميز").assertExists()

        app.onNodeWithText("سحب الأرباح الآن").performClick()
        app.onNodeWithText("رقم الحساب / رقم الجوال لاستقبال الحوالة:").performTextInput("777000111")
        // The amount field is found by its default value and set far above the balance.
        app.onNodeWithText("50000").performTextReplacement("999999")
        app.onNodeWithText("تأكيد سحب الأرباح فوراً").performClick()
        app.waitForIdle()
        app.onNodeWithText("رصيدك الحالي غير كافٍ لسحب هذا المبلغ.").assertExists()
        app.onNodeWithText("تأكيد سحب الأرباح فوراً").assertExists()
        // After the refusal the dialog stays open and the balance is unchanged.
        app.onAllNodesWithText("100000 ر.ي").onFirst().assertExists()
    }
}
