/*
 * Tests the passenger's notifications tab as a signed-in passenger. The seeded notifications are
 * cleared first, and one offer and one booking notice are added through ManafeViewModel. The test
 * checks the filter tabs, the bar's unread badge as a card is opened, and clear all, which asks
 * first. Bar items are found by their Tab role and the clear-all icon by its Button role within
 * the screen's tag.
 */
package com.example.notifications

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import com.example.appRule
import com.example.core.AppNotification
import com.example.core.ManafeViewModel
import com.example.core.NotificationType
import com.example.signUp
import com.example.startingAfter
import com.example.waitForApp
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The passenger's notifications tab from the start, as a signed-in passenger. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1200dp")
class PassengerNotificationsTest {
    private val app = appRule()

    @get:Rule
    val chain = startingAfter(app) { signUp(it, approved = true, phone = "771000811") }

    @Test
    fun tabsFilterTappingACardLowersTheCountAndClearAllAsksFirst() {
        app.waitForApp()
        val vm = ViewModelProvider(app.activity)[ManafeViewModel::class.java]
        app.runOnIdle {
            // Clearing first makes the unread count exactly the 2 notices added here.
            vm.clearAllNotifications()
            vm.addNotification(AppNotification(id = "n-offer", title = "خصم الأسبوع", message = "خصم 10٪", type = NotificationType.SPECIAL_OFFER))
            vm.addNotification(AppNotification(id = "n-booking", title = "تم تأكيد الحجز", message = "وافق الكابتن على طلبك", type = NotificationType.BOOKING_ACCEPTED))
        }
        app.onNode(barTab("الإشعارات")).performClick()
        app.onNode(barBadge("2")).assertExists()

        app.onNodeWithText("العروض").performClick()
        app.onNodeWithText("خصم الأسبوع").assertExists()
        app.onNodeWithText("تم تأكيد الحجز").assertDoesNotExist()
        app.onNodeWithText("التحديثات").performClick()
        app.onNodeWithText("خصم الأسبوع").assertDoesNotExist()
        // Opening a card marks it read, so the badge drops from 2 to 1.
        app.onNodeWithText("تم تأكيد الحجز").performClick()
        app.onNode(barBadge("1")).assertExists()
        assertTrue(vm.notifications.value.single { it.id == "n-booking" }.isRead)

        app.onNode(clearAll()).performClick()
        app.onNodeWithText("مسح جميع الإشعارات").assertExists()
        app.onNodeWithText("إلغاء").performClick()
        // Cancelling the dialog keeps every notice.
        app.onNodeWithText("تم تأكيد الحجز").assertExists()
        app.onNode(clearAll()).performClick()
        app.onNodeWithText("مسح الكل").performClick()
        app.onNodeWithText("الكل").performClick()
        app.onNodeWithText("صندوق الإشعارات فارغ").assertExists()
        app.onNodeWithText("خصم الأسبوع").assertDoesNotExist()
        // No badge with 1 remains on the bar once the list is empty.
        app.onNode(barTab("الإشعارات") and hasText("1")).assertDoesNotExist()
        assertTrue(vm.notifications.value.isEmpty())
    }
}

/** A tab of the passenger bar, by its label. */
internal fun barTab(label: String) =
    hasText(label) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)

/** The bar's notifications item showing the unread count [count]. */
internal fun barBadge(count: String) = barTab("الإشعارات") and hasText(count)

/** The header's clear-all icon: the screen's one button. */
private fun clearAll() = hasClickAction() and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button) and
    hasAnyAncestor(hasTestTag("passenger_notifications_screen"))
