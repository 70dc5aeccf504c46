/*
 * One saved traveller's details; only the name is required, and the other fields have defaults.
 */
package com.example.ui.passenger

data class SavedPassenger(
    val name: String,
    val idNumber: String = "",
    val phone: String = "",
    val idType: String = "NATIONAL_ID",
    val isMinor: Boolean = false,
    val relationship: String = ""
)
