/*
 * Holds one driver transaction, where isDeposit gives the direction and status has a fixed
 * default.
 */
package com.example.ui.driver

data class DriverTransaction(
    val id: String,
    val title: String,
    val date: String,
    val amount: Double,
    val isDeposit: Boolean,
    val method: String,
    val status: String = "مكتملة"
)
