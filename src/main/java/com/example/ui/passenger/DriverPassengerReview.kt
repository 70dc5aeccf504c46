/*
 * Holds one review of a passenger, with an integer rating and preformatted date and route text.
 */
package com.example.ui.passenger

data class DriverPassengerReview(
    val id: String,
    val passengerName: String,
    val dateText: String,
    val rating: Int,
    val routeText: String,
    val comment: String
)
