/*
 * Renders TelegramPhotoPickerBottomSheetContent under a forced right-to-left layout direction and
 * passes each argument through unchanged.
 */
package com.example.ui.components

import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection

/**
 * The MutableState holders are passed as holders rather than read values, so any write made
 * through them downstream changes the caller's state. filteredPhotos is a plain list, so the
 * caller must supply a new list to change it.
 */
@Composable
internal fun PickerContent(
    onDismissRequest: () -> Unit,
    showAlbumDropdown: MutableState<Boolean>,
    selectedAlbumName: MutableState<String>,
    isLoadingPhotos: MutableState<Boolean>,
    filteredPhotos: List<MediaItem>,
    cameraLauncher: ManagedActivityResultLauncher<Void?, Bitmap?>,
    onPhotoSelected: (Uri) -> Unit,
    albumList: MutableState<List<AlbumItem>>
) {
    // Everything composed inside reads LayoutDirection.Rtl from LocalLayoutDirection, whatever the
    // device locale.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        // Arguments map one-to-one; the State-suffixed parameter names receive the same holder
        // objects.
        TelegramPhotoPickerBottomSheetContent(
            onDismissRequest = onDismissRequest,
            showAlbumDropdownState = showAlbumDropdown,
            selectedAlbumNameState = selectedAlbumName,
            isLoadingPhotosState = isLoadingPhotos,
            filteredPhotos = filteredPhotos,
            cameraLauncher = cameraLauncher,
            onPhotoSelected = onPhotoSelected,
            albumListState = albumList
        )
    }
}
