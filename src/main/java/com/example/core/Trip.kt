/*
 * Holds one ride offer as an immutable data class; equality, hashing and copy all follow its
 * constructor properties, the id included.
 */
package com.example.core

import java.util.UUID

/**
 * Each instance gets a new random UUID id unless one is passed; omitted driver, car and plate
 * details take fixed defaults, and isTimePassed is recomputed from date and time on every read.
 */
data class Trip(
    val id: String = UUID.randomUUID().toString(),
    val fromCity: String,
    val fromDistrict: String = "",
    val toCity: String,
    val toDistrict: String = "",
    val date: String,
    val time: String,
    val price: Double,
    val currency: Currency,
    val totalSeats: Int,
    val availableSeats: Int,
    val driverName: String,
    val driverRating: Double = 4.8,
    val carModel: String,
    val driverImageUrl: String = "https://images.unsplash.com/photo-1633332755192-727a05c4013d?auto=format&fit=crop&w=150&q=80",
    val carImageUrls: List<String> = listOf("https://images.unsplash.com/photo-1549317661-bd32c8ce0db2?auto=format&fit=crop&w=800&q=80"),
    val driverReviewCount: Int = 128,
    val plateType: String = "خصوصي",
    val plateNumber: String = "12456 / عدن",
    val durationHours: Double = 4.0,
    val driverPhone: String = "777123456",
    val state: TripState = TripState.NONE,
    val meetingPoint: String = "",
    val title: String = "",
    val carColor: String = "",
    val notes: String = ""
) {
    // Checks if the departure time is in the past
    val isTimePassed: Boolean
        get() = isTripTimePassed(date, time)
}
