package com.example.verify

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.example.AppRule
import java.time.Duration
import org.robolectric.Shadows.shadowOf

// Helpers of the verification and captain-form tests, beside the shared ones in com.example.TestSupport.

fun AppRule.shows(text: String) = onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

fun AppRule.waitForText(text: String, timeoutMs: Long = 10_000) = waitUntil(timeoutMs) { shows(text) }

fun AppRule.tap(text: String) = onNodeWithText(text).performClick()

/** Lets the main looper's clock run [ms] on (posted delays, alarms due by then), then settles Compose. */
fun AppRule.runClock(ms: Long) {
    runOnUiThread { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)) }
    waitForIdle()
}

/** Answers the device camera app the app started last with a picture. */
fun AppRule.answerCamera() {
    runOnUiThread {
        val started = shadowOf(activity).nextStartedActivityForResult
        val picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF8033FE.toInt()) }
        activity.activityResultRegistry.dispatchResult(started.requestCode, Activity.RESULT_OK, Intent().putExtra("data", picture))
    }
    waitForIdle()
}

/** In CustomDocumentCamera: capture, get the picture from the camera app, confirm it. */
fun AppRule.takePicture() {
    onNodeWithContentDescription("التقاط الصورة").performClick()
    answerCamera()
    tap("تأكيد")
    waitForIdle()
}
