package com.example.ui.auth

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.almaraiFontFamily

/** Re-runs a composable body on the composer a restart lambda is handed. */
@Suppress("UNCHECKED_CAST")
internal fun recompose(composer: Composer, changed: Int, content: @Composable () -> Unit): Any? =
    (content as (Composer, Int) -> Any?)(composer, changed)

/** Clickable without ripple that dims its content while pressed. */
internal fun Modifier.softOpacityClickable(onClick: () -> Unit): Modifier = composed {
    val interactionSource = remember { MutableInteractionSource() }
    val pressed by interactionSource.collectIsPressedAsState()
    alpha(if (pressed) 0.6f else 1f).clickable(interactionSource, indication = null, onClick = onClick)
}

/** Single-line outlined field with a floating label, drawn by FloatingDecorationBoxLambda. */
@Composable
fun LibroTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    placeholder: String? = null,
    leadingIcon: ImageVector? = null,
    trailingContent: (@Composable () -> Unit)? = null,
    enabled: Boolean = true,
    supportingText: String? = null,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    isError: Boolean = false,
    onFocusChange: ((Boolean) -> Unit)? = null
) {
    val interactionSource = remember { MutableInteractionSource() }
    val colors = OutlinedTextFieldDefaults.colors(
        focusedBorderColor = libroPurple,
        unfocusedBorderColor = libroBorderLight,
        focusedLabelColor = libroPurple,
        cursorColor = libroPurple
    )
    val fieldTextStyle = TextStyle(color = libroTextDark, fontSize = 15.sp, fontFamily = almaraiFontFamily, textAlign = TextAlign.Start)
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier
            .fillMaxWidth()
            .onFocusChanged { onFocusChange?.invoke(it.isFocused) },
        enabled = enabled,
        textStyle = fieldTextStyle,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = true,
        visualTransformation = visualTransformation,
        interactionSource = interactionSource,
        cursorBrush = SolidColor(libroPurple),
        decorationBox = FloatingDecorationBoxLambda(
            value, enabled, visualTransformation, interactionSource, isError, placeholder,
            leadingIcon, trailingContent, supportingText, colors, fieldTextStyle, label
        )
    )
}

/** Full-width pill button; dimmed until the input is valid, a spinner while loading. */
@Composable
fun AuthPrimaryButton(label: String, onClick: () -> Unit, isLoading: Boolean, isPhoneValid: Boolean) {
    Button(
        onClick = onClick,
        enabled = !isLoading,
        modifier = Modifier.fillMaxWidth().height(54.dp),
        shape = CircleShape,
        colors = ButtonDefaults.buttonColors(
            containerColor = if (isPhoneValid) libroPurplePrimary else libroPurplePrimary.copy(alpha = 0.55f),
            disabledContainerColor = libroPurplePrimary.copy(alpha = 0.55f)
        )
    ) {
        if (isLoading) {
            CircularProgressIndicator(modifier = Modifier.size(22.dp), color = Color.White, strokeWidth = 2.dp)
        } else {
            Text(label, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
        }
    }
}

@Composable
fun OtpVerificationScreenContent(
    phone: String,
    otpCode: String,
    onOtpChange: (String) -> Unit,
    otpError: String?,
    resendCountdown: Int,
    canResend: Boolean,
    isLoading: Boolean,
    onChangePhone: () -> Unit,
    onResendClick: () -> Unit,
    onVerifyClick: () -> Unit
) {
    Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        Text("رمز التحقق", color = libroTextDark, fontSize = 19.sp, fontWeight = FontWeight.Bold)
        Spacer(modifier = Modifier.height(6.dp))
        Text(
            "أدخل الرمز المكون من 4 أرقام المرسل إلى \u200e+967 $phone\u200e",
            color = libroTextMedium,
            fontSize = 13.sp,
            textAlign = TextAlign.Center
        )
        Text(
            "تغيير الرقم",
            color = libroPurplePrimary,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.softOpacityClickable(onChangePhone).padding(6.dp)
        )
        Spacer(modifier = Modifier.height(14.dp))
        LibroTextField(
            value = otpCode,
            onValueChange = onOtpChange,
            label = "رمز التحقق",
            supportingText = otpError,
            isError = otpError != null,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword)
        )
        Spacer(modifier = Modifier.height(12.dp))
        if (canResend) {
            Text(
                "إعادة إرسال الرمز",
                color = libroPurplePrimary,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.softOpacityClickable(onResendClick).padding(6.dp)
            )
        } else {
            Text("يمكنك إعادة الإرسال بعد $resendCountdown ثانية", color = libroTextMuted, fontSize = 13.sp)
        }
        Spacer(modifier = Modifier.height(20.dp))
        AuthPrimaryButton(label = "تحقق", onClick = onVerifyClick, isLoading = isLoading, isPhoneValid = otpCode.length == 4)
    }
}

