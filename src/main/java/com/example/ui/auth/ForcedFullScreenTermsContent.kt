/*
 * Draws a full-screen terms and privacy page: a header with an optional back button, a two-pill
 * toggle, a scrollable body and an optional accept footer. The caller owns `selectedTab` and both
 * pills write to it. Each read of `selectedTab.value` here registers with Compose, so a tap
 * recomposes the pill colours and swaps the body in one pass. `isReadOnly` hides both the consent
 * note and the footer. `allowBack` adds the back button, and that button fires the same
 * `onAcceptAndClose` callback that is passed to the footer.
 */
package com.example.ui.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The screen has two exits, the back button and the footer, and both end in `onAcceptAndClose`. If
 * `isReadOnly` is true and `allowBack` is false, nothing in this function calls it. `selectedTab`
 * is treated as 0 for terms and any other value for privacy.
 */
@Composable
internal fun ForcedFullScreenTermsContent(
    isReadOnly: Boolean,
    allowBack: Boolean,
    onAcceptAndClose: () -> Unit,
    selectedTab: MutableState<Int>
) {
    // استخدام خلفية بيضاء ناصعة بدون أي ظلال، حدود، أو شفافية
    Column(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .navigationBarsPadding()
            .background(Color.White)
    ) {
        // The header column sits outside the scroll area, so the title, toggle and divider stay
        // fixed while the body scrolls below them.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, top = 16.dp, end = 20.dp, bottom = 12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The title and the back button share one Box rather than a Row. That way the title's
            // full-width centring is not shifted whether or not the button is present.
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                // زر الرجوع عند السماح بالرجوع فقط
                if (allowBack) {
                    // `CenterStart` places the button at the layout's start edge, the right side
                    // in a right-to-left locale, on top of the centred title.
                    IconButton(
                        onClick = onAcceptAndClose,
                        modifier = Modifier.align(Alignment.CenterStart)
                    ) {
                        // `BackIcon` is only the button's visual; the click is handled by
                        // `onClick` above.
                        BackIcon()
                    }
                }
                
                // `fillMaxWidth` together with `TextAlign.Center` centres the title across the
                // whole Box, not just the space beside the button.
                Text(
                    text = "الشروط والخصوصية",
                    style = MaterialTheme.typography.titleLarge.copy(
                        color = libroTextDark,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    ),
                    modifier = Modifier.fillMaxWidth()
                )
            }
            
            // The spacer separates the title row from the segmented toggle.
            Spacer(modifier = Modifier.height(14.dp))
            
            // أزرار التبديل العلوية (Segmented Transitions)
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(42.dp)
                    .clip(CircleShape)
                    .background(Color(0xFFF1F5F9)) // أبيض مزرق فاتح للخلفية
                    .padding(3.dp),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                // زر الشروط والأحكام
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .clip(CircleShape)
                        .background(
                            if (selectedTab.value == 0) libroPurplePrimary else Color.Transparent
                        )
                        .clickable { selectedTab.value = 0 },
                    contentAlignment = Alignment.Center
                ) {
                    // The label colour follows the same `selectedTab.value == 0` test as the pill
                    // background, so white text appears only on the filled purple pill.
                    Text(
                        text = "الشروط والأحكام",
                        style = MaterialTheme.typography.bodyMedium.copy(
                            color = if (selectedTab.value == 0) Color.White else Color(0xFF64748B),
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Bold
                        )
                    )
                }
                
                // زر سياسة الخصوصية
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .clip(CircleShape)
                        .background(
                            if (selectedTab.value == 1) libroPurplePrimary else Color.Transparent
                        )
                        .clickable { selectedTab.value = 1 },
                    contentAlignment = Alignment.Center
                ) {
                    // The privacy pill highlights only for exactly 1. A value such as 2 leaves
                    // both pills unhighlighted while the body still shows privacy content through
                    // the `else` branch.
                    Text(
                        text = "سياسة الخصوصية",
                        style = MaterialTheme.typography.bodyMedium.copy(
                            color = if (selectedTab.value == 1) Color.White else Color(0xFF64748B),
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Bold
                        )
                    )
                }
            }
            
            // The toggle row is 42dp tall with 3dp padding, leaving 36dp for the pills.
            // `fillMaxHeight` stretches each pill to that full 36dp, so the row's `Alignment.Top`
            // has no visible effect.
            Spacer(modifier = Modifier.height(12.dp))
            // The divider is the last element of the fixed header and marks where the scrolling
            // area begins.
            HorizontalDivider(color = Color(0xFFE2E8F0)) // لون رمادي فاتح
        }
        
        // One scroll state serves both tabs, so switching tabs keeps the current offset instead of
        // starting at the top. When the new content is shorter, the offset cannot go past the new
        // maximum.
        val scrollState = rememberScrollState()
        // حاوية المحتوى القابل للتمرير (بدون أي خلفية أو إطارات)
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(horizontal = 20.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // `weight(1f)` on the parent Box gives this column a bounded height between header and
            // footer, which `verticalScroll` needs. Because the padding comes after
            // `verticalScroll`, the 6dp top and 20dp bottom gaps scroll with the text.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(scrollState)
                    .padding(top = 6.dp, bottom = 20.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Only the chosen tab's content is composed; the other branch is not kept in the
                // tree.
                if (selectedTab.value == 0) {
                    // المقدمة العربية (Introduction)
                    Text(
                        text = "أهلاً بك في تطبيق \"منافع\". استخدامك للتطبيق يعني موافقتك الكاملة على كافة الشروط والأحكام المبينة أدناه:",
                        modifier = Modifier.fillMaxWidth(),
                        style = MaterialTheme.typography.bodyMedium.copy(
                            color = Color(0xFF475569),
                            fontSize = 12.5.sp,
                            fontWeight = FontWeight.Normal,
                            textAlign = TextAlign.Right,
                            lineHeight = 18.5.sp
                        )
                    )
                    
                    // Each section block is separated by the same 14dp gap, so the terms list has
                    // uniform rhythm between blocks.
                    Spacer(modifier = Modifier.height(14.dp))
                    
                    // 1. الالتزام بالحساب والتسجيل
                    TermsSectionBlock(
                        number = "1.",
                        title = "الالتزام بالحساب والتسجيل:",
                        bulletPoints = listOf(
                            "يجب تزويد التطبيق بمعلومات صحيحة ومطابقة للهوية الرسمية (الاسم الأول واسم العائلة).",
                            "تتحمل المسؤولية الكاملة عن أمان رقم هاتفك والأنشطة المنفذة من خلال حسابك."
                        )
                    )
                    
                    // This is the same 14dp section gap as above.
                    Spacer(modifier = Modifier.height(14.dp))
                    
                    // 2. قواعد الاستخدام والرحلات
                    TermsSectionBlock(
                        number = "2.",
                        title = "قواعد الاستخدام والرحلات:",
                        bulletPoints = listOf(
                            "يُمنع استخدام التطبيق في أي أنشطة غير قانونية أو مخالفة للأنظمة المحلية.",
                            "يحق للتطبيق تعليق أو إلغاء أي حساب يخالف شروط السلامة أو يحاول التلاعب بالخدمات.",
                            "يلتزم السائق والراكب بالمواعيد المحددة للرحلات والاحترام المتبادل."
                        )
                    )
                    
                    // This is the same 14dp section gap as above.
                    Spacer(modifier = Modifier.height(14.dp))
                    
                    // 3. الخصوصية وأمان البيانات
                    TermsSectionBlock(
                        number = "3.",
                        title = "الخصوصية وأمان البيانات:",
                        bulletPoints = listOf(
                            "نحن نحترم خصوصيتك ونلتزم بحماية بياناتك الشخصية وموقعك الجغرافي واستخدامها فقط لتشغيل الخدمة بأمان."
                        )
                    )
                    
                    // This is the same 14dp section gap before the last terms block.
                    Spacer(modifier = Modifier.height(14.dp))
                    
                    // 4. التعديلات والتحديثات
                    TermsSectionBlock(
                        number = "4.",
                        title = "التعديلات والتحديثات:",
                        bulletPoints = listOf(
                            "يحق لتطبيق منافع تحديث الشروط والأحكام في أي وقت، وتكون التعديلات سارية بمجرد نشرها."
                        )
                    )
                } else {
                    // محتوى سياسة الخصوصية
                    Text(
                        text = "نحن في منصة \"منافع\" نولي اهتماماً بالغاً بحماية خصوصيتك وأمان بياناتك. توضح سياسة الخصوصية هذه كيفية جمع واستخدام وحماية معلوماتك الشخصية:",
                        modifier = Modifier.fillMaxWidth(),
                        style = MaterialTheme.typography.bodyMedium.copy(
                            color = Color(0xFF475569),
                            fontSize = 12.5.sp,
                            fontWeight = FontWeight.Normal,
                            textAlign = TextAlign.Right,
                            lineHeight = 18.5.sp
                        )
                    )
                    
                    // The privacy branch repeats the terms branch's layout: intro text, then
                    // numbered blocks with 14dp gaps.
                    Spacer(modifier = Modifier.height(14.dp))
                    
                    // `TermsSectionBlock` takes a number string, a title and a list of bullet
                    // strings. Lists may hold one item or several, as the calls here show.
                    TermsSectionBlock(
                        number = "1.",
                        title = "جمع المعلومات الشخصية:",
                        bulletPoints = listOf(
                            "نقوم بجمع البيانات التي تقدمها مباشرة عند التسجيل (مثل الاسم الكامل، رقم الهاتف، وصور الهوية الرسمية للتوثيق).",
                            "نجمع معلومات الاستخدام وتقارير الأداء لتحسين تجربة المستخدم وضمان أمان المنصة."
                        )
                    )
                    
                    // This is the same 14dp section gap as in the terms branch.
                    Spacer(modifier = Modifier.height(14.dp))
                    
                    // This block has two bullets, like the first block.
                    TermsSectionBlock(
                        number = "2.",
                        title = "استخدام البيانات:",
                        bulletPoints = listOf(
                            "تُستخدم بياناتك لتسهيل حجز الرحلات الخاصة، التحقق من الهوية، والتواصل معك بشأن التحديثات أو الدعم الفني.",
                            "لا نقوم ببيع أو مشاركة بياناتك الشخصية مع أي طرف ثالث إلا بغرض تقديم الخدمة أو وفقاً للأنظمة القانونية المعتمدة."
                        )
                    )
                    
                    // This is the same 14dp section gap as above.
                    Spacer(modifier = Modifier.height(14.dp))
                    
                    // This block has two bullets.
                    TermsSectionBlock(
                        number = "3.",
                        title = "أمان وحماية المعلومات:",
                        bulletPoints = listOf(
                            "نتبع أحدث المعايير التقنية والأمنية (التشفير المتقدم) لحماية بياناتك من الوصول غير المصرح به أو التعديل أو الإفصاح.",
                            "يتم الاحتفاظ بالوثائق والصور في بيئة تخزين سحابية آمنة وخاضعة لضوابط صارمة."
                        )
                    )
                    
                    // This is the same 14dp section gap before the last privacy block.
                    Spacer(modifier = Modifier.height(14.dp))
                    
                    // Blocks are numbered 1 to 4 by hand in each branch, so adding or removing a
                    // block means renumbering the literals.
                    TermsSectionBlock(
                        number = "4.",
                        title = "تحديثات سياسة الخصوصية:",
                        bulletPoints = listOf(
                            "يحق لنا تحديث سياسة الخصوصية هذه من وقت لآخر، وسيتم إشعار المستخدمين بأي تغييرات جوهرية عبر التطبيق."
                        )
                    )
                }
                
                // The consent note sits inside the scrolled column, so the reader reaches it only
                // after the chosen tab's content. It appears under both tabs.
                if (!isReadOnly) {
                    // The 16dp gap is slightly wider than the 14dp section gaps to set the note
                    // apart from the last block.
                    Spacer(modifier = Modifier.height(16.dp))
                    
                    // `TextAlign.Right` is an absolute side and ignores layout direction, unlike
                    // `Start`. The note is smaller and lighter than the body text, at 11.5sp in
                    // slate grey.
                    Text(
                        text = "إن موافقتك بالنقر على الزر أدناه هي إقرار قانوني ملزم باطلاعك على كافة الشروط والخصوصية والقبول بها.",
                        modifier = Modifier.fillMaxWidth(),
                        style = MaterialTheme.typography.bodyMedium.copy(
                            color = Color(0xFF64748B),
                            fontSize = 11.5.sp,
                            fontWeight = FontWeight.Normal,
                            textAlign = TextAlign.Right,
                            lineHeight = 16.5.sp
                        )
                    )
                }
            }
        }
        
        // منطقة أزرار التذييل السفلي للموافقة (عند عدم وضع القراءة فقط)
        if (!isReadOnly) {
            // The footer is the last child of the outer column, after the weighted scroll Box. It
            // therefore keeps its natural height at the bottom, and the body shrinks to make room
            // for it.
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .navigationBarsPadding()
                    .padding(horizontal = 20.dp, vertical = 10.dp),
                color = Color.White
            ) {
                // The footer composable receives the same callback as the back button, so
                // accepting and going back both finish the screen through the caller.
                FullScreenTermsAcceptContent(onAcceptAndClose = onAcceptAndClose)
            }
        }
    }
}
