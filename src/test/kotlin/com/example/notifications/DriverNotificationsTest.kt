/*
 * Tests the driver's notifications tab as an approved driver signed up before launch. Marking
 * everything read must empty the unread tab and hide its own button. Clear all must then empty
 * every filter after a confirmation.
 */
package com.example.notifications

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.example.appRule
import com.example.shell.clickBarItem
import com.example.signUp
import com.example.startingAfter
import com.example.ui.Role
import com.example.waitForApp
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The driver's notifications tab from the start, as an approved driver. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1200dp")
class DriverNotificationsTest {
    private val app = appRule()

    @get:Rule
    val chain = startingAfter(app) { signUp(it, Role.DRIVER, approved = true, phone = "771000813") }

    @Test
    fun markAllReadEmptiesTheUnreadTabAndClearAllEmptiesTheList() {
        app.waitForApp()
        app.clickBarItem("الإشعارات")
        app.onNodeWithText("غير مقروءة").performClick()
        app.onNodeWithContentDescription("تحديد الكل كمقروء").performClick()
        app.onNodeWithText("لا توجد إشعارات غير مقروءة").assertExists()
        app.onNodeWithText("ليس لديك إشعارات جديدة حالياً.").assertExists()
        // With nothing unread, the mark-all-read button is not shown.
        app.onNodeWithContentDescription("تحديد الكل كمقروء").assertDoesNotExist()

        app.onNodeWithContentDescription("مسح الكل").performClick()
        // The second tap on the same text confirms the clear-all dialog.
        app.onNodeWithText("مسح الكل").performClick()
        app.onNodeWithText("طلبات الحجز").performClick()
        app.onNodeWithText("لا توجد طلبات حجز حالياً").assertExists()
        app.onNodeWithText("الكل").performClick()
        // The booking filter and the full list are both empty after clearing.
        app.onNodeWithText("صندوق الإشعارات فارغ").assertExists()
    }
}
