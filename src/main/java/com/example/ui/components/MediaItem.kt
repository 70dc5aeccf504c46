package com.example.ui.components

import android.net.Uri

/**
 * One image of the device's MediaStore, with the album (bucket) it belongs to.
 */
data class MediaItem(
    val id: Long,
    val uri: Uri,
    val albumName: String,
    val dateTaken: Long
)
