package com.example.ui.passenger

/**
 * Result of validating the time of a special trip.
 */
sealed class SpecialTripTimeValidationResult {
    /**
     * Valid carries no data, so one shared instance serves every check.
     */
    object Valid : SpecialTripTimeValidationResult()
    data class Invalid(val message: String) : SpecialTripTimeValidationResult()
}
