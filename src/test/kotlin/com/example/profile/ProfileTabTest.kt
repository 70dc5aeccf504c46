/*
 * Covers an approved driver's profile tab: the header shows name and status and copies the ID,
 * menu rows open their sheets, banner or share chooser, the KPI cards route to reviews and
 * earnings, and logout needs confirming. Results are checked through the clipboard service,
 * Robolectric's record of started activities, ToastHelper's banner and AuthManager's driver user.
 */
package com.example.profile

import android.content.ClipboardManager
import android.content.Intent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.espresso.Espresso
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.appRule
import com.example.core.auth.AuthManager
import com.example.signUp
import com.example.startingAfter
import com.example.ui.Role
import com.example.ui.components.SupportSheetHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The profile tab of a signed-in driver. */
@RunWith(AndroidJUnit4::class)
class ProfileTabTest {
    /**
     * Wrapped by the rule chain below, which signs up an approved driver before each test.
     */
    private val app = appRule()

    @get:Rule
    val rules = startingAfter(app) { signUp(it, Role.DRIVER, approved = true) }

    @Test
    fun headerCopiesTheIdAndTheMenuRowsDoWhatTheyName() {
        app.openProfileTab()
        val user = AuthManager.driverUser.value
        app.onNodeWithText(user.name).assertExists()
        // The verification status is shown as the raw enum name.
        app.onNodeWithText("APPROVED").assertExists()

        app.onNodeWithContentDescription("نسخ").performClick()
        // Reads the first clip item from the system clipboard; each !! fails the test if nothing
        // was copied.
        val clip = app.activity.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text
        assertEquals(user.id, clip.toString())
        assertEquals("تم نسخ الرقم التعريفي ${user.id}", banner())

        app.clickText("الإعدادات")
        assertEquals("عذراً.. قسم الإعدادات قيد التطوير حالياً", banner())
        app.clickText("الدعم الفني والخدمة")
        assertTrue(SupportSheetHelper.isOpen.value)
        app.runOnIdle { SupportSheetHelper.dismiss() }

        app.clickText("مشاركة التطبيق")
        // Robolectric records the started intent instead of launching it; sharing starts a chooser
        // that wraps the real send intent.
        val chooser = shadowOf(app.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The typed getParcelableExtra overload needs a newer API level, so the deprecated one is
        // used.
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/plain", send.type)
        // Only checks that the shared text contains the download address, not its exact wording.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("https://app.example/download"))
    }

    @Test
    fun kpiCardsOpenTheReviewsAndTheEarnings() {
        app.openProfileTab()
        app.onNodeWithTag("driver_profile_kpi_rating").performClick()
        app.waitUntilShown(hasText("تقييمات الركاب"))
        // The reviews screen lists a sample reviewer, and the back press closes it.
        app.onNodeWithText("أحمد الحكيمي").assertExists()
        Espresso.pressBack()
        app.waitForIdle()
        app.onNodeWithText("تقييمات الركاب").assertDoesNotExist()

        app.onNodeWithText("150,000 ر.ي").assertExists()
        app.onNodeWithTag("driver_profile_kpi_earnings").performClick()
        // Either the earnings title or a placeholder text with the screen's name is accepted as
        // proof of navigation.
        app.waitUntilShown(hasText("المحفظة والأرباح", substring = true) or hasText("DriverEarningsScreen"))
    }

    @Test
    fun logoutAsksFirstThenSignsTheDriverOut() {
        app.openProfileTab()
        app.clickText("تسجيل الخروج")
        app.onNodeWithText("تسجيل الخروج؟").assertExists()
        // Cancelling the confirmation keeps the driver signed in.
        app.onNodeWithText("إلغاء").performClick()
        app.waitForIdle()
        assertFalse(AuthManager.driverUser.value.isGuest)

        app.clickText("تسجيل الخروج")
        app.onNodeWithText("خروج").performClick()
        app.waitForIdle()
        // Confirming turns the driver user into a guest who is not logged in.
        assertTrue(AuthManager.driverUser.value.isGuest)
        assertFalse(AuthManager.driverUser.value.isLoggedIn)
    }
}
