package com.example.ui.driver

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.NotificationsNone
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieAnimatable
import com.airbnb.lottie.compose.rememberLottieComposition
import com.example.R
import com.example.core.AppNotification
import com.example.ui.theme.AlmaraiFontFamily
import com.example.ui.theme.Purple500
import com.example.ui.theme.Purple900
import com.example.ui.theme.TextSecondary

// Empty state for the driver's notification tabs: a Lottie animation or fallback icon,
// then a title and a description chosen by the selected tab.
@Composable
private fun DriverNotificationEmptyState(
    selectedTab: DriverNotificationTabFilter,
    notifications: List<AppNotification>,
    isTabActive: Boolean = true,
    modifier: Modifier = Modifier
) {
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.manafea_notifications))
    val animatable = rememberLottieAnimatable()
    // Keyed on composition, tab and activity, so the animation plays once when the file finishes
    // loading, on each tab switch, and when the tab becomes active again. While the tab is
    // inactive, no animation runs.
    LaunchedEffect(composition, selectedTab, isTabActive) {
        if (composition != null && isTabActive) {
            // A finished run leaves progress at 1, so rewind first or the replay would start at
            // its last frame.
            animatable.snapTo(progress = 0f)
            animatable.animate(composition = composition, iterations = 1, speed = 1f)
        }
    }

    // This when is an expression with no else branch, so every filter value needs its own title
    // and description.
    val (title, description) = when (selectedTab) {
        DriverNotificationTabFilter.ALL -> Pair(
            "صندوق الإشعارات فارغ",
            "ستظهر إشعاراتك ومستجدات رحلاتك هنا بمجرد وصولها."
        )
        // The unread tab's wording depends on the full list: one line for having received nothing
        // at all, another for when everything has been read.
        DriverNotificationTabFilter.UNREAD -> Pair(
            "لا توجد إشعارات غير مقروءة",
            if (notifications.isEmpty()) {
                "لم تصلك أي إشعارات حتى الآن."
            } else {
                "ليس لديك إشعارات جديدة حالياً."
            }
        )
        DriverNotificationTabFilter.REQUESTS -> Pair(
            "لا توجد طلبات حجز حالياً",
            "ستظهر هنا إشعارات وتحديثات طلبات الحجز الخاصة برحلاتك."
        )
        DriverNotificationTabFilter.UPDATES -> Pair(
            "لا توجد تحديثات حالياً",
            "ستظهر هنا تحديثات المنافذ وتنبيهات النظام ومحفظة الأرباح."
        )
    }

    // The 90dp bottom padding shrinks the centring area, so the content sits 45dp above the true
    // vertical centre.
    Box(
        modifier = modifier
            .fillMaxHeight()
            .fillMaxWidth()
            .padding(horizontal = 24.dp)
            .padding(bottom = 90.dp),
        contentAlignment = Alignment.Center
    ) {
        // Fills narrow screens but is capped at 420dp on wide ones.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .widthIn(max = 420.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Lottie animation, or a static icon while no composition is available
            Box(
                modifier = Modifier.size(110.dp),
                contentAlignment = Alignment.Center
            ) {
                // The composition is null while the raw resource is still loading or if it fails
                // to parse, and the static icon shows in that case.
                if (composition != null) {
                    LottieAnimation(
                        composition = composition,
                        progress = { animatable.progress },
                        modifier = Modifier.size(110.dp)
                    )
                } else {
                    Icon(
                        imageVector = Icons.Outlined.NotificationsNone,
                        contentDescription = null,
                        modifier = Modifier.size(64.dp),
                        tint = Purple500
                    )
                }
            }

            Spacer(modifier = Modifier.height(16.dp))

            Text(
                text = title,
                style = MaterialTheme.typography.titleLarge.copy(
                    color = Purple900,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = AlmaraiFontFamily,
                    textAlign = TextAlign.Center
                )
            )

            Spacer(modifier = Modifier.height(8.dp))

            // At the 420dp cap, 0.92 gives about 386dp, so lines wrap slightly inside the title's
            // width.
            Text(
                text = description,
                modifier = Modifier.fillMaxWidth(0.92f),
                style = MaterialTheme.typography.bodyMedium.copy(
                    color = TextSecondary,
                    fontSize = 13.5.sp,
                    fontFamily = AlmaraiFontFamily,
                    textAlign = TextAlign.Center,
                    lineHeight = 22.sp
                )
            )
        }
    }
}
