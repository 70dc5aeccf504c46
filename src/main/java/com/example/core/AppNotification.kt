package com.example.core

import java.util.UUID

/** عنصر إشعار داخل التطبيق */
data class AppNotification(
    val id: String = UUID.randomUUID().toString(),
    val title: String,
    val message: String,
    val timeAgo: String = "الآن",
    val timestamp: Long = System.currentTimeMillis(),
    val type: NotificationType,
    val isRead: Boolean = false,
    val relatedTripId: String? = null,
    val routeInfo: String? = null
) {
    // احسب الوقت النسبي ديناميكيا عند الحاجة
    val dynamicTimeAgo: String
        get() = formatArabicRelativeTime(timestamp)
}
