/*
 * Shows a full-screen dialog that decodes an image from a Uri, lets the user pan and pinch-zoom it
 * behind a square frame, renders the framed area into a 512×512 bitmap and stores it as a JPEG
 * under the app's files directory. ImageCropperDialog decodes the image off the main thread with
 * getCorrectlyOrientedBitmap and hands the result to CropperContent, which owns the scale and
 * offset state. On confirm, cropBitmapToSquare repeats the preview's geometry to build the output,
 * and saveCroppedBitmapToDisk writes it and passes its path to onCropSuccess. While the dialog is
 * open, both the dialog window and the activity window get transparent system bars with light
 * icons.
 */
package com.example.ui.components

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Paint
import android.media.ExifInterface
import android.net.Uri
import android.util.Log
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.Crop
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import androidx.core.view.WindowCompat
import com.example.core.auth.AuthManager
import com.example.ui.theme.almaraiFontFamily
import java.io.File
import java.io.FileOutputStream
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Shows a spinner until decoding finishes, then the cropper. If decoding returned null, only the
 * black background is shown. onCropSuccess is called only when the file was written; on a save
 * failure nothing is reported to the caller.
 */
@Composable
fun ImageCropperDialog(
    imageUri: Uri,
    onDismiss: () -> Unit,
    onCropSuccess: (String) -> Unit
) {
    val context = LocalContext.current
    val view = LocalView.current
    // Holds the decoded, rotation-corrected bitmap. It stays null while loading and after a failed
    // decode.
    val bitmapState = remember { mutableStateOf<Bitmap?>(null) }
    val isLoading = remember { mutableStateOf(true) }

    // Load bitmap in background
    LaunchedEffect(imageUri) {
        // The effect is keyed on imageUri, so a new Uri shows the spinner again and decodes again.
        isLoading.value = true
        // Decoding and EXIF reading touch the content resolver and can be slow, so they run on the
        // IO dispatcher. The loading flag is cleared only after this block returns.
        withContext(Dispatchers.IO) {
            bitmapState.value = getCorrectlyOrientedBitmap(context, imageUri)
        }
        isLoading.value = false
    }

    // Back press dismisses the dialog, but taps outside it do not, so a stray tap cannot drop the
    // crop. Platform width and decor fitting are turned off so the dialog can cover the whole
    // screen behind the bars.
    Dialog(
        onDismissRequest = onDismiss,
        properties = androidx.compose.ui.window.DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = false
        )
    ) {
        // Inside the Dialog, LocalView is the dialog's own view. Its parent exposes the dialog
        // window through DialogWindowProvider.
        val dialogView = LocalView.current
        val dialogWindow = remember(dialogView) {
            (dialogView.parent as? androidx.compose.ui.window.DialogWindowProvider)?.window
        }
        // Keyed on the dialog view, so the bar styling is applied once per dialog view and undone
        // when it leaves composition.
        DisposableEffect(dialogView) {
            val activity = context as? android.app.Activity
            // The context may be a ContextWrapper around the activity rather than the activity
            // itself. The loop unwraps baseContext until it reaches an Activity, or yields null if
            // none is found.
            val originalWindow = activity?.window ?: run {
                var ctx = context
                while (ctx is ContextWrapper) {
                    if (ctx is android.app.Activity) {
                        return@run ctx.window
                    }
                    ctx = ctx.baseContext
                }
                null
            }
            
            // Only the activity window's colors and icon flags are saved, because only that window
            // is restored in onDispose.
            val originalActivityStatus = originalWindow?.statusBarColor
            val originalActivityNav = originalWindow?.navigationBarColor
            val originalInsets = originalWindow?.let { WindowCompat.getInsetsController(it, it.decorView) }
            val originalLightStatus = originalInsets?.isAppearanceLightStatusBars
            val originalLightNav = originalInsets?.isAppearanceLightNavigationBars

            // Apply transparent bar colors and edge-to-edge settings to all relevant windows
            val windowsToApply = listOfNotNull(dialogWindow, originalWindow).distinct()
            // distinct() keeps a window from being styled twice when the dialog window and the
            // activity window are the same object.
            windowsToApply.forEach { win ->
                win.statusBarColor = android.graphics.Color.TRANSPARENT
                win.navigationBarColor = android.graphics.Color.TRANSPARENT
                // With decor fitting off, content draws under the bars. The cropper then adds
                // statusBarsPadding and navigationBarsPadding itself.
                WindowCompat.setDecorFitsSystemWindows(win, false)
                
                // Set bar icons to light/white
                val insetsController = WindowCompat.getInsetsController(win, dialogView)
                // false means the bar icons are drawn light, so they stay visible over the black
                // background.
                insetsController.isAppearanceLightStatusBars = false
                insetsController.isAppearanceLightNavigationBars = false
            }
            
            // The activity window's bar colors and icon appearance are restored. Decor fitting is
            // left off: the activity itself draws edge to edge.
            onDispose {
                // Each saved value is written back only if it was read, so a missing activity
                // window leaves nothing to restore.
                if (originalLightStatus != null) originalInsets?.isAppearanceLightStatusBars = originalLightStatus
                if (originalLightNav != null) originalInsets?.isAppearanceLightNavigationBars = originalLightNav
                if (originalWindow != null) {
                    if (originalActivityStatus != null) {
                        originalWindow.statusBarColor = originalActivityStatus
                    }
                    if (originalActivityNav != null) {
                        originalWindow.navigationBarColor = originalActivityNav
                    }
                }
            }
        }
        // Forces right-to-left layout for the whole cropper, so in the bottom Row the first
        // button, Cancel, is placed on the right.
        CompositionLocalProvider(androidx.compose.ui.platform.LocalLayoutDirection provides LayoutDirection.Rtl) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black),
                contentAlignment = Alignment.Center
            ) {
                // Read once into a local so the null check and the use below see the same value.
                val loadedBitmap = bitmapState.value
                if (isLoading.value) {
                    CircularProgressIndicator(color = Color(0xFF8033FE))
                } else if (loadedBitmap != null) {
                    // The crop result is saved synchronously in this callback.
                    CropperContent(
                        bitmap = loadedBitmap,
                        onDismiss = onDismiss,
                        onCropConfirmed = { croppedBitmap ->
                            val savedPath = saveCroppedBitmapToDisk(context, croppedBitmap)
                            if (savedPath != null) {
                                onCropSuccess(savedPath)
                            }
                        }
                    )
                }
            }
        }
    }
}

