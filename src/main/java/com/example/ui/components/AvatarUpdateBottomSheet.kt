/*
 * Lets the user replace their profile picture in up to three stages, chosen by two remembered
 * states. The options sheet shows first. The photo picker sheet shows once showPicker is set, and
 * the crop dialog shows once a picked Uri is stored; the Uri takes precedence over showPicker.
 * rememberGalleryOpener sits between the gallery option and the picker, asking for the image-read
 * permission when it is missing. A crop result goes to AuthManager: for review when isUserVerified
 * is true, or as the new avatar directly otherwise. A success banner is then posted through
 * ToastHelper and the caller's onDismiss runs.
 */
package com.example.ui.components

import android.Manifest
import android.net.Uri
import android.os.Build
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.PhotoCamera
import androidx.compose.material.icons.rounded.PhotoLibrary
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.example.core.auth.AuthManager
import com.example.ui.theme.almaraiFontFamily
import java.io.File

/**
 * Opens the photo picker once the app may read the device's images: asks for the permission
 * first when it is missing, and opens the picker whatever the answer (it then lists nothing).
 */
@Composable
internal fun rememberGalleryOpener(openPicker: () -> Unit): () -> Unit {
    // The context is captured during composition and read later by the returned lambda on each
    // tap.
    val context = LocalContext.current
    // From API 33 onward, image access uses READ_MEDIA_IMAGES; earlier versions use the broad
    // external storage permission.
    val permission = if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE
    // The result callback ignores whether the permission was granted, so a refusal still ends in
    // openPicker.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { openPicker() }
    // The permission is checked on every call rather than once, so a permission granted or revoked
    // in system settings takes effect on the next tap.
    return {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) openPicker()
        else launcher.launch(permission)
    }
}

/**
 * Changing the profile picture: a new selfie (handed back to the caller's camera), or an image of
 * the gallery cropped to the square avatar. A verified user's new picture goes to review first.
 */
@Composable
fun AvatarUpdateBottomSheet(
    isUserVerified: Boolean,
    onDismiss: () -> Unit,
    onContinueSelfie: () -> Unit
) {
    // This context is used by both AuthManager calls in the crop callback.
    val context = LocalContext.current
    val showPicker = remember { mutableStateOf(false) }
    // Holds the image chosen in the picker until cropping finishes or is cancelled. Null means no
    // crop is in progress.
    val pickedUri = remember { mutableStateOf<Uri?>(null) }
    val openGallery = rememberGalleryOpener { showPicker.value = true }

    // Reading the state into a local lets the compiler smart-cast it to non-null for
    // ImageCropperDialog.
    val imageUri = pickedUri.value
    // Branch order matters here. onPhotoSelected clears showPicker before storing the Uri, so
    // normally only one of the two is set. Cancelling the crop clears the Uri, and with showPicker
    // already false the options sheet returns rather than the picker.
    when {
        imageUri != null -> ImageCropperDialog(
            imageUri = imageUri,
            onDismiss = { pickedUri.value = null },
            onCropSuccess = { path ->
                if (isUserVerified) {
                    // The cropper returns a file path. For a verified user it is wrapped as a file
                    // Uri and submitted for review, and the current avatar is left unchanged.
                    AuthManager.submitAvatarForReview(context, Uri.fromFile(File(path)))
                    ToastHelper.showBanner(
                        message = "تم استلام صورتك! سيتم تحديثها في ملفك الشخصي فوراً بعد مراجعتها من فريق الجودة.",
                        title = "تحديث الصورة الشخصية",
                        type = BannerType.SUCCESS
                    )
                } else {
                    // For an unverified user, the cropped file's path is stored as the avatar
                    // straight away.
                    AuthManager.updateAvatarUrl(context, path)
                    ToastHelper.showBanner(
                        message = "تم تحديث صورتك الشخصية بنجاح 📸",
                        title = "الصورة الشخصية",
                        type = BannerType.SUCCESS
                    )
                }
                pickedUri.value = null
                onDismiss()
            }
        )
        // Dismissing the picker only clears showPicker. pickedUri is still null, so the options
        // sheet shows again.
        showPicker.value -> TelegramPhotoPickerBottomSheet(
            onDismissRequest = { showPicker.value = false },
            onPhotoSelected = { uri ->
                showPicker.value = false
                pickedUri.value = uri
            }
        )
        else -> ModalBottomSheet(
            onDismissRequest = onDismiss,
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
            containerColor = Color.White
        ) {
            // Navigation bar padding keeps the last option above the system gesture area.
            Column(modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(horizontal = 20.dp, vertical = 8.dp)) {
                Text("تحديث الصورة الشخصية", color = Color(0xFF0F172A), fontSize = 16.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
                // This notice shows only for verified users, matching the review branch in
                // onCropSuccess.
                if (isUserVerified) {
                    Spacer(Modifier.height(4.dp))
                    Text(
                        "حسابك موثق، لذا ستظهر الصورة الجديدة بعد مراجعتها.",
                        color = Color(0xFF64748B),
                        fontSize = 12.sp,
                        fontFamily = almaraiFontFamily
                    )
                }
                Spacer(Modifier.height(16.dp))
                // The selfie option only calls onContinueSelfie. Taking the photo and closing this
                // sheet are left to the caller.
                AvatarOptionRow(Icons.Rounded.PhotoCamera, "التقاط صورة سيلفي", onContinueSelfie)
                AvatarOptionRow(Icons.Rounded.PhotoLibrary, "اختيار من المعرض", openGallery)
                Spacer(Modifier.height(12.dp))
            }
        }
    }
}

@Composable
private fun AvatarOptionRow(icon: ImageVector, label: String, onClick: () -> Unit) {
    // Clipping before clickable keeps the ripple inside the rounded corners.
    Row(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).clickable(onClick = onClick).padding(vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier.size(40.dp).clip(RoundedCornerShape(12.dp)).background(Color(0xFFF5F3FF)),
            contentAlignment = Alignment.Center
        ) {
            // The icon has no content description because the label beside it already names the
            // action.
            Icon(icon, contentDescription = null, tint = Color(0xFF8033FE), modifier = Modifier.size(22.dp))
        }
        Spacer(Modifier.width(12.dp))
        Text(label, color = Color(0xFF1E293B), fontSize = 14.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
    }
}
