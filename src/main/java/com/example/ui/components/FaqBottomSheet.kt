/*
 * Holds the fixed FAQ list and the bottom sheet that shows it. Opening the sheet loads a Lottie
 * asset that plays once and passes it to the sheet's header. A search field follows, and its text
 * filters faqItems on every recomposition. The filtered list feeds a keyed LazyColumn of
 * expandable cards, or a no-match message when nothing is left. The query and each card's open
 * flag are held with remember inside the sheet, so they start fresh whenever the sheet is composed
 * anew.
 */
package com.example.ui.components

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.example.ui.theme.almaraiFontFamily

/**
 * Ids run 1 to 6 and serve as LazyColumn keys, so each must stay unique when items are added;
 * categories repeat and are only shown and searched.
 */
internal val faqItems = listOf(
    FaqItem(1, "الحجز", "كيف أحجز مقعداً في رحلة؟", "ابحث عن رحلتك من الرئيسية باختيار مدينة الانطلاق والوصول والتاريخ، ثم اختر الرحلة واضغط حجز وحدد عدد المقاعد."),
    FaqItem(2, "الحجز", "كيف ألغي طلب حجز؟", "من تبويب رحلاتي افتح الطلب المعلّق واضغط إلغاء الطلب ثم أكّد الإلغاء."),
    FaqItem(3, "الرحلات الخاصة", "ما هي الرحلة الخاصة؟", "رحلة تطلبها بمسارك وموعدك وعدد مقاعدك وسعرك المقترح من زر + في الشريط السفلي، ويستقبلها الكباتن المتاحون."),
    FaqItem(4, "التوثيق", "لماذا يجب توثيق حسابي؟", "التوثيق بصورة شخصية ووثيقة هوية يحمي الركاب والكباتن، وهو مطلوب قبل الحجز أو طلب رحلة خاصة."),
    FaqItem(5, "السائقين", "كيف أصبح كابتناً في منافع؟", "بدّل إلى واجهة السائق من أعلى الشاشة وأكمل نموذج بيانات الكابتن والمركبة، وسيصلك إشعار عند الموافقة."),
    FaqItem(6, "الدفع", "كيف أسحب أرباحي كسائق؟", "من شاشة الأرباح اضغط سحب الرصيد وأدخل المبلغ، على ألا يتجاوز رصيد محفظتك.")
)

/** The smart assistant's FAQ sheet: the greeting, a search field and the matching questions. */
@Composable
fun FaqBottomSheet(onDismiss: () -> Unit) {
    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = Color.White) {
        // iterations = 1 plays the animation once per opening rather than looping. The composition
        // and progress go on as State objects, leaving the reading of their values to
        // FaqSheetContent.
        val composition = rememberLottieComposition(LottieCompositionSpec.Asset("robot_onboarding.json"))
        val progress = animateLottieCompositionAsState(composition = composition.value, iterations = 1)
        FaqSheetContent(composition, progress)

        val searchQuery = remember { mutableStateOf("") }
        BasicTextField(
            value = searchQuery.value,
            onValueChange = { searchQuery.value = it },
            singleLine = true,
            textStyle = TextStyle(fontSize = 13.5.sp, fontFamily = almaraiFontFamily, color = Color(0xFF1E293B)),
            decorationBox = FaqSearchPlaceholder(searchQuery),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .background(Color(0xFFF1F5F9), RoundedCornerShape(14.dp))
                .padding(horizontal = 14.dp, vertical = 12.dp)
                .testTag("faq_search")
        )
        Spacer(Modifier.height(8.dp))

        // Surrounding spaces are dropped, so a query of only spaces counts as empty and shows all
        // six items.
        val query = searchQuery.value.trim()
        // Each item is tested with a plain case-sensitive substring check on its question, answer
        // and category; a hit in any one keeps it, and kept items stay in list order.
        val shown = faqItems.filter {
            query.isEmpty() || it.question.contains(query) || it.answer.contains(query) || it.category.contains(query)
        }
        // heightIn caps the list at 420 dp, so a long result scrolls inside the sheet;
        // navigationBarsPadding keeps the last card clear of the system bar.
        LazyColumn(modifier = Modifier.fillMaxWidth().heightIn(max = 420.dp).navigationBarsPadding()) {
            // Keying by id keeps each card's remembered expanded flag with its own question while
            // the filter removes or restores the cards around it.
            items(shown, key = { it.id }) { item -> FaqItemCard(item) }
            // The message is added as a list item only when the filter leaves nothing, so it sits
            // inside the same capped, scrolling area as the cards.
            if (shown.isEmpty()) {
                item {
                    Text(
                        text = "لا توجد أسئلة مطابقة لبحثك",
                        color = Color(0xFF94A3B8),
                        fontSize = 13.sp,
                        fontFamily = almaraiFontFamily,
                        modifier = Modifier.padding(24.dp)
                    )
                }
            }
        }
    }
}

/** One question; a tap opens or closes its answer. */
@Composable
private fun FaqItemCard(item: FaqItem) {
    // Starts collapsed; the flag belongs to this card alone, so opening one answer leaves every
    // other card as it is.
    val expanded = remember { mutableStateOf(false) }
    Surface(
        shape = RoundedCornerShape(14.dp),
        color = Color.White,
        border = BorderStroke(1.dp, Color(0xFFF1E8FF)),
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 5.dp)
            .clickable { expanded.value = !expanded.value }
    ) {
        // animateContentSize animates the height change when the answer is added or removed,
        // instead of letting the card jump.
        Column(Modifier.padding(14.dp).animateContentSize()) {
            Text(item.category, color = Color(0xFF8033FE), fontSize = 11.sp, fontFamily = almaraiFontFamily)
            Text(item.question, color = Color(0xFF1E293B), fontSize = 13.5.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
            if (expanded.value) {
                Spacer(Modifier.height(6.dp))
                Text(item.answer, color = Color(0xFF475569), fontSize = 12.5.sp, fontFamily = almaraiFontFamily, lineHeight = 19.sp)
            }
        }
    }
}