/**
 * The crop button reads the current scale and offset at click time and runs cropBitmapToSquare and
 * the save on the main thread. scaleV and offsetV are remembered without a key, so they are not
 * reset when a different bitmap is passed in.
 */
@Composable
private fun CropperContent(
    bitmap: Bitmap,
    onDismiss: () -> Unit,
    onCropConfirmed: (Bitmap) -> Unit
) {
    // The scale is relative to the fit scale, so 1 means "shorter side fills the frame". It is kept
    // at 1 or above, with no upper bound here.
    var scaleV = remember { mutableFloatStateOf(1f) }
    // Pan offset in frame pixels, measured from the centered position. It is positive to the right
    // and downward.
    var offsetV = remember { mutableStateOf(Offset.Zero) }
    val density = LocalDensity.current
    
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .navigationBarsPadding()
    ) {
        // Measured after the status and navigation bar padding, so the frame fits between the
        // bars.
        val containerWidthPx = with(density) { maxWidth.toPx() }
        val containerHeightPx = with(density) { maxHeight.toPx() }
        
        // Crop frame takes 82% of the width, at most 50% of the container height
        val cropFrameSizePx = min(containerWidthPx * 0.82f, containerHeightPx * 0.50f)
        // Example: a 1080×2000 px container gives min(885.6, 1000) = 885.6 px.
        val cropFrameSizeDp = with(density) { cropFrameSizePx.toDp() }
        
        val imageWidth = bitmap.width.toFloat()
        val imageHeight = bitmap.height.toFloat()
        
        // Scaling so the shorter side equals the frame makes the image cover the whole frame at
        // scale 1.
        val minDim = min(imageWidth, imageHeight)
        // Example: a 4000×3000 image in an 885.6 px frame gives 885.6 / 3000 = 0.2952.
        val initialFitScale = cropFrameSizePx / minDim
        
        // Recomputed on every recomposition. Because a zoom event writes scaleV, the preview and
        // the offset bounds follow the zoom.
        val currentTotalScale = initialFitScale * (scaleV.floatValue)
        
        val renderedWidth = imageWidth * currentTotalScale
        val renderedHeight = imageHeight * currentTotalScale
        
        // Half the overhang plus half the frame, but never less than three quarters of the frame.
        // Example with the 4000×3000 image at scale 1: the rendered size is 1180.8×885.6. The
        // second term is 147.6 + 442.8 = 590.4, so the bound is max(664.2, 590.4) = 664.2. Either
        // bound lets the image edge move into the frame.
        val maxOffsetX = max(
            cropFrameSizePx * 0.75f, 
            (renderedWidth - cropFrameSizePx) / 2f + (cropFrameSizePx * 0.5f)
        )
        // Same rule vertically. In the example the height equals the frame, so the second term is
        // 442.8 and the bound is 664.2.
        val maxOffsetY = max(
            cropFrameSizePx * 0.75f, 
            (renderedHeight - cropFrameSizePx) / 2f + (cropFrameSizePx * 0.5f)
        )

        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Header container at the top
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 20.dp),
                contentAlignment = Alignment.Center
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    Icon(
                        imageVector = Icons.Rounded.Crop,
                        contentDescription = null,
                        tint = Color(0xFF8033FE),
                        modifier = Modifier.size(22.dp)
                    )
                    Text(
                        text = "قص وتحديد الصورة",
                        color = Color.White,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = almaraiFontFamily
                    )
                }
            }

            Text(
                text = "اسحب وكبّر الصورة داخل الإطار المربع للتأطير المثالي",
                color = Color(0xFF94A3B8),
                fontSize = 13.sp,
                fontFamily = almaraiFontFamily,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(horizontal = 24.dp)
            )

            Spacer(modifier = Modifier.weight(1f))

            // Pan & Zoom gesture handler
            val latestMaxOffsetX = rememberUpdatedState(maxOffsetX)
            // The gesture lambda below is created once, and pointerInput(Unit) never restarts it.
            // These State holders let it read the bounds from the latest composition instead of
            // the first one.
            val latestMaxOffsetY = rememberUpdatedState(maxOffsetY)
            // scaleV and offsetV are State objects captured by reference, so writes from the
            // lambda trigger recomposition without restarting the gesture detector.
            val handleTransformGesture = remember<suspend PointerInputScope.() -> Unit> {
                {
                    // Centroid and rotation are ignored, so zoom scales around the frame center
                    // rather than around the fingers, and the image never rotates.
                    detectTransformGestures { _, pan, zoom, _ ->
                        scaleV.floatValue = (scaleV.floatValue * zoom).coerceAtLeast(1f)
                        
                        // Pan accumulates in frame pixels and is clamped on every event. Zoom is
                        // kept at or above the fit scale.
                        val newRawOffset = offsetV.value + pan
                        // The clamp uses the bounds from the last composition, which may predate
                        // the zoom applied in this same event. The next event clamps against the
                        // updated bounds.
                        offsetV.value = constrainOffset(latestMaxOffsetX.value, latestMaxOffsetY.value, newRawOffset)
                    }
                }
            }

            // Core interactive Cropping Canvas Frame
            Box(
                modifier = Modifier
                    .size(cropFrameSizeDp)
                    .clip(RoundedCornerShape(20.dp))
                    .border(
                        BorderStroke(2.dp, Color.White),
                        RoundedCornerShape(20.dp)
                    )
                    .pointerInput(Unit, handleTransformGesture),
                contentAlignment = Alignment.Center
            ) {
                // Keyed on bitmap, so the ImageBitmap wrapper is not rebuilt on every pan or zoom
                // recomposition.
                val imageBitmap = remember(bitmap) { bitmap.asImageBitmap() }
                
                // The Canvas fills the frame box, so canvasW and canvasH equal the frame size
                // apart from the dp round trip.
                Canvas(modifier = Modifier.fillMaxSize()) {
                    val canvasW = size.width
                    val canvasH = size.height
                    
                    // Same formula as renderedWidth and renderedHeight above. cropBitmapToSquare
                    // repeats it so the saved output matches this preview.
                    val renderW = imageWidth * currentTotalScale
                    val renderH = imageHeight * currentTotalScale
                    
                    // Centers the image, then applies the pan. Example: 885.6 / 2 − 1180.8 / 2 + 0
                    // = −147.6, so 147.6 px hang off each side. Positions and sizes are truncated
                    // to whole pixels for drawing.
                    val left = (canvasW / 2f) - (renderW / 2f) + offsetV.value.x
                    val top = (canvasH / 2f) - (renderH / 2f) + offsetV.value.y
                    
                    drawImage(
                        image = imageBitmap,
                        dstOffset = IntOffset(left.toInt(), top.toInt()),
                        dstSize = IntSize(renderW.toInt(), renderH.toInt())
                    )
                    
                    // Grid lines over the photo
                    val gridLinesColor = Color.White.copy(alpha = 0.25f)
                    // Two vertical and two horizontal lines at one third and two thirds of the
                    // frame give a rule-of-thirds grid.
                    val strokeWidth = 1.dp.toPx()
                    
                    // Vertical lines
                    drawLine(
                        color = gridLinesColor,
                        start = Offset(canvasW / 3f, 0f),
                        end = Offset(canvasW / 3f, canvasH),
                        strokeWidth = strokeWidth
                    )
                    // Second vertical line at two thirds of the width.
                    drawLine(
                        color = gridLinesColor,
                        start = Offset(canvasW * 2f / 3f, 0f),
                        end = Offset(canvasW * 2f / 3f, canvasH),
                        strokeWidth = strokeWidth
                    )
                    // Horizontal lines
                    drawLine(
                        color = gridLinesColor,
                        start = Offset(0f, canvasH / 3f),
                        end = Offset(canvasW, canvasH / 3f),
                        strokeWidth = strokeWidth
                    )
                    // Second horizontal line at two thirds of the height.
                    drawLine(
                        color = gridLinesColor,
                        start = Offset(0f, canvasH * 2f / 3f),
                        end = Offset(canvasW, canvasH * 2f / 3f),
                        strokeWidth = strokeWidth
                    )
                    
                    // Center circular guide
                    drawCircle(
                        color = Color.White.copy(alpha = 0.35f),
                        radius = (canvasW / 2f),
                        center = Offset(canvasW / 2f, canvasH / 2f),
                        style = Stroke(
                            width = 1.5f.dp.toPx()
                        )
                    )
                }
            }

            // Paired with the top spacer, this places the frame in the middle of the space between
            // the hint text and the buttons.
            Spacer(modifier = Modifier.weight(1f))

            // Dynamic Actions Row at the bottom
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp, vertical = 24.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Cancel Action
                OutlinedButton(
                    onClick = onDismiss,
                    modifier = Modifier
                        .weight(1f)
                        .height(50.dp),
                    shape = CircleShape,
                    colors = ButtonDefaults.outlinedButtonColors(
                        contentColor = Color.White
                    ),
                    border = BorderStroke(1.dp, Color.White.copy(alpha = 0.3f)),
                    content = {
                        Text(
                            "إلغاء",
                            fontWeight = FontWeight.SemiBold,
                            fontSize = 16.sp,
                            fontFamily = almaraiFontFamily
                        )
                    }
                )

                // Crop Action
                Button(
                    onClick = {
                        val croppedBitmap = cropBitmapToSquare(
                            sourceBitmap = bitmap,
                            cropFrameSizePx = cropFrameSizePx,
                            scale = scaleV.floatValue,
                            offset = offsetV.value
                        )
                        onCropConfirmed(croppedBitmap)
                    },
                    modifier = Modifier
                        .weight(1.4f)
                        .height(50.dp),
                    shape = CircleShape,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFF8033FE)
                    ),
                    elevation = ButtonDefaults.buttonElevation(defaultElevation = 0.dp),
                    content = {
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(6.dp)
                        ) {
                            // Check icon shown before the confirm label.
                            Icon(
                                imageVector = Icons.Rounded.Check,
                                contentDescription = null,
                                modifier = Modifier.size(18.dp)
                            )
                            Text(
                                "حفظ وتأكيد",
                                fontWeight = FontWeight.Bold,
                                fontSize = 16.sp,
                                fontFamily = almaraiFontFamily
                            )
                        }
                    }
                )
            }
        }
    }
}

