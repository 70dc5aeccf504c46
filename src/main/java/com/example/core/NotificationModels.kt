package com.example.core

fun formatArabicRelativeTime(timestamp: Long): String {
    val now = System.currentTimeMillis()
    // Future timestamps are clamped to zero and read as now.
    val diff = (now - timestamp).coerceAtLeast(0L)
    val seconds = diff / 1000
    val minutes = seconds / 60
    val hours = minutes / 60
    val days = hours / 24

    return when {
        minutes < 1 -> "الآن"
        minutes == 1L -> "منذ دقيقة"
        minutes == 2L -> "منذ دقيقتين"
        // 3 to 10 take the plural noun; 11 and above use the singular form below.
        minutes in 3..10 -> "منذ $minutes دقائق"
        minutes < 60 -> "منذ $minutes دقيقة"
        hours == 1L -> "منذ ساعة"
        hours == 2L -> "منذ ساعتين"
        hours in 3..10 -> "منذ $hours ساعات"
        hours < 24 -> "منذ $hours ساعة"
        days == 1L -> "منذ يوم"
        days == 2L -> "منذ يومين"
        days in 3..10 -> "منذ $days أيام"
        else -> {
            // From day 11 counts weeks, e.g. 13 days gives 1.
            val weeks = days / 7
            when (weeks) {
                1L -> "منذ أسبوع"
                2L -> "منذ أسبوعين"
                else -> "منذ $weeks أسابيع"
            }
        }
    }
}
