/*
 * Tests the driver's home tab as an approved driver signed up before launch. The tests cover
 * accepting requests and the wallet and seat counts that follow, rejecting with an undo window,
 * the passenger profile and dial intent, and going offline. The shared helpers at the end are also
 * used by other driver tests. requests finds the request list, optionsOf finds a card's menu, and
 * bookOwnTrip seeds a trip and its requests through the same ManafeViewModel the activity uses.
 */
package com.example.driver

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToKeyAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToKey
import androidx.lifecycle.ViewModelProvider
import com.example.AppRule
import com.example.core.Currency
import com.example.core.ManafeViewModel
import com.example.core.Trip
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
import java.time.LocalDate

/** The driver's home tab from the start, as a signed-in approved driver. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1200dp")
class DriverDashboardTest {
    private val app = appRule()

    @get:Rule
    val chain = startingAfter(app) { signUp(it, Role.DRIVER, approved = true, phone = "771000801") }

    @Test
    fun acceptingARequestRaisesTheWalletTakesSeatsAndRejectsWhatNoLongerFits() {
        app.waitForApp()
        // A passenger asks for 2 of the trip's 4 seats, another for 3.
        val (two, three) = app.bookOwnTrip(2, 3)
        app.requests().performScrollToKey(two)
        // The first accept button belongs to the two-seat request scrolled into view.
        app.onAllNodesWithText("قبول الطلب").onFirst().performClick()
        app.waitForIdle()
        app.onNode(hasText("سالم علي") and hasText("2 مقعدين • مقبول")).assertExists()
        app.requests().performScrollToKey(three)
        // After accepting 2 of the 4 seats, only 2 are left, so the 3-seat request no longer fits
        // and is expected to be rejected.
        app.onNode(hasText("سالم علي") and hasText("3 مقاعد • مرفوض")).assertExists()
        app.requests().performScrollToKey("kpis")
        app.onNodeWithText("190000 ر.ي").assertExists()
        // 40000 is the 2 accepted seats × 20000 each.
        app.onNodeWithText("40000 ر.ي").assertExists()
        app.onNodeWithContentDescription("رحلاتي").performClick()
        app.waitForIdle()
        // The accepted 2 seats are now taken out of 4.
        app.onNodeWithText("2 / 4 مقاعد").assertExists()
    }

    @Test
    fun rejectingWaitsForTheUndoWindowThenHidesTheRequest() {
        app.waitForApp()
        // req-06 is a request key from the seeded data.
        app.requests().performScrollToKey("req-06")
        app.optionsOf("معاذ الحكيم").performClick()
        app.onNodeWithText("رفض الطلب").performClick()
        // Manual clock, so the undo window can be stepped through exactly.
        app.mainClock.autoAdvance = false
        app.mainClock.advanceTimeBy(1_000)
        app.onNodeWithText("تراجع").performClick()
        app.mainClock.advanceTimeBy(6_000)
        // After undo, even 6 s later nothing is hidden and the card stays.
        app.onNodeWithText("مخفية (1)").assertDoesNotExist()
        app.optionsOf("معاذ الحكيم").assertExists()

        app.optionsOf("معاذ الحكيم").performClick()
        app.mainClock.advanceTimeBy(1_000)
        app.onNodeWithText("رفض الطلب").performClick()
        // This time there is no undo, so after 5 s the request moves to the hidden tab.
        app.mainClock.advanceTimeBy(5_000)
        app.mainClock.autoAdvance = true
        app.onNodeWithText("مخفية (1)").performClick()
        app.onNodeWithText("معاذ إبراهيم الحكيم").assertExists()
        // The hidden tab shows the passenger's full name and the route marked as rejected.
        app.onNodeWithText("صنعاء ← عدن • مرفوض").assertExists()
    }

    @Test
    fun passengerProfileOpensFromTheCardAndAcceptsThere() {
        app.waitForApp()
        app.requests().performScrollToKey("req-07")
        // The call button on the first card that can still be accepted.
        app.onAllNodes(hasContentDescription("اتصال بالراكب") and hasAnySibling(hasText("قبول الطلب")))[0].performClick()
        // Robolectric records the started intent without launching it.
        val dial: Intent = shadowOf(app.activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel", dial.data?.scheme)

        app.onNodeWithText("فيصل الرفاعي").performClick()
        app.onNodeWithText("ملف الراكب").assertExists()
        app.onNodeWithText("تقييمات وتعليقات السائقين").assertExists()
        app.onNodeWithText("قبول الراكب").performClick()
        app.waitForIdle()
        // Accepting from the profile closes it and updates the card.
        app.onNodeWithText("ملف الراكب").assertDoesNotExist()
        app.onNodeWithText("2 مقعدين • مقبول").assertExists()
    }

    @Test
    fun goingOfflineStopsShowingRequests() {
        app.waitForApp()
        // Tapping the online status toggles it.
        app.onNodeWithText("متصل — يستقبل الطلبات").performClick()
        app.onNodeWithText("غير متصل").assertExists()
        app.requests().performScrollToKey("offline")
        app.onNodeWithText("أنت غير متصل حالياً، فعّل الاتصال لاستقبال طلبات الركاب.").assertExists()
        // While offline, the seeded requests are not shown.
        app.onNodeWithText("فيصل الرفاعي").assertDoesNotExist()
    }
}

/**
 * The request list is the one node that is vertically scrollable and can scroll to a key.
 */
internal fun AppRule.requests(): SemanticsNodeInteraction =
    onNode(hasScrollToKeyAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange))

/**
 * The substring match lets a short name find a card that shows the full name.
 */
internal fun AppRule.optionsOf(passenger: String): SemanticsNodeInteraction =
    onNode(hasContentDescription("خيارات الطلب") and hasAnySibling(hasText(passenger, substring = true)))

/**
 * The signed-in driver's own trip (4 seats at 20000, tomorrow), and one booking request a passenger
 * sends for it per seat count given; returns the request ids.
 */
internal fun AppRule.bookOwnTrip(vararg seats: Int): List<String> {
    // The same view model instance the activity holds, so the screen sees these changes.
    val viewModel = ViewModelProvider(activity)[ManafeViewModel::class.java]
    val trip = Trip(
        fromCity = "صنعاء", toCity = "عدن", date = LocalDate.now().plusDays(1).toString(), time = "07:00 صباحاً",
        price = 20000.0, currency = Currency.YER_OLD, totalSeats = 4, availableSeats = 4,
        driverName = "سالم أحمد علي", carModel = "تويوتا لاندكروزر"
    )
    // The trip and its requests are added on the idle main thread, and each seat count becomes a
    // separate request.
    runOnIdle {
        viewModel.addDriverTrip(trip)
        seats.forEach { viewModel.requestTrip(trip, it, isBidding = false, offeredPrice = null) }
    }
    waitForIdle()
    // Only requests for this trip are kept, reversed so callers can destructure them in the order
    // of seats.
    return viewModel.incomingRequests.value.filter { it.tripId == trip.id }.map { it.id }.reversed()
}
