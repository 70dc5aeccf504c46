package com.example.core.security

import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.Log
import java.io.File

/** Looks at the runtime the app starts in and logs what weakens it; it blocks nothing. */
object SecurityIntegrityManager {
    @Volatile
    var findings: List<String> = emptyList()
        private set

    fun evaluateRuntimeSecurity(context: Context) {
        findings = buildList {
            if (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) add("debuggable build")
            if (listOf("/system/bin/su", "/system/xbin/su", "/sbin/su").any { File(it).exists() }) add("su binary present")
        }
        if (findings.isNotEmpty()) Log.w("SecurityIntegrity", "Runtime findings: $findings")
    }
}
