/*
 * Shows that both sources of banners end in the same on-screen banner: a ViewModel error and
 * ToastHelper.showUniqueToast. The first banner is closed by its close button, the second by
 * letting the test clock pass its display time.
 */
package com.example.shell

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.appRule
import com.example.ui.components.ToastHelper
import com.example.waitForApp
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/**
 * Runs without sign-up, so the app starts in its default state.
 */
@RunWith(AndroidJUnit4::class)
class BannerTest {
    @get:Rule
    val composeRule = appRule()

    @Test
    fun viewModelErrorShowsABannerThatIsDismissedByTapOrByItsDuration() {
        composeRule.waitForApp()
        // The error is emitted on the idle UI thread through the activity's ManafeViewModel.
        composeRule.runOnIdle { composeRule.viewModel.emitErrorToast("فشل الاتصال بالخادم") }
        composeRule.onNodeWithText("فشل الاتصال بالخادم").assertExists()
        // The close control is found by its content description.
        composeRule.onNodeWithContentDescription("إغلاق التنبيه").performClick()
        composeRule.onNodeWithText("فشل الاتصال بالخادم").assertDoesNotExist()

        composeRule.runOnIdle { ToastHelper.showUniqueToast(message = "تم حفظ التغييرات") }
        composeRule.onNodeWithText("تم حفظ التغييرات").assertExists()
        // The compose clock is moved 4000 ms ahead, so the banner's display time must be at most
        // that for it to be gone.
        composeRule.mainClock.advanceTimeBy(4_000)
        composeRule.onNodeWithText("تم حفظ التغييرات").assertDoesNotExist()
    }
}
