/*
 * Holds ready-made composable bodies: section headings, dividers, a bell button with a badge, KPI
 * columns, empty-list messages and a navigation item. Each val is built once when the object is
 * first loaded and can then be passed, as the same instance every time, to any slot whose receiver
 * type it matches. LazyItemScope values fit lazy list items, RowScope values fit row-content
 * slots, and receiver-less values fit plain content parameters. Because a shared instance cannot
 * read a caller's state, every text, count and flag inside these bodies is a literal.
 */
package com.example.ui.driver

import androidx.compose.foundation.layout.Arrangement.SpaceEvenly
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.DividerDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Alignment.Companion.CenterHorizontally
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.composables.icons.lucide.Bell
import com.composables.icons.lucide.Lucide
import com.example.ui.theme.Black
import com.example.ui.theme.Gray100
import com.example.ui.theme.Gray50
import com.example.ui.theme.Gray600
import com.example.ui.theme.SuccessGreen
import com.example.ui.theme.almaraiFontFamily

// Keyed composable lambda instances shared by the driver dashboard screen.
internal object `ComposableSingletons$DriverDashboardScreenKt` {

    /**
     * The lambdas with a receiver are plain composable anonymous functions, which the Compose
     * compiler keeps as singletons itself: wrapped in composableLambdaInstance and cast, they fail
     * at run time (a ComposableLambda does not pass Kotlin's arity-3 function check).
     *
     * Each instance is built once when the object loads and is then reused, so its block must not
     * capture anything from a caller. tracked is false because the body reads no state that could
     * invalidate it. The cast narrows the returned lambda to the function type that slots expect.
     */
    internal val lambda_1: @Composable LazyItemScope.() -> Unit = @Composable fun LazyItemScope.() {
        // Lazy-item heading; its padding of 16 dp on each side, 20 dp above and 12 dp below
        // matches every other heading here, while its 17 sp size is one step above their 16 sp.
        Text(
            "شريط الحالة الجانبي",
            modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 20.dp, bottom = 12.dp),
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = almaraiFontFamily
        )
    }

    /**
     * The label and the true flag are fixed literals, so this instance always draws the row in the
     * same state; a row that follows live status would need a lambda built where that state is
     * read.
     */
    internal val lambda_2: @Composable LazyItemScope.() -> Unit = @Composable fun LazyItemScope.() {
        DriverStatusToggleRow("متصل — يستقبل المهام", true, {})
    }

    /**
     * Inset 20 dp horizontally and 16 dp vertically in Gray50, so it sits further in than the 16
     * by 8 dp Gray100 dividers further down.
     */
    internal val lambda_3: @Composable RowScope.() -> Unit = @Composable fun RowScope.() {
        HorizontalDivider(Modifier.padding(horizontal = 20.dp, vertical = 16.dp), DividerDefaults.Thickness, Gray50)
    }

    internal val lambda_4: @Composable RowScope.() -> Unit = @Composable fun RowScope.() {
        // The badge count is the literal "1"; a changing count would have to come from a lambda
        // built by the caller, not from this shared instance.
        IconButton({}) {
            BadgedBox(badge = {
                Badge { TextExt("1") }
            }) {
                // The content description gives screen readers a name for a button that shows no
                // text; 22 dp is slightly smaller than the 24 dp default icon size.
                Icon(Lucide.Bell, "الإشعارات", Modifier.size(22.dp), Gray600)
            }
        }
    }

    /**
     * Each instance wrapped in composableLambdaInstance here uses a key different from those of
     * the other seven wrapped instances.
     */
    internal val lambda_5: @Composable () -> Unit = composableLambdaInstance(-1806527214, /* tracked = */false, @Composable fun() {
        StatusBadgeUI("نشط", SuccessGreen)
    }) as (@Composable () -> Unit)

    internal val lambda_6: @Composable () -> Unit = composableLambdaInstance(931600713, /* tracked = */false, @Composable fun() {
        // Whatever KpiColumnContent emits is placed side by side in this row and centred
        // vertically when the pieces differ in height.
        Row(verticalAlignment = Alignment.CenterVertically) { KpiColumnContent() }
    }) as (@Composable () -> Unit)

    internal val lambda_7: @Composable RowScope.() -> Unit = @Composable fun RowScope.() {
        // The 42 dp height and 1 dp thickness fix the divider's size no matter how tall the
        // surrounding row is.
        VerticalDivider(Modifier.height(42.dp), 1.dp, Gray50)
    }

    internal val lambda_8: @Composable RowScope.() -> Unit = @Composable fun RowScope.() {
        // Draws exactly what lambda_7 draws, but as a separate instance, so an edit to one leaves
        // the other unchanged.
        VerticalDivider(Modifier.height(42.dp), 1.dp, Gray50)
    }

    internal val lambda_9: @Composable () -> Unit = composableLambdaInstance(609984198, /* tracked = */false, @Composable fun() {
        TextExt("إجمالي الأرباح", "الأرباح")
    }) as (@Composable () -> Unit)

    internal val lambda_10: @Composable ColumnScope.() -> Unit = @Composable fun ColumnScope.() {
        // Column-slot heading with the same padding, weight and font as the row and lazy-item
        // headings.
        Text(
            "المهام الرئيسية",
            modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 20.dp, bottom = 12.dp),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = almaraiFontFamily
        )
    }

    internal val lambda_11: @Composable () -> Unit = composableLambdaInstance(-828291983, /* tracked = */false, @Composable fun() {
        // 16 dp horizontal and 8 dp vertical inset in Gray100; lambda_14 and lambda_17 draw this
        // same divider for RowScope slots.
        HorizontalDivider(Modifier.padding(horizontal = 16.dp, vertical = 8.dp), DividerDefaults.Thickness, Gray100)
    }) as (@Composable () -> Unit)

    internal val lambda_12: @Composable RowScope.() -> Unit = @Composable fun RowScope.() {
        // Empty-state message for a row slot; the emoji and message are literals and never vary
        // between uses.
        EmptyListMsgUI(emoji = "📅", message = "انتظر قليلاً ريثما ترد عليك منصة نوفا بتذكير مهامك القادمة.")
    }

    internal val lambda_13: @Composable RowScope.() -> Unit = @Composable fun RowScope.() {
        Text(
            "المهام الجارية",
            modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 20.dp, bottom = 12.dp),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = almaraiFontFamily
        )
    }

    internal val lambda_14: @Composable RowScope.() -> Unit = @Composable fun RowScope.() {
        HorizontalDivider(Modifier.padding(horizontal = 16.dp, vertical = 8.dp), DividerDefaults.Thickness, Gray100)
    }

    internal val lambda_15: @Composable () -> Unit = composableLambdaInstance(-2105826738, /* tracked = */false, @Composable fun() {
        EmptyListMsgUI(emoji = "🧹", message = "لا توجد عمليات غسيل نشطة، راقب الطلبات الواردة.")
    }) as (@Composable () -> Unit)

    internal val lambda_16: @Composable () -> Unit = composableLambdaInstance(-819344433, /* tracked = */false, @Composable fun() {
        // The only heading here wrapped in composableLambdaInstance, so unlike the others it fits
        // a receiver-less content parameter.
        Text(
            "كافة الطلبات الأكمُل",
            modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 20.dp, bottom = 12.dp),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = almaraiFontFamily
        )
    }) as (@Composable () -> Unit)

    internal val lambda_17: @Composable RowScope.() -> Unit = @Composable fun RowScope.() {
        HorizontalDivider(Modifier.padding(horizontal = 16.dp, vertical = 8.dp), DividerDefaults.Thickness, Gray100)
    }

    internal val lambda_18: @Composable () -> Unit = composableLambdaInstance(1546380375, /* tracked = */false, @Composable fun() {
        EmptyListMsgUI(emoji = "📂", message = "سيظهر سجل بطاقة إنجازاتك بمجرد إكمال أول غسيل.")
    }) as (@Composable () -> Unit)

    internal val lambda_19: @Composable RowScope.() -> Unit = @Composable fun RowScope.() {
        Text(
            "الشفافية عن الإنجازات",
            modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 20.dp, bottom = 12.dp),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = almaraiFontFamily
        )
    }

    internal val lambda_20: @Composable RowScope.() -> Unit = @Composable fun RowScope.() {
        // Modifier.weight exists only inside RowScope, which is why this value carries that
        // receiver; with lambda_22 also at weight 1f, the two split the row's leftover width
        // equally.
        Column(Modifier.weight(1f), SpaceEvenly, CenterHorizontally) { SmallKpiVal("5 س", "وقت الاستجابة", false) }
    }

    internal val lambda_21: @Composable () -> Unit = composableLambdaInstance(348425809, /* tracked = */false, @Composable fun() {
        // With no RowScope receiver this column cannot take a weight, so it is measured at its
        // content's width and any weighted siblings share the space left over.
        Column(Modifier, SpaceEvenly, CenterHorizontally) { SmallKpiVal("98.5%", "إنجاز المهام", false) }
    }) as (@Composable () -> Unit)

    internal val lambda_22: @Composable RowScope.() -> Unit = @Composable fun RowScope.() {
        Column(Modifier.weight(1f), SpaceEvenly, CenterHorizontally) { SmallKpiVal("4.9 ★", "تقييم الأداء", false) }
    }

    internal val lambda_23: @Composable RowScope.() -> Unit = @Composable fun RowScope.() {
        // NavigationBarItem is a RowScope extension, so this body needs a navigation bar's row
        // content; selected = false gives it the unselected colours, and an emoji drawn as text
        // fills the icon slot.
        NavigationBarItem(
            selected = false,
            onClick = {},
            icon = {  TextExt("🚗", fontSize = 17) },
            label = {  TextExt("الرئيسية", color = Black) }
        )
    }
}
