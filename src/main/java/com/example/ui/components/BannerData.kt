package com.example.ui.components

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Data model representing immutable banner notifications properties.
 */
data class BannerData(
    val id: Long = System.currentTimeMillis(),
    val message: String,
    val title: String? = null,
    val type: BannerType = BannerType.INFO,
    val durationMillis: Long = 3500L,
    val icon: ImageVector? = null
)
