/*
 * Renders a scrollable bottom-sheet body for reporting a problem with either the car or the
 * driver, built entirely from caller-owned state. The caller supplies the reason list for the
 * active tab and that tab's selected reason, plus MutableState holders for the tab, each tab's
 * chosen reason and the free-text notes. Content reads and writes those holders in place, so the
 * caller sees every change without a return value. Tapping a reason stores it under the car or
 * driver holder according to the active tab. The footer either closes the sheet, or closes it,
 * reports success and shows a confirmation banner.
 */
package com.example.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.outlined.ReportProblem
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.theme.AlmaraiFontFamily

/**
 * Holds no state of its own: each MutableState belongs to the caller, and each write here is
 * visible wherever else that holder is read. currentReasons and currentSelectedReason are plain
 * values, so they change only when the caller builds a new instance with new values.
 */
internal class ReportCarMismatchBottomSheetContent(
    private val currentReasons: List<String>,
    private val onDismissRequest: () -> Unit,
    private val activeTab: MutableState<ReportTabType>,
    private val currentSelectedReason: String,
    private val selectedCarReason: MutableState<String>,
    private val selectedDriverReason: MutableState<String>,
    private val additionalNotes: MutableState<String>,
    private val onSubmitSuccess: () -> Unit,
) {
    /**
     * Lays out, from top to bottom, the header, hint text, tab selector, reason rows, notes field
     * and buttons in one column. navigationBarsPadding comes before verticalScroll, so the inset
     * stays fixed. The horizontal and bottom padding come after it, so they scroll with the
     * content.
     */
    @Composable
    fun Content() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp)
                .padding(bottom = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Header Section
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the icon and title all width left over after the close button,
                // which pushes that button to the far edge under SpaceBetween.
                Row(
                    modifier = Modifier.weight(1f),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Draws a 36dp tinted circle with a 20dp icon centred inside it.
                    Box(
                        modifier = Modifier
                            .size(36.dp)
                            .clip(CircleShape)
                            .background(Color(0xFFFFF1F2)),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            imageVector = Icons.Outlined.ReportProblem,
                            contentDescription = "أيقونة البلاغ",
                            modifier = Modifier.size(20.dp),
                            tint = Color(0xFFE11D48)
                        )
                    }
                    Spacer(modifier = Modifier.width(10.dp))
                    Text(
                        text = "الإبلاغ عن مشكلة",
                        color = Color(0xFF1E1B4B),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = AlmaraiFontFamily
                    )
                }

                // clip comes before background and clickable, so both the fill and the press
                // ripple follow the 34dp circle. Tapping it only calls onDismissRequest.
                Box(
                    modifier = Modifier
                        .size(34.dp)
                        .clip(CircleShape)
                        .background(Color(0xFFF1F5F9))
                        .clickable { onDismissRequest() },
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = "إغلاق",
                        modifier = Modifier.size(17.dp),
                        tint = Color(0xFF475569)
                    )
                }
            }

            Spacer(modifier = Modifier.height(10.dp))

            Text(
                text = "يرجى تحديد طبيعة المشكلة، وسنتعامل مع بلاغك بسرية وفورية.",
                color = Color(0xFF64748B),
                fontSize = 12.5.sp,
                fontFamily = AlmaraiFontFamily,
                lineHeight = 18.sp
            )

            Spacer(modifier = Modifier.height(14.dp))

            // Report tab selector
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = CircleShape,
                color = Color(0xFFF1F5F9),
            ) {
                // ReportTabContent receives the activeTab holder itself, so it can switch tabs.
                // The reason list and placeholder follow that switch once the caller passes the
                // matching values.
                ReportTabContent(activeTab)
            }

            Spacer(modifier = Modifier.height(14.dp))

            // Selectable Reasons List
            currentReasons.forEach { reason ->
                val isSelected = currentSelectedReason == reason
                
                // Rows are emitted in list order without keys. An empty list shows no rows. Two
                // identical reason strings would both show as selected.
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 3.5.dp)
                        .clickable {
                            // Any tab other than CAR writes to the driver holder, so the two tabs
                            // keep separate selections. isSelected compares against
                            // currentSelectedReason, not these holders, so the highlight changes
                            // only when the caller passes the new value back in.
                            if (activeTab.value == ReportTabType.CAR) {
                                selectedCarReason.value = reason
                            } else {
                                selectedDriverReason.value = reason
                            }
                        },
                    shape = CircleShape,
                    color = if (isSelected) Color(0xFFE11D48).copy(alpha = 0.05f) else Color(0xFFF8FAFC),
                    border = BorderStroke(1.dp, if (isSelected) Color(0xFFFDA4AF) else Color(0xFFE2E8F0))
                ) {
                    // Receives the same holders as the click handler above.
                    ReportCarMismatchReasonRow(isSelected, reason, activeTab, selectedCarReason, selectedDriverReason)
                }
            }

            Spacer(modifier = Modifier.height(14.dp))

            // Optional Notes Input
            OutlinedTextField(
                value = additionalNotes.value,
                onValueChange = { additionalNotes.value = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(90.dp),
                textStyle = TextStyle(
                    color = Color(0xFF1E293B),
                    fontSize = 13.sp,
                    fontFamily = AlmaraiFontFamily
                ),
                placeholder = { ReportCarMismatchNotesHint(activeTab) },
                shape = RoundedCornerShape(14.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = Color(0xFFE11D48),
                    unfocusedBorderColor = Color(0xFFCBD5E1),
                    focusedContainerColor = Color(0xFFFAFAFA),
                    unfocusedContainerColor = Color(0xFFF8FAFC)
                )
            )

            Spacer(modifier = Modifier.height(20.dp))

            // Action Buttons Row
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Cancel Button
                OutlinedButton(
                    onClick = { onDismissRequest() },
                    modifier = Modifier.weight(1f).height(44.dp),
                    shape = CircleShape,
                    border = BorderStroke(1.dp, Color(0xFFCBD5E1)),
                ) {
                    OutlinedButtonContent()
                }

                // Submit Button
                Button(
                    onClick = {
                        onDismissRequest()
                        onSubmitSuccess()
                        val targetName = if (activeTab.value == ReportTabType.CAR) "السيارة" else "السائق"
                        ToastHelper.showBanner(
                            "تم إرسال بلاغك حول $targetName للإدارة بنجاح. سيتم المتابعة الفورية.",
                            "إرسال البلاغ",
                            BannerType.SUCCESS
                        )
                    },
                    modifier = Modifier.weight(1.3f).height(44.dp),
                    shape = CircleShape,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFFE11D48)
                    ),
                    elevation = ButtonDefaults.buttonElevation(
                        pressedElevation = 0.dp,
                        defaultElevation = 0.dp,
                        hoveredElevation = 0.dp,
                        focusedElevation = 0.dp
                    )
                ) {
                    ButtonContent()
                }
            }
        }
    }
}

/**
 * Label for the cancel button, kept separate so the button's slot lambda stays short.
 */
@Composable
private fun OutlinedButtonContent() {
    Text("إلغاء", color = Color(0xFF475569), fontSize = 13.sp, fontWeight = FontWeight.Bold, fontFamily = AlmaraiFontFamily)
}

/**
 * Label for the submit button, in white on the solid button colour.
 */
@Composable
private fun ButtonContent() {
    Text("إرسال البلاغ", color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold, fontFamily = AlmaraiFontFamily)
}
