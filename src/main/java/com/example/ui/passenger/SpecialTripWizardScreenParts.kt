/*
 * These are the wizard card bodies for a special trip. The lambda holders call them on
 * recomposition with a composer and a force flag. Each public function passes its body through
 * drawWizardPart, which runs it with that composer. Most bodies build a WizardPart card from title
 * text, a list of lines and a list of labelled actions. Some cards also show WizardPartField
 * inputs that forward each edit to a callback. The last body draws a coloured chip instead of a
 * card.
 */
package com.example.ui.passenger

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.core.Currency
import com.example.ui.theme.almaraiFontFamily

/*
 * The parts of the wizard screen that the SpecialTripWizardScreenKtLambda holders draw again on
 * recomposition. Each holder calls its part with the composer and the force flag it receives;
 * the part draws its content through that composer.
 */

@Suppress("UNCHECKED_CAST")
private fun drawWizardPart(composer: Composer?, force: Int?, content: @Composable () -> Unit) {
    // The body runs only when a composer is supplied, so a null composer draws nothing. The body
    // is invoked as a function of the composer and an int, and a null force is passed as 0.
    if (composer != null) (content as (Composer, Int) -> Unit)(composer, force ?: 0)
}

/**
 * Draws a white card with rounded corners. The border is red when isError is set and pale
 * otherwise. Inside, the title comes first, then each non-blank line, then the content slot, and
 * last one text button per action in list order. For example, lines of "a", "" and "b" give two
 * text rows, and three actions give three buttons under the content.
 */
@Composable
private fun WizardPart(
    title: String,
    lines: List<String>,
    actions: List<Pair<String, () -> Unit>> = emptyList(),
    isError: Boolean = false,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit = {}
) {
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        color = Color.White,
        border = BorderStroke(1.dp, if (isError) Color(0xFFEF4444) else Color(0xFFEDE9FE))
    ) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(title, color = Color(0xFF1E1B4B), fontSize = 15.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
            // Dropping blank lines lets a caller pass "" for a row it wants hidden, and the card
            // leaves no empty gap.
            lines.filter { it.isNotBlank() }.forEach {
                Text(it, color = Color(0xFF475569), fontSize = 12.5.sp, fontFamily = almaraiFontFamily)
            }
            content()
            actions.forEach { (label, onClick) ->
                TextButton(onClick = onClick) {
                    Text(label, color = Color(0xFF5E17EB), fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
                }
            }
        }
    }
}

/**
 * Because remember is keyed on value, a different value from the caller throws away the typed text
 * and starts again from that value. Each keystroke first updates the local text so the field shows
 * it, then reports it through onValueChange.
 */
@Composable
private fun WizardPartField(label: String, value: String, onValueChange: (String) -> Unit) {
    // The typed text is kept here: the parts are drawn again with the value they were built with,
    // which for most fields is empty.
    var text by remember(value) { mutableStateOf(value) }
    OutlinedTextField(
        value = text,
        onValueChange = { text = it; onValueChange(it) },
        modifier = Modifier.fillMaxWidth(),
        label = { Text(label, fontFamily = almaraiFontFamily, fontSize = 12.sp) },
        shape = RoundedCornerShape(14.dp)
    )
}