/**
 * Clamps each axis on its own to the range from −max to max. The caller's bounds are at least 0.75
 * × the frame, so the range is never inverted when the frame size is positive.
 */
private fun constrainOffset(maxOffsetX: Float, maxOffsetY: Float, input: Offset): Offset {
    return Offset(
        x = input.x.coerceIn(-maxOffsetX, maxOffsetX),
        y = input.y.coerceIn(-maxOffsetY, maxOffsetY)
    )
}

/**
 * Renders the part of the image visible inside the crop frame into a square output bitmap
 */
private fun cropBitmapToSquare(
    sourceBitmap: Bitmap,
    cropFrameSizePx: Float,
    scale: Float,
    offset: Offset
): Bitmap {
    // The output size is fixed and does not depend on the frame's pixel size, so results are the
    // same across screen densities.
    val targetOutputSize = 512 // Avatar output dimension
    // ARGB_8888 starts fully transparent, so any part of the frame the image does not cover stays
    // empty.
    val outputBitmap = Bitmap.createBitmap(targetOutputSize, targetOutputSize, Bitmap.Config.ARGB_8888)
    val canvas = android.graphics.Canvas(outputBitmap)
 
    val imageWidth = sourceBitmap.width.toFloat()
    val imageHeight = sourceBitmap.height.toFloat()
    
    // Recomputes the fit scale from the frame size the preview used, so totalScale equals the
    // preview's currentTotalScale.
    val minDim = min(imageWidth, imageHeight)
    val initialFitScale = cropFrameSizePx / minDim
    val totalScale = initialFitScale * scale
    
    val renderW = imageWidth * totalScale
    val renderH = imageHeight * totalScale
    
    // Find layout offsets
    val centerXOnCanvas = cropFrameSizePx / 2f
    val centerYOnCanvas = cropFrameSizePx / 2f
    
    // Same centering-plus-offset formula as the preview's left and top, in frame pixels.
    val leftPos = centerXOnCanvas - (renderW / 2f) + offset.x
    val topPos = centerYOnCanvas - (renderH / 2f) + offset.y
    
    // Maps frame pixels to output pixels. Example: 512 / 885.6 ≈ 0.578.
    val canvasPxToOutputScale = targetOutputSize.toFloat() / cropFrameSizePx
    
    // Applied to the canvas, so every draw below can use frame-pixel coordinates.
    canvas.scale(canvasPxToOutputScale, canvasPxToOutputScale)
    
    // Filtering smooths the large downscale from source pixels to output pixels.
    val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    
    // Scale first, then translate, so leftPos and topPos are applied in frame pixels. In the
    // reverse order the translation would be multiplied by totalScale too.
    val matrix = Matrix()
    matrix.postScale(totalScale, totalScale)
    matrix.postTranslate(leftPos, topPos)
    
    // The combined transform takes a source pixel to (x × totalScale + leftPos) × 0.578 in the
    // example. Anything outside the 512×512 output is dropped.
    canvas.drawBitmap(sourceBitmap, matrix, paint)
    return outputBitmap
}

