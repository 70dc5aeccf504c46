/*
 * Builds a confirmation card as a ColumnScope extension operator: a warning icon in a tinted
 * circle, a centered title and message, then a row of two equal-width pill buttons. The class
 * keeps no state of its own. The outlined button hands control straight to the injected
 * cancelAndExit callback. The filled button only writes false into the shared
 * showCancelConfirmationDialog state, so whoever reads that state decides whether the card stays
 * on screen.
 */
package com.example.ui.passenger

import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.WarningAmber
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.theme.almaraiFontFamily
import com.example.ui.theme.brandPurple

// Content of the card asking the user to confirm cancelling the trip request.
class SpecialTripWizardCancelLambda(
    private val cancelAndExit: () -> Unit,
    private val showCancelConfirmationDialog: MutableState<Boolean>
) {
    /**
     * As an operator extension on ColumnScope, this can only be called where a ColumnScope
     * receiver is in scope, for example with(content) { invoke() } inside a Column. The inner
     * Column it emits fills the width and pads 24dp on every side.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        Column(
            modifier            = Modifier.fillMaxWidth().padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // clip comes before background so the fill is painted inside the circle; in the
            // reverse order the background would be drawn as a square. The 56dp circle around a
            // 30dp icon leaves a 13dp margin on each side.
            Box(
                modifier         = Modifier.size(56.dp).clip(CircleShape).background(Color(0xFFFEF3F2)),
                contentAlignment = Alignment.Center
            ) {
                // A null contentDescription makes accessibility services skip the icon, leaving
                // the title text to carry the meaning.
                Icon(Icons.Rounded.WarningAmber, null,
                    Modifier.size(30.dp), tint = Color(0xFFD92D20))
            }
            Spacer(Modifier.height(16.dp))
            Text(
                text       = "تأكيد إلغاء الطلب",
                color      = Color(0xFF1E1B4B),
                fontSize   = 17.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = almaraiFontFamily,
                textAlign  = TextAlign.Center
            )
            Spacer(Modifier.height(10.dp))
            Text(
                text       = "هل ترغب في إلغاء الطلب؟ ستفقد البيانات التي قمت بإدخالها.",
                color      = Color(0xFF475567),
                fontSize   = 14.sp,
                fontFamily = almaraiFontFamily,
                textAlign  = TextAlign.Center,
                lineHeight = 22.sp
            )
            Spacer(Modifier.height(24.dp))
            Row(
                modifier              = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment     = Alignment.CenterVertically
            ) {
                // weight(1f) on both buttons splits the width left after the 10dp gap evenly, so a
                // 300dp row gives each button 145dp. This button does not itself set
                // showCancelConfirmationDialog to false.
                OutlinedButton(
                    onClick  = cancelAndExit,
                    modifier = Modifier.weight(1f).height(46.dp),
                    shape    = CircleShape,
                    colors   = ButtonDefaults.outlinedButtonColors(contentColor = Color(0xFFD92D20)),
                    border   = BorderStroke(1.dp, Color(0xFFFDA29B))
                ) {
                    Text("إلغاء الطلب", fontFamily = almaraiFontFamily,
                        fontWeight = FontWeight.Bold, fontSize = 13.sp)
                }
                // remember keeps one lambda instance across recompositions, so Button receives the
                // same onClick each time.
                Button(
                    // Dismisses the dialog and keeps the wizard open
                    onClick  = remember { { showCancelConfirmationDialog.value = false } },
                    modifier = Modifier.weight(1f).height(46.dp),
                    shape    = CircleShape,
                    colors   = ButtonDefaults.buttonColors(containerColor = brandPurple)
                ) {
                    // The label color is set explicitly rather than left to the button's default
                    // content color.
                    Text("متابعة", fontFamily = almaraiFontFamily,
                        fontWeight = FontWeight.Bold, fontSize = 13.sp,
                        color = Color(0xFFF5F5F5))
                }
            }
        }
    }
}
