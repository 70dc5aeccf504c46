/*
 * Builds a scrollable settings panel whose switches and language choice read from and write to
 * MutableState objects supplied by the caller. ProfileSettingsContent is itself a composable
 * function value, so a caller can pass an instance wherever a composable lambda is expected, such
 * as a bottom sheet body. Each switch row reads its state's value during composition, which makes
 * the panel recompose when that state changes. Its callback writes the new value straight back, so
 * a change takes effect as soon as the switch is flipped. The save button therefore commits
 * nothing itself: it sets showSettingsSheet to false and shows a confirmation toast.
 */
package com.example.ui.profile

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.DataUsage
import androidx.compose.material.icons.rounded.NotificationsActive
import androidx.compose.material.icons.rounded.Tune
import androidx.compose.material.icons.rounded.Vibration
import androidx.compose.material.icons.rounded.VolumeUp
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.ui.components.ToastHelper
import com.example.ui.theme.backgroundLight
import com.example.ui.theme.brandPurple
import com.example.ui.theme.cardBorder
import com.example.ui.theme.purple100
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/**
 * The constructor keeps references to state owned by the caller, so every write made here is seen
 * by that owner. The context is used only to show the toast from the button's click handler.
 */
class ProfileSettingsContent(
    private val notificationsEnabled: MutableState<Boolean>,
    private val soundEnabled: MutableState<Boolean>,
    private val vibrationEnabled: MutableState<Boolean>,
    private val selectedLanguage: MutableState<String>,
    private val dataSaverEnabled: MutableState<Boolean>,
    private val context: Context,
    private val showSettingsSheet: MutableState<Boolean>
) : @Composable () -> Unit {
    /**
     * Each switch callback is wrapped in remember with no keys, so the lambda built on the first
     * composition is reused on later recompositions. It keeps pointing at the state objects this
     * instance held at that moment.
     */
    @Composable
    override fun invoke() {
        // Modifier order matters here. The navigation bar inset is applied outside the scroll
        // container, while the padding added after verticalScroll pads the scrolled content
        // itself, so the 36dp bottom gap scrolls into view together with the last item.
        Column(
                modifier =
                        Modifier.fillMaxWidth()
                                .navigationBarsPadding()
                                .verticalScroll(rememberScrollState())
                                .padding(start = 24.dp, end = 24.dp, bottom = 36.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // A 44dp circle with a centered 24dp icon leaves 10dp of tinted background on each
                // side of the icon.
                Box(
                        modifier = Modifier.size(44.dp).clip(CircleShape).background(purple100),
                        contentAlignment = Alignment.Center
                ) {
                    // The content description is null because the title text beside it already
                    // names the section, so the icon is treated as decorative.
                    Icon(
                            imageVector = Icons.Rounded.Tune,
                            contentDescription = null,
                            modifier = Modifier.size(24.dp),
                            tint = brandPurple
                    )
                }
                Column {
                    Text(
                            text = "الإعدادات العامة",
                            style =
                                    MaterialTheme.typography.titleLarge.copy(
                                            color = textPrimary,
                                            fontWeight = FontWeight.Bold
                                    )
                    )
                    Text(
                            text = "تخصيص التنبيهات، اللغة، وتفضيلات التطبيق",
                            style =
                                    MaterialTheme.typography.bodySmall.copy(
                                            color = textSecondary
                                    )
                    )
                }
            }

            // The column adds 16dp on both sides of this spacer, so the gap between the header and
            // the first switch row is 16 + 4 + 16 = 36dp instead of 16dp.
            Spacer(modifier = Modifier.height(4.dp))

            // Notifications
            SettingsSwitchRow(
                    label = "الإشعارات والتنبيهات",
                    description = "تلقي إشعارات الحجوزات ومسار الرحلة والعروض",
                    icon = Icons.Rounded.NotificationsActive,
                    isChecked = notificationsEnabled.value,
                    onCheckedChange = remember<(Boolean) -> Unit> { { notificationsEnabled.value = it } }
            )

            // Sound settings
            SettingsSwitchRow(
                    label = "الأصوات والتنبيه الصوتي",
                    description = "تشغيل صوت التنبيه عند تحديث حالة الرحلة",
                    icon = Icons.Rounded.VolumeUp,
                    isChecked = soundEnabled.value,
                    onCheckedChange = remember<(Boolean) -> Unit> { { soundEnabled.value = it } }
            )

            // Vibration settings
            SettingsSwitchRow(
                    label = "الاهتزاز عند الإشعار",
                    description = "اهتزاز الجهاز عند استلام رسائل أو عروض جديدة",
                    icon = Icons.Rounded.Vibration,
                    isChecked = vibrationEnabled.value,
                    onCheckedChange = remember<(Boolean) -> Unit> { { vibrationEnabled.value = it } }
            )

            // Language Setting
            Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(containerColor = backgroundLight),
                    border = BorderStroke(1.dp, cardBorder)
            ) { LanguageSelection(language = selectedLanguage) }

            // Data Saver setting
            SettingsSwitchRow(
                    label = "توفير بيانات الإنترنت",
                    description = "تقليل استهلاك الصور والخرائط في الشبكات الضعيفة",
                    icon = Icons.Rounded.DataUsage,
                    isChecked = dataSaverEnabled.value,
                    onCheckedChange = remember<(Boolean) -> Unit> { { dataSaverEnabled.value = it } }
            )

            // In the same way, the gap above the button comes to 16 + 8 + 16 = 40dp. Unlike the
            // switch rows, the language card above passes the MutableState itself to
            // LanguageSelection, so that composable can both read and change the selection without
            // a separate callback.
            Spacer(modifier = Modifier.height(8.dp))

            // Save Settings Button
            Button(
                    onClick = {
                        // Close sheet
                        showSettingsSheet.value = false
                        ToastHelper.showUniqueToast(context, "تم تطبيق الإعدادات بنجاح", Toast.LENGTH_SHORT)
                    },
                    modifier = Modifier.fillMaxWidth().height(50.dp),
                    shape = RoundedCornerShape(16.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = brandPurple)
            ) {
                // The click handler hides the sheet before showing the toast. Switch and language
                // changes were already written to their states, so closing the sheet is the only
                // effect the button has on settings.
                saveSettingsLabel()
            }
        }
    }
}
