/*
 * Collects a flow of error strings, showing each one as a banner through ToastHelper.
 */
package com.example.ui

import com.example.ui.components.ToastHelper
import kotlinx.coroutines.flow.FlowCollector

internal object ToastErrorCollector : FlowCollector<String> {
    override suspend fun emit(errorMsg: String) {
        ToastHelper.showBanner(errorMsg)
    }
}
