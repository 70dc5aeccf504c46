/*
 * Lists the passenger notification tabs with label, optional icon and dot flag, like the driver
 * set but with OFFERS instead of REQUESTS.
 */
package com.example.ui.passenger

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material.icons.outlined.Campaign
import androidx.compose.material.icons.outlined.LocalOffer
import androidx.compose.ui.graphics.vector.ImageVector

enum class NotificationTabFilter(val label: String, val icon: ImageVector? = null, val hasDot: Boolean = false) {
    ALL("الكل", Icons.Filled.GridView),
    /**
     * UNREAD alone has no icon and sets hasDot.
     */
    UNREAD("غير مقروءة", hasDot = true),
    OFFERS("العروض", Icons.Outlined.LocalOffer),
    UPDATES("التحديثات", Icons.Outlined.Campaign)
}
