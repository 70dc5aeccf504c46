/*
 * Launches MainActivity under Robolectric with chosen intents and checks the flags in
 * NotificationHelper that its intent handling sets: the my-rides event and the last received code.
 * The flags outlive a launch, so they are reset before each test and between launches that must
 * start clean.
 */
package com.example

import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.example.core.NotificationHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** MainActivity.handleIntent: what a notification or a link hands to the app's flows. */
@RunWith(RobolectricTestRunner::class)
class MainActivityIntentTest {
    /**
     * Both flags are global state, so a value left by one test or launch could make the next
     * assertion pass by itself.
     */
    @Before
    fun reset() {
        NotificationHelper.openMyRidesEvent.value = false
        NotificationHelper.lastReceivedOtp.value = null
    }

    private fun launch(configure: Intent.() -> Unit) {
        val intent = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java).apply(configure)
        // create() drives only onCreate, so each check reads what onCreate did with the intent.
        Robolectric.buildActivity(MainActivity::class.java, intent).create()
    }

    @Test
    fun myRidesExtraRaisesTheEvent() {
        launch { putExtra("OPEN_MY_RIDES", true) }
        assertTrue(NotificationHelper.openMyRidesEvent.value)
    }

    @Test
    fun myRidesLinkRaisesTheEventAndOtherLinksDoNot() {
        launch { data = Uri.parse("manafe://my_rides") }
        assertTrue(NotificationHelper.openMyRidesEvent.value)

        // Cleared so that the true set just above cannot carry over into the next check.
        reset()
        // A URI that fails validation wins over the extra: nothing opens.
        launch { data = Uri.parse("manafe://my_rides/../profile?x=1"); putExtra("OPEN_MY_RIDES", true) }
        assertFalse(NotificationHelper.openMyRidesEvent.value)
        // No reset is needed here because the flag is already false. A link with another scheme
        // must leave it false even though its path ends in my_rides.
        launch { data = Uri.parse("https://evil.example/my_rides") }
        assertFalse(NotificationHelper.openMyRidesEvent.value)
    }

    @Test
    fun otpExtraFillsTheCodeAndARejectedIntentIsDropped() {
        launch { putExtra("EXTRA_OTP_CODE", "4821") }
        assertEquals("4821", NotificationHelper.lastReceivedOtp.value)

        reset()
        // The validator rejects a code that is not a short number: the whole intent is dropped.
        launch { putExtra("EXTRA_OTP_CODE", "<script>"); putExtra("OPEN_MY_RIDES", true) }
        assertNull(NotificationHelper.lastReceivedOtp.value)
        // Checking the ride flag too shows that the valid extra in the same intent was dropped as
        // well.
        assertFalse(NotificationHelper.openMyRidesEvent.value)
    }
}
