/*
 * Shows a captured bitmap as a full-size, center-cropped image. The state holder is read on each
 * call, so the image follows changes to the captured bitmap.
 */
package com.example.ui.components

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale

internal class CaptainCameraOverlayBitmapContent(
    private val capturedBitmapDelegate: MutableState<Bitmap?>
) : @Composable (() -> Unit) {
    @Composable
    override fun invoke() {
        val capturedBitmap by capturedBitmapDelegate
        // The bitmap must be non-null whenever this content is composed, because the non-null
        // assertion throws otherwise; a callback only controls when it is shown.
        Image(bitmap = capturedBitmap!!.asImageBitmap(), contentDescription = "معاينة الصورة المربعة الملتقطة", modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
    }
}
