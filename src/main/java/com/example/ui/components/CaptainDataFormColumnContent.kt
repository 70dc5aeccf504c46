/*
 * Renders the identity-document block of a form as a Compose column: a digits-only number field
 * capped at maxLen, with a status icon and an inline validation message, followed by issue and
 * expiry date fields side by side. Every value lives in MutableState objects owned by the caller.
 * On each recomposition this code reads them to derive error flags, writes typed digits back and
 * clears showErrorBanner on edit. It records the tapped date field in activeDatePickerField as
 * "ISSUE" or "EXPIRY" for the caller to act on. Missing-value errors appear only when
 * attemptedSubmitStep equals 3, while format and date-order errors appear as soon as the inputs
 * allow checking.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.ErrorOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.passenger.ThinOutlinedTextField
import com.example.ui.profile.DocumentType
import com.example.ui.profile.isVerificationDateAfter
import com.example.ui.profile.isVerificationDateInFuture
import com.example.ui.profile.validateDocumentNumber
import com.example.ui.theme.almaraiFontFamily
import com.example.ui.theme.errorRed

/**
 * ═══════════════════════════════════════════════════════════════════════
 * CaptainDataFormColumnContent — Identity Document Panel
 * ═══════════════════════════════════════════════════════════════════════
 * Contains the document number input with real time validation,
 * and side-by-side issue / expiry date fields with order checks.
 */
