/*
 * Supplies the reusable pieces of the personal-data screen: an icon table, an observable holder
 * for a chosen name, a press-scaling button, a confirmation sheet, two phone-code sheets, and
 * trailing marks and texts for the form fields. Both phone sheets run through one private
 * PhoneCodeSheet with a two-press flow backed by AuthManager. The first press checks the number
 * and requests a code, which NotificationHelper then posts. The second press compares the typed
 * code with AuthManager's current code. No sheet here hides itself on confirm, so each stays up
 * until its caller stops composing it.
 */
package com.example.ui.profile

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.AutoAwesome
import androidx.compose.material.icons.rounded.ChevronLeft
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material.icons.rounded.Email
import androidx.compose.material.icons.rounded.ErrorOutline
import androidx.compose.material.icons.rounded.Fingerprint
import androidx.compose.material.icons.rounded.Info
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material.icons.rounded.Verified
import androidx.compose.material.icons.rounded.WorkspacePremium
import androidx.compose.material.icons.rounded.Warning
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.core.NotificationHelper
import com.example.core.auth.AuthManager
import com.example.core.auth.UserProfile
import com.example.ui.theme.almaraiFontFamily

/** The icons of the personal-data screen, by the role they play there. */
internal object AppIcons {
    /**
     * AutoMirrored flips the back arrow in right-to-left layouts, so it points the right way
     * beside the Arabic title; the other icons are drawn as they are.
     */
    val BackArrow = Icons.AutoMirrored.Rounded.ArrowBack
    val VerifiedCheck = Icons.Rounded.Verified
    val BrandMark = Icons.Rounded.WorkspacePremium
    val Lock = Icons.Rounded.Lock
    val Edit = Icons.Rounded.Edit
    val ChevronLeft = Icons.Rounded.ChevronLeft
    val Info = Icons.Rounded.Info
    val AutoAwesome = Icons.Rounded.AutoAwesome
    val Email = Icons.Rounded.Email
    val Delete = Icons.Rounded.Delete
    val Fingerprint = Icons.Rounded.Fingerprint
    val Add = Icons.Rounded.Add
    val Close = Icons.Rounded.Close
    val Warning = Icons.Rounded.Warning
}

/** Holds the name form the user picked from the name suggestion. */
internal object StatsManager {
    /**
     * Backed by Compose state, so any composable that reads it recomposes when it changes; the
     * private setter leaves setRegisteredName as the only writer.
     */
    var registered by mutableStateOf("")
        private set

    fun setRegisteredName(name: String) {
        // Only outer whitespace is cut: "  ab " is stored as "ab", and a name of spaces alone is
        // stored as the empty string.
        registered = name.trim()
    }
}

@Composable
internal fun UserAvatarProfileIcon(modifier: Modifier = Modifier, tint: Color) {
    // With no content description, accessibility services skip the icon; its size comes only from
    // the caller's modifier or the Icon default.
    Icon(imageVector = Icons.Rounded.Person, contentDescription = null, modifier = modifier, tint = tint)
}

/** A copy action over a text field, shown only while some text is selected. */
@Composable
internal fun CustomTextSelectionMenu(hasSelection: Boolean, isEmpty: Boolean, onCopy: () -> Unit) {
    // Both conditions must hold, so a selection in an empty field still shows nothing. The button
    // only calls onCopy; the copying itself is left to the caller.
    if (hasSelection && !isEmpty) {
        TextButton(onClick = onCopy) { Text("نسخ", fontFamily = almaraiFontFamily, fontSize = 12.sp) }
    }
}

