package com.example.ui

import com.example.ui.components.ToastHelper
import kotlinx.coroutines.flow.FlowCollector

/**
 * Shows one banner for each emitted message, including repeated identical messages.
 */
private object ToastErrorCollector : FlowCollector<String> {
    override suspend fun emit(errorMsg: String) {
        ToastHelper.showBanner(errorMsg)
    }
}
