/*
 * Click callback that forwards the bound media item's URI to the photo-selection handler.
 */
package com.example.ui.components

import android.net.Uri

// ─── Photo click action ───────────────────────────────────────────────────────

internal class PhotoClickAction(
    private val onPhotoSelected: (Uri) -> Unit,
    private val item: MediaItem
) : () -> Unit {
    override fun invoke() {
        onPhotoSelected(item.uri)
    }
}
