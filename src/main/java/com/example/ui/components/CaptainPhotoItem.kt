/*
 * Draws a tappable circular photo slot with a caption inside a lazy list item. The slot shows a
 * held bitmap first, else an image loaded from a URI, else a camera prompt. All state comes in as
 * MutableState holders owned by the caller. A tap only sets showSelfieCameraModal to true, so
 * other code must open the camera and fill the bitmap or URI. Error styling is worked out again on
 * each recomposition from attemptedSubmitStep and the two photo sources.
 */
package com.example.ui.components

import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CameraAlt
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.ui.theme.almaraiFontFamily
import com.example.ui.theme.brandPurple
import androidx.compose.ui.unit.dp

/**
 * Holds no state of its own; reading each holder's value inside invoke makes the composable
 * recompose when the caller changes that holder.
 */
class PersonalPhotoSection(
    private val attemptedSubmitStep: MutableIntState,
    private val personalPhotoBitmap: MutableState<Bitmap?>,
    private val personalPhotoUri: MutableState<Uri?>,
    private val showSelfieCameraModal: MutableState<Boolean>
) {
    /**
     * The LazyItemScope receiver is unused in the body; it only limits calls to code running
     * inside a lazy list item.
     */
    @Composable
    operator fun LazyItemScope.invoke() {
        // True only when the step is exactly 1 and both sources are null. For example, step 1 with
        // a URI set gives false, and step 2 with nothing set also gives false.
        val isPhotoError = attemptedSubmitStep.value == 1 && 
                personalPhotoBitmap.value == null && personalPhotoUri.value == null

        // Stacks the slot, the caption and the optional error text top to bottom, centred across
        // the full width.
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            // Head portrait capture box
            Box(
                modifier = Modifier
                    .size(96.dp)
                    .clip(CircleShape)
                    .background(if (isPhotoError) Color(0xFFFEF2F2) else Color.White)
                    .border(
                        width = if (isPhotoError) 2.dp else 1.5.dp, 
                        color = if (isPhotoError) Color(0xFFEF4444) else brandPurple, 
                        shape = CircleShape
                    )
                    .clickable { showSelfieCameraModal.value = true },
                contentAlignment = Alignment.Center
            ) {
                // Copied into locals so the null checks below can smart-cast; a delegated state
                // property's value cannot be smart-cast directly.
                val currentBitmap = personalPhotoBitmap.value
                val currentUri = personalPhotoUri.value

                // A bitmap wins over a URI: if both are set, only the bitmap is drawn and the URI
                // is ignored.
                if (currentBitmap != null) {
                    Image(
                        bitmap = currentBitmap.asImageBitmap(),
                        contentDescription = "الصورة الشخصية",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                } else if (currentUri != null) {
                    // Coil loads the URI asynchronously. Crop fills the 96dp box, and the box's
                    // CircleShape clip rounds the result.
                    AsyncImage(
                        model = currentUri,
                        contentDescription = "الصورة الشخصية",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                } else {
                    // This is the empty-slot prompt; its icon tint and label colour switch to the
                    // error colour while isPhotoError holds.
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Icon(
                            imageVector = Icons.Rounded.CameraAlt,
                            contentDescription = null,
                            modifier = Modifier.size(28.dp),
                            tint = if (isPhotoError) Color(0xFFEF4444) else brandPurple
                        )
                        // Leaves a 2dp gap between the 28dp icon and the label, keeping both
                        // inside the 96dp circle.
                        Spacer(modifier = Modifier.height(2.dp))
                        Text(
                            text = "التقاط",
                            color = if (isPhotoError) Color(0xFFEF4444) else Color(0xFF64748B),
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = almaraiFontFamily
                        )
                    }
                }
            }

            // Puts 16dp between the photo circle and the caption below it.
            Spacer(modifier = Modifier.height(16.dp))

            // Privacy caption
            Text(
                text = "الصورة الشخصية مطلوبة للمطابقة فقط - ولن تظهر للركاب",
                modifier = Modifier.padding(horizontal = 24.dp),
                color = Color(0xFF64748B),
                fontSize = 11.5.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = almaraiFontFamily,
                textAlign = TextAlign.Center
            )
            
            // This spacer is always present, so the error text below adds height only when it
            // appears.
            Spacer(modifier = Modifier.height(20.dp))

            // Shown only with the error state; the extra 4dp spacer makes the gap 24dp, and items
            // below shift down while the message is visible.
            if (isPhotoError) {
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = "يرجى التقاط الصورة الشخصية للمطابقة",
                    color = Color(0xFFEF4444),
                    fontSize = 11.5.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = almaraiFontFamily,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
