/*
 * Keeps one boolean in a private SharedPreferences file that records whether the ID scan tutorial
 * was seen. Each function opens the same file by name. A missing key reads as false, so after a
 * fresh install or a reset the tutorial counts as unseen.
 */
package com.example.ui.components

import android.content.Context
import android.content.SharedPreferences

object IdScanTutorialPreferences {
    private const val PREFS_NAME = "manafea_verification_prefs"
    private const val KEY_HAS_SEEN_TUTORIAL = "has_seen_id_scan_tutorial"

    fun hasSeenTutorial(context: Context): Boolean {
        val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        return prefs.getBoolean(KEY_HAS_SEEN_TUTORIAL, false)
    }

    fun markTutorialAsSeen(context: Context) {
        val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit().putBoolean(KEY_HAS_SEEN_TUTORIAL, true).apply()
    }

    /**
     * Removes the key instead of writing false, so hasSeenTutorial then falls back to its default
     * of false.
     */
    fun resetTutorialSeen(context: Context) {
        val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit().remove(KEY_HAS_SEEN_TUTORIAL).apply()
    }
}
