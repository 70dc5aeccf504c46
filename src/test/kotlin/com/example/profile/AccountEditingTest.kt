/*
 * Covers a signed-up passenger's profile editing, password change and account deletion, reading
 * results from AuthManager's state and the app's shared preferences as well as from the screen.
 * field finds an editable node by its label, and tap fires a node's click action and then waits
 * for idle; together they drive each sheet. The two deletion tests share one path, deleting and
 * then signing in again with the same phone. They differ only in whether the stored deletion times
 * are first pushed past the grace period.
 */
package com.example.profile

import android.content.Context
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.appRule
import com.example.core.auth.AuthManager
import com.example.signUp
import com.example.startingAfter
import com.example.ui.Role
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Issue 9, jobs 2, 4 and 5: the basic profile, the password sheet and the account deletion of a passenger. */
@RunWith(AndroidJUnit4::class)
class AccountEditingTest {
    private val app = appRule()
    /**
     * The application context, used for AuthManager's lookups and the deletion preferences.
     */
    private val ctx: Context = ApplicationProvider.getApplicationContext()

    @get:Rule
    val rules = startingAfter(app) { signUp(it, Role.PASSENGER) }

    /**
     * A text field matched by its label text; performTextInput and performTextReplacement need the
     * set-text action.
     */
    private fun field(label: String) = app.onNode(hasSetTextAction() and hasText(label))

    /** Taps the node itself: a touch at its centre may land on a banner or sheet drawn over it. */
    private fun tap(matcher: SemanticsMatcher) {
        app.onNode(matcher).performSemanticsAction(SemanticsActions.OnClick)
        app.waitForIdle()
    }

    @Test
    fun theEditedProfileIsSavedAndShownAfterANewStart() {
        app.openProfileTab()
        tap(hasContentDescription("تعديل البيانات"))
        app.waitUntilShown(hasText("حفظ التعديلات"))
        field("الاسم الكامل").performTextReplacement("خالد سعيد علي")
        field("المدينة").performTextReplacement("عدن")
        tap(hasText("حفظ التعديلات"))
        app.waitForIdle()

        // The checks after newStart read AuthManager again, so the edits must have survived the
        // new start.
        app.newStart()
        assertEquals("خالد سعيد علي", AuthManager.passengerUser.value.name)
        assertEquals("عدن", AuthManager.passengerUser.value.city)
        app.openProfileTab()
        app.onNodeWithText("خالد سعيد علي").assertExists()
    }

    @Test
    fun thePasswordSheetRefusesAMismatchAndClosesOnAMatch() {
        app.openProfileTab()
        tap(hasContentDescription("تغيير كلمة المرور"))
        app.waitUntilShown(hasText("حفظ كلمة المرور"))
        field("كلمة المرور الحالية").performTextInput("old123")
        field("كلمة المرور الجديدة").performTextInput("new1234")
        field("تأكيد كلمة المرور").performTextInput("new9999")
        tap(hasText("حفظ كلمة المرور"))
        // The mismatch keeps the sheet open and shows its error in the banner.
        assertEquals("كلمة المرور غير متطابقة مع التأكيد", banner())

        // Replacement rather than input, so the confirm field holds only the matching password.
        field("تأكيد كلمة المرور").performTextReplacement("new1234")
        tap(hasText("حفظ كلمة المرور"))
        app.waitForIdle()
        assertEquals("تم تغيير كلمة المرور بنجاح", banner())
        // A matching pair closes the sheet.
        app.onNodeWithText("حفظ كلمة المرور").assertDoesNotExist()
    }

    @Test
    fun aDeletedAccountSignsOutAndIsRestoredBySigningInWithinTheGracePeriod() {
        app.openPersonalData()
        tap(hasText("حذف الحساب"))
        tap(hasText("تأكيد الحذف"))
        app.waitForIdle()
        assertFalse(AuthManager.passengerUser.value.isLoggedIn)
        // Deletion only marks the account as pending, so it can still be restored at the next
        // sign-in.
        assertTrue(AuthManager.isAccountPendingDeletion(ctx, "771234567"))

        app.clickText("تسجيل الدخول أو إنشاء حساب")
        field("رقم الموبايل").performTextInput("771234567")
        tap(hasText("متابعة"))
        app.waitUntilShown(hasText("استعادة الحساب") and hasClickAction())
        tap(hasText("استعادة الحساب") and hasClickAction())
        app.waitForIdle()
        assertTrue(AuthManager.passengerUser.value.isLoggedIn)
        // The restored phone carries the +967 prefix in front of the number typed.
        assertEquals("+967 771234567", AuthManager.passengerUser.value.phone)
        // Restoring clears the stored deletion info.
        assertNull(AuthManager.getAccountDeletionInfo(ctx, "771234567"))
    }

    @Test
    fun anExpiredDeletionRemovesTheAccountAtTheNextSignIn() {
        app.openPersonalData()
        tap(hasText("حذف الحساب"))
        tap(hasText("تأكيد الحذف"))
        app.waitForIdle()
        // The 14 days have passed.
        val prefs = ctx.getSharedPreferences("manafe_account_deletion_prefs", Context.MODE_PRIVATE)
        // 15 days in milliseconds: 15 × 86,400,000 = 1,296,000,000 before now, one day beyond the
        // 14-day period.
        val past = System.currentTimeMillis() - 15L * 24 * 60 * 60 * 1000
        // apply here is Kotlin's scope function, which returns the editor. commit writes
        // synchronously, so the sign-in below reads the rewritten times. Every key with the
        // deletion_time_ prefix is rewritten, whichever phone it belongs to.
        prefs.edit().apply { prefs.all.keys.filter { it.startsWith("deletion_time_") }.forEach { putLong(it, past) } }.commit()

        app.clickText("تسجيل الدخول أو إنشاء حساب")
        field("رقم الموبايل").performTextInput("771234567")
        tap(hasText("متابعة"))
        app.waitForIdle()
        // Past the period, the sign-in attempt removes the account, so the phone is no longer
        // registered and no restore is offered.
        assertFalse(AuthManager.isPhoneRegistered(ctx, "771234567"))
        app.onNodeWithText("استعادة الحساب").assertDoesNotExist()
    }
}
