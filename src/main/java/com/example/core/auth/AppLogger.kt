package com.example.core.auth

import android.util.Log

/** The app's log, one tag a flow. */
object AppLogger {
    fun i(tag: String, message: String) {
        Log.i(tag, message)
    }
}
