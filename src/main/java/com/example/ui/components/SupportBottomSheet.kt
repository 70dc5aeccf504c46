package com.example.ui.components

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Call
import androidx.compose.material.icons.rounded.Chat
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.almaraiFontFamily

/** The support line, in international form without the plus sign. */
private const val SUPPORT_PHONE = "967700000000"

/** The support sheet, open while SupportSheetHelper.isOpen: WhatsApp chat or a call. */
@Composable
fun SupportBottomSheet() {
    val isOpen by SupportSheetHelper.isOpen.collectAsState()
    if (!isOpen) return
    val context = LocalContext.current
    ModalBottomSheet(onDismissRequest = { SupportSheetHelper.dismiss() }, containerColor = Color.White) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp).padding(bottom = 24.dp).navigationBarsPadding(),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Text("الدعم الفني", color = Color(0xFF1E293B), fontSize = 17.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
            Text("فريق منافع جاهز لمساعدتك، اختر طريقة التواصل المناسبة لك", color = Color(0xFF64748B), fontSize = 12.5.sp, fontFamily = almaraiFontFamily)
            ActionChipCard(text = "تواصل عبر واتساب", icon = Icons.Rounded.Chat) {
                SupportSheetHelper.dismiss()
                startSupportIntent(context, Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/$SUPPORT_PHONE")))
            }
            ActionChipCard(text = "اتصال بالدعم", icon = Icons.Rounded.Call) {
                SupportSheetHelper.dismiss()
                startSupportIntent(context, Intent(Intent.ACTION_DIAL, Uri.parse("tel:+$SUPPORT_PHONE")))
            }
        }
    }
}

private fun startSupportIntent(context: Context, intent: Intent) {
    try {
        context.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        ToastHelper.showBanner("تعذر فتح التطبيق المطلوب على هذا الجهاز")
    }
}
