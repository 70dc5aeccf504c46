package com.example.auth

import android.app.NotificationManager
import android.content.Context
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.example.AppRule
import com.example.waitForApp
import org.robolectric.Shadows.shadowOf

// Helpers of the auth tests, beside the shared ones in com.example.TestSupport.

fun AppRule.shows(text: String) = onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

fun AppRule.waitForText(text: String, timeoutMs: Long = 15_000) = waitUntil(timeoutMs) { shows(text) }

/** From the start, the guest profile's button opens the auth sheet. */
fun AppRule.openAuthFromProfile() {
    waitForApp()
    onAllNodesWithText("حسابي").onLast().performClick()
    waitForText("تسجيل الدخول أو إنشاء حساب")
    onNodeWithText("تسجيل الدخول أو إنشاء حساب").performClick()
    waitUntil(10_000) { onAllNodes(hasTestTag("auth_route")).fetchSemanticsNodes().isNotEmpty() }
    waitForText("رقم الموبايل")
}

/** Types into the field labelled [label]. */
fun AppRule.typeInto(label: String, text: String) {
    onNode(hasSetTextAction() and hasText(label, substring = true)).performTextInput(text)
    waitForIdle()
}

fun AppRule.tap(text: String) {
    onNodeWithText(text).performClick()
    waitForIdle()
}

/** Phone typed, "متابعة" tapped, the code step waited for. */
fun AppRule.requestCodeFor(phone: String) {
    typeInto("رقم الموبايل", phone)
    tap("متابعة")
    waitForText("أدخل الرمز المكون من 4 أرقام")
}

/** The code of the OTP notification posted last (id 9999), from the extra its tap hands MainActivity. */
fun postedOtpIntent(): android.content.Intent {
    val ctx = ApplicationProvider.getApplicationContext<Context>()
    val nm = ctx.getSystemService(NotificationManager::class.java)
    val n = shadowOf(nm).getNotification(9999)!!
    return shadowOf(n.contentIntent).savedIntent
}
