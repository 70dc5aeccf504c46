package com.example.shell

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.ui.test.onAllNodesWithText
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.example.AppRule
import com.example.core.ManafeViewModel

// Helpers of the shell's tests, beside the shared ones in com.example.TestSupport.

fun authPrefs(context: Context = ApplicationProvider.getApplicationContext()): SharedPreferences =
    context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)

fun AppRule.shows(text: String) = onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

fun AppRule.waitForText(text: String, timeoutMs: Long = 20_000) = waitUntil(timeoutMs) { shows(text) }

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