/** The registration steps: phone, its code, then name, role and terms. */
@Composable
fun RegistrationFlowContent(
    step: RegistrationStep,
    regPhone: String,
    onRegPhoneChange: (String) -> Unit,
    onRegPhoneFocus: (Boolean) -> Unit,
    regPhoneError: String?,
    regOtpCode: String,
    onRegOtpChange: (String) -> Unit,
    regOtpError: String?,
    regResendCountdown: Int,
    regFirstName: String,
    onRegFirstNameChange: (String) -> Unit,
    onRegFirstNameFocus: (Boolean) -> Unit,
    regFirstNameError: String?,
    regLastName: String,
    onRegLastNameChange: (String) -> Unit,
    regLastNameError: String?,
    regRole: UserAuthRole,
    onRegRoleChange: (UserAuthRole) -> Unit,
    isTermsAccepted: Boolean,
    onTermsChange: (Boolean) -> Unit,
    onShowForcedTerms: () -> Unit,
    isLoading: Boolean,
    onRegBackClick: () -> Unit,
    onRegPrimaryClick: () -> Unit,
    onRegOtpBackClick: () -> Unit,
    onRegOtpVerifyClick: () -> Unit
) {
    Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        when (step) {
            RegistrationStep.PHONE_INPUT -> {
                LibroTextField(
                    value = regPhone,
                    onValueChange = onRegPhoneChange,
                    label = "رقم الموبايل",
                    isError = regPhoneError == "رقم الجوال غير صحيح",
                    supportingText = regPhoneError,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    onFocusChange = onRegPhoneFocus
                )
                Spacer(modifier = Modifier.height(28.dp))
                AuthPrimaryButton("إرسال رمز التحقق", onRegPrimaryClick, isLoading, isValidYemeniPhone(regPhone))
            }
            // Resending asks for a new code for the same phone.
            RegistrationStep.OTP_VERIFY -> OtpVerificationScreenContent(
                phone = regPhone,
                otpCode = regOtpCode,
                onOtpChange = onRegOtpChange,
                otpError = regOtpError,
                resendCountdown = regResendCountdown,
                canResend = regResendCountdown == 0,
                isLoading = isLoading,
                onChangePhone = onRegOtpBackClick,
                onResendClick = onRegPrimaryClick,
                onVerifyClick = onRegOtpVerifyClick
            )
            RegistrationStep.PROFILE_SETUP -> {
                Text("أكمل بيانات حسابك", color = libroTextDark, fontSize = 19.sp, fontWeight = FontWeight.Bold)
                Spacer(modifier = Modifier.height(16.dp))
                LibroTextField(
                    value = regFirstName,
                    onValueChange = onRegFirstNameChange,
                    label = "الاسم الكامل",
                    placeholder = "الاسم الثلاثي كما في الهوية",
                    isError = regFirstNameError != null,
                    supportingText = regFirstNameError,
                    onFocusChange = onRegFirstNameFocus
                )
                Spacer(modifier = Modifier.height(16.dp))
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    listOf(UserAuthRole.PASSENGER to "راكب", UserAuthRole.DRIVER to "سائق").forEach { (role, roleLabel) ->
                        val selected = regRole == role
                        Surface(
                            onClick = { onRegRoleChange(role) },
                            modifier = Modifier.weight(1f).height(46.dp),
                            shape = RoundedCornerShape(12.dp),
                            color = if (selected) libroPurpleLight else Color.White,
                            border = BorderStroke(1.dp, if (selected) libroPurplePrimary else libroBorderLight)
                        ) {
                            Row(horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
                                Text(roleLabel, color = if (selected) libroPurplePrimary else libroTextMedium, fontWeight = FontWeight.Bold)
                            }
                        }
                    }
                }
                Spacer(modifier = Modifier.height(12.dp))
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(
                        checked = isTermsAccepted,
                        onCheckedChange = onTermsChange,
                        colors = CheckboxDefaults.colors(checkedColor = libroPurplePrimary)
                    )
                    Text("أوافق على ", color = libroTextMedium, fontSize = 13.sp)
                    Text(
                        "الشروط والخصوصية",
                        color = libroPurplePrimary,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.softOpacityClickable(onShowForcedTerms)
                    )
                }
                Spacer(modifier = Modifier.height(20.dp))
                AuthPrimaryButton("إنشاء الحساب", onRegOtpVerifyClick, isLoading, isTermsAccepted && regFirstName.isNotBlank())
            }
        }
        Spacer(modifier = Modifier.height(10.dp))
        Text(
            "رجوع",
            color = libroTextMedium,
            fontSize = 13.sp,
            modifier = Modifier.softOpacityClickable(onRegBackClick).padding(6.dp)
        )
    }
}
