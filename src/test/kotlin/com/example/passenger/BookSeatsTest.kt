/*
 * Books two seats on the first home trip card as an approved passenger, one for the account holder
 * and one for a minor companion entered in the details form. The pending request is checked both
 * on screen and in the view model's requests. The main looper is then advanced past the captain's
 * simulated answer, after which the request must be approved and a notification stored. The same
 * trip is then booked again through the captain's profile with the saved companion, and the
 * refusal must show while the request list still holds one entry.
 */
package com.example.passenger

import android.os.Looper
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.example.appRule
import com.example.core.NotificationRepository
import com.example.core.RequestStatus
import com.example.shell.viewModel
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

/** Booking seats from the home list as a verified passenger, the captain's answer, and a refused repeat. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp") // the first trip card whole above the bar
class BookSeatsTest {
    private val app = appRule()

    /**
     * Each class signs up its own phone number; the single() checks below fail if this account
     * holds any other request.
     */
    @get:Rule
    val chain = startingAfter(app) { signUp(it, approved = true, phone = "771000811") }

    @Test
    fun twoSeatsWithACompanionArePendingThenAcceptedAndTheSameTripIsRefusedAgain() {
        app.waitForApp()
        app.onAllNodesWithText("احجز الآن").onFirst().performClick()
        app.onNodeWithText("تفاصيل الحجز").assertExists()
        // One tap on the increase control takes the seat count to the two asserted below.
        app.onNodeWithContentDescription("زيادة المقاعد").performClick()
        app.onNodeWithText("أدخل البيانات").performScrollTo().performClick()
        app.onNodeWithText("الاسم الكامل").performTextInput("مريم سالم أحمد")
        // Marking the companion as under 16 is what makes isMinor true in the check below.
        app.onNodeWithText("المرافق أقل من 16 سنة").performClick()
        app.onNodeWithText("صلة القرابة بصاحب الحساب").performTextInput("ابنة")
        app.onNodeWithText("حفظ البيانات").performClick()
        app.onNodeWithText("تأكيد الحجز").performClick()
        app.waitForIdle()

        // My rides shows the pending ticket.
        app.onNodeWithText("بانتظار موافقة الكابتن").assertExists()
        // single() fails unless this booking is the account's only request.
        val request = app.viewModel.myRequests.value.single()
        assertEquals(RequestStatus.PENDING, request.status)
        assertEquals(2, request.requestedSeats)
        // The holder counts as a passenger, and the second seat goes to the one companion.
        assertTrue(request.isUserPassenger && request.companions.single().isMinor)

        // The captain's simulated answer after 30 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        app.waitForIdle()
        assertEquals(RequestStatus.APPROVED, app.viewModel.myRequests.value.single().status)
        app.onNodeWithText("مقبول").assertExists()
        // NotificationRepository is read directly, so this checks the app's stored notification
        // rather than a system one.
        assertTrue(NotificationRepository.notifications.value.any { it.title == "تم تأكيد الحجز" })

        // The account card on the home tab opens the upcoming trip.
        app.onNodeWithContentDescription("الرئيسية").performClick()
        app.onNodeWithText("سامر خليل").performClick()
        app.onNodeWithText("حجز مؤكد • جاهز للانطلاق").assertExists()
        app.onNodeWithText("مقعدان محجوزان").assertExists()
        app.onNodeWithContentDescription("إغلاق").performClick()

        // The same trip again, through its captain's profile, the companion offered as saved: refused.
        app.onAllNodesWithText("تم تأكيد حجزك").onFirst().performClick()
        app.onNodeWithText("احجز مقعدك مع الكابتن").performScrollTo().performClick()
        app.onNodeWithContentDescription("زيادة المقاعد").performClick()
        app.onNodeWithText("أدخل البيانات").performScrollTo().performClick()
        // The companion entered earlier is now offered by name, and tapping her picks her instead
        // of filling the form again.
        app.onNodeWithText("مريم سالم أحمد").performClick()
        app.onNodeWithText("حفظ البيانات").performClick()
        app.onNodeWithText("تأكيد الحجز").performClick()
        app.onNode(hasText("عذراً، لديك حجز سابق لهذه الرحلة نفسها.")).assertExists()
        // The refused repeat adds no request, so the count stays at one.
        assertEquals(1, app.viewModel.myRequests.value.size)
    }
}
