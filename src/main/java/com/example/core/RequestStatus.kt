package com.example.core

// ── Enums ──
enum class RequestStatus(val label: String) {
    /**
     * Each label is the Arabic text shown for that status.
     */
    PENDING("قيد الانتظار"),      // في الانتظار
    APPROVED("مقبول"),            // مقبولة
    IN_PROGRESS("جارية الآن"),    // الرحلة جارية
    COMPLETED("مكتملة"),          // الرحلة مكتملة
    REJECTED("مرفوض"),            // مرفوضة
    EXPIRED("منتهية الصلاحية"),   // انتهت صلاحيتها
    CANCELED("ملغية")             // ملغية
}
