/*
 * Drives the personal-data screen of a passenger who is signed up before each test, and checks
 * each result both on screen and in AuthManager's stored user. Each test edits through the UI,
 * then reads AuthManager's flows directly. Where persistence matters, it calls newStart so the
 * values are reloaded from storage rather than kept in memory. Some steps change the store
 * directly instead of through the UI (approval, email, a raw preference key), using runOnIdle or a
 * synchronous commit so the screen sees the change before the next assertion.
 */
package com.example.profile

import android.content.Context
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.appRule
import com.example.core.auth.AuthManager
import com.example.core.auth.VerificationStatus
import com.example.signUp
import com.example.startingAfter
import com.example.ui.Role
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The personal-data screen (UserProfileScreen) of a signed-in passenger. */
@RunWith(AndroidJUnit4::class)
class PersonalDataTest {
    /**
     * The same rule object is used for every UI call; it reaches JUnit only through the rule chain
     * built in rules.
     */
    private val app = appRule()
    /**
     * Application context used for the AuthManager calls and for the raw SharedPreferences edit in
     * the last test.
     */
    private val ctx: Context = ApplicationProvider.getApplicationContext()

    /**
     * The only field JUnit runs as a rule: app is wrapped by startingAfter together with a block
     * that signs up a passenger, so every test begins signed in.
     */
    @get:Rule
    val rules = startingAfter(app) { signUp(it, Role.PASSENGER) }

    /**
     * Matches the editable text node under the tagged name container rather than the container
     * itself. Because it goes through ancestors, lookups with it pass useUnmergedTree = true.
     */
    private val nameField = hasSetTextAction() and hasAnyAncestor(hasTestTag("profile_name_field"))

    @Test
    fun typedNameAndWheelPickedBirthDateComeBackAfterANewStart() {
        // performTextReplacement clears the field first, so any name prefilled at sign-up does not
        // leak into the saved value.
        app.openPersonalData()
        app.onNode(nameField, useUnmergedTree = true).performTextReplacement("خالد محمد سعيد علي")
        app.clickText("اختر التاريخ")
        app.waitUntilShown(hasText("تأكيد"))
        // The birth date is 27 years before today, with today's month and day. Only the year is
        // tapped in the wheel, so the birthDate assertion below relies on the wheel keeping
        // today's month and day. On 29 February, withYear falls back to the 28th when the target
        // year is not a leap year.
        val birth = LocalDate.now().withYear(LocalDate.now().year - 27)
        app.onNodeWithText("${birth.year}").performClick()
        app.waitForIdle()
        app.onNodeWithText("تأكيد").performClick()
        app.waitForIdle()
        app.clickText("أنثى")
        // The address field is taken as the last set-text node on the screen, so adding a text
        // field below it would redirect this input.
        app.onAllNodes(hasSetTextAction()).onLast().performTextInput("صنعاء، حي حدة")
        app.clickText("تحديث البيانات الشخصية")
        // The banner is read from ToastHelper's state rather than from the node tree.
        assertEquals("حفظ التعديل بنجاح", banner())

        // The activity is recreated and AuthManager is reinitialised, so the four asserts read
        // what was persisted, not what was held in memory.
        app.newStart()
        val saved = AuthManager.passengerUser.value
        assertEquals("خالد محمد سعيد علي", saved.name)
        assertEquals(birth.toString(), saved.birthDate)
        assertEquals("أنثى", saved.gender)
        assertEquals("صنعاء، حي حدة", saved.address)
        app.openPersonalData()
        // After a reload, the field shows the stored name, matched by text together with the same
        // ancestor rule.
        app.onNode(nameField and hasText("خالد محمد سعيد علي"), useUnmergedTree = true).assertExists()
        // Once saved, birth date and gender are shown as recorded labels instead of pickers.
        app.onNodeWithText("تاريخ الميلاد المسجل").assertExists()
        app.onNodeWithText("الجنس المسجل").assertExists()
    }

    @Test
    fun aShortNameIsRefusedAndAVerifiedNameCannotChange() {
        app.openPersonalData()
        // The three-letter name is rejected as too short. Its message names the account settings,
        // and the stored name below stays the one from sign-up.
        app.onNode(nameField, useUnmergedTree = true).performTextReplacement("علي")
        app.clickText("تحديث البيانات الشخصية")
        app.onNodeWithText("الاسم قصير جداً — يمكنك مراجعته في إعدادات الحساب.").assertExists()
        assertEquals("سالم أحمد علي", AuthManager.passengerUser.value.name)

        // Approval is set straight in the store for the passenger role; runOnIdle lets the screen
        // recompose before the field is checked.
        app.runOnIdle { AuthManager.setVerificationStatus(ctx, VerificationStatus.APPROVED, targetRole = Role.PASSENGER) }
        // A verified passenger no longer gets an editable name field; a tagged read-only row
        // replaces it.
        app.onNode(nameField, useUnmergedTree = true).assertDoesNotExist()
        // performScrollTo brings the verified row into view before the tap, which only shows the
        // support notice.
        app.onNodeWithTag("profile_verified_name").performScrollTo().performClick()
        val notice = "تعديل البيانات المرتبطة بالتوثيق يتطلب التواصل مع الدعم"
        app.waitUntilShown(hasText(notice))
        assertEquals(notice, banner())

        // The store keeps a verified name whatever a caller passes.
        app.runOnIdle { AuthManager.updateProfileDetails(ctx, "اسم آخر تماماً", "", "", "") }
        assertEquals("سالم أحمد علي", AuthManager.passengerUser.value.name)
    }

