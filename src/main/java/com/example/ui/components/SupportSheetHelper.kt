/*
 * App-wide open flag for the support sheet: show and dismiss set it, and collectors observe the
 * read-only isOpen flow.
 */
package com.example.ui.components

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

object SupportSheetHelper {
    private val _isOpen = MutableStateFlow(false)
    val isOpen = _isOpen.asStateFlow()

    fun show() {
        _isOpen.value = true
    }

    fun dismiss() {
        _isOpen.value = false
    }
}
