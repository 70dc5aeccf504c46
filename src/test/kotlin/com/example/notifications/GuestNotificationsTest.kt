/*
 * Tests the notifications tab for a guest, with no sign-up step, so appRule itself is the
 * registered rule. Notifications are added through ManafeViewModel on the idle main thread. A
 * booking notice must stay hidden and the sign-in prompt show, while a border update is listed.
 * Tapping a card leads to the sign-in screen.
 */
package com.example.notifications

import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import com.example.appRule
import com.example.core.AppNotification
import com.example.core.ManafeViewModel
import com.example.core.NotificationType
import com.example.waitForApp
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A guest's notifications tab: only the kinds shown to guests, else the sign-in prompt. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1200dp")
class GuestNotificationsTest {
    @get:Rule
    val app = appRule()

    @Test
    fun aGuestSeesOnlyOffersAndUpdatesElseTheSignInPrompt() {
        app.waitForApp()
        val vm = ViewModelProvider(app.activity)[ManafeViewModel::class.java]
        // Added on the idle main thread so the change reaches the screen before the next step.
        app.runOnIdle {
            vm.addNotification(AppNotification(title = "تم تأكيد الحجز", message = "وافق الكابتن على طلبك", type = NotificationType.BOOKING_ACCEPTED))
        }
        app.onNode(barTab("الإشعارات")).performClick()
        app.onNodeWithText("تم تأكيد الحجز").assertDoesNotExist()
        // Since the booking notice is hidden, the empty state shows the sign-in prompt.
        app.onNodeWithText("ابقَ على اطلاع بكل جديد").assertExists()

        app.runOnIdle {
            vm.addNotification(AppNotification(title = "منفذ الوديعة مفتوح", message = "حركة العبور طبيعية", type = NotificationType.BORDER_UPDATE))
        }
        app.onNodeWithText("منفذ الوديعة مفتوح").assertExists()
        // The border update is listed, and the booking notice is still hidden.
        app.onNodeWithText("تم تأكيد الحجز").assertDoesNotExist()

        app.onNodeWithText("غير مقروءة").performClick()
        app.onNodeWithText("منفذ الوديعة مفتوح").performClick()
        app.onNodeWithText("تسجيل الدخول أو إنشاء حساب").performClick()
        // The auth screen's test tag shows that sign-in opened.
        app.onNodeWithTag("auth_route").assertExists()
    }
}