    @Test
    fun aNewPhoneNeedsTheCodeSentToIt() {
        app.openPersonalData()
        app.clickText("تغيير رقم الهاتف")
        app.waitUntilShown(hasText("إرسال رمز التحقق"))
        val phoneField = hasSetTextAction() and hasText("رقم الهاتف الجديد")
        // "123" is too short and is refused before any code is sent.
        app.onNode(phoneField).performTextInput("123")
        app.onNodeWithText("إرسال رمز التحقق").performClick()
        app.onNodeWithText("رقم الهاتف غير صالح").assertExists()

        app.onNode(phoneField).performTextReplacement("772223344")
        app.onNodeWithText("إرسال رمز التحقق").performClick()
        // A code exists only after a valid send. The !! makes the test fail at this line if none
        // was generated.
        val otp = AuthManager.getCurrentGeneratedOtp()!!
        val codeField = hasSetTextAction() and hasText("رمز التحقق")
        // Guarantees a wrong code: if the real one is "1111", "2222" is typed, otherwise "1111".
        app.onNode(codeField).performTextInput(if (otp == "1111") "2222" else "1111")
        app.onNodeWithText("تأكيد الرمز").performClick()
        app.onNodeWithText("رمز التحقق غير صحيح").assertExists()
        // A wrong code leaves the signed-up phone untouched.
        assertEquals("+967 771234567", AuthManager.passengerUser.value.phone)

        app.onNode(codeField).performTextReplacement(otp)
        app.onNodeWithText("تأكيد الرمز").performClick()
        app.waitForIdle()
        // The stored phone carries the country prefix and a space, while isPhoneRegistered below
        // is queried with the bare digits.
        assertEquals("+967 772223344", AuthManager.passengerUser.value.phone)
        assertTrue(AuthManager.isPhoneRegistered(ctx, "772223344"))
        app.onNodeWithText("رقم الهاتف الموثق:").assertExists()
    }

    @Test
    fun emailIsClearedThenLinkedThroughSignInAndTheBiometricKeyToggles() {
        // An email is seeded so the delete control exists; saveUser replaces the whole user
        // through copy.
        app.runOnIdle { AuthManager.saveUser(ctx, AuthManager.passengerUser.value.copy(email = "salem@mail.example")) }
        app.openPersonalData()
        // Tapping the key row links the biometric key. The row then shows its active label, and
        // tapping that label unlinks it again.
        app.clickText("مفتاح الدخول الرقمي")
        assertTrue(AuthManager.isBiometricLinked(ctx))
        app.clickText("مفتاح الدخول نشط")
        assertFalse(AuthManager.isBiometricLinked(ctx))
        app.onNodeWithText("مفتاح الدخول الرقمي").assertExists()

        // Deleting asks for confirmation first; the email is emptied only after the confirm button
        // is tapped.
        app.onNodeWithContentDescription("حذف البريد").performScrollTo().performClick()
        app.waitUntilShown(hasText("إزالة"))
        app.onNodeWithText("إزالة").performClick()
        app.waitForIdle()
        assertEquals("", AuthManager.passengerUser.value.email)

        // With no email, the row starts the link-email flow, which routes to the sign-in screen
        // tagged auth_route.
        app.clickText("البريد الإلكتروني غير مربوط")
        assertTrue(AuthManager.isLinkEmailFlowActive.value)
        app.waitUntilShown(hasTestTag("auth_route"))
    }

    @Test
    fun theIdentitySealTurnsIntoAWarningWhenTheStoredIdChanges() {
        app.runOnIdle {
            // A submission with a document number is recorded before approval, so the seal has a
            // stored ID to check.
            AuthManager.recordVerificationSubmission(ctx, "البطاقة الشخصية", docNumber = "123456789012")
            AuthManager.setVerificationStatus(ctx, VerificationStatus.APPROVED, targetRole = Role.PASSENGER)
        }
        app.openPersonalData()
        // The seal shows its success text, and no warning, while the stored ID is unchanged.
        app.onNodeWithText("تم التحقق: السجل الإلكتروني سليم ومحمي من العبث بقوة 2096 بت (حماية مطلقة)").assertExists()
        app.onNodeWithText("تحذير أمني", substring = true).assertDoesNotExist()

        // The stored ID is overwritten under the seal. commit() writes synchronously, so the
        // reload in newStart reads the new value.
        ctx.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE).edit()
            .putString("passenger_national_id", "123456789099").commit()
        app.newStart()
        app.openPersonalData()
        // The warning text can match more than one node (substring), so the last match is
        // asserted.
        app.onAllNodesWithText("تحذير أمني", substring = true).onLast().assertExists()
    }
}
