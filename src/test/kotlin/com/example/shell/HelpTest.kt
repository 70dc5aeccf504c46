/*
 * Drives the floating help hub: its FAQ list filters by search text, its support actions start
 * WhatsApp and dial intents, and a how-to question opens a spotlight that closes on its button.
 * Started intents are read from Robolectric's shadow of the activity rather than launched. The hub
 * is reopened by its help button before each further action.
 */
package com.example.shell

import com.example.waitForText
import android.content.Intent
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.appRule
import com.example.waitForApp
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class HelpTest {
    @get:Rule
    val composeRule = appRule()

    /**
     * Waits for the app, taps the help button and waits for the hub's greeting before any option
     * is chosen.
     */
    private fun openHub() {
        composeRule.waitForApp()
        composeRule.onNodeWithContentDescription("زر المساعدة التفاعلي").performClick()
        composeRule.waitForText("أهلاً بك! أنا مساعدك في منافع، كيف يمكنني مساعدتك اليوم؟")
    }

    @Test
    fun faqSearchNarrowsTheQuestions() {
        openHub()
        composeRule.onNodeWithText("الأسئلة الشائعة").performClick()
        composeRule.onNodeWithText("كيف أحجز مقعداً في رحلة؟").assertExists()
        // The search term keeps only the driver question and hides the booking one.
        composeRule.onNodeWithTag("faq_search").performTextInput("كابتن")
        composeRule.onNodeWithText("كيف أصبح كابتناً في منافع؟").assertExists()
        composeRule.onNodeWithText("كيف أحجز مقعداً في رحلة؟").assertDoesNotExist()
        // performTextInput appends to the existing query, so the combined text matches no question
        // and the empty message shows.
        composeRule.onNodeWithTag("faq_search").performTextInput("ً لا يوجد")
        composeRule.onNodeWithText("لا توجد أسئلة مطابقة لبحثك").assertExists()
    }

    @Test
    fun supportActionsStartTheirIntentsAndTheSpotlightCloses() {
        openHub()
        composeRule.onNodeWithText("تواصل مع الدعم الفني").performClick()
        composeRule.onNodeWithText("تواصل عبر واتساب").performClick()
        // The WhatsApp action starts a VIEW intent to the wa.me host.
        val whatsApp = shadowOf(composeRule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, whatsApp.action)
        assertEquals("wa.me", whatsApp.data?.host)

        composeRule.onNodeWithContentDescription("زر المساعدة التفاعلي").performClick()
        composeRule.onNodeWithText("تواصل مع الدعم الفني").performClick()
        composeRule.onNodeWithText("اتصال بالدعم").performClick()
        // The call action opens the dialer rather than placing a call.
        assertEquals(Intent.ACTION_DIAL, shadowOf(composeRule.activity).nextStartedActivity.action)

        composeRule.onNodeWithContentDescription("زر المساعدة التفاعلي").performClick()
        // This question opens a spotlight over the role switch instead of an answer text.
        composeRule.onNodeWithText("كيف أبدّل بين الراكب والسائق؟").performClick()
        composeRule.waitForText("من هنا يمكنك التبديل بين واجهة (الراكب) و(السائق) بضغطة زر واحدة بكل سهولة!")
        // Closing the spotlight brings the help button back.
        composeRule.onNodeWithTag("coach_mark_understand_button").performClick()
        composeRule.onNodeWithContentDescription("زر المساعدة التفاعلي").assertExists()
    }
}
