/*
 * Lists the supported currencies, each with an Arabic display label.
 */
package com.example.core

enum class Currency(val label: String) {
    YER_OLD("ريال يمني (قديم)"),
    YER_NEW("ريال يمني (جديد)"),
    SAR("ريال سعودي"),
    OMR("ريال عماني")
}
