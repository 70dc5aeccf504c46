/*
 * Checks ManafeViewModel's booking rules and its date and time helpers under Robolectric. Each
 * test wipes AuthManager storage and TripRequestRepository, then builds a new view model so it
 * starts from that empty state. Trips are looked up by id in allTrips, and book sends a one-seat
 * request with no bid and returns requestTrip's verdict. Driver answers arrive as delayed
 * main-looper work, so tests move time forward with idleFor.
 */
package com.example.core

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.example.core.auth.AuthManager
import com.example.ui.components.formatTripDateWithDay
import com.example.ui.profile.ArabicMonthNames
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ManafeViewModelBookingTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    private lateinit var vm: ManafeViewModel

    /**
     * first throws if the id is missing, so every test depends on these seeded trip ids.
     */
    private fun trip(id: String) = vm.allTrips.value.first { it.id == id }
    private fun book(id: String) = vm.requestTrip(trip(id), seats = 1, isBidding = false, offeredPrice = null)

    @Before
    fun setUp() {
        // Storage is cleared before initialize so no user saved by an earlier test gets loaded,
        // and the repository is initialized with the context before it is cleared.
        AuthManager.clearAllStoredData(ctx)
        AuthManager.initialize(ctx)
        TripRequestRepository.initialize(ctx)
        TripRequestRepository.clearAllRequests()
        vm = ManafeViewModel()
    }

    @Test
    fun approvedTripCannotBeBookedAgain() {
        assertTrue(book("trip-01")) // صنعاء ← عدن, today
        vm.updateRequestStatus(vm.myRequests.value.first().id, RequestStatus.APPROVED)
        assertEquals(RequestStatus.APPROVED, vm.myRequests.value.first().status)

        assertFalse(book("trip-01"))
        assertFalse(book("trip-05")) // same origin, same day
        // Both refusals leave the count at 1, so a refused booking adds no request.
        assertEquals(1, vm.myRequests.value.size)
    }

    @Test
    fun cancellingABookingLeavesAnotherRequestsAnswerComing() {
        assertTrue(book("trip-01"))
        val booked = vm.myRequests.value.single()
        vm.updateRequestStatus(booked.id, RequestStatus.APPROVED)
        // Runs any delayed work left by the first booking before the second booking is made.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        assertTrue(book("trip-03")) // tomorrow; its driver answers after 30 s
        vm.cancelRequest(booked.id)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        // Cancelling one request must not drop the other request's scheduled answer.
        assertEquals(RequestStatus.APPROVED, vm.myRequests.value.first { it.tripId == "trip-03" }.status)
    }

    @Test
    fun datesMatchAsWholeDays() {
        // Day 1 must not match day 11 of the same month, as a substring test would.
        assertFalse(isSameDate("1 ديسمبر", "11 ديسمبر"))
        assertTrue(isSameDate("غداً، 11 ديسمبر", "11 ديسمبر"))
    }

    @Test
    fun nightHoursRunPastMidnight() {
        // Night hours count from midnight: 2:00 gives 120 and 12:00 gives 0, while 10:30 gives 22
        // × 60 + 30 = 1350.
        assertEquals(2 * 60, parseTripTimeMinutes("2:00 ليلاً"))
        assertEquals(0, parseTripTimeMinutes("12:00 ليلاً"))
        assertEquals(22 * 60 + 30, parseTripTimeMinutes("10:30 ليلاً"))
    }

    @Test
    fun aTripDateShowsTheWeekdayOfItsOwnMonth() {
        // Listed Monday first to match DayOfWeek.value 1 to 7, which is why the index is value -
        // 1.
        val weekdays = listOf("الإثنين", "الثلاثاء", "الأربعاء", "الخميس", "الجمعة", "السبت", "الأحد")
        // Starting two days ahead skips today and tomorrow, and 89 days always cross a month end.
        for (ahead in 2L..90L) {
            val day = java.time.LocalDate.now().plusDays(ahead)
            val shown = formatTripDateWithDay("${day.dayOfMonth} ${ArabicMonthNames[day.monthValue - 1]}")
            assertTrue(shown, shown.startsWith(weekdays[day.dayOfWeek.value - 1]))
        }
    }

    @Test
    fun aFourthPendingRequestIsRefused() {
        assertTrue(book("trip-01"))
        assertTrue(book("trip-03"))
        assertTrue(book("trip-05"))
        assertFalse(book("trip-ksa-01"))
        assertEquals(3, vm.myRequests.value.count { it.status == RequestStatus.PENDING })
    }

    @Test
    fun pendingRequestsMustShareTheDestination() {
        assertTrue(book("trip-01")) // to عدن
        // A non-null message naming the pending destination marks trip-02 as ineligible, and !!
        // fails the test if no message is returned.
        assertTrue(vm.checkBookingEligibility(trip("trip-02"))!!.contains("عدن")) // to تعز
        assertFalse(book("trip-02"))
        assertTrue(book("trip-03")) // to عدن again
    }
}
