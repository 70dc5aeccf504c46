/*
 * Describes one passenger's seat request on a trip as an immutable data class, so changes are made
 * by copying.
 */
package com.example.core

import java.util.UUID

/**
 * A new instance gets a fresh random UUID string as its id, the construction time in epoch
 * milliseconds and PENDING status, unless the caller supplies them.
 */
data class TripRequest(
    val id: String = UUID.randomUUID().toString(),
    val tripId: String,
    val passengerName: String = "أحمد سالم",
    val passengerPhone: String = "+967 700 000 000",
    val passengerId: String = "MNF-98210",
    val requestedSeats: Int,
    val isBidding: Boolean,
    val offeredPrice: Double?,
    val status: RequestStatus = RequestStatus.PENDING,
    val trip: Trip,
    val isSpecialTrip: Boolean = false,
    val notes: String = "",
    val bookingCode: String = "MNF-8492",
    val cancellationReason: String? = null,
    val createdAt: Long = System.currentTimeMillis(),
    val companions: List<PassengerCompanion> = emptyList(),
    val isUserPassenger: Boolean = true
)
