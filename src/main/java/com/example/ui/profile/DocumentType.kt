/*
 * Describes the identity documents a user can upload, with each one's display texts and whether a
 * back image is needed.
 */
package com.example.ui.profile

enum class DocumentType(
    val title: String,
    val subtitle: String,
    val frontLabel: String,
    val backLabel: String? = null,
    val requiresTwoSides: Boolean = true
) {
    NATIONAL_ID(
        title = "البطاقة الشخصية",
        subtitle = "للمواطنين داخل اليمن",
        frontLabel = "الوجه الأمامي",
        backLabel = "الوجه الخلفي",
        requiresTwoSides = true
    ),
    /**
     * A passport needs only a front image, so backLabel stays null.
     */
    PASSPORT(
        title = "جواز السفر",
        subtitle = "جواز سفر يمني ساري المفعول",
        frontLabel = "صفحة البيانات الرئيسية",
        requiresTwoSides = false
    )
}
