/*
 * Checks that TripRequestRepository and NotificationRepository keep data apart for each user. Data
 * is added under one phone, a second phone signs in and must see none of it, and then the first
 * phone logs back in and must see it again. Trip requests are polled for, because the test does
 * not assume the list updates in step with sign-in. The notification repository is initialized
 * again after every switch.
 */
package com.example.core

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.example.core.auth.AuthManager
import com.example.ui.Role
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RepositoriesPerUserTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()

    /**
     * Polls every 20 ms for up to 5 s, then asserts once more so a timeout fails the test.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue(condition())
    }

    /**
     * The display name is built from the phone, so each user is distinct.
     */
    private fun signIn(phone: String) {
        AuthManager.signUp("مستخدم $phone", phone, "+967", ctx, Role.PASSENGER)
        AuthManager.setRole(ctx, Role.PASSENGER)
    }

    @Before
    fun setUp() {
        AuthManager.clearAllStoredData(ctx)
        AuthManager.initialize(ctx)
    }

    @Test
    fun tripRequestsStayWithTheirUser() {
        TripRequestRepository.initialize(ctx)
        TripRequestRepository.clearAllRequests() // nothing left from a guest to carry over
        signIn("774445556")
        // Waiting for the switch to take effect first ensures the request is added under this
        // user.
        waitUntil { TripRequestRepository.myRequests.value.isEmpty() }
        val trip = MockData.generateInitialTrips().first()
        val request = TripRequest(tripId = trip.id, requestedSeats = 1, isBidding = false, offeredPrice = null, trip = trip)
        TripRequestRepository.addRequest(request)

        signIn("775556667")
        waitUntil { TripRequestRepository.myRequests.value.isEmpty() }

        AuthManager.loginRegisteredUser("774445556", ctx)
        // Only the returning user's one request comes back, matched by id, with its embedded trip
        // intact.
        waitUntil { TripRequestRepository.myRequests.value.map { it.id } == listOf(request.id) }
        assertEquals(trip.id, TripRequestRepository.myRequests.value.single().trip.id)
    }

    @Test
    fun notificationsStayWithTheirUser() {
        signIn("776667778")
        // Initialized after sign-in so the repository reads the current user's notifications.
        NotificationRepository.initialize(ctx)
        val notice = AppNotification(title = "تم تأكيد الحجز", message = "وافق الكابتن على طلبك", type = NotificationType.BOOKING_ACCEPTED)
        NotificationRepository.addNotification(notice, ctx)

        signIn("777778889")
        NotificationRepository.initialize(ctx)
        // The second user must not see the first user's notice.
        assertTrue(NotificationRepository.notifications.value.none { it.id == notice.id })

        AuthManager.loginRegisteredUser("776667778", ctx)
        NotificationRepository.initialize(ctx)
        // The first user gets back exactly that one notice.
        assertEquals(listOf(notice.id), NotificationRepository.notifications.value.map { it.id })
    }
}
