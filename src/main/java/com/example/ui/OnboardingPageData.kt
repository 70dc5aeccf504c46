/*
 * Holds one onboarding page's badge, title and description; visible only in this file.
 */
package com.example.ui

private data class OnboardingPageData(
    val badge: String,
    val title: String,
    val description: String
)
