/*
 * Two classes each sign up their own approved passenger, book the first home trip, and act on the
 * resulting ticket in my rides. MyRidesTest cancels the pending request through a confirmation
 * dialog, first backing out of it once. RateFinishedTripTest marks the request completed through
 * the view model, as the captain's side would, then rates the trip and opens the car sheet's
 * report list. Both read the request's status straight from the view model's requests.
 */
package com.example.passenger

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.example.appRule
import com.example.core.RequestStatus
import com.example.shell.viewModel
import com.example.signUp
import com.example.startingAfter
import com.example.waitForApp
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Cancelling a pending request in my rides. Its own account: the request store outlives a test. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class MyRidesTest {
    private val app = appRule()

    @get:Rule
    val chain = startingAfter(app) { signUp(it, approved = true, phone = "771000813") }

    @Test
    fun aPendingRequestIsCancelledAfterConfirmation() {
        app.waitForApp()
        app.onAllNodesWithText("احجز الآن").onFirst().performClick()
        // Confirming straight away books with whatever the details sheet starts with.
        app.onNodeWithText("تأكيد الحجز").performClick()
        app.waitForIdle()
        app.onNodeWithText("إلغاء الطلب").performClick()
        // Backing out of the dialog must leave the request pending, which the next line checks.
        app.onNodeWithText("تراجع").performClick()
        assertEquals(RequestStatus.PENDING, app.viewModel.myRequests.value.single().status)
        app.onNodeWithText("إلغاء الطلب").performClick()
        app.onNodeWithText("تأكيد الإلغاء").performClick()
        app.waitForIdle()
        assertEquals(RequestStatus.CANCELED, app.viewModel.myRequests.value.single().status)
        app.onNodeWithText("ملغية").assertExists()
        // A cancelled request no longer offers the cancel button.
        app.onNodeWithText("إلغاء الطلب").assertDoesNotExist()
    }
}

/** A finished trip in my rides is rated, and its car may now be reported. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class RateFinishedTripTest {
    private val app = appRule()

    @get:Rule
    val chain = startingAfter(app) { signUp(it, approved = true, phone = "771000814") }

    @Test
    fun aFinishedTripIsRatedAndItsCarReported() {
        app.waitForApp()
        app.onAllNodesWithText("احجز الآن").onFirst().performClick()
        app.onNodeWithText("تأكيد الحجز").performClick()
        app.waitForIdle()
        // The captain ends the trip (his side of the app).
        app.runOnIdle { app.viewModel.updateRequestStatus(app.viewModel.myRequests.value.single().id, RequestStatus.COMPLETED) }
        app.onNodeWithText("قيّم تجربتك مع كريم الفارس").assertExists()
        // The stars are the clickable nodes whose parent also holds the prompt's text, that is,
        // the prompt's clickable siblings.
        val stars = app.onAllNodes(hasClickAction() and hasParent(hasAnyChild(hasText("قيّم تجربتك مع كريم الفارس"))))
        stars.assertCountEquals(5)
        // Index 3 is the fourth of the five stars.
        stars[3].performClick()
        app.onNodeWithText("شكراً لتقييمك رحلتك!").assertExists()

        app.onNodeWithText("نوع السيارة").performClick()
        app.onNodeWithText("إبلاغ عن مشكلة أو شكوى").performClick()
        // The report dialog's unavailable text, which shows while no trip is finished, must now be
        // absent, and a report reason listed instead.
        app.onNodeWithText("الإبلاغ غير متاح حالياً").assertDoesNotExist()
        app.onNodeWithText("رقم اللوحة المرورية مختلف عن الواقع").assertExists()
    }
}
