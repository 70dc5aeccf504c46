/*
 * Lists the passenger bottom-navigation tabs, each with filled and outlined drawable resource IDs
 * and a label. REQUEST_RIDE reuses HOME's drawables, so those two entries show the same icons and
 * differ only in label.
 */
package com.example.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Home
import androidx.compose.ui.graphics.vector.ImageVector
import com.example.R

enum class PassengerTab(
    val filledIconRes: Int,
    val outlinedIconRes: Int,
    val label: String
) {
    HOME(R.drawable.ic_bottom_nav_home_filled, R.drawable.ic_bottom_nav_home_outlined, "الرئيسية"),
    MY_RIDES(R.drawable.ic_bottom_nav_trips_filled, R.drawable.ic_bottom_nav_trips_outlined, "رحلاتي"),
    REQUEST_RIDE(R.drawable.ic_bottom_nav_home_filled, R.drawable.ic_bottom_nav_home_outlined, "طلب رحلة"),
    NOTIFICATIONS(R.drawable.ic_bottom_nav_notifications_filled, R.drawable.ic_bottom_nav_notifications_outlined, "الإشعارات"),
    PROFILE(R.drawable.ic_bottom_nav_profile_filled, R.drawable.ic_bottom_nav_profile_outlined, "حسابي");

    val filledIcon: ImageVector
        get() = Icons.Rounded.Home

    val outlinedIcon: ImageVector
        get() = Icons.Rounded.Home

    /**
     * Reads filledIcon, so icon and filledIcon always return the same vector for every entry.
     */
    val icon: ImageVector
        get() = filledIcon
}
