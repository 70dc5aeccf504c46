/*
 * Renders the price, currency, meeting-point and notes inputs inside the caller's column, with
 * every value held in a MutableState the caller passes in, so the caller owns the state and this
 * composable only reads and writes it. Text fields write each edit straight back into their state.
 * The currency button only raises a flag asking the caller to show a picker. The notes link flips
 * a flag that shows or hides the notes field. Nothing here parses or validates any entry.
 */
package com.example.ui.driver

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.core.Currency
import com.example.ui.theme.AlmaraiFontFamily
import com.example.ui.theme.BrandPurple
import com.example.ui.theme.SurfaceVariantLight
import com.example.ui.theme.TextPrimary

/**
 * Card content of the add-trip screen: price with currency picker, meeting point and optional notes.
 */
@Composable
internal fun ColumnScope.DriverAddTripColumnContent(
    priceDelegate: MutableState<String>,
    showCurrencySheetDelegate: MutableState<Boolean>,
    currencyDelegate: MutableState<Currency>,
    meetingPointDelegate: MutableState<String>,
    showNotesDelegate: MutableState<Boolean>,
    notesDelegate: MutableState<String>
) {
    // Delegating through getValue/setValue makes each assignment below write into the caller's
    // MutableState, which recomposes every reader of that state, this composable included.
    var price by priceDelegate
    var showCurrencySheet by showCurrencySheetDelegate
    // Currency is read-only here: it changes only where the caller writes currencyDelegate, and
    // the button label follows on the next recomposition.
    val currency by currencyDelegate
    var meetingPoint by meetingPointDelegate
    var showNotes by showNotesDelegate
    var notes by notesDelegate

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        Text(
            text = "\u0627\u0644\u062a\u0633\u0639\u064a\u0631\u0629 \u0648\u0646\u0642\u0637\u0629 \u0627\u0644\u0627\u0646\u0637\u0644\u0627\u0642",
            color = TextPrimary,
            fontSize = 14.5.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = AlmaraiFontFamily
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The price is kept as raw text, so empty or non-numeric input is stored as typed. The
            // 0.65/0.35 weights split the row width left after the 10dp gap. For example, a 320dp
            // row leaves 310dp, which gives about 201.5dp for the field and 108.5dp for the
            // button.
            OutlinedTextField(
                value = price,
                onValueChange = { price = it },
                modifier = Modifier.weight(0.65f),
                label = { Text("السعر", fontFamily = AlmaraiFontFamily) },
                singleLine = true,
                shape = RoundedCornerShape(12.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = BrandPurple,
                    unfocusedBorderColor = Color(0xFFE2E8F0)
                )
            )
            // This click only ever sets the flag to true. Hiding the sheet again and applying the
            // chosen currency are left to whatever observes showCurrencySheetDelegate.
            OutlinedButton(
                onClick = { showCurrencySheet = true },
                modifier = Modifier
                    .weight(0.35f)
                    .height(54.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.outlinedButtonColors(containerColor = SurfaceVariantLight),
                border = BorderStroke(0.8.dp, Color(0xFFE2E8F0))
            ) {
                Text(
                    text = currency.label,
                    color = TextPrimary,
                    fontWeight = FontWeight.Bold,
                    fontFamily = AlmaraiFontFamily
                )
            }
        }
        // The meeting point is stored as raw single-line text. The icon has a null
        // contentDescription, so accessibility services treat it as decorative.
        OutlinedTextField(
            value = meetingPoint,
            onValueChange = { meetingPoint = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("نقطة الانطلاق", fontFamily = AlmaraiFontFamily) },
            leadingIcon = { Icon(Icons.Default.LocationOn, contentDescription = null, tint = BrandPurple) },
            singleLine = true,
            shape = RoundedCornerShape(12.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedBorderColor = BrandPurple,
                unfocusedBorderColor = Color(0xFFE2E8F0)
            )
        )
        // Each tap inverts showNotes, so the label below and the field's visibility always agree.
        // Zero content padding lines the link up with the fields above.
        TextButton(
            onClick = { showNotes = !showNotes },
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(0.dp)
        ) {
            Text(
                text = if (showNotes) "إخفاء الملاحظات" else "إضافة ملاحظات",
                color = BrandPurple,
                fontFamily = AlmaraiFontFamily
            )
        }
        // Hiding the field does not clear notes: the text stays in notesDelegate, reappears when
        // the field is shown again, and is still available to the caller while hidden.
        AnimatedVisibility(visible = showNotes) {
            // Unlike the other fields this one sets no singleLine, so the notes can run over
            // several lines.
            OutlinedTextField(
                value = notes,
                onValueChange = { notes = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("ملاحظات", fontFamily = AlmaraiFontFamily) },
                shape = RoundedCornerShape(12.dp)
            )
        }
    }
}
