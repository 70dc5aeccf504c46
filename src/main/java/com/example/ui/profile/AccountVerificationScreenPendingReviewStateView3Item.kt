/*
 * Draws an information box for a lazy list item: a rounded, light surface holding a purple info
 * icon next to a wrapping message, followed by a 20 dp gap. The only input is isDriver, and it
 * only chooses which of two fixed strings is shown. Colors and font are hardcoded values, not
 * theme lookups.
 */
package com.example.ui.profile

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.almaraiFontFamily

/**
 * Must be called from a lazy list item, although the receiver scope is never used. The border is a
 * very thin 0.1 dp line in light slate on a near-white fill, with no tonal or shadow elevation, so
 * the box looks flat.
 */
@Composable
internal fun LazyItemScope.PendingReviewStateView3Item(
    isDriver: Boolean
) {
    // Guide Box
    Surface(
        shape = RoundedCornerShape(16.dp),
        color = Color(0xFFF8FAFC),
        tonalElevation = 0.dp,
        shadowElevation = 0.dp,
        border = BorderStroke(
            width = 0.1f.dp,
            color = Color(0xFFE2E8F0)
        )
    ) {
        // Top alignment keeps the 20 dp icon level with the first line of the message when the
        // text wraps onto several lines.
        Row(
            modifier = Modifier.padding(14.dp),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            // A null contentDescription marks the icon as decorative, so accessibility services
            // skip it and the message text carries the meaning.
            Icon(
                imageVector = Icons.Rounded.Info,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = Color(0xFF8033FE)
            )
            // The 10 dp gap separates the icon from the text.
            Spacer(modifier = Modifier.width(10.dp))
            // isDriver true shows the longer message meant for drivers, and false shows the
            // general one. A lineHeight of 17 sp at 11.5 sp font size gives about 1.48× line
            // spacing, which keeps wrapped lines readable.
            Text(
                text = if (isDriver) {
                    "\u064a\u0645\u0643\u0646\u0643 \u0627\u0644\u0639\u0648\u062f\u0629 \u0644\u0648\u0636\u0639 \u0627\u0644\u0631\u0627\u0643\u0628 \u0648\u062a\u0635\u0641\u062d \u0627\u0644\u062a\u0637\u0628\u064a\u0642 \u0627\u0644\u0622\u0646\u060c \u0648\u0633\u0646\u0631\u0633\u0644 \u0644\u0643 \u0625\u0634\u0639\u0627\u0631\u0627\u064b \u0641\u0648\u0631 \u0627\u0639\u062a\u0645\u0627\u062f \u062d\u0633\u0627\u0628 \u0627\u0644\u0643\u0627\u0628\u062a\u0646 \u0627\u0644\u062e\u0627\u0635 \u0628\u0643 (\u064a\u0633\u062a\u063a\u0631\u0642 \u0639\u0627\u062f\u0629\u064b \u0623\u0642\u0644 \u0645\u0646 \u0633\u0627\u0639\u062a\u064a\u0646)."
                } else {
                    "\u064a\u0645\u0643\u0646\u0643 \u062a\u0635\u0641\u062d \u0627\u0644\u062a\u0637\u0628\u064a\u0642 \u0627\u0644\u0622\u0646\u060c \u0648\u0633\u0646\u0631\u0633\u0644 \u0644\u0643 \u0625\u0634\u0639\u0627\u0631\u0627\u064b \u0641\u0648\u0631 \u062a\u0641\u0639\u064a\u0644 \u062d\u0633\u0627\u0628\u0643 (\u064a\u0633\u062a\u063a\u0631\u0642 \u0639\u0627\u062f\u0629\u064b \u0623\u0642\u0644 \u0645\u0646 \u0633\u0627\u0639\u062a\u064a\u0646)."
                },
                color = Color(0xFF475569),
                fontSize = 11.5.sp,
                fontFamily = almaraiFontFamily,
                lineHeight = 17.sp
            )
        }
    }

    // This spacer sits outside the Surface, so the 20 dp gap comes after the box within the item,
    // not inside its padding.
    Spacer(modifier = Modifier.height(20.dp))
}
