package com.example.ui.components

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun typeText(
    fullText: String,
    displayedText: MutableState<String>,
    isTalking: MutableState<Boolean>
) {
    displayedText.value = ""
    isTalking.value = true
    // The whole text is revealed over about this many milliseconds, spread evenly per character
    val total = 2350L
    // Avoids dividing by zero on empty text; 100 characters give 23 ms each.
    val charDelay = total / fullText.length.coerceAtLeast(1)
    for (i in 1..fullText.length) {
        displayedText.value = fullText.substring(0, i)
        delay(charDelay)
    }
    // Still needed when empty text skips the loop.
    displayedText.value = fullText
    isTalking.value = false
}
