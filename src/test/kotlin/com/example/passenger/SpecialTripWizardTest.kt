/*
 * Exercises the special-trip wizard that the passenger bar's plus button opens: the route, date
 * and time, seats and price steps, the review and success sheets, and the question asked before
 * closing. openWizardWithRoute fills the first step for every class that opens the wizard. The
 * signed-up classes check their requests in the view model, one of them after booking a confirmed
 * trip to get the clash refusal, and a guest class checks the redirect to sign-in. The time picker
 * is driven by tapping a wheel's shown value and typing into the first text field that appears.
 */
package com.example.passenger

import android.os.Looper
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import com.example.AppRule
import com.example.appRule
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

/** The passenger bar's "+" opens the wizard; its step 1 gets the two governorates. */
private fun AppRule.openWizardWithRoute(from: String, to: String) {
    onNodeWithContentDescription("طلب رحلة").performClick()
    // Both governorate pickers show the same placeholder, and the first is the origin; once it is
    // filled only the destination's placeholder remains, so the next single-node lookup finds it.
    onAllNodesWithText("اختر المحافظة").onFirst().performClick()
    onNodeWithText(from).performClick()
    onNodeWithText("اختر المحافظة").performClick()
    onNodeWithText(to).performClick()
}

/** The special-trip wizard opened by the passenger bar's "+", as a verified passenger. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1200dp")
class SpecialTripWizardTest {
    private val app = appRule()

    @get:Rule
    val chain = startingAfter(app) { signUp(it, approved = true, phone = "771000821") }

    @Test
    fun aFullRequestReachesTheSuccessSheetAndMyRides() {
        app.waitForApp()
        app.openWizardWithRoute("صنعاء", "عدن")
        app.onNodeWithText("التالي").performClick()
        app.onNodeWithText("غداً").performClick()
        app.onNodeWithText("اختر وقت الانطلاق (اضغط للتحديد)").performClick()
        // Confirming the picker untouched keeps its starting time, which the request stores as the
        // time asserted below.
        app.onNodeWithText("تأكيد الوقت").performClick()
        app.onNodeWithText("التالي").performClick()
        app.onNodeWithText("مقعدان").performClick()
        app.onNodeWithText("التالي").performClick()
        // The price step's first text field takes the offered price, stored as 30000.0.
        app.onAllNodes(hasSetTextAction()).onFirst().performTextInput("30000")
        app.onNodeWithText("مراجعة الطلب").performClick()
        app.onNodeWithText("مراجعة طلب الرحلة").assertExists()
        app.onNodeWithText("تأكيد وإرسال الطلب").performClick()
        app.onNodeWithText("تم إرسال طلبك بنجاح").assertExists()
        app.onNodeWithText("الذهاب إلى رحلاتي").performClick()
        app.waitForIdle()

        val request = app.viewModel.myRequests.value.first()
        assertTrue(request.isSpecialTrip)
        assertEquals(RequestStatus.PENDING, request.status)
        assertEquals(2, request.requestedSeats)
        // offeredPrice is nullable, so the wizard must have set it, and a delta of 0 demands the
        // exact value.
        assertEquals(30000.0, request.offeredPrice!!, 0.0)
        assertEquals("10:00 صباحاً", request.trip.time)
        app.onNodeWithTag("passenger_tab_MY_RIDES").assertExists()
        app.onAllNodesWithText("بانتظار موافقة الكابتن").onFirst().assertExists()
    }

    @Test
    fun aPastTimeTodayIsRefusedAndCancelAsksFirst() {
        app.waitForApp()
        app.openWizardWithRoute("صنعاء", "عدن")
        app.onNodeWithText("التالي").performClick()
        app.onNodeWithText("اليوم").performClick()
        app.onNodeWithText("اختر وقت الانطلاق (اضغط للتحديد)").performClick()
        // 12 at night, typed on the hour wheel: past for today at any hour.
        app.onNodeWithText("10").performClick()
        app.onAllNodes(hasSetTextAction()).onFirst().performTextInput("12")
        app.onNodeWithText("تأكيد").performClick()
        app.onNodeWithText("تأكيد الوقت").performClick()
        app.onNodeWithText("التالي").performClick()
        // Under the field and in the banner.
        app.onAllNodesWithText("لا يمكن اختيار وقت مضى لرحلة اليوم، يرجى اختيار وقت لاحق").onFirst().assertExists()
        // The seats step's question stays absent, so the wizard did not move on.
        app.onNodeWithText("كم عدد المقاعد المطلوبة؟").assertDoesNotExist()

        // Closing asks first; "continue" keeps the wizard, "cancel the request" leaves it.
        app.mainClock.advanceTimeBy(4_000) // the banner over the top bar goes
        app.onNodeWithContentDescription("إغلاق").performClick()
        app.onNodeWithText("تأكيد إلغاء الطلب").assertExists()
        app.onNodeWithText("متابعة").performClick()
        // The date-and-time step's question shows that the wizard kept its place.
        app.onNodeWithText("متى تريد الانطلاق؟").assertExists()
        app.onNodeWithContentDescription("إغلاق").performClick()
        app.onNodeWithText("إلغاء الطلب").performClick()
        app.waitForIdle()
        // The wizard's title is gone and the home tab is shown.
        app.onNodeWithText("طلب رحلة خاصة").assertDoesNotExist()
        app.onNodeWithTag("passenger_tab_HOME").assertExists()
    }

    @Test
    fun aFavouriteRouteIsSavedPickedAndRemoved() {
        app.waitForApp()
        app.openWizardWithRoute("عدن", "حضرموت")
        // Saving adds a chip for the chosen pair of governorates.
        app.onNodeWithText("حفظ المسار").performClick()
        app.onNodeWithText("عدن ↔ حضرموت").assertExists()
        app.onNodeWithText("مسح المسار").performClick()
        // Clearing empties both pickers, so the placeholder shows twice.
        app.onAllNodesWithText("اختر المحافظة").assertCountEquals(2)
        // Tapped at its edge: the chip's middle may be its remove button.
        app.onNodeWithText("عدن ↔ حضرموت").performTouchInput { click(centerLeft + Offset(3f, 0f)) }
        // Tapping the chip refills both cities.
        app.onNodeWithText("عدن").assertExists()
        app.onNodeWithText("حضرموت").assertExists()
        // The new route is the first chip, before the two the app starts with.
        app.onAllNodesWithContentDescription("حذف من المفضلة").assertCountEquals(3).onFirst().performClick()
        app.onNodeWithText("عدن ↔ حضرموت").assertDoesNotExist()
        // Only the two starting routes remain.
        app.onAllNodesWithContentDescription("حذف من المفضلة").assertCountEquals(2)
    }
}

/** A special trip clashing with a confirmed booking is not stored: the clash message, no success sheet. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class SpecialTripClashTest {
    private val app = appRule()

    @get:Rule
    val chain = startingAfter(app) { signUp(it, approved = true, phone = "771000822") }

    @Test
    fun aClashingRequestGetsTheClashMessage() {
        app.waitForApp()
        // Today's first trip from Sana'a, booked and accepted by the captain.
        app.onAllNodesWithText("احجز الآن").onFirst().performClick()
        app.onNodeWithText("تأكيد الحجز").performClick()
        // 31 s passes the captain's 30 s answer, so the booking is approved before the special
        // trip is asked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        app.waitForIdle()
        assertEquals(RequestStatus.APPROVED, app.viewModel.myRequests.value.single().status)

        // A special trip from Sana'a later today, at 11:59 at night (from home: my rides repeats the cities).
        app.onNodeWithContentDescription("الرئيسية").performClick()
        app.openWizardWithRoute("صنعاء", "عدن")
        app.onNodeWithText("التالي").performClick()
        app.onNodeWithText("اليوم").performClick()
        app.onNodeWithText("اختر وقت الانطلاق (اضغط للتحديد)").performClick()
        app.onNodeWithText("10").performClick()
        // Hour 11 is typed in, then minute 59 on the minute wheel, then the evening half is
        // chosen.
        app.onAllNodes(hasSetTextAction()).onFirst().performTextInput("11")
        app.onNodeWithText("تأكيد").performClick()
        app.onNodeWithText("00").performClick()
        app.onAllNodes(hasSetTextAction()).onFirst().performTextInput("59")
        app.onNodeWithText("تأكيد").performClick()
        app.onNodeWithText("مساءً").performClick()
        app.onNodeWithText("تأكيد الوقت").performClick()
        app.onNodeWithText("التالي").performClick()
        app.onNodeWithText("مقعد واحد").performClick()
        app.onNodeWithText("التالي").performClick()
        // Any price the field accepts leads on to the review.
        app.onAllNodes(hasSetTextAction()).onFirst().performTextInput("15000")
        app.onNodeWithText("مراجعة الطلب").performClick()
        app.onNodeWithText("تأكيد وإرسال الطلب").performClick()
        app.waitForIdle()
        app.onNodeWithText("لديك حجز قائم في نفس الموعد. يرجى اختيار موعد آخر تجنباً للتضارب.").assertExists()
        app.onNodeWithText("تم إرسال طلبك بنجاح").assertDoesNotExist()
        // The clash is refused before anything is stored: the only request is still the booked
        // trip.
        assertEquals(1, app.viewModel.myRequests.value.size)
    }
}

/** A guest's "+" leads to sign-in instead of the wizard. */
@RunWith(RobolectricTestRunner::class)
class GuestSpecialTripTest {
    @get:Rule
    val app = appRule()

    @Test
    fun aGuestIsSentToSignIn() {
        app.waitForApp()
        app.onNodeWithContentDescription("طلب رحلة").performClick()
        // The first node with the sign-in text is tapped.
        app.onAllNodesWithText("تسجيل الدخول").onFirst().performClick()
        app.waitForIdle()
        app.onNodeWithTag("auth_route").assertExists()
        // The wizard's title never appeared, so the guest did not reach the wizard.
        app.onNodeWithText("طلب رحلة خاصة").assertDoesNotExist()
    }
}
