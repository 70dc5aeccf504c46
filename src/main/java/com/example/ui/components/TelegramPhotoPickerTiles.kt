/*
 * Two building blocks of a photo picker: a square, cropped photo thumbnail whose tap goes through
 * PhotoClickAction, and an album list that drops down over a dimmed backdrop. AlbumDropdown keeps
 * no state of its own. The caller passes in the albums and the current album's name, and gets back
 * the chosen AlbumItem or a dismiss, so it decides which album is shown and when the list closes.
 * Both images load asynchronously through Coil's AsyncImage, with a light grey background drawn
 * behind them while they load.
 */
package com.example.ui.components

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.ui.theme.almaraiFontFamily

// ─── Photo tile ───────────────────────────────────────────────────────────────

@Composable
internal fun MediaPhotoTile(media: MediaItem, onClick: (Uri) -> Unit) {
    // aspectRatio(1f) makes the tile as tall as it is wide, so in a grid its height follows the
    // column width, and Crop fills that square without letterboxing. The order clip, background,
    // clickable keeps both the grey fill and the ripple inside the rounded corners.
    AsyncImage(
        model = media.uri,
        contentDescription = "صورة ${media.id}",
        contentScale = ContentScale.Crop,
        modifier = Modifier
            .aspectRatio(1f)
            .clip(RoundedCornerShape(8.dp))
            .background(Color(0xFFF1F5F9))
            .clickable(onClick = PhotoClickAction(onClick, media))
    )
}

// ─── Album dropdown ───────────────────────────────────────────────────────────

@Composable
internal fun AlbumDropdown(
    albums: List<AlbumItem>,
    selectedAlbumName: String,
    onAlbumSelect: (AlbumItem) -> Unit,
    onDismiss: () -> Unit
) {
    // The dimmed area around the list closes it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.25f))
            .clickable(onClick = onDismiss)
    ) {
        // Rounded only at the bottom, the list sits at the top of the backdrop; heightIn(max =
        // 360.dp) caps its height, so a longer album list scrolls inside the LazyColumn.
        Surface(
            shape = RoundedCornerShape(bottomStart = 16.dp, bottomEnd = 16.dp),
            color = Color.White,
            shadowElevation = 6.dp,
            modifier = Modifier.fillMaxWidth().heightIn(max = 360.dp)
        ) {
            LazyColumn {
                // Items are keyed by album name, and LazyColumn needs unique keys, so two albums
                // must not share a name; the same name comparison picks the highlighted row.
                items(albums, key = { it.name }) { album ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { onAlbumSelect(album) }
                            .background(if (album.name == selectedAlbumName) Color(0xFFF5F3FF) else Color.White)
                            .padding(horizontal = 16.dp, vertical = 10.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The cover loads from thumbnailUri and has no contentDescription, so
                        // screen readers rely on the album name beside it.
                        AsyncImage(
                            model = album.thumbnailUri,
                            contentDescription = null,
                            contentScale = ContentScale.Crop,
                            modifier = Modifier.size(44.dp).clip(RoundedCornerShape(8.dp)).background(Color(0xFFF1F5F9))
                        )
                        Spacer(Modifier.width(12.dp))
                        Column {
                            Text(album.name, fontSize = 14.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily, color = Color(0xFF0F172A))
                            // The count is inserted as it is, with the same word after it for
                            // every number.
                            Text("${album.count} صورة", fontSize = 12.sp, fontFamily = almaraiFontFamily, color = Color(0xFF64748B))
                        }
                    }
                }
            }
        }
    }
}