/** The trip form: date and time pickers, the route points and the notes. */
internal fun specialTripWizardContent1(
    heroTitle: String,
    heroSubtitle: String,
    tripDetailsTitle: String,
    dateText: String,
    showDatePicker: Boolean,
    showTimePicker: Boolean,
    isRouteBorderError: Boolean,
    routePoints: List<Any?>,
    onDetailsNoteChange: (String) -> Unit,
    onHeadToTrigger: () -> Unit,
    onTripCountChange: (String) -> Unit,
    onDatePickerChange: () -> Unit,
    onTimePickerChange: () -> Unit,
    onTimePickerDismiss: () -> Unit,
    onEditStartPoint: () -> Unit,
    onEditDestinationPoint: () -> Unit,
    onEditWaypoints: () -> Unit,
    changed: Int,
    changed1: Int,
    default: Int,
    composer: Composer?,
    force: Int?
) = drawWizardPart(composer, force) {
    // The route line shows the point count, so three route points show 3. The six buttons appear
    // in a fixed order. The date button changes its label with showDatePicker but always calls
    // onDatePickerChange. The time button changes both its label and its callback: it calls
    // onTimePickerDismiss while the time picker is open and onTimePickerChange otherwise.
    WizardPart(
        title = heroTitle,
        lines = listOf(heroSubtitle, tripDetailsTitle, dateText, "نقاط المسار: ${routePoints.size}"),
        actions = listOf(
            "نقطة الانطلاق" to onEditStartPoint,
            "الوجهة" to onEditDestinationPoint,
            "محطات إضافية" to onEditWaypoints,
            (if (showDatePicker) "إغلاق التاريخ" else "تغيير التاريخ") to onDatePickerChange,
            if (showTimePicker) "إغلاق الوقت" to onTimePickerDismiss else "تحديد الوقت" to onTimePickerChange,
            "متابعة" to onHeadToTrigger
        ),
        isError = isRouteBorderError
    ) {
        // Both fields are seeded with "", so their remember key never changes. The typed notes and
        // count live only in each field's own state and in whatever the callbacks store.
        WizardPartField("ملاحظات الرحلة", "", onDetailsNoteChange)
        WizardPartField("عدد الرحلات", "", onTripCountChange)
    }
}

/** The price summary with its editable count, currency and instructions. */
internal fun specialTripWizardContent6(
    title: String,
    tripDetailsTitle: String,
    startPointRowTitle: String,
    destinationPointRowTitle: String,
    waypointsRowTitle: String,
    notesTitle: String,
    totalPrice: Int,
    showTripCountControl: Boolean,
    normalTripCountText: String,
    onNormalTripCountChange: (String) -> Unit,
    sovereignCurrency: Currency,
    onSovereignCurrencyChange: (Currency) -> Unit,
    reservationInstructionsText: String,
    onReservationInstructionsChange: (String) -> Unit,
    showPricingDialog: Boolean,
    isAdmin: Boolean,
    changed: Int,
    changed1: Int,
    default: Int,
    composer: Composer?,
    force: Int?
) = drawWizardPart(composer, force) {
    // Each Currency value other than the current one gets a button that passes that value to
    // onSovereignCurrencyChange. With three currencies, that makes two buttons. The price line
    // joins the total and the current currency label, for example 250 followed by the label.
    WizardPart(
        title = title,
        lines = listOf(tripDetailsTitle, startPointRowTitle, destinationPointRowTitle, waypointsRowTitle, notesTitle,
            "$totalPrice ${sovereignCurrency.label}"),
        actions = Currency.values().filter { it != sovereignCurrency }.map { it.label to { onSovereignCurrencyChange(it) } }
    ) {
        // The seeded count text is the field's remember key, so when the caller supplies new text
        // it replaces what the user typed.
        if (showTripCountControl) WizardPartField("عدد الرحلات", normalTripCountText, onNormalTripCountChange)
        // The instructions field appears if either the pricing dialog flag or the admin flag is
        // set.
        if (showPricingDialog || isAdmin) WizardPartField("تعليمات الحجز", reservationInstructionsText, onReservationInstructionsChange)
    }
}

/** The read-only price summary with its two point-edit actions. */
internal fun specialTripWizardContent17(
    title: String,
    tripDetailsTitle: String,
    startPointRowTitle: String,
    destinationPointRowTitle: String,
    waypointsRowTitle: String,
    notesTitle: String,
    totalPrice: Int,
    showTripCountControl: Boolean,
    normalTripCountText: String,
    sovereignCurrency: Currency,
    reservationInstructionsText: String,
    onEditStartPoint: () -> Unit,
    onEditDestinationPoint: () -> Unit,
    changed: Int,
    changed1: Int,
    composer: Composer?,
    force: Int?
) = drawWizardPart(composer, force) {
    // No input fields appear here. When the count control is off, its line is "" and WizardPart
    // leaves it out. The only actions are the two point edits.
    WizardPart(
        title = title,
        lines = listOf(tripDetailsTitle, startPointRowTitle, destinationPointRowTitle, waypointsRowTitle, notesTitle,
            if (showTripCountControl) normalTripCountText else "", "$totalPrice ${sovereignCurrency.label}", reservationInstructionsText),
        actions = listOf("تعديل نقطة الانطلاق" to onEditStartPoint, "تعديل الوجهة" to onEditDestinationPoint)
    )
}