/**
 * Save cropped Bitmap to internal storage and return absolute path
 */
private fun saveCroppedBitmapToDisk(context: Context, bitmap: Bitmap): String? {
    // Any exception here is logged and turned into null, so the caller skips onCropSuccess.
    return try {
        val currentUserProfile = AuthManager.currentUser.value
        // Only digits of the phone are kept. For example "+20 12-34" gives "201234", and a phone
        // with no digits gives "guest".
        val userIdToken = currentUserProfile.phone.filter { it.isDigit() }.takeIf { it.isNotBlank() } ?: "guest"
        
        // Files live in app-internal storage under an avatars folder. The result of mkdirs is not
        // checked, and a failure shows up when the stream is opened.
        val directory = File(context.filesDir, "avatars")
        if (!directory.exists()) {
            directory.mkdirs()
        }
        
        // One file per user token, so each new crop overwrites the previous avatar at the same
        // path.
        val file = File(directory, "avatar_$userIdToken.jpg")
        // use closes the stream even if compress throws. 92 is the JPEG quality on the 0–100
        // scale.
        FileOutputStream(file).use { out ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 92, out)
        }
        // An absolute path, so the caller can open the file without a Context.
        file.absolutePath
    } catch (e: Exception) {
        Log.e("ImageCropper", "Failed to save cropped bitmap", e)
        null
    }
}

