/*
 * Builds two Compose screens for reporting a mismatch: a modal bottom sheet that owns the report
 * state, and a warning dialog whose only action is closing. The sheet maps initialTab to a
 * ReportTabType and keeps the active tab, one selected reason per tab and a shared notes string in
 * remembered state. On each recomposition it picks the active tab's reason list and selection from
 * that state. It then passes those values, together with the mutable holders themselves, to
 * ReportCarMismatchBottomSheetLocalizedContent, inside white-navigation-bar and fixed-font-scale
 * wrappers.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.EnforceFixedFontScale
import com.example.ui.theme.EnforcePureWhiteSystemNavigationBar

/**
 * BottomSheet للإبلاغ عن عدم مطابقة السيارة أو الكابتن، يمنع تحجيم الخطوط ويفرض لوناً أبيض لشريط أزرار التنقل في النظام.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReportCarMismatchBottomSheet(
    onDismissRequest: () -> Unit,
    onSubmitSuccess: () -> Unit = {},
    initialTab: Int = 0 // 0 لإبلاغ "عدم مطابقة السيارة"، 1 لإبلاغ "عدم مطابقة الكابتن"
) {
    val context = LocalContext.current
    
    // التاب النشط (0 = عدم مطابقة سيارة، 1 = عدم مطابقة كابتن)
    val activeTab = remember { mutableStateOf(if (initialTab == 1) ReportTabType.DRIVER else ReportTabType.CAR) }
    
    // قوائم الأسباب
    val vehicleReasons = remember {
        // Remembered once per composition, so the list keeps its identity across recompositions;
        // entry 0 becomes the default vehicle selection.
        listOf(
            "نوع أو فئة السيارة مختلفة عن المعلن",
            "الموديل أو سنة الصنع غير مطابقة",
            "رقم اللوحة المرورية مختلف عن الواقع",
            "صور السيارة مختلفة تماماً عن المنشور",
            "حالة السيارة غير جيدة أو اتساخ المقاعد",
            "عدم توفر التكييف أو وسائل الراحة"
        )
    }
    
    // Holds six entries like the vehicle list, and entry 0 becomes the default driver selection,
    // so neither list may be empty or the initial selection throws.
    val driverReasons = remember {
        listOf(
            "سلوك السائق غير لائق أو سوء المعاملة",
            "عدم مطابقة هوية الكابتن أو الصورة الشخصية",
            "القيادة المتهورة أو عدم الالتزام بالسرعة",
            "التأخر الشديد عن موعد الانطلاق المحدد",
            "طلب مبالغ مالية إضافية غير المحددة بالتطبيق",
            "إلغاء الرحلة المفاجئ بدون سبب مقبول"
        )
    }
    
    // الأسباب المختارة حالياً (متغيرات مستقلة لكل تاب)
    val selectedVehicleReason = remember { mutableStateOf(vehicleReasons[0]) }
    // Each tab keeps its own selection holder, so switching tabs and back restores the reason
    // chosen earlier on that tab instead of resetting it.
    val selectedDriverReason = remember { mutableStateOf(driverReasons[0]) }
    // Starts empty and is a single holder shared by both tabs, so notes typed under one tab remain
    // when the other tab is shown.
    val additionalNotes = remember { mutableStateOf("") }

    // With skipPartiallyExpanded set, the sheet opens straight to full height and has no
    // half-expanded stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    
    // قائمة الأسباب النشطة بناءً على التاب
    val currentReasons = if (activeTab.value == ReportTabType.CAR) vehicleReasons else driverReasons
    // Recomputed on every recomposition from activeTab. For example, initialTab = 1 gives DRIVER,
    // so currentReasons is driverReasons and the selection starts at driverReasons[0]. Any other
    // value, such as 0, 2 or -1, gives CAR and the vehicle list.
    val currentSelectedReason = if (activeTab.value == ReportTabType.CAR) selectedVehicleReason.value else selectedDriverReason.value

    // Swiping the sheet down or tapping the scrim calls onDismissRequest, and the sheet stays on
    // screen until the caller stops composing it.
    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
        containerColor = Color.White,
        dragHandle = { BottomSheetDefaults.DragHandle() }
    ) {
        // 1. فرض لون أبيض صاروخي ناصع لشريط أزرار التنقل في النظام
        EnforcePureWhiteSystemNavigationBar()
        
        // 2. إغلاق أي تحجيم للخطوط للحفاظ على الشكل الأصلي
        EnforceFixedFontScale {
            // The derived values and the raw state holders are both passed down. A write to
            // activeTab or to a reason holder therefore triggers recomposition here, and that
            // recomposition recomputes currentReasons and currentSelectedReason. By default,
            // onSubmitSuccess does nothing.
            ReportCarMismatchBottomSheetLocalizedContent(
                currentReasons = currentReasons,
                onDismissRequest = onDismissRequest,
                activeTab = activeTab,
                currentSelectedReason = currentSelectedReason,
                selectedCarReason = selectedVehicleReason,
                selectedDriverReason = selectedDriverReason,
                additionalNotes = additionalNotes,
                onSubmitSuccess = onSubmitSuccess
            )
        }
    }
}

/**
 * رسالة حماية قطعية (Dialog) تظهر عندما يحاول المسافر الإبلاغ أثناء استخدام السفر ولم يكمل الرحلة.
 */
@Composable
fun UncompletedTripReportGuardDialog(
    onDismiss: () -> Unit
) {
    // تطبيق زوايا مستديرة في 22 ويكون لون الخلفية ناصعاً بياضاً صافياً
    val dialogShape = RoundedCornerShape(22.dp)
    val dialogBgColor = Color.White

    // Tapping outside, pressing back and pressing the single confirm button all call the same
    // onDismiss. The dialog therefore has only one outcome and no separate cancel path.
    AlertDialog(
        onDismissRequest = onDismiss,
        icon = {
            Icon(
                imageVector = Icons.Default.Warning,
                contentDescription = null,
                tint = Color(0xFFFF8F00), // أيقونة تحذير برتقالية
                modifier = Modifier.size(46.dp)
            )
        },
        title = {
            Text(
                text = "الإبلاغ غير متاح حالياً",
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                color = Color.Black,
                textAlign = TextAlign.Center
            )
        },
        text = {
            Text(
                text = "هذه الميزة متاحة عند الانتهاء من الرحلة فقط، يرجى إكمال رحلتك أولاً لتقديم البلاغ.",
                fontSize = 13.sp,
                fontWeight = FontWeight.Normal,
                color = Color(0xFF1E1E1E),
                textAlign = TextAlign.Center,
                lineHeight = 21.sp
            )
        },
        confirmButton = {
            Button(
                onClick = onDismiss,
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFF1E293B),
                    contentColor = Color.White
                ),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(44.dp)
            ) {
                Text(
                    text = "حسناً",
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color.White
                )
            }
        },
        shape = dialogShape,
        containerColor = dialogBgColor
    )
}
