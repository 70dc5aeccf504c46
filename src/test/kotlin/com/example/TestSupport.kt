package com.example

import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.example.core.NotificationHelper
import com.example.core.TripRequestRepository
import com.example.core.auth.AuthManager
import com.example.core.auth.VerificationStatus
import com.example.ui.Role
import com.example.ui.components.SupportSheetHelper
import com.example.ui.components.ToastHelper
import com.example.ui.components.UpcomingTripSheetHelper
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.rules.TestRule

/** Shared by the UI tests: the program started as its host starts it, MainActivity under Robolectric. */
typealias AppRule = AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>

/**
 * Made before each test's MainActivity starts. The app's objects live as long as the test JVM, so a sheet,
 * banner, event or request that an earlier test left in them is cleared first.
 */
fun appRule(): AppRule {
    ToastHelper.dismissBanner()
    SupportSheetHelper.dismiss()
    UpcomingTripSheetHelper.dismiss()
    NotificationHelper.openMyRidesEvent.value = false
    NotificationHelper.openCelebrationEvent.value = false
    NotificationHelper.lastReceivedOtp.value = null
    TripRequestRepository.clearAllRequests()
    return createAndroidComposeRule<MainActivity>()
}

/** [setup] runs on the stored data before MainActivity starts (a signed-in user, say), then [app] starts. */
fun startingAfter(app: AppRule, setup: (android.content.Context) -> Unit): TestRule =
    RuleChain.outerRule(object : ExternalResource() {
        override fun before() = setup(ApplicationProvider.getApplicationContext())
    }).around(app)

/** Waits until the splash overlay has handed over and a bottom bar shows. */
fun AppRule.waitForApp(timeoutMs: Long = 20_000) {
    waitUntil(timeoutMs) { onAllNodesWithText("حسابي").fetchSemanticsNodes().isNotEmpty() }
    waitForIdle()
}

/**
 * A registered, signed-in account through AuthManager's own sign-up, as [role]; [approved] marks its
 * verification approved (the driver's too, for a driver).
 */
fun signUp(
    context: android.content.Context,
    role: Role = Role.PASSENGER,
    approved: Boolean = false,
    phone: String = "771234567",
    name: String = "سالم أحمد علي"
) {
    AuthManager.initialize(context)
    if (role == Role.DRIVER) AuthManager.setRole(context, Role.DRIVER)
    AuthManager.signUp(name = name, phone = phone, countryCode = "+967", context = context, role = role)
    // TripRequestRepository binds its preferences once a process, so in this test JVM it still holds an
    // earlier test's: clear this phone's requests there.
    TripRequestRepository.clearAllRequests()
    if (approved) {
        AuthManager.setVerificationStatus(context, VerificationStatus.APPROVED, targetRole = role)
        if (role == Role.DRIVER) AuthManager.setDriverVerificationStatus(context, VerificationStatus.APPROVED)
    }
}

fun AppRule.shows(text: String) = onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

fun AppRule.waitForText(text: String, timeoutMs: Long = 20_000) = waitUntil(timeoutMs) { shows(text) }

/** Steps the paused clock until [done] holds, for screens with endless animations. */
fun AppRule.advanceUntil(maxMs: Long = 10_000, done: () -> Boolean) {
    var t = 0L
    while (!done() && t < maxMs) {
        mainClock.advanceTimeBy(100)
        t += 100
    }
    check(done()) { "not reached within $maxMs ms" }
}
