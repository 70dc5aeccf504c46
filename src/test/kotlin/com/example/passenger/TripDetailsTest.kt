package com.example.passenger

import android.content.Intent
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.example.appRule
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

/** The captain's profile from a trip card, and the car sheet of the ticket booked from it, as a verified passenger. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class TripDetailsTest {
    private val app = appRule()

    @get:Rule
    val chain = startingAfter(app) { signUp(it, approved = true, phone = "771000812") }

    @Test
    fun driverProfileCallsAndReportsThenTheTicketShowsTheCarSheet() {
        app.waitForApp()
        app.onAllNodesWithText("كريم الفارس").onFirst().performClick()
        app.onNodeWithText("اتصال بالسائق").performClick()
        assertEquals(Intent.ACTION_DIAL, shadowOf(app.activity).nextStartedActivity.action)
        app.onNodeWithText("مراسلة السائق").performClick()
        assertTrue(shadowOf(app.activity).nextStartedActivity.dataString!!.startsWith("https://api.whatsapp.com/send"))
        // No finished trip with this captain yet: the report waits.
        app.onNodeWithContentDescription("خيارات إضافية").performClick()
        app.onNodeWithText("إبلاغ عن مشكلة").performClick()
        app.onNodeWithText("الإبلاغ غير متاح حالياً").assertExists()
        app.onNodeWithText("حسناً").performClick()

        // Booked from the profile, the ticket in my rides opens the car sheet.
        app.onNodeWithText("احجز مقعدك مع الكابتن").performScrollTo().performClick()
        app.onNodeWithText("تأكيد الحجز").performClick()
        app.waitForIdle()
        app.onNodeWithText("نوع السيارة").performClick()
        app.onNodeWithText("تفاصيل السيارة").assertExists()
        app.onNodeWithText("معلومات لوحة المركبة").assertExists()
        app.onNodeWithText("إبلاغ عن مشكلة أو شكوى").assertExists()
    }
}
