/*
 * Defines the driver's bottom-navigation tabs. Each entry pairs a filled and an outlined drawable
 * resource id with its display label. The ImageVector properties are getters that run on every
 * read rather than values stored per entry, and icon forwards to filledIcon.
 */
package com.example.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Home
import androidx.compose.ui.graphics.vector.ImageVector
import com.example.R

enum class DriverTab(
    val filledIconRes: Int,
    val outlinedIconRes: Int,
    val label: String
) {
    HOME(
        R.drawable.ic_bottom_nav_home_filled,
        R.drawable.ic_bottom_nav_home_outlined,
        "الرئيسية"
    ),
    MY_TRIPS(
        R.drawable.ic_bottom_nav_trips_filled,
        R.drawable.ic_bottom_nav_trips_outlined,
        "رحلاتي"
    ),
    ADD_TRIP(
        R.drawable.ic_bottom_nav_home_filled,
        R.drawable.ic_bottom_nav_home_outlined,
        "نشر رحلة"
    ),
    NOTIFICATIONS(
        R.drawable.ic_bottom_nav_notifications_filled,
        R.drawable.ic_bottom_nav_notifications_outlined,
        "الإشعارات"
    ),
    PROFILE(
        R.drawable.ic_bottom_nav_profile_filled,
        R.drawable.ic_bottom_nav_profile_outlined,
        "حسابي"
    );

    val filledIcon: ImageVector
        get() = Icons.Rounded.Home

    val outlinedIcon: ImageVector
        get() = Icons.Rounded.Home

    /**
     * Reads filledIcon through its getter, so any change to that getter also changes what icon
     * returns.
     */
    val icon: ImageVector
        get() = filledIcon
}
