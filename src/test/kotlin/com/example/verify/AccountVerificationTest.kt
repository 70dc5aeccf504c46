/*
 * Walks a signed-up passenger through account verification from the profile tab: camera permission
 * and selfie, ID number and dates, front and back photos, then the pledge and submission. After a
 * review alarm fires, it checks approval, the notification and a single celebration. The flow
 * moves through tap, takePicture and runClock, while Robolectric shadows grant the permission and
 * read posted notifications. A second test shows that the ID-number step rejects short and invalid
 * numbers.
 */
package com.example.verify

import com.example.waitForText
import com.example.shows
import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.appRule
import com.example.core.auth.AuthManager
import com.example.core.auth.VerificationStatus
import com.example.signUp
import com.example.startingAfter
import com.example.waitForApp
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** Issue 10: the account verification, from the profile tab of a signed-in passenger. */
@RunWith(AndroidJUnit4::class)
class AccountVerificationTest {
    /**
     * Wrapped by the rule chain below, which signs up a passenger before each test.
     */
    private val app = appRule()

    @get:Rule
    val rules = startingAfter(app) { signUp(it) }

    /**
     * A getter, so the application context is fetched at each use.
     */
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    /**
     * Opens the profile tab and the verification entry, then waits for the selfie step.
     */
    private fun openVerification() {
        app.waitForApp()
        app.tap("حسابي")
        app.waitForText("توثيق الحساب")
        app.tap("توثيق الحساب")
        app.waitForText("التقاط صورة سيلفي")
    }

    /** Step 1: the camera asks for its permission first, then takes the selfie. */
    private fun takeSelfie() {
        app.tap("التقاط صورة سيلفي")
        app.tap("منح الصلاحية")
        app.runOnUiThread {
            // The request the screen made is read back and checked to ask for the camera only.
            val request = shadowOf(app.activity).lastRequestedPermission
            assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
            // The grant is recorded on the application first, then the callback receives result 0,
            // which is PackageManager.PERMISSION_GRANTED.
            shadowOf(context as Application).grantPermissions(Manifest.permission.CAMERA)
            app.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(0))
        }
        app.takePicture()
        app.tap("التالي")
    }

    @Test
    fun aFullVerificationGoesToReviewThenApprovalWithOneCelebration() {
        openVerification()
        takeSelfie()

        // An ID number of 11 digits completes the number.
        app.onNodeWithText("رقم البطاقة الشخصية").performTextInput("12345678901")
        app.tap("تاريخ الإصدار")
        app.tap("تأكيد") // today
        app.tap("تاريخ الانتهاء")
        // The expiry year is chosen as next year so the ID is still valid.
        val nextYear = (Calendar.getInstance().get(Calendar.YEAR) + 1).toString()
        app.tap(nextYear)
        app.tap("تأكيد")
        // The front photo goes through the ID-scan tutorial, the back one no more.
        app.tap("تصوير الوجه الأمامي")
        app.waitForText("إرشادات تصوير الوثيقة")
        app.tap("تم، سأقوم بتصوير بطاقتي الآن")
        app.takePicture()
        app.tap("تصوير الوجه الخلفي")
        // The tutorial is not shown again for the back photo.
        assertFalse(app.shows("إرشادات تصوير الوثيقة"))
        app.takePicture()
        app.tap("التالي")

        // Submission stays disabled until the pledge is ticked.
        app.onNodeWithText("إرسال الطلب").assertIsNotEnabled()
        app.tap("أتعهد بأن جميع البيانات والوثائق المقدمة صحيحة وتخصني شخصياً")
        app.tap("إرسال الطلب")
        // The clock is advanced 1.5 s so the submission finishes before the status is read.
        app.runClock(1_500)
        assertEquals(VerificationStatus.PENDING_REVIEW, AuthManager.currentUser.value.verificationStatus)
        app.waitForText("رقم الطلب:")
        // The review countdown has started.
        assertTrue(AuthManager.verificationSecondsRemaining.value > 0)

        // The approval alarm fires when due.
        app.runOnUiThread { fireReviewAlarm(context) }
        // A short clock step lets the approval started by the alarm run.
        app.runClock(100)
        app.waitUntil(5_000) { AuthManager.currentUser.value.verificationStatus == VerificationStatus.APPROVED }
        // The approval posted at least one system notification.
        assertTrue(shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.isNotEmpty())
        app.waitForText("تهانينا! تم توثيق حسابك 🎉")
        app.waitForText("تم توثيق حسابك بنجاح")

        // The celebration shows once: an approval heard again after a new start shows none.
        app.activityRule.scenario.recreate()
        app.waitForApp()
        // An approval heard after recreating the activity shows no new dialog.
        AuthManager.executeApproval(context)
        app.waitForIdle()
        assertFalse(app.shows("تهانينا! تم توثيق حسابك 🎉"))
    }

    @Test
    fun aWrongIdNumberBlocksTheDocumentStep() {
        openVerification()
        takeSelfie()
        // Too short: the step stays closed; complete but not a real number: its message too.
        app.onNodeWithText("رقم البطاقة الشخصية").performTextInput("1111111111")
        app.onNodeWithText("التالي").assertIsNotEnabled()
        // The field is found by its current ten ones; appending "1" makes eleven digits, complete
        // in length but not a valid number, so the step stays closed.
        app.onNodeWithText("1111111111").performTextInput("1")
        app.waitForText("رقم الوثيقة غير صالح، يرجى التحقق منه")
        app.onNodeWithText("التالي").assertIsNotEnabled()
    }
}
