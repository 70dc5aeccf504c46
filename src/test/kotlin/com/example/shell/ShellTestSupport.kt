package com.example.shell

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.example.MainActivity
import com.example.core.ManafeViewModel
import org.junit.rules.ExternalResource

/** Writes the auth prefs before MainActivity starts (an outer rule of the compose rule). */
class AuthPrefsRule(private val block: SharedPreferences.Editor.() -> Unit) : ExternalResource() {
    override fun before() {
        ApplicationProvider.getApplicationContext<Context>()
            .getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE).edit().apply(block).commit()
    }
}

/** A signed-in user of one role ("passenger_" / "driver_") with a verification status. */
fun SharedPreferences.Editor.signedIn(prefix: String, status: String) {
    putBoolean("${prefix}is_logged_in", true)
    putBoolean("${prefix}is_guest", false)
    putString("${prefix}verification_status", status)
}

fun authPrefs(): SharedPreferences = ApplicationProvider.getApplicationContext<Context>()
    .getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)

typealias AppRule = AndroidComposeTestRule<*, MainActivity>

fun AppRule.waitForText(text: String, timeoutMs: Long = 15_000) =
    waitUntil(timeoutMs) { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

fun AppRule.waitForTag(tag: String, timeoutMs: Long = 15_000) =
    waitUntil(timeoutMs) { onAllNodesWithTag(tag).fetchSemanticsNodes().isNotEmpty() }

/** Past the splash: the passenger bar ("طلب رحلة") or the driver bar ("نشر رحلة") is on. */
fun AppRule.waitForBar(label: String = "طلب رحلة") = waitForText(label)

val AppRule.viewModel: ManafeViewModel
    get() = ViewModelProvider(activity)[ManafeViewModel::class.java]

/** Steps the paused clock until [done] holds, for screens with endless animations. */
fun AppRule.advanceUntil(maxMs: Long = 10_000, done: () -> Boolean) {
    var t = 0L
    while (!done() && t < maxMs) {
        mainClock.advanceTimeBy(100)
        t += 100
    }
    check(done()) { "not reached within $maxMs ms" }
}
