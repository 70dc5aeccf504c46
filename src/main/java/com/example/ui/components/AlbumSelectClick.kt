/*
 * Stores the album's name in the shared selection state and hides the dropdown when invoked.
 */
package com.example.ui.components

import androidx.compose.runtime.MutableState

// ─── Album selection ──────────────────────────────────────────────────────────

internal class AlbumSelectClick(
    private val album: AlbumItem,
    private val selectedAlbumNameDelegate: MutableState<String>,
    private val showAlbumDropdownDelegate: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        selectedAlbumNameDelegate.value = album.name
        // Hiding the dropdown after selecting collapses the menu in a single click.
        showAlbumDropdownDelegate.value = false
    }
}
