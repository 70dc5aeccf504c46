package com.example.passenger

import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasText
import com.example.AppRule

// Helpers of the passenger tests, beside the shared ones in com.example.TestSupport.

/** The texts of one merged node (a trip card, a ticket). */
fun SemanticsNode.texts(): List<String> =
    config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

/** The trip cards of the home list now composed, each as its texts (the card is the node with the price's "ريال"). */
fun AppRule.tripCards(): List<List<String>> =
    onAllNodes(hasText("ريال")).fetchSemanticsNodes().map { it.texts() }
