package com.example.shell

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.example.AppRule
import com.example.core.ManafeViewModel

// Helpers of the shell's tests, beside the shared ones in com.example.TestSupport.

fun authPrefs(context: Context = ApplicationProvider.getApplicationContext()): SharedPreferences =
    context.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE)

val AppRule.viewModel: ManafeViewModel
    get() = ViewModelProvider(activity)[ManafeViewModel::class.java]

/** A tab of the passenger bar, by its label. */
fun tab(label: String) = hasText(label) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)

/** Taps the bottom bar's item [label]: the lowest clickable node with that text. */
fun AppRule.clickBarItem(label: String) {
    val id = onAllNodes(hasText(label) and hasClickAction()).fetchSemanticsNodes().maxBy { it.boundsInRoot.top }.id
    onNode(SemanticsMatcher("node $id") { it.id == id }).performClick()
}
