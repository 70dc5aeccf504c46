/*
 * Lists the notification tabs for drivers, each with a display label, an optional icon and an
 * optional dot flag.
 */
package com.example.ui.driver

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material.icons.outlined.Campaign
import androidx.compose.material.icons.outlined.PersonAdd
import androidx.compose.ui.graphics.vector.ImageVector

enum class DriverNotificationTabFilter(
    val label: String,
    val icon: ImageVector? = null,
    val hasDot: Boolean = false
) {
    ALL("الكل", Icons.Filled.GridView),
    /**
     * UNREAD is the only entry with no icon, so icon is null here, and the only one with hasDot
     * set.
     */
    UNREAD("غير مقروءة", hasDot = true),
    REQUESTS("طلبات الحجز", Icons.Outlined.PersonAdd),
    UPDATES("التحديثات", Icons.Outlined.Campaign)
}
