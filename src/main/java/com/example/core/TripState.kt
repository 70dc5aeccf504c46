/*
 * Enumerates the stages a booking can be in, each paired with a user-facing Arabic label.
 */
package com.example.core

enum class TripState(val label: String) {
    NONE(""),
    PENDING_APPROVAL("بانتظار موافقة السائق"),
    CONFIRMED("تم تأكيد حجزك"),
    REJECTED("تم رفض حجزك"),
    FULL("مكتملة المقاعد"),
    COMPLETED("مكتملة")
}
