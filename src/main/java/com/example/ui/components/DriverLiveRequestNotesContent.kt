/*
 * Shows a trip request's passenger notes as a small icon-and-label header above the note text, or
 * above a muted placeholder when there are no notes.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.SpeakerNotes
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.core.TripRequest
import com.example.ui.theme.almaraiFontFamily

/**
 * Reads only request.notes and holds no state of its own, so it recomposes only when the caller
 * passes a different request.
 */
@Composable
fun DriverLiveRequestNotesContent(request: TripRequest) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 11.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // The null content description marks the icon as decorative, so accessibility services
            // skip it and announce only the label beside it.
            Icon(
                Icons.Outlined.SpeakerNotes,
                null,
                Modifier.size(15.dp),
                tint = Color(0xFF8033FE)
            )

            Text(
                text = "ملاحظات الراكب",
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = almaraiFontFamily,
                color = Color(0xFF64748B)
            )
        }

        Spacer(Modifier.height(4.dp))

        // Both the text and the colour check isNotBlank, so notes of only whitespace, such as "
        // ", show the lighter placeholder instead of an empty dark line. Longer notes stop after
        // three 18sp lines, about 54sp, and end in an ellipsis.
        Text(
            text = if (request.notes.isNotBlank()) request.notes.trim() else "لا توجد ملاحظات إضافية مسجلة من الراكب",
            color = if (request.notes.isNotBlank()) Color(0xFF1E293B) else Color(0xFF94A3B8),
            fontFamily = almaraiFontFamily,
            fontWeight = FontWeight.Normal,
            fontSize = 12.sp,
            lineHeight = 18.sp,
            maxLines = 3,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
