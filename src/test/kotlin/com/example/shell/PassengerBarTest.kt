package com.example.shell

import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.appRule
import com.example.startingAfter
import com.example.signUp
import com.example.waitForApp
import com.example.core.AppNotification
import com.example.core.NotificationType
import com.example.core.TripRequestRepository
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class PassengerBarTest {
    private val composeRule = appRule()

    @get:Rule
    val rules = startingAfter(composeRule) { signUp(it, approved = true) }

    @Test
    fun tabsSwitchTheScreenWithUnreadMarksAndPlusOpensTheSpecialTripPanel() {
        composeRule.waitForApp()
        composeRule.onNodeWithTag("passenger_tab_HOME").assertExists()

        // A new ride update shows the dot on my rides until the tab is opened.
        composeRule.runOnIdle { TripRequestRepository.markMyRidesUnread() }
        composeRule.onNodeWithTag("my_rides_unread_dot", useUnmergedTree = true).assertExists()
        composeRule.onNodeWithText("رحلاتي").performClick()
        composeRule.onNodeWithText("رحلاتي").assertIsSelected()
        composeRule.onNodeWithTag("passenger_tab_MY_RIDES").assertExists()
        composeRule.onNodeWithTag("my_rides_unread_dot", useUnmergedTree = true).assertDoesNotExist()

        // The notifications count follows the unread notifications.
        val vm = composeRule.viewModel
        composeRule.runOnIdle {
            repeat(12) { vm.addNotification(AppNotification(title = "عرض $it", message = "خصم", type = NotificationType.SPECIAL_OFFER)) }
        }
        composeRule.onNodeWithText("9+", useUnmergedTree = true).assertExists()
        composeRule.onNodeWithText("الإشعارات").performClick()
        composeRule.onNodeWithTag("passenger_tab_NOTIFICATIONS").assertExists()

        composeRule.onNodeWithText("حسابي").performClick()
        composeRule.onNodeWithTag("passenger_tab_PROFILE").assertExists()

        // A verified passenger's "+" opens the special-trip panel over the tab.
        composeRule.onNodeWithContentDescription("طلب رحلة").performClick()
        composeRule.onNodeWithText("طلب رحلة").assertIsSelected()
        composeRule.onNodeWithTag("passenger_tab_PROFILE").assertExists()
    }
}