/** The search for a driver, with its elapsed time, price and the cancel and back actions. */
internal fun specialTripWizardContent20(
    heroTitle: String,
    heroSubtitle: String,
    driverHeroSubtitleText: String,
    startDriverHuntingText: String,
    backToEditingText: String,
    totalPrice: Int,
    elapsedTime: Double,
    sovereignCurrency: Currency,
    onDriverHuntingCancelled: () -> Unit,
    onCancelHuntingClick: () -> Unit,
    changed: Int,
    composer: Composer?,
    force: Int?
) = drawWizardPart(composer, force) {
    // Elapsed seconds are truncated by toInt, so 12.9 is shown as 12.
    WizardPart(
        title = heroTitle,
        lines = listOf(heroSubtitle, driverHeroSubtitleText, "$totalPrice ${sovereignCurrency.label}",
            "${elapsedTime.toInt()} ث"),
        actions = listOf(startDriverHuntingText to onCancelHuntingClick, backToEditingText to onDriverHuntingCancelled)
    )
}

/** The trip details inputs: notes, date, time and the trip count. */
internal fun specialTripWizardContent34(
    tripDetailsTitle: String,
    startLabelText: String,
    finalDestinationLabelText: String,
    additionalStopsLabelText: String,
    onDetailsNoteChange: (String) -> Unit,
    departureDatePrefixText: String,
    onDatePickerChange: (String) -> Unit,
    departureTimePrefixText: String,
    onTimePickerChange: (String) -> Unit,
    tripCountTitle: String,
    onTripCountChange: (String) -> Unit,
    showTripCountInput: Boolean,
    isTripCountValid: Boolean,
    isTripCountEnabled: Boolean,
    changed: Int,
    changed1: Int,
    default: Int,
    composer: Composer?,
    force: Int?
) = drawWizardPart(composer, force) {
    // The red border appears only when the count input is shown and the count is invalid. A hidden
    // input never marks the card as an error.
    WizardPart(
        title = tripDetailsTitle,
        lines = listOf(startLabelText, finalDestinationLabelText, additionalStopsLabelText),
        isError = showTripCountInput && !isTripCountValid
    ) {
        // Notes, date and time are all free-text fields that start empty. Every keystroke goes
        // straight to the matching callback.
        WizardPartField("ملاحظات", "", onDetailsNoteChange)
        WizardPartField(departureDatePrefixText, "", onDatePickerChange)
        WizardPartField(departureTimePrefixText, "", onTimePickerChange)
        // The count field needs both flags. When it is shown but not enabled, the field is absent
        // while the error border can still appear.
        if (showTripCountInput && isTripCountEnabled) WizardPartField(tripCountTitle, "", onTripCountChange)
    }
}

/** An information chip: an icon and a line of text in the given colours (ARGB values). */
internal fun specialTripWizardContent42(
    icon: ImageVector,
    subtitleText: String,
    modifier: Modifier,
    containerColor: Long,
    contentColor: Long,
    accentColor: Long,
    secondaryText: Long,
    changed: Int,
    default: Int,
    composer: Composer?,
    force: Int?
) = drawWizardPart(composer, force) {
    // Clip comes before background, so the fill takes the rounded corners. Padding comes after, so
    // the 12 dp spacing sits inside the fill. The Long colour values are read as ARGB by
    // Color(Long).
    Row(
        modifier = modifier.clip(RoundedCornerShape(14.dp)).background(Color(containerColor)).padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Icon(icon, contentDescription = null, tint = Color(accentColor), modifier = Modifier.size(18.dp))
        // A contentColor of 0L counts as unset and the text falls back to secondaryText. Any
        // non-zero value, such as 0xFF1E293B, is used as given.
        Text(subtitleText, color = Color(if (contentColor != 0L) contentColor else secondaryText), fontSize = 12.sp, fontFamily = almaraiFontFamily)
    }
}
