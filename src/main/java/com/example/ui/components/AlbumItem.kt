package com.example.ui.components

import android.net.Uri

/**
 * An album with its name, item count and optional thumbnail.
 */
data class AlbumItem(
    val name: String,
    val count: Int,
    val thumbnailUri: Uri?
)
