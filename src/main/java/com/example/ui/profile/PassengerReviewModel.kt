/*
 * Holds one passenger review as display values, including an integer rating.
 */
package com.example.ui.profile

data class PassengerReviewModel(
    val name: String,
    val date: String,
    val trip: String,
    val rating: Int,
    val comment: String
)
