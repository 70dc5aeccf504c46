package com.example.captain

import com.example.advanceUntil
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import com.example.AppRule
import com.example.shows
import com.example.verify.takePicture
import com.example.verify.tap
import com.example.waitForApp
import java.util.Calendar

// Helpers of the captain-form tests, beside the verification ones (tap, takePicture …).

/**
 * A passenger taps "driver" in the header: the captain promo (it breathes endlessly, so the clock
 * is stepped by hand while it shows), whose action opens the captain form.
 */
fun AppRule.openCaptainForm(fromStart: Boolean = true) {
    if (fromStart) waitForApp()
    mainClock.autoAdvance = false
    onNodeWithTag("role_switch_driver").performSemanticsAction(SemanticsActions.OnClick)
    advanceUntil { shows("سجّل ككابتن الآن") }
    onNodeWithText("سجّل ككابتن الآن").performSemanticsAction(SemanticsActions.OnClick)
    advanceUntil { shows("استمارة بيانات الكابتن") && !shows("سجّل ككابتن الآن") }
    mainClock.autoAdvance = true
    waitForIdle()
}

private fun AppRule.onNodeWithText(text: String) = onNode(hasText(text))

/** Taps [text] in the form's step list, bringing its (lazy) item in first. */
fun AppRule.formTap(text: String) {
    if (onAllNodes(hasText(text)).fetchSemanticsNodes().isEmpty()) {
        onAllNodes(hasScrollToIndexAction()).onLast().performScrollToNode(hasText(text))
    }
    tap(text)
}

fun AppRule.type(label: String, text: String) {
    if (onAllNodes(hasSetTextAction() and hasText(label)).fetchSemanticsNodes().isEmpty()) {
        onAllNodes(hasScrollToIndexAction()).onLast().performScrollToNode(hasText(label))
    }
    onNode(hasSetTextAction() and hasText(label)).performTextInput(text)
}

/** Step 1: selfie, governorate (the approved passenger's name is kept). */
fun AppRule.fillPersonalStep() {
    tap("التقاط")
    takePicture()
    formTap("المحافظة التي تعمل بها")
    tap("عدن")
}

/** Step 2: make (unless already chosen), model, year, plate type and number. */
fun AppRule.fillCarStep(withMake: Boolean = true) {
    if (withMake) {
        formTap("نوع السيارة (الماركة)")
        tap("تويوتا")
    }
    formTap("موديل السيارة")
    tap("هايس")
    formTap("سنة الصنع")
    tap(Calendar.getInstance().get(Calendar.YEAR).toString())
    formTap("فئة رقم اللوحة المعدني")
    tap("خصوصي")
    type("رقم اللوحة المعدني", "12345")
    type("الفاصل", "12")
}

/** Step 3: national ID number, dates (issued today, expiring next year) and the four photos. */
fun AppRule.fillDocumentStep(idNumber: String = "12345678901") {
    type("رقم البطاقة الشخصية", idNumber)
    formTap("تاريخ الإصدار")
    tap("تأكيد")
    formTap("تاريخ الانتهاء")
    tap((Calendar.getInstance().get(Calendar.YEAR) + 1).toString())
    tap("تأكيد")
    for (photo in listOf("الوجه الأمامي", "الوجه الخلفي", "صورة كرت السيارة", "صورة واجهة السيارة مع اللوحة")) {
        formTap(photo)
        takePicture()
    }
}
