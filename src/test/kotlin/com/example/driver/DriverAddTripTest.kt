/*
 * Drives the publish-trip form as an approved driver on a tall screen, then checks the result from
 * both sides. The registered rule is chain, which signs up the driver before the app rule starts.
 * A zero price must show a validation error before a valid price and notes go through. The app
 * then switches to passenger and searches for the trip by destination and date. The test checks
 * the stored trip through ManafeViewModel and finds its card in the list by the trip's id.
 */
package com.example.driver

import androidx.compose.ui.semantics.Role as A11yRole
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performScrollToKey
import androidx.lifecycle.ViewModelProvider
import com.example.appRule
import com.example.core.ManafeViewModel
import com.example.signUp
import com.example.startingAfter
import com.example.ui.Role
import com.example.waitForApp
import com.example.advanceUntil
import com.example.shows
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.time.LocalDate

/** Publishing a trip from the start as an approved driver. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1200dp")
class DriverAddTripTest {
    /**
     * Not annotated as a rule itself; it runs inside chain.
     */
    private val app = appRule()

    @get:Rule
    val chain = startingAfter(app) { signUp(it, Role.DRIVER, approved = true, phone = "771000803") }

    @Test
    fun aPublishedTripShowsInMyTripsAndInThePassengerSearch() {
        app.waitForApp()
        // The label may appear more than once, so the first node is tapped.
        app.onAllNodesWithText("نشر رحلة").onFirst().performClick()
        app.waitForIdle()
        app.onNodeWithText("عدن").performClick()
        // The matcher picks the scrollable list next to the destination heading, so the origin
        // list is not scrolled by mistake.
        app.onNode(hasScrollToNodeAction() and hasAnySibling(hasText("اختر المحافظة (إلى)"))).performScrollToNode(hasText("ذمار"))
        app.onNodeWithText("ذمار").performClick()
        // This one increase is why the card later shows 5 seats.
        app.onNodeWithContentDescription("زيادة المقاعد").performClick()
        // The price field is found by its default value and set to 0 to trigger the validation
        // error.
        app.onNode(hasSetTextAction() and hasText("25000")).performTextReplacement("0")
        app.onNodeWithText("تأكيد ونشر الرحلة الآن").performScrollTo().performClick()
        // The error message proves the form refused to publish.
        app.onNodeWithText("يرجى كتابة سعر صحيح للمقعد.").assertExists()
        // The field now holds "0", so it is found by that value.
        app.onNode(hasSetTextAction() and hasText("0")).performTextReplacement("31500")
        app.onNodeWithText("إضافة ملاحظات").performScrollTo().performClick()
        app.onNode(hasSetTextAction() and hasText("ملاحظات")).performTextReplacement("الانطلاق بعد صلاة الفجر")
        app.onNodeWithText("تأكيد ونشر الرحلة الآن").performScrollTo().performClick()
        app.waitForIdle()
        app.onNodeWithText("القادمة (1)").assertExists()
        app.onNodeWithText("ذمار").assertExists()
        // No seats are booked yet, out of the 5 set above.
        app.onNodeWithText("0 / 5 مقاعد").assertExists()

        app.mainClock.advanceTimeBy(4_000) // the banner over the header goes
        app.onNodeWithContentDescription("الرئيسية").performClick()
        app.waitForIdle()
        // With the clock paused, the brief switching message can be seen appearing and then
        // disappearing.
        app.mainClock.autoAdvance = false
        app.onNodeWithContentDescription("التبديل إلى راكب").performClick()
        app.advanceUntil { app.shows("جاري التبديل لحساب الراكب..") }
        app.advanceUntil { !app.shows("جاري التبديل لحساب الراكب..") }
        app.mainClock.autoAdvance = true
        // The second city picker is the destination.
        app.onAllNodesWithText("اختر المدينة")[1].performClick()
        app.onNode(hasScrollToNodeAction() and hasAnySibling(hasText("اختر مدينة الوصول"))).performScrollToNode(hasText("ذمار"))
        app.onNodeWithText("ذمار").performClick()
        // The trip is stored as yyyy-MM-dd: the search by its day (the calendar's "tomorrow" chip) finds it.
        app.onNodeWithText("كل التواريخ").performClick()
        // The list starts on Sunday, so value % 7 maps Sunday (7) to 0 and Monday (1) to 1.
        val tomorrow = listOf("الأحد", "الإثنين", "الثلاثاء", "الأربعاء", "الخميس", "الجمعة", "السبت")[LocalDate.now().plusDays(1).dayOfWeek.value % 7]
        app.onAllNodesWithText(tomorrow).onFirst().performClick()
        // The sheet's last button confirms.
        app.onAllNodes(hasClickAction() and SemanticsMatcher.expectValue(SemanticsProperties.Role, A11yRole.Button) and hasAnyAncestor(isDialog())).onLast().performClick()
        // single() fails unless exactly one trip was published.
        val published = ViewModelProvider(app.activity)[ManafeViewModel::class.java].driverTrips.value.single()
        assertEquals("الانطلاق بعد صلاة الفجر", published.notes)
        app.requests().performScrollToKey(published.id)
        // The search list shows the price with a thousands separator, so 31500 appears as 31,500.
        app.onNodeWithText("31,500").assertExists()
    }
}
