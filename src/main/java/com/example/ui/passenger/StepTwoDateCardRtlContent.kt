/*
 * Lays out a tappable time field as a right-to-left row, with a clock icon and a label grouped at
 * one edge and a chevron at the other. The three constructor values decide every tint, the label
 * text, its size and its weight. In each tint, isTimeError takes precedence over hasSelectedTime.
 * Content must be called from a composable scope.
 */
package com.example.ui.passenger

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.outlined.AccessTime
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.theme.almaraiFontFamily

/**
 * The values are fixed for the instance, so showing a changed time or error state needs a new
 * instance.
 */
internal class StepTwoDateCardRtlContent(
    private val isTimeError: Boolean,
    private val hasSelectedTime: Boolean,
    private val displayTime: String
) {
    @Composable
    internal fun Content() {
        // Forcing Rtl flips the Row ordering regardless of the app locale, so the icon-and-label
        // group sits on the right and the chevron on the left.
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
            // SpaceBetween pushes the inner group and the chevron to opposite edges of the
            // full-width row.
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 20.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The null description makes this icon decorative. For example, with both
                    // isTimeError and hasSelectedTime true, the first when branch wins and the
                    // error tint is used.
                    Icon(
                        imageVector = Icons.Outlined.AccessTime,
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = when {
                            isTimeError -> Color(0xFFEF4444)
                            hasSelectedTime -> Color(0xFF5E17EB)
                            else -> Color(0xFF94A3B8)
                        }
                    )
                    Text(
                        text = if (hasSelectedTime) {
                            // displayTime is shown as given, even if empty, and is ignored
                            // whenever hasSelectedTime is false.
                            displayTime
                        } else {
                            "اختر وقت الانطلاق (اضغط للتحديد)"
                        },
                        color = when {
                            isTimeError -> Color(0xFFEF4444)
                            // This uses the same precedence as the icons, but a selected time
                            // without error gets a different colour from the icon tint.
                            hasSelectedTime -> Color(0xFF1E1B4B)
                            else -> Color(0xFF94A3B8)
                        },
                        fontSize = if (hasSelectedTime) 17.5.sp else 14.5.sp,
                        fontWeight = if (hasSelectedTime) FontWeight.Bold else FontWeight.Medium,
                        fontFamily = almaraiFontFamily
                    )
                }
                // This is the only element with a content description, so accessibility services
                // announce the row through it.
                Icon(
                    imageVector = Icons.Filled.ChevronLeft,
                    contentDescription = "فتح اختيار الوقت",
                    modifier = Modifier.size(24.dp),
                    tint = when {
                        isTimeError -> Color(0xFFEF4444)
                        hasSelectedTime -> Color(0xFF5E17EB)
                        else -> Color(0xFF94A3B8)
                    }
                )
            }
        }
    }
}
