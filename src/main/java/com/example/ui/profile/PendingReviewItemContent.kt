/*
 * Builds the top of the pending-review screen as one lazy-list item: a 130dp Lottie animation, a
 * pill-shaped amber badge, then a centered heading and explanatory paragraph with fixed spacers
 * between them. The caller supplies the loaded composition and the animation state that drives it.
 * isDriver picks between two fixed wordings for the badge, the heading and the paragraph.
 */
package com.example.ui.profile

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieAnimationState
import com.airbnb.lottie.compose.LottieCompositionResult
import com.example.ui.theme.almaraiFontFamily

internal class PendingReviewItemContent(
    private val progress: LottieAnimationState,
    private val isDriver: Boolean,
    private val composition: LottieCompositionResult
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(
        itemScope: LazyItemScope
    ) {
        // composition.value stays null until loading finishes, and LottieAnimation draws nothing
        // until then, so this slot may start empty.
        LottieAnimation(
            composition = composition.value,
            progress = remember<() -> Float>(progress) {
                { progress.value }
            },
            modifier = Modifier.size(130.dp)
        )
        Spacer(modifier = Modifier.height(10.dp))
        // A new PendingReviewSurfaceContent is built and invoked immediately on each composition.
        // The 50dp corners make the amber-filled, thin amber-bordered surface a rounded pill
        // around the badge content.
        Surface(shape =RoundedCornerShape(50.dp), color= Color(0xFFFEF3C7), border = BorderStroke(0.1.dp, Color(0xFFFDE68A)), content = { PendingReviewSurfaceContent(isDriver)() })
        Spacer(modifier = Modifier.height(12.dp))
        // Heading and body each choose one of two fixed strings by isDriver.
        Text(
            text = if(isDriver) "طلب توثيق حساب الكابتن قيد المراجعة" else "طلبك قيد المراجعة والتدقيق",
            color = Color(0xFF1E293B),
            fontSize = 18.sp,
            fontWeight = FontWeight.ExtraBold,
            fontFamily = almaraiFontFamily,
            textAlign = TextAlign.Center
        )
        Spacer(modifier = Modifier.height(6.dp))
        // A 12sp font with an 18sp lineHeight gives 1.5 line spacing, and the 10dp horizontal
        // padding narrows the width the centered paragraph wraps in.
        Text(
            text = if(isDriver) "تم استلام بيانات استمارة الكابتن ورخصة القيادة بنجاح، ويجري التحقق من صحتها ومطابقتها مع المعايير المعتمدة من قِبل إدارة منصة المثال." else "تم استلام وثائقك الرسمية بنجاح، ويجري التحقق من صحتها ومطابقتها مع المعايير المعتمدة من قِبل إدارة منصة المثال.",
            color = Color(0xFF64748B),
            fontSize = 12.sp,
            fontFamily = almaraiFontFamily,
            textAlign = TextAlign.Center,
            lineHeight = 18.sp,
            modifier = Modifier.padding(horizontal = 10.dp)
        )
        Spacer(modifier = Modifier.height(18.dp))
    }
}
