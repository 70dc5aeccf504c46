/*
 * Checks that a gallery image, picked by album and confirmed in the cropper, becomes the signed-in
 * user's avatar. Setup signs a user up and grants image-read permission. It installs DeviceImages
 * as the media store and serves one generated PNG for both image URIs. The test then goes from the
 * account tab to the profile, edit picture and gallery, and narrows the grid to one album. It
 * picks an image, confirms the crop, and checks the saved file, the user's avatarUrl, the closed
 * cropper and the navigation-bar appearance.
 */
package com.example.verify

import com.example.waitForText
import com.example.shows
import android.Manifest
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.core.view.WindowCompat
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.appRule
import com.example.core.auth.AuthManager
import com.example.signUp
import com.example.startingAfter
import com.example.waitForApp
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The device's image store as the gallery answers it: two albums, one picture each (newest first). */
class DeviceImages : ContentProvider() {
    override fun onCreate() = true
    /**
     * Selection, arguments and sort order are ignored, so every query gets both rows and the
     * provider never narrows them to one album.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sortOrder: String?): Cursor =
        MatrixCursor(arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_TAKEN)).apply {
            // The _ID values 2 and 1 are the ids whose URIs get image bytes in the rule's setup.
            addRow(arrayOf(2L, "WhatsApp", 2_000L))
            addRow(arrayOf(1L, "Camera", 1_000L))
        }
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}

/** Issue 10, job 3: a gallery image, picked by album and cropped, becomes the profile picture. */
@RunWith(AndroidJUnit4::class)
class AvatarPickerTest {
    private val app = appRule()

    @get:Rule
    val rules = startingAfter(app) { context ->
        signUp(context)
        // Granting READ_MEDIA_IMAGES makes the app's permission check for reading images pass.
        shadowOf(context as Application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // Registering under MediaStore.AUTHORITY sends media-store queries to the DeviceImages
        // rows.
        Robolectric.setupContentProvider(DeviceImages::class.java, MediaStore.AUTHORITY)
        // A 300x200 ARGB bitmap is encoded once as PNG, and both image URIs share these bytes.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        for (id in 1L..2L) {
            // The URI ends in the row's _ID, for example EXTERNAL_CONTENT_URI/1 for the Camera
            // row.
            val uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "$id")
            // Each call builds a new stream over the shared bytes, so an image can be opened more
            // than once.
            shadowOf(context.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(png) }
        }
    }

    @Test
    fun aPickedImageIsCroppedIntoTheAvatarFile() {
        val context: Context = ApplicationProvider.getApplicationContext()
        app.waitForApp()
        app.tap("حسابي")
        app.waitForText("الملف الشخصي")
        app.tap("الملف الشخصي")
        // This polls for up to 5000 ms until the edit-picture node exists, then clicks it.
        app.waitUntil(5_000) { app.onAllNodes(androidx.compose.ui.test.hasContentDescription("تعديل الصورة")).fetchSemanticsNodes().isNotEmpty() }
        app.onNodeWithContentDescription("تعديل الصورة").performClick()
        app.tap("اختيار من المعرض")

        // All pictures, then one album's.
        app.waitUntil(5_000) { app.onAllNodes(androidx.compose.ui.test.hasContentDescription("صورة 1")).fetchSemanticsNodes().isNotEmpty() }
        // Before filtering, the picture with id 2 is also in the grid.
        app.onNodeWithContentDescription("صورة 2").assertExists()
        app.onNodeWithContentDescription("خيارات الألبومات الأصلية").performClick()
        // Only the row with id 1 has the album Camera, so picture 2 must disappear.
        app.tap("Camera")
        app.onNodeWithContentDescription("صورة 2").assertDoesNotExist()
        // The cropper turns the bar icons white; closing it gives the activity its own back.
        val bars = WindowCompat.getInsetsController(app.activity.window, app.activity.window.decorView)
        val lightNavigationBars = bars.isAppearanceLightNavigationBars
        app.onNodeWithContentDescription("صورة 1").performClick()

        app.waitForText("حفظ وتأكيد")
        app.tap("حفظ وتأكيد")
        app.waitForIdle()
        // The name keeps only the phone's digits; a phone of "+20 100" gives avatar_20100.jpg.
        val avatar = File(context.filesDir, "avatars/avatar_" + AuthManager.currentUser.value.phone.filter { it.isDigit() } + ".jpg")
        assertTrue(avatar.length() > 0)
        // substringBefore drops any "?t=" suffix and returns the whole URL when there is none.
        assertEquals(avatar.absolutePath, AuthManager.currentUser.value.avatarUrl.substringBefore("?t="))
        // The confirm label being gone shows the cropper has closed.
        assertFalse(app.shows("حفظ وتأكيد"))
        assertEquals(lightNavigationBars, bars.isAppearanceLightNavigationBars)
    }
}
