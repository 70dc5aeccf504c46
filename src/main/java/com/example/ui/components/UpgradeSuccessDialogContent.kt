/*
 * Lays out a centred vertical stack: a tinted circular badge holding a check icon, two fixed
 * texts, then a filled button above an outlined one, both full width. The caller supplies both
 * click handlers and both button labels as RowScope content, so this composable holds no state and
 * decides only layout and styling. The filled button calls onNavigateToDriver and the outlined one
 * calls onStayPassenger.
 */
package com.example.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.theme.almaraiFontFamily
import com.example.ui.theme.purple900
import com.example.ui.theme.warningOrange

// Body of the upgrade success dialog: success icon, texts and the two action buttons.
@Composable
internal fun UpgradeSuccessDialogContent(
    onNavigateToDriver: () -> Unit,
    onStayPassenger: () -> Unit,
    navigateToDriverLabel: @Composable RowScope.() -> Unit,
    stayPassengerLabel: @Composable RowScope.() -> Unit
) {
    // navigationBarsPadding comes before the other padding, so the 28dp bottom gap is measured
    // from the top of the system navigation bar inset instead of overlapping it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .padding(horizontal = 24.dp)
            .padding(bottom = 28.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The disc uses warningOrange at 12% alpha behind the icon in full warningOrange. A 72dp
        // disc around a 44dp icon leaves a 14dp ring on each side.
        Box(
            modifier = Modifier
                .size(72.dp)
                .background(warningOrange.copy(alpha = 0.12f), CircleShape),
            contentAlignment = Alignment.Center
        ) {
            // contentDescription gives accessibility services a fixed string to announce for this
            // icon.
            Icon(
                imageVector = Icons.Rounded.CheckCircle,
                contentDescription = "\u0646\u062c\u0627\u062d",
                modifier = Modifier.size(44.dp),
                tint = warningOrange
            )
        }
        Spacer(Modifier.height(18.dp))
        Text(
            text = "\u062a\u0647\u0627\u0646\u064a\u0646\u0627!",
            color = purple900,
            fontSize = 22.sp,
            fontWeight = FontWeight.ExtraBold,
            fontFamily = almaraiFontFamily
        )
        Spacer(Modifier.height(8.dp))
        // The column's alignment only centres the text block, so textAlign Center is needed to
        // centre each wrapped line. lineHeight 20sp adds spacing between lines of the 13.5sp text.
        Text(
            text = "\u062a\u0645 \u0625\u0639\u062f\u0627\u062f \u062d\u0633\u0627\u0628 \u0627\u0644\u0633\u0627\u0626\u0642 \u0627\u0644\u062e\u0627\u0635 \u0628\u0643 \u0628\u0646\u062c\u0627\u062d\u060c \u0623\u0646\u062a \u0627\u0644\u0622\u0646 \u062c\u0627\u0647\u0632 \u0644\u0627\u0633\u062a\u0642\u0628\u0627\u0644 \u0627\u0644\u0637\u0644\u0628\u0627\u062a \u0648\u0632\u064a\u0627\u062f\u0629 \u0623\u0631\u0628\u0627\u062d\u0643.",
            color = Color.Gray,
            fontSize = 13.5.sp,
            fontFamily = almaraiFontFamily,
            textAlign = TextAlign.Center,
            lineHeight = 20.sp
        )
        Spacer(Modifier.height(24.dp))
        // content hands the caller's RowScope lambda straight to Button, so the label's text and
        // styling come from the caller. Only the purple900 container, the 52dp height and the
        // CircleShape, which gives the wide button rounded ends, are set here.
        Button(
            onClick = onNavigateToDriver,
            modifier = Modifier
                .fillMaxWidth()
                .height(52.dp),
            shape = CircleShape,
            colors = ButtonDefaults.buttonColors(containerColor = purple900),
            content = navigateToDriverLabel
        )
        Spacer(Modifier.height(10.dp))
        // This button replaces OutlinedButton's default border with a 1dp light gray stroke. It
        // keeps the same size and shape as the filled button above, so the two line up.
        OutlinedButton(
            onClick = onStayPassenger,
            modifier = Modifier
                .fillMaxWidth()
                .height(52.dp),
            shape = CircleShape,
            border = BorderStroke(1.dp, Color.LightGray),
            content = stayPassengerLabel
        )
    }
}
