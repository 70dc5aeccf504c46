package com.example.passenger

import androidx.compose.ui.test.onNodeWithContentDescription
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
        println(cards.joinToString("\n"))
        assertTrue(cards.isNotEmpty())
        cards.forEach { card -> assertTrue(card.toString(), card.any { it.startsWith("صنعاء") } && card.any { it.startsWith("عدن") }) }
        val prices = cards.map { it.first().replace(",", "").toInt() }
        assertEquals(20000, prices.first())
        assertEquals(prices.sorted(), prices)

        // Swapped, no trip goes from Aden to Sana'a; reset brings every trip back.
        app.onNodeWithContentDescription("تبديل الاتجاه").performClick()
        app.onNodeWithText("لا توجد رحلات مطابقة لبحثك حالياً").assertExists()
        app.onNodeWithText("إعادة ضبط").performClick()
        app.waitForIdle()
        assertTrue(app.tripCards().any { card -> card.none { it.startsWith("عدن") } })
    }
}