/** A button that shrinks slightly while pressed, over [duration] milliseconds. */
@Composable
internal fun InteractiveScaleButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    backgroundColor: Color,
    contentColor: Color,
    duration: Int,
    contentPadding: PaddingValues,
    border: BorderStroke?,
    shape: Shape,
    content: @Composable RowScope.() -> Unit
) {
    // The same source is handed to Button below, so the pressed flag follows this button's own
    // touches only. remember keeps it across recompositions; a new source on each pass would lose
    // a press in progress.
    val interactionSource = remember { MutableInteractionSource() }
    val pressed by interactionSource.collectIsPressedAsState()
    // Both directions use the same tween: with duration 150, a press eases from 1 to 0.96 in 150
    // ms and a release eases back in 150 ms. Scaling is only drawn, so the button's layout size
    // and its neighbours do not move.
    val scale by animateFloatAsState(if (pressed) 0.96f else 1f, tween(duration), label = "press")
    Button(
        onClick = onClick,
        modifier = modifier.scale(scale),
        shape = shape,
        colors = ButtonDefaults.buttonColors(containerColor = backgroundColor, contentColor = contentColor),
        border = border,
        contentPadding = contentPadding,
        interactionSource = interactionSource,
        content = content
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun DeleteEmailConfirmationBottomSheet(onDismiss: () -> Unit, onConfirm: () -> Unit) {
    // Swiping the sheet away or tapping outside it calls onDismiss, the same callback as the
    // cancel button.
    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = Color.White) {
        Column(
            modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(horizontal = 24.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            Text("إزالة البريد الإلكتروني", fontFamily = almaraiFontFamily, fontWeight = FontWeight.Bold, fontSize = 16.sp, color = Color(0xFF0D3B66))
            Text("سيتم فصل بريدك الإلكتروني عن الحساب. هل تريد المتابعة؟", fontFamily = almaraiFontFamily, fontSize = 13.sp, color = Color(0xFF4B5563))
            // Confirm gets a dark red container; cancel keeps the outlined default. Neither button
            // closes the sheet by itself.
            SheetActions(confirmText = "إزالة", confirmColor = Color(0xFF800000), onDismiss = onDismiss, onConfirm = onConfirm)
        }
    }
}

/** Renews the phone number: new number, a code sent to it, then [onConfirm] with the new number. */
@Composable
internal fun RenewPhoneNumberBottomSheet(currentPhone: String, onDismiss: () -> Unit, onConfirm: (String) -> Unit) {
    // phoneEditable makes the sheet open with an empty number field and reject a new number whose
    // normalized key equals that of currentPhone.
    PhoneCodeSheet(title = "تغيير رقم الهاتف", currentPhone = currentPhone, phoneEditable = true, onDismiss = onDismiss, onVerified = onConfirm)
}

/** Confirms the current phone number with a code sent to it. */
@Composable
internal fun VerifyPhoneOtpBottomSheet(phoneNumber: String, onDismiss: () -> Unit, onVerify: () -> Unit) {
    // The number field is locked here, so phone is the phoneNumber given when the sheet first
    // composed; remember keeps that value even if phoneNumber later changes.
    PhoneCodeSheet(title = "توثيق رقم الهاتف", currentPhone = phoneNumber, phoneEditable = false, onDismiss = onDismiss) { phone ->
        AuthManager.verifiedPhones.add(phone)
        // The phone is added to AuthManager.verifiedPhones before onVerify runs, so the caller
        // already finds it there.
        onVerify()
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun PhoneCodeSheet(
    title: String,
    currentPhone: String,
    phoneEditable: Boolean,
    onDismiss: () -> Unit,
    onVerified: (String) -> Unit
) {
    val context = LocalContext.current
    // All four states are remembered inside the sheet, so they start over each time the sheet
    // enters composition and are lost when it leaves.
    var phone by remember { mutableStateOf(if (phoneEditable) "" else currentPhone) }
    var code by remember { mutableStateOf("") }
    // codeSent splits the flow into two phases. Nothing sets it back to false, so once a code is
    // sent the number stays locked and the button only checks codes.
    var codeSent by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = Color.White
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(horizontal = 24.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text(title, fontFamily = almaraiFontFamily, fontWeight = FontWeight.Bold, fontSize = 16.sp, color = Color(0xFF0D3B66))
            // Non-digits are dropped as they are typed, so pasting "+20 123" gives "20123". Any
            // edit clears the error shown below.
            OutlinedTextField(
                value = phone,
                onValueChange = { phone = it.filter { c -> c.isDigit() }; error = null },
                enabled = phoneEditable && !codeSent,
                label = { Text(if (phoneEditable) "رقم الهاتف الجديد" else "رقم الهاتف") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                modifier = Modifier.fillMaxWidth()
            )
            if (codeSent) {
                // The code is cut to four digits, so typing "123456" leaves "1234". Editing it
                // also clears the error.
                OutlinedTextField(
                    value = code,
                    onValueChange = { code = it.filter { c -> c.isDigit() }.take(4); error = null },
                    label = { Text("رمز التحقق") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                    modifier = Modifier.fillMaxWidth()
                )
            }
            error?.let { Text(it, color = Color(0xFFD32F2F), fontFamily = almaraiFontFamily, fontSize = 12.sp) }
            Button(
                onClick = {
                    if (!codeSent) {
                        // The length and sameness checks run on this normalized key, not on the
                        // raw digits in the field.
                        val key = AuthManager.getNormalizedPhoneKey(phone)
                        // The number is refused when the key has fewer than 7 characters. For a
                        // renewal it is also refused when its key matches the current number's
                        // key, so renewing to the same number fails.
                        if (key.length < 7 || (phoneEditable && key == AuthManager.getNormalizedPhoneKey(currentPhone))) {
                            error = "رقم الهاتف غير صالح"
                        } else {
                            // The code is requested with the signed-in user's country code. The
                            // returned code is posted as a notification before the phase switches.
                            val otp = AuthManager.requestOtp(phone, AuthManager.currentUser.value.countryCode)
                            NotificationHelper.showOtpNotification(context, otp)
                            // Switching the phase disables the number field and adds the code
                            // field on the next recomposition.
                            codeSent = true
                        }
                    } else if (code.isNotEmpty() && code == AuthManager.getCurrentGeneratedOtp()) {
                        // Reached only when the typed code is non-empty and equals AuthManager's
                        // current code at the moment of the press. The phone passed on is the
                        // digits-only value from the field.
                        onVerified(phone)
                    } else {
                        // Wrong codes and an empty code both end here; the message stays until
                        // either field is edited.
                        error = "رمز التحقق غير صحيح"
                    }
                },
                modifier = Modifier.fillMaxWidth().height(48.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF0D3B66))
            ) {
                // The label follows the phase, so the same button first sends a code and then
                // confirms it.
                Text(if (codeSent) "تأكيد الرمز" else "إرسال رمز التحقق", fontFamily = almaraiFontFamily, fontWeight = FontWeight.Bold)
            }
        }
    }
}

/**
 * Cancel and confirm get weight 1f each, so they split the row's width evenly around the 10dp gap.
 */
@Composable
private fun SheetActions(confirmText: String, confirmColor: Color, onDismiss: () -> Unit, onConfirm: () -> Unit) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        OutlinedButton(onClick = onDismiss, modifier = Modifier.weight(1f), shape = RoundedCornerShape(10.dp)) {
            Text("إلغاء", fontFamily = almaraiFontFamily)
        }
        Button(
            onClick = onConfirm,
            modifier = Modifier.weight(1f),
            shape = RoundedCornerShape(10.dp),
            colors = ButtonDefaults.buttonColors(containerColor = confirmColor)
        ) {
            Text(confirmText, fontFamily = almaraiFontFamily, fontWeight = FontWeight.Bold)
        }
    }
}

/** Trailing mark of the name field while its error shows. */
@Composable
internal fun NameErrorContent(nameError: MutableState<String?>) {
    // The value is read inside the composable, so a change to nameError adds or removes the mark.
    // Any non-null message shows it, even an empty one.
    if (nameError.value != null) {
        Icon(imageVector = Icons.Rounded.ErrorOutline, contentDescription = null, tint = Color(0xFFEF4444), modifier = Modifier.size(18.dp))
    }
}

@Composable
internal fun BirthDateTrailingContent() {
    // The calendar icon is always drawn in its non-error state, whatever the date field holds.
    com.example.ui.components.CalendarIcon(isError = false)
}

@Composable
internal fun VerifiedPhoneNumber(authUser: State<UserProfile>) {
    // authUser.value is read during composition, so a new phone in the profile redraws the text.
    // It differs from UnverifiedPhoneNumber only in colour and weight.
    Text(text = authUser.value.phone, color = Color(0xFF0F172A), fontSize = 13.5.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
}

@Composable
internal fun UnverifiedPhoneNumber(authUser: State<UserProfile>) {
    Text(text = authUser.value.phone, color = Color(0xFF94A3B8), fontSize = 13.5.sp, fontWeight = FontWeight.Medium, fontFamily = almaraiFontFamily)
}

// The first four composable lambdas of the personal-data screen (title, back icon, snackbar,
// date icon), held by ComposableSingletons$UserProfileScreenKt.
@Composable
internal fun UserProfileScreenLambda1() {
    Text(text = "ملفي الشخصي", fontFamily = almaraiFontFamily, fontWeight = FontWeight.Bold, fontSize = 18.sp, color = Color(0xFF0D3B66))
}

@Composable
internal fun UserProfileScreenLambda2() {
    // The description is read out by accessibility services, and through AppIcons.BackArrow the
    // arrow mirrors in right-to-left layouts.
    Icon(imageVector = AppIcons.BackArrow, contentDescription = "العودة للخلف", tint = Color(0xFF0D3B66))
}

@Composable
internal fun UserProfileScreenLambda3(data: SnackbarData) {
    // Uses Snackbar's default look; the message and any action come from data.
    Snackbar(snackbarData = data)
}

@Composable
internal fun UserProfileScreenLambda4() {
    // Delegates, so the date field's trailing icon is defined in one place.
    BirthDateTrailingContent()
}
