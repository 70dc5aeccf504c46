package com.example.auth

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.appRule
import com.example.waitForApp
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/**
 * The dialogs of AuthModals from their callers (a phone's height: the sheet's links sit under
 * its form). The sign-up and password-recovery dialogs are left out: once their text field takes
 * the focus, Compose under Robolectric never reports idle (see the report).
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class AuthDialogsTest {
    @get:Rule
    val app = appRule()

    @Test
    fun theSheetOpensSupportAndThePrivacyPolicyAndTheProfileTheTerms() {
        app.openAuthFromProfile()
        app.tap("الدعم الفني")
        app.waitForText("نقاط الخدمة")
        app.tap("خدمة العملاء")
        app.waitForText("فريق خدمة العملاء متاح")
        app.onAllNodesWithText("إغلاق").onLast().performClick()
        app.onAllNodesWithText("إغلاق").onLast().performClick()
        app.waitForIdle()
        assertFalse(app.shows("نقاط الخدمة"))

        // The privacy page, read only: no accept button, the back arrow closes it.
        app.tap("سياسة الخصوصية")
        app.waitForText("توضح سياسة الخصوصية هذه")
        assertFalse(app.shows("أوافق على الشروط والخصوصية"))
        app.onNodeWithContentDescription("رجوع").performClick()
        app.waitForIdle()
        assertFalse(app.shows("توضح سياسة الخصوصية هذه"))

        // The profile's menu opens the terms page.
        app.tap("تصفح كزائر")
        app.waitForApp()
        app.onNodeWithText("الشروط والخصوصية").performScrollTo().performClick()
        app.waitForText("استخدامك للتطبيق يعني موافقتك")
        app.onNodeWithContentDescription("رجوع").performClick()
        app.waitForIdle()
        assertFalse(app.shows("استخدامك للتطبيق يعني موافقتك"))
    }
}
