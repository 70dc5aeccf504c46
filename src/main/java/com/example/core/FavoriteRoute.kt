/*
 * Holds one saved route between two governorates with optional districts, defaulting to a random
 * id and the current time, and builds its display text.
 */
package com.example.core

import java.util.UUID

data class FavoriteRoute(
    val id: String = UUID.randomUUID().toString(),
    val title: String = "", // Display title override. If blank, format is "From GovName ← To GovName"
    val fromGovernorate: String,
    val fromDistrict: String = "",
    val toGovernorate: String,
    val toDistrict: String = "",
    val timestamp: Long = System.currentTimeMillis()
) {
    /**
     * A title made only of whitespace also counts as blank and falls back.
     */
    fun getDisplayTitle(): String {
        return if (title.isNotBlank()) title else "$fromGovernorate ← $toGovernorate"
    }

    fun getSubTitle(): String {
        // A district is shown in parentheses only when it is non-blank, e.g. "تعز (المدينة)".
        val fromStr = if (fromDistrict.isNotBlank()) "$fromGovernorate ($fromDistrict)" else fromGovernorate
        val toStr = if (toDistrict.isNotBlank()) "$toGovernorate ($toDistrict)" else toGovernorate
        return "$fromStr  ←  $toStr"
    }
}