/**
 * Decode an image while honoring correct OS rotation metadata (EXIF Orientation)
 */
private fun getCorrectlyOrientedBitmap(context: Context, uri: Uri): Bitmap? {
    // Any exception from either stream, the decode or the rotation is logged, and null is
    // returned.
    try {
        // A null stream means the resolver could not open the Uri, and the function returns null.
        val stream = context.contentResolver.openInputStream(uri) ?: return null
        // decodeStream consumes the stream, so the EXIF data is read from a second stream opened
        // below.
        val originalBitmap = stream.use { BitmapFactory.decodeStream(it) }
        
        // If the second open fails, the bitmap is returned without rotation.
        val exifStream = context.contentResolver.openInputStream(uri) ?: return originalBitmap
        // ORIENTATION_NORMAL is the default when the tag is missing, and it takes the no-rotation
        // path.
        val orientation = exifStream.use {
            val exif = android.media.ExifInterface(it)
            exif.getAttributeInt(
                android.media.ExifInterface.TAG_ORIENTATION,
                android.media.ExifInterface.ORIENTATION_NORMAL
            )
        }
        
        val matrix = Matrix()
        // Only the three pure rotations are handled. Mirrored and transposed orientations, and
        // normal, return the bitmap as decoded.
        when (orientation) {
            android.media.ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90f)
            android.media.ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180f)
            android.media.ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270f)
            else -> return originalBitmap
        }
        
        // Builds a new rotated bitmap with filtering. For 90 and 270 the width and height swap,
        // for example 4000×3000 becomes 3000×4000.
        return Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.width, originalBitmap.height, matrix, true)
    } catch (e: Exception) {
        // Uses the same log tag as the save failure, so both failures appear together in the log.
        Log.e("ImageCropper", "Failed to decode image", e)
        return null
    }
}
