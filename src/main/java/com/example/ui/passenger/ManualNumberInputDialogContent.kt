/*
 * A Compose text field that accepts at most two digits, centered, on one line, with a number
 * keyboard. The caller owns both the focus requester and the MutableState<TextFieldValue>. The
 * field reads its value from that state, and every edit writes a filtered copy back into it. A
 * trailing clear button empties the same state. The caller sees each accepted value through its
 * own state and can move focus into the field through the requester.
 */
package com.example.ui.passenger

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.almaraiFontFamily

/**
 * The caller should call requestFocus on focusRequester only after this field has been composed,
 * because the requester is attached to the field through its modifier further down.
 */
@Composable
fun ManualNumberInputDialogContent(
    focusRequester: FocusRequester,
    textFieldValue: MutableState<TextFieldValue>
) {

    // These locals refer to the same objects as the parameters. Writes through textFieldValue1
    // therefore land in the caller's state and trigger recomposition there.
    val focusRequester1 = focusRequester
    val textFieldValue1 = textFieldValue
    // The new value is never stored raw; only the filtered copy is written back. For example,
    // pasting "a1b23" with the cursor at 5 keeps the digits "123", takes "12", and clamps the
    // selection from (5,5) to (2,2). Without the clamp, the selection could point past the end of
    // the shorter text. The copy keeps the raw value's other fields. The width is 62% of the
    // parent. TextDirection.Ltr keeps the digits left-to-right whatever the layout direction.
    OutlinedTextField(
        value = textFieldValue1.value,
        onValueChange = { textFieldValueRaw ->
            // Keep at most two digits and clamp the selection to the filtered text
            val filteredDigitsRaw = textFieldValueRaw.text
                .filter { c -> c.isDigit() }
                .take(2)

            val safeSelection = TextRange(
                start = textFieldValueRaw.selection.start.coerceIn(0, filteredDigitsRaw.length),
                end = textFieldValueRaw.selection.end.coerceIn(0, filteredDigitsRaw.length)
            )

            textFieldValue1.value = textFieldValueRaw.copy(
                text = filteredDigitsRaw,
                selection = safeSelection
            )
        },
        modifier = Modifier
            .fillMaxWidth(0.62f)
            .focusRequester(focusRequester = focusRequester1),
        textStyle = TextStyle(
            color = Color(4284356587L),
            fontSize = 28.sp,
            fontWeight = FontWeight.ExtraBold,
            fontFamily = almaraiFontFamily,
            textAlign = TextAlign.Center,
            textDirection = TextDirection.Ltr
        ),
        singleLine = true,
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Number
        ),
        trailingIcon = if (textFieldValue1.value.text.isNotEmpty()) {
            // The icon slot exists only while the current text is non-empty. After the state is
            // cleared, the next recomposition passes null and the button disappears.
            @Composable {
                // Clicking replaces the whole value with a new TextFieldValue, so the selection
                // also resets to the start of the empty text.
                IconButton(
                    onClick = { textFieldValue1.value = TextFieldValue(text = "") },
                    modifier = Modifier.size(size = 28.dp)
                ) {
                    // The tint uses the same color value as the unfocused border. The content
                    // description is a fixed string.
                    Icon(
                        imageVector = Icons.Default.Clear,
                        contentDescription = "مسح",
                        tint = Color(4291548641L)
                    )
                }
            }
        } else null,
        shape = RoundedCornerShape(size = 16.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedContainerColor = Color(4294308863L),
            unfocusedContainerColor = Color(4294507260L),
            focusedBorderColor = Color(4284356587L),
            unfocusedBorderColor = Color(4291548641L)
        )
    )
}
