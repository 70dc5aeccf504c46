/*
 * Renders the trip-price step of a passenger form as a stateless Compose card: a pair of chips
 * chooses between the old and new Yemeni riyal, a text field takes the proposed amount, and a row
 * of preset amounts fills that field in one tap. All state comes in through the constructor, and
 * every edit goes back out through onPriceChange or onCurrencyChange. The caller must rebuild the
 * object with the new values and call invoke again before the screen changes. Validation is
 * derived during composition from the input text and the two error flags, and it drives the
 * field's outline, background, currency tag and the message below it.
 */
package com.example.ui.passenger

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.core.Currency
import com.example.ui.theme.almaraiFontFamily

/**
 * Holds one read-only snapshot of the step's inputs, so a new selection or price only appears
 * after the owner passes in fresh values. showErrors and priceTouched only decide whether a bad
 * price is flagged, never whether it is accepted.
 */
internal class StepFourPriceCardContent(
    private val showErrors: Boolean,
    private val priceTouched: Boolean,
    private val priceInput: String,
    private val onPriceChange: (String) -> Unit,
    private val selectedCurrency: Currency,
    private val onCurrencyChange: (Currency) -> Unit
) {

    /**
     * Draws the card in a fixed top-to-bottom order: the currency label and chips, the price
     * label, the price field, an optional error line, then the preset amounts for the chosen
     * currency.
     */
    @Composable
    operator fun invoke() {
        // Copies each constructor value into a local of the same name, so the lambdas below
        // capture these locals and the rest of the body reads them without the property qualifier.
        val showErrors = showErrors
        val priceTouched = priceTouched
        val priceInput = priceInput
        val onPriceChange = onPriceChange
        val selectedCurrency = selectedCurrency
        val onCurrencyChange = onCurrencyChange
        // Fills the width with 14 dp of inner padding and sets no background or shape of its own.
        androidx.compose.foundation.layout.Column(
            modifier = androidx.compose.ui.Modifier
                .fillMaxWidth()
                .padding(14.dp)
        ) {
                // Section label above the currency chips, styled the same as the price label
                // further down.
                Text(
                    text = "نوع الريال اليمني",
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color(0xFF4B5563),
                    fontFamily = almaraiFontFamily
                )
                Spacer(Modifier.height(8.dp))

                // Splits the width equally between the two chips through weight(1f). A tap only
                // reports the chip's currency and leaves the price text unchanged, so an amount
                // typed under one currency stays in the field after switching.
                Row(
                    modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Old Riyal chip
                    Surface(
                        onClick = { onCurrencyChange(Currency.YER_OLD) },
                        modifier = androidx.compose.ui.Modifier
                            .weight(1f)
                            .height(48.dp)
                            .clip(RoundedCornerShape(50)),
                        shape = RoundedCornerShape(50),
                        color = if (selectedCurrency == Currency.YER_OLD) Color(0xFFEDE9FE) else Color.White,
                        border = if (selectedCurrency == Currency.YER_OLD) {
                            // Only the selected old-riyal chip gets an outline, and its border is
                            // null when unselected, whereas the new-riyal chip below falls back to
                            // a light gray outline.
                            BorderStroke(1.dp, Color(0xFF5E17EB).copy(alpha = 0.5f))
                        } else null
                    ) {
                        Row(
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The check icon and its 6 dp gap are added only for the selected
                            // chip, so the label shifts sideways when the selection changes, while
                            // Arrangement.Center keeps the group centred.
                            if (selectedCurrency == Currency.YER_OLD) {
                                Icon(
                                    Icons.Default.CheckCircle,
                                    contentDescription = null,
                                    tint = Color(0xFF5E17EB),
                                    modifier = androidx.compose.ui.Modifier.size(14.dp)
                                )
                                Spacer(Modifier.width(6.dp))
                            }
                            // The label turns purple when its chip is selected and is gray
                            // otherwise, matching the check icon's tint.
                            Text(
                                text = "ريال يمني قديم",
                                fontFamily = almaraiFontFamily,
                                fontWeight = FontWeight.Bold,
                                fontSize = 10.sp,
                                color = if (selectedCurrency == Currency.YER_OLD) Color(0xFF5E17EB) else Color(0xFF4B5563)
                            )
                        }
                    }

                    // New Riyal chip
                    Surface(
                        onClick = { onCurrencyChange(Currency.YER_NEW) },
                        modifier = androidx.compose.ui.Modifier
                            .weight(1f)
                            .height(48.dp)
                            .clip(RoundedCornerShape(50)),
                        shape = RoundedCornerShape(50),
                        color = if (selectedCurrency == Currency.YER_NEW) Color(0xFFEDE9FE) else Color.White,
                        border = if (selectedCurrency == Currency.YER_NEW) {
                            BorderStroke(1.dp, Color(0xFF5E17EB).copy(alpha = 0.5f))
                        } else {
                            BorderStroke(1.dp, Color(0xFFE5E7EB))
                        }
                    ) {
                        Row(
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            if (selectedCurrency == Currency.YER_NEW) {
                                Icon(
                                    Icons.Default.CheckCircle,
                                    contentDescription = null,
                                    tint = Color(0xFF5E17EB),
                                    modifier = androidx.compose.ui.Modifier.size(14.dp)
                                )
                                Spacer(Modifier.width(6.dp))
                            }
                            Text(
                                text = "ريال يمني جديد",
                                fontFamily = almaraiFontFamily,
                                fontWeight = FontWeight.Bold,
                                fontSize = 10.sp,
                                color = if (selectedCurrency == Currency.YER_NEW) Color(0xFF5E17EB) else Color(0xFF4B5563)
                            )
                        }
                    }
                }

                Spacer(Modifier.height(14.dp))

                Text(
                    text = "المبلغ المقترح للرحلة",
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color(0xFF4B5563),
                    fontFamily = almaraiFontFamily
                )

                Spacer(Modifier.height(6.dp))

                // Unparseable text falls back to 0.0 so that it is judged like a non-positive
                // price. For example, "abc" and "-5" both fail, while "12.5" passes.
                val priceNum = priceInput.toDoubleOrNull() ?: 0.0
                // The error shows only once the caller asks for errors or the field has been
                // touched, so an empty field stays neutral before that. Empty or all-whitespace
                // input fails through trim(), and zero or negative values fail through priceNum.
                // For example, "0" with priceTouched true gives priceErr = true.
                val priceErr = (showErrors || priceTouched) && (priceInput.trim().isEmpty() || priceNum <= 0.0)

                val priceBrush = if (priceErr) {
                    Brush.horizontalGradient(
                        listOf(
                            Color(0xFFF87171).copy(alpha = 0.7f),
                            Color(0xFFEF4444).copy(alpha = 0.5f)
                        )
                    )
                } else {
                    val primaryBlend = Brush.horizontalGradient(
                        listOf(
                            Color(0xFF8033FE).copy(alpha = 0.45f),
                            Color(0xFF4515C8).copy(alpha = 0.55f)
                        )
                    )
                    primaryBlend
                }

                // The visible outline comes from the border modifier, because the field's own
                // focused and unfocused border colours are transparent. It is red on error, purple
                // once any text is present, and light gray when the field is empty and not in
                // error. Every keystroke goes straight to onPriceChange without filtering, and the
                // Number keyboard type is only a hint to the input method.
                OutlinedTextField(
                    value = priceInput,
                    onValueChange = onPriceChange,
                    modifier = androidx.compose.ui.Modifier
                        .fillMaxWidth()
                        .height(54.dp)
                        .border(
                            1.dp,
                            if (priceErr) Color(0xFFEF4444).copy(alpha = 0.5f) else if (priceInput.isNotEmpty()) Color(0xFF5E17EB).copy(alpha = 0.5f) else Color(0xFFE5E7EB),
                            RoundedCornerShape(14.dp)
                        ),
                    placeholder = {
                        // Blank placeholder
                    },
                    trailingIcon = {
                        val trailingRow = @androidx.compose.runtime.Composable { l: Int ->
                            Row(modifier = androidx.compose.ui.Modifier.padding(end = 10.dp), verticalAlignment = Alignment.CenterVertically) {
                                // The currency tag inside the field follows selectedCurrency. It
                                // is red on a pale orange background while priceErr holds, and
                                // purple on pale blue otherwise.
                                Text(
                                    text = if (selectedCurrency == Currency.YER_OLD) "\u0631.\u064A\u2002\u0642\u062F\u064A\u0645" else "\u0631.\u064A\u2002\u062C\u062F\u064A\u062F",
                                    fontSize = 9.sp,
                                    fontWeight = FontWeight.Bold,
                                    color = if (priceErr) Color(0xFFEF4444) else Color(0xFF5E17EB),
                                    fontFamily = almaraiFontFamily,
                                    modifier = androidx.compose.ui.Modifier
                                        .clip(RoundedCornerShape(20))
                                        .background(if (priceErr) Color(0xFFFFF3E0) else Color(0xFFE3F2FD))
                                        .padding(horizontal = 8.dp, vertical = 3.dp)
                                )
                            }
                        }
                        trailingRow(0)
                    },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    shape = RoundedCornerShape(14.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        unfocusedContainerColor = if (priceErr) Color(0xFFFEF2F2) else Color.White,
                        focusedContainerColor = if (priceErr) Color(0xFFFEF2F2) else Color.White,
                        unfocusedBorderColor = Color.Transparent,
                        focusedBorderColor = Color.Transparent
                    )
                )

                // The message row exists only while priceErr holds, so the card grows by the 6 dp
                // spacer plus one line of text when validation fails.
                if (priceErr) {
                    Spacer(Modifier.height(6.dp))
                    Row(
                        modifier = androidx.compose.ui.Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 4.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // A 4 dp red dot marks the start of the error message.
                        androidx.compose.foundation.layout.Box(
                            modifier = androidx.compose.ui.Modifier
                                .size(4.dp)
                                .clip(CircleShape)
                                .background(Color(0xFFEF4444))
                        )
                        Spacer(Modifier.width(5.dp))
                        Text(
                            text = "يرجى كتابة السعر المقترح للرحلة",
                            fontSize = 11.sp,
                            color = Color(0xFFDC2626),
                            fontFamily = almaraiFontFamily,
                            fontWeight = FontWeight.Medium
                        )
                    }
                }

                Spacer(Modifier.height(10.dp))

                // Each currency has its own five preset amounts, picked again on every composition
                // from selectedCurrency alone.
                val suggestions = if (selectedCurrency == Currency.YER_OLD) {
                    listOf("15000", "25000", "35000", "45000", "60000")
                } else {
                    listOf("30000", "45000", "65000", "85000", "120000")
                }

                // The presets sit in a horizontally scrolling row, so any that do not fit the
                // width stay reachable by swiping.
                LazyRow(
                    horizontalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    // Tapping a preset hands its string to onPriceChange, which replaces the whole
                    // input; the plus sign is only part of the label. For example, tapping 25000
                    // after typing 100 yields "25000". All presets are positive, so once the
                    // caller feeds the value back as priceInput, priceErr becomes false.
                    items(suggestions) { amount ->
                        Surface(
                            onClick = { onPriceChange(amount) },
                            shape = RoundedCornerShape(20),
                            color = Color(0xFFE3F2FD),
                            border = BorderStroke(1.dp, Color(0xFFEDE9FE))
                        ) {
                            Text(
                                text = "+ $amount",
                                modifier = androidx.compose.ui.Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
                                fontFamily = almaraiFontFamily,
                                fontWeight = FontWeight.Bold,
                                fontSize = 11.sp,
                                color = Color(0xFF5E17EB)
                            )
                        }
                    }
                }
        }
    }

}
