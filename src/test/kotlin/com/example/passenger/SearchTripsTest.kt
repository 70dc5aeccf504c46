/*
 * Runs the home tab's search as a guest through one long flow: route and sort filters, the date
 * picker, hiding a card by swipe, reversing the route and resetting. It ends with a booking tap
 * that a guest must be turned away from. Results are read through tripCards, which only sees
 * composed cards, hence the tall screen in the config. Each step builds on the filter state the
 * previous one left.
 */
package com.example.passenger

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.example.appRule
import com.example.waitForApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.time.LocalDate

/** The home tab's search, from the start as a guest. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h4000dp") // tall, so that most cards are composed
class SearchTripsTest {
    @get:Rule
    val app = appRule()

    @Test
    fun sanaaToAdenShowsOnlyMatchingTripsCheapestFirst() {
        app.waitForApp()
        app.onNodeWithText("الرحلات المتاحة").assertExists()
        app.onNodeWithContentDescription("عرض 1").assertExists()

        app.onNodeWithText("محطة الانطلاق").performClick()
        app.onNodeWithText("صنعاء").performClick()
        app.onNodeWithText("وجهة الوصول").performClick()
        app.onNodeWithText("عدن").performClick()
        app.onNodeWithContentDescription("تصفية وترتيب").performClick()
        app.onNodeWithText("الأرخص سعراً").performClick()
        app.onNodeWithText("عرض النتائج").performClick()
        app.waitForIdle()

        val cards = app.tripCards()
        assertTrue(cards.isNotEmpty())
        // The card's texts go in the failure message; every card must show a text starting with
        // Sana'a and one starting with Aden.
        cards.forEach { card -> assertTrue(card.toString(), card.any { it.startsWith("صنعاء") } && card.any { it.startsWith("عدن") }) }
        // A card's first text is its price with thousands commas, so "20,000" becomes 20000.
        val prices = cards.map { it.first().replace(",", "").toInt() }
        assertEquals(20000, prices.first())
        // Being equal to its own sorted copy means the prices ascend, cheapest first.
        assertEquals(prices.sorted(), prices)

        // Before a date is picked, trips of later days are listed too, at least one marked
        // tomorrow.
        assertTrue(cards.any { card -> card.any { it.startsWith("غداً") } })

        // Today, picked in the calendar (its unlabeled confirm button is the last such button).
        app.onNodeWithText("تاريخ الرحلة").performClick()
        // Today's day of month, for example "7", is looked up as a text in the calendar grid.
        app.onNodeWithText(LocalDate.now().dayOfMonth.toString()).performClick()
        app.onAllNodes(hasClickAction() and !hasText("", substring = true)).onLast().performClick()
        app.waitForIdle()
        // After the date is confirmed, every card still composed must be marked today.
        assertTrue(app.tripCards().all { card -> card.any { it.startsWith("اليوم") } })

        // A swipe hides the cheapest trip; the header counts it.
        app.onAllNodes(hasText("ريال")).onFirst().performTouchInput {
            // A right-to-left swipe starting 5 px inside the card's right edge and ending 5 px
            // inside its left, 60 px above its bottom.
            swipe(Offset(right - 5f, bottom - 60f), Offset(left + 5f, bottom - 60f))
        }
        app.waitForIdle()
        app.onNodeWithText("المخفية (1)").assertExists()
        // With the cheapest card hidden, the next price leads the list.
        assertEquals("22,000", app.tripCards().first().first())

        // Swapped, no trip goes from Aden to Sana'a; reset brings every trip back.
        app.onNodeWithContentDescription("تبديل الاتجاه").performClick()
        app.onNodeWithText("لا توجد رحلات مطابقة لبحثك حالياً").assertExists()
        app.onNodeWithText("إعادة ضبط").performClick()
        app.waitForIdle()
        // After reset, at least one card has no Aden text, so the route filter is gone.
        assertTrue(app.tripCards().any { card -> card.none { it.startsWith("عدن") } })

        // A guest booking gets the sign-in guard, which leads to sign-in.
        app.onAllNodesWithText("احجز الآن").onFirst().performClick()
        app.onNodeWithText("سجّل الدخول لإكمال الحجز").assertExists()
        app.onNodeWithText("تسجيل الدخول والمتابعة").performClick()
        app.waitForIdle()
        // The auth route tag marks the sign-in screen.
        app.onNodeWithTag("auth_route").assertExists()
    }
}
