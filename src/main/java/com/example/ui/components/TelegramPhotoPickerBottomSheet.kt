/*
 * Shows a modal bottom sheet for picking one photo from the device gallery, or taking a new one
 * with the camera. The composable keeps the media list, album list, selected album, menu flag and
 * loading flag in remembered state. It fills them once from a background MediaStore query in
 * fetchDevicePhotos, then narrows the list to the chosen album before handing all state to
 * PickerContent. Both a gallery pick and a camera shot end in the same onPhotoSelected callback: a
 * content Uri for gallery items, a file Uri for camera shots.
 */
package com.example.ui.components

import android.content.ContentUris
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.example.ui.theme.EnforceFixedFontScale
import com.example.ui.theme.EnforcePureWhiteSystemNavigationBar
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Dismissal is left to onDismissRequest; this composable never closes the sheet by itself after a
 * selection.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TelegramPhotoPickerBottomSheet(
    onDismissRequest: () -> Unit,
    onPhotoSelected: (Uri) -> Unit
) {
    val context = LocalContext.current
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = false)
    
    // These state holders are passed as MutableState objects, not values, so PickerContent can
    // both read and change them.
    val deviceMedia = remember { mutableStateOf<List<MediaItem>>(emptyList()) }
    val deviceAlbums = remember { mutableStateOf<List<AlbumItem>>(emptyList()) }
    // Starts on the all-photos label, which displayedMedia treats as "no filter".
    val selectedAlbum = remember { mutableStateOf("الكل") }
    val isMenuOpen = remember { mutableStateOf(false) }
    // Starts true so the first frame shows loading before the query has run.
    val isLoading = remember { mutableStateOf(true) }

    // Load media from MediaStore on background thread
    LaunchedEffect(Unit) {
        // Set again here because the effect could rerun if the composable re-enters composition,
        // which recreates the remembered state.
        isLoading.value = true
        // The cursor query blocks, so it runs on the IO dispatcher to keep the main thread free.
        withContext(Dispatchers.IO) {
            val (photos, albums) = fetchDevicePhotos(context)
            deviceMedia.value = photos
            deviceAlbums.value = albums
        }
        // Cleared only after withContext returns, so loading ends once both lists are assigned.
        isLoading.value = false
    }

    // Camera launcher to take pictures using device camera
    val cameraLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.TakePicturePreview()
    ) { bitmap ->
        if (bitmap != null) {
            try {
                // The millisecond timestamp gives each capture its own file name in the app cache.
                val file = File(context.cacheDir, "camera_temp_${System.currentTimeMillis()}.jpg")
                // use closes the stream even if compress throws; the catch below then logs the
                // error and no callback fires.
                FileOutputStream(file).use { out ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 92, out)
                }
                // A file Uri, unlike gallery picks, which are content Uris from MediaStore.
                val uri = Uri.fromFile(file)
                onPhotoSelected(uri)
            } catch (e: Exception) {
                Log.e("TelegramPicker", "Failed to save camera image", e)
            }
        }
    }

    // Filter Media list
    val displayedMedia = remember(selectedAlbum.value, deviceMedia.value) {
        // Recomputed only when the selection or the media list changes; for example, choosing
        // "Camera" keeps only items whose albumName equals "Camera", in the same newest-first
        // order.
        if (selectedAlbum.value == "الكل") {
            deviceMedia.value
        } else {
            deviceMedia.value.filter { it.albumName == selectedAlbum.value }
        }
    }

    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
        containerColor = Color.White,
        tonalElevation = 0.dp,
        scrimColor = Color.Black.copy(alpha = 0.45f),
        dragHandle = { BottomSheetDefaults.DragHandle() }
    ) {
        // Both helpers run inside the sheet's content, so they take effect only while the sheet is
        // shown.
        EnforcePureWhiteSystemNavigationBar()
        EnforceFixedFontScale {
            PickerContent(
                onDismissRequest = onDismissRequest,
                showAlbumDropdown = isMenuOpen,
                selectedAlbumName = selectedAlbum,
                isLoadingPhotos = isLoading,
                filteredPhotos = displayedMedia,
                cameraLauncher = cameraLauncher,
                onPhotoSelected = onPhotoSelected,
                albumList = deviceAlbums
            )
        }
    }
}

/**
 * Reads every image once and returns the flat list plus one album entry per bucket; on any query
 * error it logs and returns whatever was collected, which may be empty.
 */
private fun fetchDevicePhotos(context: Context): Pair<List<MediaItem>, List<AlbumItem>> {
    val mediaList = mutableListOf<MediaItem>()
    val albumsMap = mutableMapOf<String, MutableList<MediaItem>>()
    
    val projection = arrayOf(
        MediaStore.Images.Media._ID,
        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
        MediaStore.Images.Media.DATE_TAKEN
    )
    
    // Newest first, so each list's first item is its latest photo, which is then used as that
    // album's thumbnail.
    val sortOrder = "${MediaStore.Images.Media.DATE_TAKEN} DESC"
    
    try {
        context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            projection,
            null,
            null,
            sortOrder
        )?.use { cursor ->
            val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
            val albumColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
            val timeColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN)
            
            while (cursor.moveToNext()) {
                val id = cursor.getLong(idColumn)
                // Images with no bucket name get the all-photos label, so they show only in the
                // unfiltered view.
                val albumName = cursor.getString(albumColumn) ?: "الكل"
                val dateTaken = cursor.getLong(timeColumn)
                
                val uri = ContentUris.withAppendedId(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    id
                )
                
                val item = MediaItem(
                    id = id,
                    uri = uri,
                    albumName = albumName,
                    dateTaken = dateTaken
                )
                
                mediaList.add(item)
                // Skipping that label here keeps it out of albumsMap, so the combined entry is not
                // listed twice.
                if (albumName != "الكل") albumsMap.getOrPut(albumName) { mutableListOf() }.add(item)
            }
        }
    } catch (e: Exception) {
        Log.e("TelegramPicker", "Error fetching photos from MediaStore", e)
    }
    
    // For example, three images, two in "Camera" and one with no bucket, give the all entry with
    // count 3, then Camera with count 2.
    val albums = mutableListOf<AlbumItem>()
    // Add "الكل" (All) album first
    albums.add(AlbumItem(name = "الكل", count = mediaList.size, thumbnailUri = mediaList.firstOrNull()?.uri))
    // Add the rest of the albums
    for ((name, items) in albumsMap) {
        // Albums follow the order in which their buckets first appear, because mutableMapOf keeps
        // insertion order.
        albums.add(AlbumItem(name = name, count = items.size, thumbnailUri = items.firstOrNull()?.uri))
    }
    
    return Pair(mediaList, albums)
}
