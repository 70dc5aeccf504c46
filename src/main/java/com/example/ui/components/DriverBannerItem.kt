/*
 * One banner entry: image resource, optional raw animation resource, optional remote URL.
 */
package com.example.ui.components

data class DriverBannerItem(
    val id: String,
    val title: String,
    val imageRes: Int,
    val lottieRawRes: Int? = null,
    val remoteUrl: String? = null
)
