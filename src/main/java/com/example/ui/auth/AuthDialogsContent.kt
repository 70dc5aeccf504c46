/*
 * Provides the dialog bodies opened from the sign-in sheet: password recovery, a support menu with
 * service points and customer care, and small labels for roles, the country hint and the submit
 * button. Most of these dialogs sit inside AuthDialogCard, which frames a title, the caller's
 * content and a close button. Password recovery keeps no state of its own: the step, phone, code,
 * password and error live in the caller and change only through callbacks. Its button checks input
 * against AuthManager and moves to step 2 after a code is requested. The support sheet keeps two
 * local flags for which sub-dialog is open.
 */
package com.example.ui.auth

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DirectionsCar
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.text.KeyboardOptions
import com.example.core.NotificationHelper
import com.example.core.auth.AuthManager
import com.example.core.auth.CountryCode
import com.example.ui.components.BannerType
import com.example.ui.components.ToastHelper

/**
 * Places content between a bold title and a close button on a white card with 24 dp corners and 22
 * dp padding. The close button always calls onDismiss, so every card can be closed even when its
 * content offers no action.
 */
@Composable
private fun AuthDialogCard(title: String, onDismiss: () -> Unit, content: @Composable () -> Unit) {
    Surface(shape = RoundedCornerShape(24.dp), color = Color.White) {
        Column(modifier = Modifier.fillMaxWidth().padding(22.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Text(title, color = libroTextDark, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            Spacer(modifier = Modifier.height(14.dp))
            content()
            Spacer(modifier = Modifier.height(8.dp))
            TextButton(onClick = onDismiss) { Text("إغلاق", color = libroTextMedium) }
        }
    }
}

@Composable
private fun authFieldColors() =
    OutlinedTextFieldDefaults.colors(focusedBorderColor = libroPurple, unfocusedBorderColor = libroBorderLight)

/** Step 1: a registered phone gets a code; step 2: the code and a new password of 4 or more. */
@Composable
internal fun ForgotPasswordDialogContent(
    selectedCountry: CountryCode,
    onDismiss: () -> Unit,
    step: Int,
    onStepChange: (Int) -> Unit,
    phone: String,
    onPhoneChange: (String) -> Unit,
    error: String?,
    onErrorChange: (String?) -> Unit,
    context: Context,
    code: String,
    onCodeChange: (String) -> Unit,
    newPass: String,
    onNewPassChange: (String) -> Unit
) {
    // Step 1 shows the phone field and any other step value shows the code and password fields, so
    // the dialog has two screens. step changes only through onStepChange, which the button calls
    // after a code is sent.
    AuthDialogCard(title = "استعادة كلمة المرور", onDismiss = onDismiss) {
        if (step == 1) {
            // Every edit has its non-digits removed, so pasting "77 123-4567" leaves "771234567".
            // Each edit also clears the error. The length is not capped here; the button compares
            // it with selectedCountry.digitsLength.
            OutlinedTextField(
                value = phone,
                onValueChange = { onPhoneChange(it.filter { c -> c.isDigit() }); onErrorChange(null) },
                placeholder = { countryCodeLabel(selectedCountry) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                singleLine = true,
                shape = RoundedCornerShape(14.dp),
                colors = authFieldColors(),
                modifier = Modifier.fillMaxWidth()
            )
        } else {
            // Only digits are kept, and the code is cut to its first four. For example, "12a345"
            // filters to "12345" and is then cut to "1234".
            OutlinedTextField(
                value = code,
                onValueChange = { onCodeChange(it.filter { c -> c.isDigit() }.take(4)); onErrorChange(null) },
                placeholder = { Text("رمز التحقق", color = libroPlaceholder) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                singleLine = true,
                shape = RoundedCornerShape(14.dp),
                colors = authFieldColors(),
                modifier = Modifier.fillMaxWidth()
            )
            Spacer(modifier = Modifier.height(10.dp))
            // The password is stored exactly as typed. PasswordVisualTransformation only masks it
            // on screen.
            OutlinedTextField(
                value = newPass,
                onValueChange = { onNewPassChange(it); onErrorChange(null) },
                placeholder = { Text("كلمة المرور الجديدة", color = libroPlaceholder) },
                visualTransformation = PasswordVisualTransformation(),
                singleLine = true,
                shape = RoundedCornerShape(14.dp),
                colors = authFieldColors(),
                modifier = Modifier.fillMaxWidth()
            )
        }
        // Both steps share one error line. It disappears on the next edit because every
        // onValueChange resets the error.
        error?.let {
            Spacer(modifier = Modifier.height(8.dp))
            Text(it, color = MaterialTheme.colorScheme.error, fontSize = 12.5.sp, textAlign = TextAlign.Center)
        }
        Spacer(modifier = Modifier.height(16.dp))
        Button(
            onClick = {
                if (step == 1) {
                    // The checks run in order and stop at the first failure. First the length and
                    // prefix are checked against the selected country, then AuthManager is asked
                    // whether the number is registered. Only after both pass is a code requested
                    // and the step moved to 2. With a digitsLength of 9, an 8-digit number fails
                    // the first check without any AuthManager call.
                    when {
                        phone.length != selectedCountry.digitsLength || !phone.startsWith(selectedCountry.prefixRule) ->
                            onErrorChange("يرجى إدخال رقم جوال صحيح")
                        !AuthManager.isPhoneRegistered(context, phone) -> onErrorChange("هذا الرقم غير مسجل لدينا")
                        else -> {
                            // The code returned by requestOtp goes straight into the notification,
                            // which is where the user reads it. The notification is posted before
                            // the step changes.
                            NotificationHelper.showOtpNotification(context, AuthManager.requestOtp(phone, selectedCountry.code))
                            onStepChange(2)
                        }
                    }
                } else {
                    when {
                        // The code is compared before the password length is checked, so a wrong
                        // code hides a password that is too short. A password of "abcd" passes the
                        // length check, while "abc" does not.
                        code != AuthManager.getCurrentGeneratedOtp() -> onErrorChange("رمز التحقق غير صحيح، يرجى المحاولة مجدداً")
                        newPass.length < 4 -> onErrorChange("كلمة المرور يجب أن لا تقل عن 4 خانات")
                        else -> {
                            // The password is saved only after both checks pass, under the phone
                            // entered in step 1, and the phone is not checked again here. A
                            // success banner then appears and the dialog closes.
                            AuthManager.savePassword(context, phone, newPass)
                            ToastHelper.showBanner("تم تعيين كلمة المرور الجديدة بنجاح", "استعادة كلمة المرور", BannerType.SUCCESS)
                            onDismiss()
                        }
                    }
                }
            },
            modifier = Modifier.fillMaxWidth().height(50.dp),
            shape = RoundedCornerShape(25.dp),
            colors = ButtonDefaults.buttonColors(containerColor = libroPurple)
        ) {
            Text(if (step == 1) "إرسال رمز التحقق" else "تعيين كلمة المرور", fontWeight = FontWeight.Bold)
        }
    }
}

/**
 * Draws a title over a subtitle across the full width. The whole column dims while pressed and
 * calls onClick, and because the padding comes after the click modifier, the 12 dp vertical
 * padding is part of the tap area.
 */
@Composable
private fun SupportOption(title: String, subtitle: String, onClick: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .softOpacityClickable(onClick)
            .padding(vertical = 12.dp)
    ) {
        Text(title, color = libroTextDark, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        Text(subtitle, color = libroTextMuted, fontSize = 12.5.sp)
    }
}

/** The support sheet: opens the service points or customer care. */
@Composable
internal fun TechnicalSupportDialogContent(onDismiss: () -> Unit) {
    // These flags exist only in this composable, so they reset whenever the support sheet leaves
    // composition. The sub-dialogs are composed after the Column, outside the sheet's layout.
    var showServicePoints by remember { mutableStateOf(false) }
    var showCustomerCare by remember { mutableStateOf(false) }
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 22.dp).navigationBarsPadding(),
        verticalArrangement = Arrangement.Top
    ) {
        Text("الدعم الفني", color = libroTextDark, fontSize = 19.sp, fontWeight = FontWeight.Bold)
        Spacer(modifier = Modifier.height(8.dp))
        SupportOption("نقاط الخدمة", "فروعنا ونقاط خدمة العملاء") { showServicePoints = true }
        SupportOption("خدمة العملاء", "تواصل معنا على مدار الساعة") { showCustomerCare = true }
        // Closing sets neither flag; it only calls onDismiss.
        TextButton(onClick = onDismiss, modifier = Modifier.align(Alignment.CenterHorizontally)) {
            Text("إغلاق", color = libroTextMedium)
        }
        Spacer(modifier = Modifier.height(12.dp))
    }
    // Each sub-dialog is composed only while its flag is true. The trailing lambda is that
    // dialog's onDismiss and clears its own flag.
    if (showServicePoints) ServicePointsDialog { showServicePoints = false }
    if (showCustomerCare) CustomerCareDialog { showCustomerCare = false }
}

/**
 * Lists each branch in the given order as a bold name over its address. An empty list leaves only
 * the title and the close button.
 */
@Composable
internal fun ServicePointsDialogContent(onDismiss: () -> Unit, branches: List<Pair<String, String>>) {
    AuthDialogCard(title = "نقاط الخدمة", onDismiss = onDismiss) {
        branches.forEach { (name, address) ->
            Column(modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp)) {
                Text(name, color = libroTextDark, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                Text(address, color = libroTextMedium, fontSize = 12.5.sp)
            }
        }
    }
}

/**
 * Shows a fixed text inside the shared card, and the card's close button is its only action.
 */
@Composable
internal fun CustomerCareDialogContent(onDismiss: () -> Unit) {
    AuthDialogCard(title = "خدمة العملاء", onDismiss = onDismiss) {
        Text(
            "فريق خدمة العملاء متاح على مدار الساعة للرد على استفساراتك عبر الدردشة داخل التطبيق.",
            color = libroTextMedium,
            fontSize = 13.sp,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Draws an icon over a label, both purple when selected and medium grey otherwise. The icon has no
 * content description, so screen readers rely on the label text.
 */
@Composable
private fun RoleLabel(selected: Boolean, icon: ImageVector, label: String) {
    Column(modifier = Modifier.padding(vertical = 10.dp).fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        Icon(icon, contentDescription = null, tint = if (selected) libroPurplePrimary else libroTextMedium, modifier = Modifier.size(22.dp))
        Text(label, color = if (selected) libroPurplePrimary else libroTextMedium, fontSize = 13.sp, fontWeight = FontWeight.Bold)
    }
}

/**
 * Reading role.value during composition re-tints the label whenever the state changes. It is
 * highlighted only for PASSENGER.
 */
@Composable
internal fun passengerRoleLabel(role: MutableState<UserAuthRole>) =
    RoleLabel(role.value == UserAuthRole.PASSENGER, Icons.Default.Person, "راكب")

/**
 * Highlighted only for DRIVER. Both labels read the same single value, so the passenger and driver
 * labels are never highlighted together.
 */
@Composable
internal fun driverRoleLabel(role: MutableState<UserAuthRole>) =
    RoleLabel(role.value == UserAuthRole.DRIVER, Icons.Default.DirectionsCar, "سائق")

/**
 * The hint is built from the country's flag, its dialing code and its sample, with two spaces
 * before the sample.
 */
@Composable
internal fun countryCodeLabel(selectedCountry: CountryCode) {
    Text("${selectedCountry.flag} ${selectedCountry.code}  ${selectedCountry.samplePlaceholder}", color = libroPlaceholder)
}

/**
 * Switches between the spinner and the label by reading isLoading.value. It only changes what is
 * drawn and does not disable the button around it.
 */
@Composable
internal fun submitButtonLabel(isLoading: MutableState<Boolean>) {
    if (isLoading.value) {
        CircularProgressIndicator(modifier = Modifier.size(22.dp), color = Color.White, strokeWidth = 2.dp)
    } else {
        Text("إنشاء الحساب", fontWeight = FontWeight.Bold, fontSize = 16.sp)
    }
}
