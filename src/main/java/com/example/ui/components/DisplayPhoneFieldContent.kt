/*
 * Shows the account phone number as a read-only field laid out right to left.
 */
package com.example.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Phone
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextDirection

@Composable
fun LazyItemScope.PhoneSection(
    displayPhone: String
) {
    // Edits are dropped, and a tap instead shows an informational banner saying the account number
    // cannot be changed after registration. Among these sections, only this one passes its own
    // cursor and label colours.
    CaptainNotchedFormField(
        label = "رقم الجوال",
        value = displayPhone,
        onValueChange = { /* Readonly */ },
        icon = { Icon(imageVector = Icons.Rounded.Phone, contentDescription = null) },
        isReadOnly = true,
        cursorColor = Color.White,
        focusedLabelColor = Color(0xFFE2E8F0),
        unfocusedLabelColor = Color(0xFF94A3B8),
        textDirection = TextDirection.Rtl,
        onClickEditText = {
            ToastHelper.showBanner("لا يمكن تغيير رقم الحساب بعد التسجيل", "رقم الحساب", BannerType.INFO)
        }
    )
}
