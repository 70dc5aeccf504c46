package com.example.core.auth

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Fired by the alarm that AuthManager.scheduleVerificationApproval sets; runs the approval once its
 * deadline has passed.
 */
class VerificationApprovalReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        AuthManager.checkAndTriggerApprovalIfDue(context.applicationContext)
    }
}
