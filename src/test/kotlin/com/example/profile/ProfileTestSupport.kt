package com.example.profile

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import com.example.AppRule
import com.example.core.auth.AuthManager
import com.example.ui.components.ToastHelper
import com.example.waitForApp

/** From the start to the profile tab ("حسابي" is also the guest header's title: the bar's is last). */
fun AppRule.openProfileTab() {
    waitForApp()
    onAllNodesWithText("حسابي").onLast().performClick()
    waitForIdle()
}

/** The personal-data screen from the profile menu. */
fun AppRule.openPersonalData() {
    openProfileTab()
    onNodeWithText("الملف الشخصي").performClick()
    waitUntilShown(hasText("ملفي الشخصي"))
}

fun AppRule.waitUntilShown(matcher: SemanticsMatcher, timeoutMs: Long = 15_000) =
    waitUntil(timeoutMs) { onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }

fun AppRule.clickText(text: String) {
    onNodeWithText(text).performScrollTo().performClick()
    waitForIdle()
}

/** The message of the banner showing now (the shell's host shows ToastHelper's banners). */
fun banner(): String? = ToastHelper.bannerState.value?.message

/**
 * A new start of the program: the activity is created again and the stored data reloaded (as
 * MainActivity's start does, here before the test reads it).
 */
fun AppRule.newStart() {
    activityRule.scenario.recreate()
    AuthManager.initialize(ApplicationProvider.getApplicationContext())
    waitForApp()
}
