/*
 * Takes an approved passenger, who is also granted camera permission before launch, through the
 * captain promo and the three-step form, using the helpers in this package. The first test fills
 * every step, submits, moves to the driver side and fires the review alarm. The second shows that
 * a ten-digit ID is refused where the helpers' default eleven-digit one passes. The third leaves
 * at step two, checks the saved draft, then resumes and submits. Tapping Next on an empty first
 * step shows the red-field banner.
 */
package com.example.captain

import com.example.advanceUntil
import android.Manifest
import android.app.Application
import android.content.Context
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.Espresso
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.appRule
import com.example.core.auth.AuthManager
import com.example.core.auth.VerificationStatus
import com.example.signUp
import com.example.startingAfter
import com.example.ui.Role
import com.example.ui.components.DriverDraftManager
import com.example.verify.fireReviewAlarm
import com.example.shows
import com.example.verify.tap
import com.example.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Issue 11: an approved passenger registers as a captain through the promo and the three-step form. */
@RunWith(AndroidJUnit4::class)
class CaptainFormTest {
    private val app = appRule()
    private val ctx: Context = ApplicationProvider.getApplicationContext()

    @get:Rule
    val rules = startingAfter(app) {
        signUp(it, Role.PASSENGER, approved = true)
        shadowOf(it as Application).grantPermissions(Manifest.permission.CAMERA)
    }

    /**
     * The banner text shown when a step's fields are incomplete, as on tapping Next at the empty
     * first step or submitting a ten-digit ID.
     */
    private val banner = "يرجى استكمال الحقول المطلوبة المحددة باللون الأحمر"

    /** Jobs 1 and 3: each step blocks until filled; the submission goes pending, then the driver bar once approved. */
    @Test
    fun aFullRegistrationGoesPendingThenTheDriverBarOnceApproved() {
        // The driver profile holds a name of its own until the form's replaces it.
        AuthManager.saveRoleProfile(ctx, AuthManager.driverUser.value.copy(name = "كابتن منافع"), Role.DRIVER)
        app.openCaptainForm()
        // Tapping Next on the still empty first step must bring both the banner and the selfie's
        // own error before anything is filled.
        app.tap("التالي")
        app.waitForText(banner)
        app.waitForText("يرجى التقاط الصورة الشخصية للمطابقة")
        app.fillPersonalStep()
        app.tap("التالي")
        app.waitForText("سنة الصنع")
        app.fillCarStep()
        app.tap("التالي")
        app.waitForText("رقم البطاقة الشخصية")
        app.fillDocumentStep()
        app.tap("مراجعة وإرسال")
        app.waitForText("تأكيد إرسال الطلب")
        app.tap("نعم، تأكيد وإرسال الطلب الآن")
        // Submission alone moves the driver account to pending review; approval comes later, from
        // the alarm.
        assertEquals(VerificationStatus.PENDING_REVIEW, AuthManager.driverUser.value.verificationStatus)
        // The form's name and personal photo stay on the driver account.
        assertEquals("سالم أحمد علي", AuthManager.driverUser.value.name)
        // avatarUrl carries a ?t= suffix after the file path, so the suffix is cut off before
        // checking that the selfie file is non-empty.
        assertTrue(File(AuthManager.driverUser.value.avatarUrl.substringBefore("?t=")).length() > 0)
        app.onNodeWithContentDescription("\u0646\u062c\u0627\u062d").assertExists()

        // To the driver's side: the role transition pulses endlessly while it shows.
        app.mainClock.autoAdvance = false
        app.tap("\u0627\u0644\u0627\u0646\u062a\u0642\u0627\u0644 \u0644\u0648\u0627\u062c\u0647\u0629 \u0627\u0644\u0633\u0627\u0626\u0642")
        // advanceUntil steps the paused clock in 100 ms slices, here for up to 20 seconds, until
        // the driver home tab exists and the preparing text is gone.
        app.advanceUntil(20_000) { app.onAllNodes(androidx.compose.ui.test.hasTestTag("driver_tab_HOME")).fetchSemanticsNodes().isNotEmpty() && !app.shows("جاري تجهيز واجهة السائق..") }
        assertEquals(Role.DRIVER, AuthManager.activeRole.value)

        // The review alarm approves the captain: the celebration shows, once.
        app.runOnUiThread { fireReviewAlarm(ctx) }
        app.advanceUntil { app.shows("مبروك يا كابتن! 🎉") }
        assertEquals(VerificationStatus.APPROVED, AuthManager.driverUser.value.verificationStatus)
        assertTrue(AuthManager.hasDriverCelebrationBeenCompleted(ctx))
        app.onNodeWithTag("driver_tab_HOME").assertExists()
    }

    /** The form's rule: a 10-digit national ID keeps the last step closed. */
    @Test
    fun aTenDigitIdIsRefused() {
        app.openCaptainForm()
        app.fillPersonalStep()
        app.tap("التالي")
        app.waitForText("سنة الصنع")
        app.fillCarStep()
        app.tap("التالي")
        app.waitForText("رقم البطاقة الشخصية")
        // Ten digits replace the default eleven while every other field stays valid, so the
        // refusal comes from the ID alone.
        app.fillDocumentStep(idNumber = "1234567890")
        app.tap("مراجعة وإرسال")
        app.waitForText(banner)
        app.onNodeWithContentDescription("خطأ").assertExists()
        assertFalse(app.shows("تأكيد إرسال الطلب"))
        assertEquals(VerificationStatus.UNVERIFIED, AuthManager.driverUser.value.verificationStatus)
    }

    /** Leaving saves the draft, reopening restores it, submitting clears it. */
    @Test
    fun aDraftIsSavedRestoredAndClearedOnSubmit() {
        app.openCaptainForm()
        app.fillPersonalStep()
        app.tap("التالي")
        app.waitForText("سنة الصنع")
        app.tap("نوع السيارة (الماركة)")
        app.tap("تويوتا")
        // Back on step two raises the leave dialog instead of closing the form.
        Espresso.pressBack()
        app.waitForText("إيقاف التسجيل؟")
        app.tap("حفظ ومغادرة")
        assertFalse(app.shows("استمارة بيانات الكابتن"))
        val draft = DriverDraftManager.getDraft(ctx)!!
        // The draft records step 2, the make picked there, and the governorate from step 1.
        assertEquals(2, draft.step)
        assertEquals("تويوتا", draft.carType)
        assertEquals("عدن", draft.selectedGovernorate)

        // fromStart = false skips waitForApp, since the app is already on screen after leaving the
        // form.
        app.openCaptainForm(fromStart = false)
        app.waitForText("تويوتا")
        // withMake = false, because the restored draft already holds تويوتا, which was checked
        // just above.
        app.fillCarStep(withMake = false)
        app.tap("التالي")
        app.waitForText("رقم البطاقة الشخصية")
        app.fillDocumentStep()
        app.tap("مراجعة وإرسال")
        app.tap("نعم، تأكيد وإرسال الطلب الآن")
        // Submitting removes the draft entirely, so getDraft returns null.
        assertNull(DriverDraftManager.getDraft(ctx))
    }
}
