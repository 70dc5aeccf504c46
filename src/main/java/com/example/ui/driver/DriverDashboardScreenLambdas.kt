/*
 * Keeps the dashboard's small slot contents as top-level values, so each lambda is created once
 * and reused. Each receiver type (LazyItemScope, RowScope or none) decides which kind of slot that
 * lambda can fill.
 */
package com.example.ui.driver

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Text
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.components.DriverPromoBanners
import com.example.ui.theme.BrandPurple
import com.example.ui.theme.almaraiFontFamily

/**
 * The 8dp spacer above and the 10dp spacer below give the banners uneven vertical spacing within
 * their list item.
 */
internal val promoItemContent: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(8.dp))
    DriverPromoBanners()
    Spacer(modifier = Modifier.height(10.dp))
}

/**
 * Only width, height and color are overridden; every other DragHandle parameter keeps its
 * BottomSheetDefaults value.
 */
internal val dragHandleContent: @Composable () -> Unit = {
    BottomSheetDefaults.DragHandle(
        width = 38.dp,
        height = 4.dp,
        color = Color(0xFFCBD5E1)
    )
}

/**
 * This is only a styled label, so the enclosing control provides the click handling and padding.
 */
internal val resetButtonContent: @Composable RowScope.() -> Unit = {
    Text(
        text = "إعادة ضبط",
        fontSize = 12.5.sp,
        fontWeight = FontWeight.Bold,
        color = BrandPurple,
        fontFamily = almaraiFontFamily
    )
}
