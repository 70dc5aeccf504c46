package com.example.core

/**
 * Each label is the Arabic text shown for that type.
 */
enum class NotificationType(val label: String) {
    BOOKING_ACCEPTED("تم القبول"),
    BOOKING_PENDING("قيد المراجعة"),
    BOOKING_REJECTED("اعتذار"),
    TRIP_REMINDER("تذكير"),
    SPECIAL_OFFER("عروض"),
    BORDER_UPDATE("تحديثات"),
    OPPORTUNITY("فرصة ومكافأة"),
    SYSTEM("تنبيه")
}
