/*
 * Renders a change-password form in a scrolling column and checks the three entries when the save
 * button is pressed. Every input and visibility flag is a MutableState owned by the caller. Each
 * keystroke is written back into that state, so the caller and this form always see the same text,
 * and the class keeps no state of its own. On submit the handler reads those states and either
 * shows an error toast through ToastHelper or, once every check passes, sets
 * showChangePasswordSheet to false and shows a success toast.
 */
package com.example.ui.profile

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.LockReset
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.example.ui.components.ToastHelper
import com.example.ui.theme.BackgroundLight
import com.example.ui.theme.BrandPurple
import com.example.ui.theme.CardBorder
import com.example.ui.theme.Purple100
import com.example.ui.theme.TextPrimary
import com.example.ui.theme.TextSecondary

/**
 * Each password field comes with its own visibility flag. The class only reads
 * showChangePasswordSheet's purpose through one write: it is set to false on a successful submit.
 */
internal class ModernProfileScreenContent(
    private val currentPassword: MutableState<String>,
    private val showCurrentPassword: MutableState<Boolean>,
    private val newPassword: MutableState<String>,
    private val showNewPassword: MutableState<Boolean>,
    private val confirmPassword: MutableState<String>,
    private val showConfirmPassword: MutableState<Boolean>,
    private val context: Context,
    private val showChangePasswordSheet: MutableState<Boolean>
) {
    /**
     * Declaring invoke as an operator lets the caller render the form with instance(). Because it
     * is composable, it must run inside a composition, where each .value read below subscribes
     * this UI to later changes.
     */
    @Composable
    operator fun invoke() {
        // Modifiers after verticalScroll apply to the scrolled content, so the 36dp bottom padding
        // scrolls with the form. navigationBarsPadding keeps the last item clear of the system
        // bar. spacedBy(16.dp) adds its gap on top of any Spacer below.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .verticalScroll(rememberScrollState())
                .padding(
                    start = 24.dp,
                    end = 24.dp,
                    bottom = 36.dp
                ),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // The header row holds a round icon badge beside a two-line title.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // clip comes before background so the Purple100 fill is round. A 24dp icon centred
                // in 44dp leaves 10dp on each side.
                Box(
                    modifier = Modifier
                        .size(44.dp)
                        .clip(CircleShape)
                        .background(color = Purple100),
                    contentAlignment = Alignment.Center
                ) {
                    // The description is null because the title text next to the icon already
                    // carries the meaning.
                    Icon(
                        imageVector = Icons.Rounded.LockReset,
                        contentDescription = null,
                        modifier = Modifier.size(24.dp),
                        tint = BrandPurple
                    )
                }
                Column {
                    // The title reads "change password", and the subtitle asks for a strong
                    // password to protect the account.
                    Text(
                        text = "تغيير كلمة المرور",
                        style = MaterialTheme.typography.titleLarge.copy(
                            color = TextPrimary,
                            fontWeight = FontWeight.Bold
                        )
                    )
                    Text(
                        text = "اختر كلمة مرور قوية لحماية حسابك وبياناتك",
                        style = MaterialTheme.typography.bodySmall.copy(color = TextSecondary)
                    )
                }
            }
            // With spacedBy, this 4dp spacer makes the gap between the header and the first field
            // 16 + 4 + 16 = 36dp.
            Spacer(modifier = Modifier.height(4.dp))
            // The field shows this snapshot, and onValueChange writes each edit back. Without that
            // write, typed text would be dropped on the next recomposition.
            val crV: String = currentPassword.value
            // When the flag is true the text shows as plain characters. Otherwise
            // PasswordVisualTransformation masks it.
            val visualTransformation: VisualTransformation =
                if (showCurrentPassword.value) VisualTransformation.None else PasswordVisualTransformation()
            val keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password)
            // The trailing icon is given the same showCurrentPassword state that decides the
            // masking above.
            OutlinedTextField(
                value = crV,
                onValueChange = { value: String ->
                    currentPassword.value = value
                },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("كلمة المرور الحالية") },
                trailingIcon = { CurrentPasswordToggle(showCurrentPassword)() },
                visualTransformation = visualTransformation,
                keyboardOptions = keyboardOptions,
                shape = RoundedCornerShape(14.dp)
            )
            // The new-password field follows the same controlled-state and masking pattern, using
            // newPassword and showNewPassword.
            val emV: String = newPassword.value
            val visualTransformation2: VisualTransformation =
                if (showNewPassword.value) VisualTransformation.None else PasswordVisualTransformation()
            val keyboardOptions2 = KeyboardOptions(keyboardType = KeyboardType.Password)
            OutlinedTextField(
                value = emV,
                onValueChange = { value: String ->
                    newPassword.value = value
                },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("كلمة المرور الجديدة") },
                trailingIcon = { NewPasswordToggle(showNewPassword)() },
                visualTransformation = visualTransformation2,
                keyboardOptions = keyboardOptions2,
                shape = RoundedCornerShape(14.dp)
            )
            // The confirmation field uses the same pattern. onSubmit never checks its value for
            // blankness on its own; it only compares it with the new password.
            val czV: String = confirmPassword.value
            val visualTransformation3: VisualTransformation =
                if (showConfirmPassword.value) VisualTransformation.None else PasswordVisualTransformation()
            val keyboardOptions3 = KeyboardOptions(keyboardType = KeyboardType.Password)
            OutlinedTextField(
                value = czV,
                onValueChange = { value: String ->
                    confirmPassword.value = value
                },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("تأكيد كلمة المرور") },
                trailingIcon = { ConfirmPasswordToggle(showConfirmPassword)() },
                visualTransformation = visualTransformation3,
                keyboardOptions = keyboardOptions3,
                shape = RoundedCornerShape(14.dp)
            )
            // The hint states the same six-character minimum as the length check in onSubmit, so
            // the two must change together.
            Surface(
                shape = RoundedCornerShape(12.dp),
                color = BackgroundLight,
                border = BorderStroke(width = 1.dp, color = CardBorder)
            ) {
                Text(
                    text = "يجب أن تتكون كلمة المرور من 6 خانات على الأقل",
                    modifier = Modifier.padding(12.dp),
                    style = MaterialTheme.typography.bodySmall.copy(color = TextSecondary)
                )
            }
            // With spacedBy, the button sits 16 + 8 + 16 = 40dp below the hint box.
            Spacer(modifier = Modifier.height(8.dp))
            // Validates the fields; on success the sheet is closed
            val onSubmit: () -> Unit = {
                if (currentPassword.value.isNotBlank() && newPassword.value.isNotBlank()) {
                    // Checks run in a fixed order: blank fields first, then mismatch, then length.
                    // For example, new "abc" with confirm "abcd" reports a mismatch, not the
                    // length. New and confirm both "abc" reach the length check, because 3 < 6.
                    if (newPassword.value != confirmPassword.value) {
                        // The mismatch message says the password does not match its confirmation.
                        // A blank confirmation with a non-blank new password also lands here.
                        ToastHelper.showUniqueToast(
                            context,
                            "كلمة المرور غير متطابقة مع التأكيد",
                            Toast.LENGTH_SHORT
                        )
                    } else if (newPassword.value.length < 6) {
                        // Length counts UTF-16 chars, so "abcdef" passes and "abcde" is rejected.
                        ToastHelper.showUniqueToast(
                            context,
                            "كلمة المرور يجب أن تكون 6 خانات على الأقل",
                            Toast.LENGTH_SHORT
                        )
                    } else {
                        // This write to the caller-owned flag is the only state change on success.
                        // The three password states keep their values.
                        showChangePasswordSheet.value = false
                        // The success message uses LENGTH_LONG; the error toasts use LENGTH_SHORT.
                        ToastHelper.showUniqueToast(
                            context,
                            "تم تغيير كلمة المرور بنجاح",
                            Toast.LENGTH_LONG
                        )
                    }
                } else {
                    // This branch runs when the current or new password is blank. That includes
                    // whitespace-only input such as "   ", which isNotBlank rejects. The message
                    // asks the user to fill in all fields.
                    ToastHelper.showUniqueToast(
                        context,
                        "يرجى تعبئة كافة الحقول",
                        Toast.LENGTH_SHORT
                    )
                }
            }
            // The lambda reads .value when the button is clicked, so it sees the latest typed text
            // even if it was built in an earlier composition.
            Button(
                onClick = onSubmit,
                modifier = Modifier.fillMaxWidth().height(52.dp),
                shape = RoundedCornerShape(16.dp),
                colors = ButtonDefaults.buttonColors(containerColor = BrandPurple)
            ) {
                // The label reads "save password".
                Text(text = "حفظ كلمة المرور")
            }
        }
    }
}
