/*
 * Drives the app as an approved passenger through a booking whose acceptance posts a system
 * notification, then replays that notification's tap on the running activity. The booking goes
 * straight through the view model, and the main looper is advanced past the delay of the captain's
 * answer. The posted notification is then picked from the notification manager's shadow by its
 * title. Its content intent's saved intent is handed to the activity as a new intent, which must
 * switch the passenger bar from home to my rides.
 */
package com.example.notifications

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.onNodeWithTag
import androidx.lifecycle.ViewModelProvider
import androidx.test.platform.app.InstrumentationRegistry
import com.example.appRule
import com.example.core.ManafeViewModel
import com.example.signUp
import com.example.startingAfter
import com.example.waitForApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** A system notification the app posts, tapped while the app runs. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1200dp")
class SystemNotificationTest {
    private val app = appRule()

    /**
     * app carries no rule annotation of its own; chain is the registered rule built from it, and
     * it runs the sign-up with this class's own phone.
     */
    @get:Rule
    val chain = startingAfter(app) { signUp(it, approved = true, phone = "771000812") }

    @Test
    fun theBookingAcceptedNotificationOpensMyRides() {
        app.waitForApp()
        // The view model comes from the activity's provider, so it is the instance the screens use
        // and their state follows the request made here.
        val vm = ViewModelProvider(app.activity)[ManafeViewModel::class.java]
        app.runOnIdle {
            assertTrue(vm.requestTrip(vm.allTrips.value.first { it.id == "trip-01" }, 1, false, null, context = app.activity))
        }
        // The captain's answer comes after 30 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        app.waitForIdle()
        val manager = app.activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single fails on none or on more than one notification with this title, so exactly one
        // acceptance must have been posted.
        val posted = shadowOf(manager).allNotifications.single { it.extras.getString("android.title") == "تم تأكيد الحجز" }
        // Home is checked before the tap, so the later my-rides check shows that the tap, not the
        // booking, switched the tab.
        app.onNodeWithTag("passenger_tab_HOME").assertExists()

        val tap = shadowOf(posted.contentIntent).savedIntent
        assertEquals(true, tap.getBooleanExtra("OPEN_MY_RIDES", false))
        // onNewIntent must run on the main thread; runOnMainSync waits until it has returned
        // before the test goes on.
        InstrumentationRegistry.getInstrumentation().runOnMainSync {
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(app.activity, tap)
        }
        app.waitForIdle()
        app.onNodeWithTag("passenger_tab_MY_RIDES").assertExists()
    }
}
