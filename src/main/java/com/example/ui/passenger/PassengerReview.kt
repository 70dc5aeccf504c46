/*
 * Holds one driver review: rating, comment, and preformatted date and route text.
 */
package com.example.ui.passenger

data class PassengerReview(
    val id: String,
    val driverName: String,
    val dateText: String,
    val rating: Int,
    val routeText: String,
    val comment: String
)