@Composable
fun ColumnScope.DocumentFieldsSection(
    isPassport: Boolean,
    idNumber: MutableState<String>,
    showErrorBanner: MutableState<Boolean>,
    attemptedSubmitStep: MutableIntState,
    docType: DocumentType,
    maxLen: Int,
    idIssueDate: MutableState<String>,
    idExpiryDate: MutableState<String>,
    activeDatePickerField: MutableState<String?>
) {
    // Everything in this panel, including both date warnings, sits inside this padded column, so
    // the warnings stay aligned under the fields.
    Column(modifier = Modifier.padding(14.dp)) {
        Text(
            text = "بيانات الهوية",
            color = Color(0xFF1E293B),
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = almaraiFontFamily,
            modifier = Modifier.padding(bottom = 10.dp)
        )

        // ── Dynamic Identification Input box ──────────────────────
        val isNumberComplete = idNumber.value.length == maxLen
        
        // Compute real time error description
        val numValidationError = remember(idNumber.value, docType) {
            // validateDocumentNumber is consulted only for a full-length number, so partial typing
            // never shows a format message; remember is keyed on both the text and docType, so
            // switching document type revalidates the same digits.
            if (idNumber.value.length == maxLen) {
                validateDocumentNumber(idNumber.value, docType)
            } else {
                null
            }
        }

        // Two separate paths lead to an error: a full number that fails validation, or an
        // incomplete number after a submit attempt at step 3. With maxLen 8 and 5 digits typed,
        // step 3 gives an error, while any other step gives none.
        val numberError = numValidationError != null || (attemptedSubmitStep.intValue == 3 && !isNumberComplete)
        val isNumberValid = isNumberComplete && numValidationError == null

        // onValueChange drops non-digit characters and then discards the whole edit if the result
        // is longer than maxLen, so the previous value stays. With maxLen 8, pasting
        // "12-34-56-789" yields 9 digits and is ignored. An accepted edit also hides the error
        // banner.
        ThinOutlinedTextField(
            value = idNumber.value,
            onValueChange = { val digits = it.filter { char -> char.isDigit() }; if (digits.length <= maxLen) { idNumber.value = digits; if (showErrorBanner.value) showErrorBanner.value = false } },
            label = if (isPassport) "رقم جواز السفر" else "رقم البطاقة الشخصية",
            placeholder = if (isPassport) "أدخل رقم الجواز (8 أرقام)" else "أدخل رقم البطاقة (11 رقماً)",
            isError = numberError,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            trailingIcon = {
                // ── Dynamic Trailing Status Icon ──
                when {
                    // The branches are checked in order, so a valid number always shows the check
                    // mark; an empty field with no error shows no trailing content at all.
                    isNumberValid -> {
                        Icon(Icons.Rounded.CheckCircle, contentDescription = "صحيح", modifier = Modifier.size(17.dp), tint = Color(0xFF15803D))
                    }
                    numberError -> {
                        Icon(Icons.Rounded.ErrorOutline, contentDescription = "خطأ", modifier = Modifier.size(17.dp), tint = Color(0xFFB91C1C))
                    }
                    // The badge counts the digits still needed; with maxLen 11 and 4 digits typed
                    // it shows 7, and it disappears once the field is full or flagged as an error.
                    idNumber.value.length in 1 until maxLen -> {
                        Text(
                            text = "${(maxLen - idNumber.value.length)}",
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Bold,
                            color = Color(0xFFB88E32),
                            fontFamily = FontFamily.SansSerif,
                            modifier = Modifier
                                .clip(RoundedCornerShape(6.dp))
                                .background(Color(0xFFF1F5F9))
                                .border(1.dp, Color(0xFFE2E8F0), RoundedCornerShape(6.dp))
                                .padding(horizontal = 5.dp, vertical = 2.dp)
                        )
                    }
                }
            }
        )

        // ── Dynamic Real time Validation Warning Message ──
        if (numValidationError != null) {
            // This row appears only when a full-length number was rejected, and it shows the text
            // returned by validateDocumentNumber. An incomplete number at submit gets only the red
            // icon and outline.
            Row(
                modifier = Modifier.padding(start = 4.dp, top = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(Icons.Rounded.ErrorOutline, contentDescription = null, modifier = Modifier.size(13.dp), tint = Color(0xFFEF4444))
                Spacer(Modifier.width(4.dp))
                Text(
                    text = numValidationError,
                    color = Color(0xFFEF4444),
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = almaraiFontFamily
                )
            }
        }

        Spacer(Modifier.height(14.dp))

        // ── Dual row Date selectors with Order Validation ──
        // Real time check: Issue Date cannot be in the future.
        val isIssueInFuture = idIssueDate.value.isNotBlank() && isVerificationDateInFuture(idIssueDate.value)
        // Real time check: Expiry Date must be strictly AFTER Issue Date.
        val expiryOrderError = idIssueDate.value.isNotBlank() && idExpiryDate.value.isNotBlank() && !isVerificationDateAfter(idExpiryDate.value, idIssueDate.value)
        
        // A blank date counts as an error only after the step-3 submit attempt, but an issue date
        // in the future is flagged immediately. The order error requires both dates to be filled,
        // so one blank date never triggers it.
        val issueError = (attemptedSubmitStep.intValue == 3 && idIssueDate.value.isBlank()) || isIssueInFuture
        val expiryError = (attemptedSubmitStep.intValue == 3 && idExpiryDate.value.isBlank()) || expiryOrderError

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Issue Date field
            Column(modifier = Modifier.weight(1f)) {
                // Tapping does not open a picker here; it only stores "ISSUE" in the shared state,
                // and the caller must watch activeDatePickerField and write the chosen date back
                // into idIssueDate.
                VerificationClickableDateField(
                    value = idIssueDate.value,
                    label = "تاريخ الإصدار",
                    placeholder = "2021-08-17",
                    onClick = { activeDatePickerField.value = "ISSUE" },
                    isError = issueError
                )
            }
            // Expiry Date field
            Column(modifier = Modifier.weight(1f)) {
                // Works like the issue field but stores "EXPIRY"; only the sample placeholder
                // depends on isPassport.
                VerificationClickableDateField(
                    value = idExpiryDate.value,
                    label = "تاريخ الانتهاء",
                    placeholder = if (isPassport) "2027-08-28" else "2031-08-17",
                    onClick = { activeDatePickerField.value = "EXPIRY" },
                    isError = expiryError
                )
            }
        }

        // ── Date Error Warnings ──
        if (isIssueInFuture) {
            // The warning text is shown only for the future-date case; a blank issue date at
            // submit is signalled only by the field's error state.
            Text(
                text = "تاريخ الإصدار لا يمكن أن يكون تاريخاً مستقبلياً",
                color = errorRed,
                fontSize = 10.5.sp,
                fontFamily = almaraiFontFamily,
                modifier = Modifier.padding(start = 4.dp, top = 4.dp)
            )
        }
        // This warning is independent of the one above, so both can stack when the issue date is
        // in the future and the expiry date does not come after it.
        if (expiryOrderError) {
            Text(
                text = "تاريخ الانتهاء يجب أن يكون لاحقاً لتاريخ الإصدار",
                color = errorRed,
                fontSize = 10.5.sp,
                fontFamily = almaraiFontFamily,
                modifier = Modifier.padding(start = 4.dp, top = 4.dp)
            )
        }
    }
}
