package com.example.verify

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import com.example.AppRule
import java.time.Duration
import org.robolectric.Shadows.shadowOf

// Helpers of the verification and captain-form tests, beside the shared ones in com.example.TestSupport.

/**
 * Taps the node showing [text], scrolled into view first when it sits in a scrolling list (the
 * steps scroll under the bottom bar, so the tap goes to the node itself, not to a point on screen).
 */
fun AppRule.tap(text: String) {
    val node = onNodeWithText(text)
    if (onAllNodes(hasText(text) and hasAnyAncestor(hasScrollAction())).fetchSemanticsNodes().isNotEmpty()) node.performScrollTo()
    node.performSemanticsAction(SemanticsActions.OnClick)
    waitForIdle()
}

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

/**
 * The review is due and its alarm goes off: app code reads the wall clock (System.currentTimeMillis),
 * which Robolectric's looper clock does not move, so the stored deadline is set to now; then the
 * alarm's broadcast reaches VerificationApprovalReceiver as the system delivers it.
 */
fun fireReviewAlarm(context: android.content.Context) {
    context.getSharedPreferences("manafe_auth_prefs", android.content.Context.MODE_PRIVATE).edit()
        .putLong("verification_approval_deadline", System.currentTimeMillis()).commit()
    context.sendBroadcast(Intent(context, com.example.core.auth.VerificationApprovalReceiver::class.java))
    shadowOf(Looper.getMainLooper()).idle()
}
