/*
 * Renders the body of a bottom sheet for choosing a profile photo: a top bar with an album toggle,
 * a title and a close button, then a three-column grid with a camera tile followed by the given
 * photos, or a spinner while loading. All UI state lives in MutableState objects owned by the
 * caller, and this code reads and writes them directly. Tapping the album button flips the
 * dropdown flag, and picking an album only stores its name. The grid always shows filteredPhotos
 * exactly as passed in, so the caller decides what a chosen album means. Photo taps and camera
 * results go back through the caller's callback and launcher.
 */
package com.example.ui.components

import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Menu
import androidx.compose.material.icons.rounded.PhotoCamera
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.almaraiFontFamily

@Composable
internal fun TelegramPhotoPickerBottomSheetContent(
    onDismissRequest: () -> Unit,
    showAlbumDropdownState: MutableState<Boolean>,
    selectedAlbumNameState: MutableState<String>,
    isLoadingPhotosState: MutableState<Boolean>,
    filteredPhotos: List<MediaItem>,
    cameraLauncher: ManagedActivityResultLauncher<Void?, Bitmap?>,
    onPhotoSelected: (Uri) -> Unit,
    albumListState: MutableState<List<AlbumItem>>
) {
    // fillMaxHeight(0.92f) takes 92 percent of the space the sheet offers, so 800dp gives about
    // 736dp. The bottom inset keeps the last grid row clear of the navigation bar.
    Column(
        modifier = Modifier.fillMaxWidth().fillMaxHeight(0.92f).navigationBarsPadding() // يترك مسافة شريط التنقل
    ) {

        // شريط التنقل العلوي (القائمة، العنوان، إغلاق)
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // زر فتح قائمة الألبومات المنسدلة
            Surface(
                onClick = { showAlbumDropdownState.value = !showAlbumDropdownState.value },
                shape = CircleShape,
                color = Color(0xFFF1F5F9),
                border = BorderStroke(0.5.dp, Color(0xFFE2E8F0))
            ) {
                // The label reads selectedAlbumNameState on every recomposition, so a new album
                // chosen in the dropdown shows here at once. Because the surface's onClick toggles
                // the flag, tapping it again while the dropdown is open closes it.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Rounded.Menu, contentDescription = "خيارات الألبومات الأصلية", modifier = Modifier.size(20.dp), tint = Color(0xFF5E5E5E))
                    Spacer(modifier = Modifier.width(6.dp))
                    Text(text = selectedAlbumNameState.value, fontSize = 13.sp, fontFamily = almaraiFontFamily, fontWeight = FontWeight.Bold, color = Color(0xFF2D2D2D))
                }
            }

            // عنوان الواجهة
            Text(
                text = "اختر صورة شخصية",
                color = Color(0xFF0F172A),
                fontSize = 16.sp,
                fontFamily = almaraiFontFamily,
                fontWeight = FontWeight.Bold
            )

            // زر إغلاق النافذة السفلية
            IconButton(
                onClick = { onDismissRequest() },
                modifier = Modifier.size(30.dp).clip(CircleShape).background(Color(0xFFF1F5F9))
            ) {
                Icon(Icons.Rounded.Close, contentDescription = "إغلاق النافذة", modifier = Modifier.size(18.dp), tint = Color(0xFF707070))
            }
        }

        // Separates the fixed top bar from the area below, which scrolls or shows the spinner.
        HorizontalDivider(thickness = 1.dp, color = Color(0xFFF1F5F9))

        // A Box lets the dropdown stack over the grid, since later children draw on top of earlier
        // ones.
        Box(modifier = Modifier.fillMaxSize()) {
            // The dropdown sits only in the else branch, so it cannot appear while loading. If the
            // flag is already true, it shows as soon as loading ends.
            if (isLoadingPhotosState.value) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = Color(0xFF8033FE), strokeWidth = 3.dp)
                }
            } else {
                // Three fixed columns share the width left after the 4dp padding and two 4dp gaps,
                // so each column gets (width − 16dp) / 3.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(3), // معرض بثلاثة أعمدة
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(4.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                    horizontalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    // بطاقة فتح الكاميرا في أول الشبكة
                    item {
                        // The camera tile has no key and always takes grid index 0, so the first
                        // photo lands in the second column of the first row.
                        CameraTile(cameraLauncher = cameraLauncher)
                    }

                    // Keying by id keeps each tile tied to its item when the list changes. Lazy
                    // grids reject duplicate keys, so ids in filteredPhotos must be unique.
                    items(filteredPhotos, key = { it.id }) { photo ->
                        MediaPhotoTile(
                            media = photo,
                            onClick = onPhotoSelected
                        )
                    }
                }

                // رسم قائمة الألبومات المنسدلة كمكوّن عائم في الأعلى
                androidx.compose.animation.AnimatedVisibility(
                    visible = showAlbumDropdownState.value,
                    enter = fadeIn() + expandVertically(),
                    exit = fadeOut() + shrinkVertically(),
                    modifier = Modifier.fillMaxSize()
                ) {
                    // Choosing an album sets the name and closes the dropdown. Dismissing only
                    // closes it and keeps the previous name.
                    AlbumDropdown(
                        albums = albumListState.value,
                        selectedAlbumName = selectedAlbumNameState.value,
                        onAlbumSelect = { album ->
                            selectedAlbumNameState.value = album.name
                            showAlbumDropdownState.value = false
                        },
                        onDismiss = { showAlbumDropdownState.value = false }
                    )
                }
            }
        }
    }
}

/**
 * عنصر يمثل كاميرا الهاتف المباشرة في أول قائمة المعرض
 */
@Composable
private fun CameraTile(cameraLauncher: ManagedActivityResultLauncher<Void?, Bitmap?>) {
    // aspectRatio(1f) makes the tile as tall as its column is wide. Clipping before background and
    // clickable gives both the fill and the press ripple rounded corners.
    Box(
        modifier = Modifier
            .aspectRatio(1f)
            .clip(RoundedCornerShape(8.dp))
            .background(Color(0xFFFFF3E0))
            .clickable {
                // The launcher's input type is Void?, so null is the only value it can take. The
                // Bitmap? result goes to whatever callback the caller registered with this
                // launcher.
                cameraLauncher.launch(null)
            },
        contentAlignment = Alignment.Center
    ) {
        Icon(Icons.Rounded.PhotoCamera, contentDescription = "فتح الكاميرا محلياً", modifier = Modifier.size(36.dp), tint = Color(0xFFFF9800))
    }
}
