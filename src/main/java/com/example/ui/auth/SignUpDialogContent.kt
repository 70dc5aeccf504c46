/*
 * Renders a sign-up form as a composable whose state is owned by the caller and passed in as
 * MutableState holders: role, name, phone, both passwords, visibility, error text and loading
 * flag. Each field writes its edits straight into its holder and clears or keeps the shared error
 * message. The submit lambda reads those same holders and checks them in a fixed order. Only when
 * every check passes does it set the loading flag, call AuthManager.signUp and then
 * AuthManager.savePassword, and finally invoke onSuccess.
 */
package com.example.ui.auth

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PhoneAndroid
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.PaddingValues
import com.example.core.auth.AuthManager
import com.example.core.auth.CountryCode
import com.example.ui.Role
import com.example.ui.theme.almaraiFontFamily

/**
 * Reads and writes only the holders it is given, so the caller keeps the values across
 * recompositions and decides when to reset them; selectedCountry and context are plain values read
 * at render and submit time.
 */
@Composable
internal fun SignUpDialogContent(
    onDismiss: () -> Unit,
    role: MutableState<UserAuthRole>,
    fullName: MutableState<String>,
    errorMessage: MutableState<String?>,
    phone: MutableState<String>,
    selectedCountry: CountryCode,
    password: MutableState<String>,
    isPasswordVisible: MutableState<Boolean>,
    confirmPassword: MutableState<String>,
    context: Context,
    onSuccess: () -> Unit,
    isLoading: MutableState<Boolean>,
) {
    // Vertical scrolling keeps the submit button reachable when the fields and the error text are
    // taller than the space the dialog gets.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(22.dp)
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        // Top Header Title
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "إنشاء حساب جديد",
                color = libroTextDark,
                fontSize = 19.sp,
                fontWeight = FontWeight.Bold
            )
            // Closing only calls onDismiss; nothing typed here is cleared, so any reset is up to
            // the caller.
            IconButton(onClick = onDismiss, modifier = Modifier.size(32.dp)) {
                Icon(Icons.Default.Close, contentDescription = null, tint = libroTextMedium)
            }
        }
        Spacer(modifier = Modifier.height(14.dp))

        // Role picker
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // A card counts as selected when role.value matches it, so the tap handler only writes
            // role and recomposition swaps the colours. For example, a tap here while DRIVER is
            // set turns this card to libroPurpleLight with a libroPurplePrimary border and turns
            // the driver card back to the default colours.
            Surface(
                onClick = { role.value = UserAuthRole.PASSENGER },
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(12.dp),
                color = if (role.value == UserAuthRole.PASSENGER) libroPurpleLight else Color(0xFFF8FAFC),
                border = BorderStroke(1.dp, if (role.value == UserAuthRole.PASSENGER) libroPurplePrimary else libroBorderLight)
            ) {
                passengerRoleLabel(role)
            }

            // The same pattern applies with DRIVER, so at most one of the two cards is highlighted
            // at a time.
            Surface(
                onClick = { role.value = UserAuthRole.DRIVER },
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(12.dp),
                color = if (role.value == UserAuthRole.DRIVER) libroPurpleLight else Color(0xFFF8FAFC),
                border = BorderStroke(1.dp, if (role.value == UserAuthRole.DRIVER) libroPurplePrimary else libroBorderLight)
            ) {
                driverRoleLabel(role)
            }
        }

        Spacer(modifier = Modifier.height(14.dp))

        // Full Name input
        val sharedFT = TextStyle(color = libroTextDark, fontSize = 15.sp, fontFamily = almaraiFontFamily, textAlign = TextAlign.Start)
        // The name is passed through sanitizeFullName before it is stored, so the field shows the
        // cleaned text. A shown error is cleared only once the cleaned name passes
        // validateFullNameWords, which returns null for a valid name. That clears any current
        // message, including one raised by the phone or password checks.
        OutlinedTextField(
            value = fullName.value,
            onValueChange = {
                fullName.value = sanitizeFullName(it)
                if (errorMessage.value != null && validateFullNameWords(fullName.value) == null) {
                    errorMessage.value = null
                }
            },
            placeholder = { Text("الاسم الثلاثي (كما في الهوية) *", color = libroPlaceholder) },
            leadingIcon = { Icon(Icons.Default.Person, null, tint = libroTextMedium) },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(14.dp),
            textStyle = sharedFT,
            singleLine = true,
            colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = libroPurple, unfocusedBorderColor = libroBorderLight)
        )

        // The phone field below keeps only digit characters, so typing "05-12 34" stores "051234".
        // Every edit clears the error unconditionally, and its placeholder is built from
        // selectedCountry.
        Spacer(modifier = Modifier.height(10.dp))

        // Phone Number
        OutlinedTextField(
            value = phone.value,
            onValueChange = { phone.value = it.filter { c -> c.isDigit() }; errorMessage.value = null },
            placeholder = { countryCodeLabel(selectedCountry) },
            leadingIcon = { Icon(Icons.Default.PhoneAndroid, null, tint = libroTextMedium) },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(14.dp),
            textStyle = sharedFT,
            singleLine = true,
            colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = libroPurple, unfocusedBorderColor = libroBorderLight)
        )

        Spacer(modifier = Modifier.height(10.dp))

        // Password
        OutlinedTextField(
            value = password.value,
            onValueChange = { password.value = it; errorMessage.value = null },
            placeholder = { Text("كلمة المرور *", color = libroPlaceholder) },
            leadingIcon = { Icon(Icons.Default.Lock, null, tint = libroTextMedium) },
            trailingIcon = {
                IconButton(onClick = { isPasswordVisible.value = !isPasswordVisible.value }) {
                    // The icon and the masking of the password field both follow
                    // isPasswordVisible, so one tap flips both together.
                    Icon(if (isPasswordVisible.value) Icons.Default.Visibility else Icons.Default.VisibilityOff, null, tint = libroPurple)
                }
            },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(14.dp),
            textStyle = sharedFT,
            singleLine = true,
            visualTransformation = if (isPasswordVisible.value) VisualTransformation.None else PasswordVisualTransformation(),
            colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = libroPurple, unfocusedBorderColor = libroBorderLight)
        )

        // The confirmation field below uses a fixed PasswordVisualTransformation, so the
        // visibility toggle never unmasks it.
        Spacer(modifier = Modifier.height(10.dp))

        // Confirm Password
        OutlinedTextField(
            value = confirmPassword.value,
            onValueChange = { confirmPassword.value = it; errorMessage.value = null },
            placeholder = { Text("تأكيد كلمة المرور *", color = libroPlaceholder) },
            leadingIcon = { Icon(Icons.Default.Lock, null, tint = libroTextMedium) },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(14.dp),
            textStyle = sharedFT,
            singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
            colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = libroPurple, unfocusedBorderColor = libroBorderLight)
        )

        // Both the spacer and the text sit inside let, so no gap is reserved while errorMessage is
        // null.
        errorMessage.value?.let { msg ->
            Spacer(modifier = Modifier.height(8.dp))
            Text(text = msg, color = MaterialTheme.colorScheme.error, fontSize = 12.5.sp, textAlign = TextAlign.Center)
        }

        Spacer(modifier = Modifier.height(18.dp))
        // The checks run in order and stop at the first failure, which writes its message to
        // errorMessage. The order is: name words, phone of at least 8 digits, password of at least
        // 4 characters, then an exact match with the confirmation. For example, a valid name with
        // phone "1234567" (7 digits) reports the phone message even if the passwords also differ.
        val submit = {
            val nameErr = validateFullNameWords(fullName.value)
            when {
                nameErr != null -> errorMessage.value = nameErr
                phone.value.length < 8 -> errorMessage.value = "يرجى إدخال رقم جوال صحيح"
                password.value.length < 4 -> errorMessage.value = "كلمة المرور يجب أن لا تقل عن 4 خانات"
                password.value != confirmPassword.value -> errorMessage.value = "كلمات المرور غير متطابقة"
                else -> {
                    // The loading flag is raised before the AuthManager calls, so the button label
                    // can switch to its loading form.
                    isLoading.value = true
                    // The UI-side role is mapped to Role. PASSENGER maps to PASSENGER, and any
                    // other value maps to DRIVER. The country is sent as selectedCountry.code,
                    // separately from the digits-only phone.
                    AuthManager.signUp(fullName.value, phone.value, selectedCountry.code, context, if (role.value == UserAuthRole.PASSENGER) Role.PASSENGER else Role.DRIVER)
                    // The password is stored under the same phone value that was passed to signUp.
                    AuthManager.savePassword(context, phone.value, password.value)
                    // onSuccess is invoked as soon as both AuthManager calls return, in the same
                    // click handler.
                    onSuccess()
                }
            }
        }
        // The button only triggers submit. Validation feedback appears through errorMessage, and
        // the loading state appears through the label.
        Button(
            onClick = submit,
            modifier = Modifier.fillMaxWidth().height(54.dp),
            shape = CircleShape,
            colors = ButtonDefaults.buttonColors(containerColor = libroPurple),
            contentPadding = PaddingValues(horizontal = 24.dp, vertical = 12.dp)
        ) {
            // The label receives the isLoading holder itself rather than its value, so it reads
            // the current value when it renders.
            submitButtonLabel(isLoading)
        }
    }
}
