/*
 * Five fixed composable lambdas for an upcoming trip details bottom sheet: a status label, a close
 * icon, two icon-plus-label rows and a plain label. The first two have no receiver. The last three
 * are RowScope extensions, so they fit only row slots such as Material3 button content, where the
 * children are laid out side by side. Their strings and colors are fixed, so any change to the
 * wording or style has to be made here.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Call
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.font.FontWeight
import com.example.R
import com.example.ui.theme.almaraiFontFamily

/**
 * The padding sits inside the text's own modifier, so it adds 8 dp on each side and 2 dp above and
 * below around the label within whatever container holds it.
 */
internal val upcomingTripDetailsLambda1: @Composable () -> Unit = {
    Text(
        "حجز مؤكد • جاهز للانطلاق",
        color = Color(0xFF059669),
        fontSize = 11.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = almaraiFontFamily,
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp)
    )
}

internal val upcomingTripDetailsLambda2: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Rounded.Close,
        contentDescription = "إغلاق",
        tint = Color(0xFF475467),
        modifier = Modifier.size(18.dp)
    )
}

/**
 * The drawable is loaded with painterResource during composition, and the white tint recolors it
 * so it matches the white label. The 6 dp spacer keeps the icon and text apart inside the row.
 */
internal val upcomingTripDetailsLambda3: @Composable RowScope.() -> Unit = {
    Icon(
        painter = painterResource(id = R.drawable.ic_whatsapp),
        contentDescription = "واتساب",
        tint = Color.White,
        modifier = Modifier.size(18.dp)
    )
    Spacer(modifier = Modifier.width(6.dp))
    Text("محادثة واتساب", color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
}

/**
 * Same icon, spacer and label layout as the lambda above, with a vector icon in place of a
 * drawable, so the two buttons line up.
 */
internal val upcomingTripDetailsLambda4: @Composable RowScope.() -> Unit = {
    Icon(
        imageVector = Icons.Rounded.Call,
        contentDescription = "اتصال",
        tint = Color.White,
        modifier = Modifier.size(18.dp)
    )
    Spacer(modifier = Modifier.width(6.dp))
    Text("اتصال بالكابتن", color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
}

/**
 * No color is given, so the label uses the content color provided by the enclosing component.
 */
internal val upcomingTripDetailsLambda5: @Composable RowScope.() -> Unit = {
    Text("إلغاء حجز الرحلة", fontSize = 13.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
}
