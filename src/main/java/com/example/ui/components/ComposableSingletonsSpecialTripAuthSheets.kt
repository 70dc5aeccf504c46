/*
 * Three fixed composable content lambdas for the trip login sheets, held as top-level values so
 * one instance is reused wherever they are passed. The first has no receiver and fits a plain
 * slot. The other two are RowScope extensions, so they fit only slots that supply a RowScope, such
 * as Material3 button content. All text is 14 sp in the Almarai family.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.almaraiFontFamily

internal val specialTripAuthLambda1: @Composable () -> Unit = {
    Text(
        text = "إغلاق",
        fontSize = 14.sp,
        fontFamily = almaraiFontFamily
    )
}

/**
 * No color is set, so the text takes its color from the surrounding content color, for example a
 * button's.
 */
internal val specialTripAuthLambda2: @Composable RowScope.() -> Unit = {
    Text(
        text = "تسجيل الدخول",
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = almaraiFontFamily
    )
}

/**
 * The 4 dp spacer, not a space in the strings, separates the two phrases, and the second is extra
 * bold and underlined so it stands apart from the first.
 */
internal val specialTripAuthLambda3: @Composable RowScope.() -> Unit = {
    Text(
        text = "إنشاء حساب،",
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = almaraiFontFamily
    )
    Spacer(modifier = Modifier.width(4.dp))
    Text(
        text = "تسجيل الدخول",
        fontSize = 14.sp,
        fontWeight = FontWeight.ExtraBold,
        textDecoration = TextDecoration.Underline,
        fontFamily = almaraiFontFamily
    )
}
