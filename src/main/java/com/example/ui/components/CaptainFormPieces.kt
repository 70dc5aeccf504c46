/*
 * Provides the visual building blocks of the captain form, which read and write only the states
 * and callbacks their callers pass in. The step header reads and writes currentStep and saves the
 * draft when moving back. The bottom bar only reports back and next taps, and the error banner can
 * hide itself by clearing showErrorBanner. The field, the upload box and the upload card show a
 * red border when isError is set, and the field and card print an error line whenever a message is
 * given, so callers pass null to hide that text.
 */
package com.example.ui.components

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AddAPhoto
import androidx.compose.material.icons.rounded.Badge
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.ErrorOutline
import androidx.compose.material.icons.rounded.MenuBook
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.ui.theme.almaraiFontFamily
import com.example.ui.theme.errorRed
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The captain form's outlined field with its label in the border notch. Its callers name some
 * parameters twice (icon / leadingIcon, isReadOnly / readOnly, onClickEditText / onClick,
 * errorMessage / customErrorText): either name works. A read-only field with a click action opens
 * that action instead of the keyboard.
 */
@Composable
internal fun CaptainNotchedFormField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    icon: (@Composable () -> Unit)? = null,
    leadingIcon: (@Composable () -> Unit)? = null,
    isError: Boolean = false,
    errorMessage: String? = null,
    customErrorText: String? = null,
    readOnly: Boolean = false,
    isReadOnly: Boolean = false,
    onClick: (() -> Unit)? = null,
    onClickEditText: (() -> Unit)? = null,
    keyboardType: KeyboardType = KeyboardType.Text,
    maxLength: Int = Int.MAX_VALUE,
    errorContainerColor: Color = Color.White,
    errorUnfocusedBorderColor: Color = errorRed,
    errorFocusedBorderColor: Color = errorRed,
    cursorColor: Color = Color(0xFF8033FE),
    focusedLabelColor: Color = Color(0xFF8033FE),
    unfocusedLabelColor: Color = Color(0xFF64748B),
    textDirection: TextDirection = TextDirection.Content
) {
    // One interaction source is shared by the text field and its decoration, so the decoration
    // sees focus and switches to the focused label and border colours.
    val interactionSource = remember { MutableInteractionSource() }
    // Locked if either read-only flag is set.
    val isLocked = readOnly || isReadOnly
    // onClick wins over onClickEditText when both are given.
    val clickAction = onClick ?: onClickEditText
    // errorMessage wins over customErrorText when both are given.
    val message = errorMessage ?: customErrorText
    // One colour set is shared by the decoration and its container, so both draw the same border
    // and label colours. The error border takes errorUnfocusedBorderColor and the error label
    // takes errorFocusedBorderColor.
    val colors = OutlinedTextFieldDefaults.colors(
        focusedContainerColor = Color.White,
        unfocusedContainerColor = Color.White,
        errorContainerColor = errorContainerColor,
        focusedBorderColor = Color(0xFF8033FE),
        unfocusedBorderColor = Color(0xFFE2E8F0),
        errorBorderColor = errorUnfocusedBorderColor,
        cursorColor = cursorColor,
        focusedLabelColor = focusedLabelColor,
        unfocusedLabelColor = unfocusedLabelColor,
        errorLabelColor = errorFocusedBorderColor
    )
    // The error line sits under the field, outside its border.
    Column(modifier = modifier) {
        // Edits longer than maxLength are dropped whole, not cut: with maxLength 9, pasting ten
        // characters into an empty field leaves it empty. A locked field with a click action is
        // disabled, so it takes no focus or keyboard, and the clickable modifier gets the tap. A
        // locked field without a click action stays enabled and read-only. The decoration is
        // always drawn as enabled, so a disabled clickable field keeps the normal colours instead
        // of the greyed disabled look.
        BasicTextField(
            value = value,
            onValueChange = { if (it.length <= maxLength) onValueChange(it) },
            readOnly = isLocked,
            enabled = !(isLocked && clickAction != null),
            singleLine = true,
            textStyle = TextStyle(color = Color(0xFF1E293B), fontSize = 14.sp, fontFamily = almaraiFontFamily, textDirection = textDirection),
            keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
            interactionSource = interactionSource,
            modifier = Modifier
                .fillMaxWidth()
                .then(if (clickAction != null) Modifier.clickable(onClick = clickAction) else Modifier),
            decorationBox = { innerTextField ->
                OutlinedTextFieldDefaults.DecorationBox(
                    value = value,
                    innerTextField = innerTextField,
                    enabled = true,
                    singleLine = true,
                    visualTransformation = VisualTransformation.None,
                    interactionSource = interactionSource,
                    isError = isError,
                    label = { Text(label, fontSize = 12.sp, fontFamily = almaraiFontFamily) },
                    leadingIcon = leadingIcon ?: icon,
                    colors = colors,
                    container = { CaptainNotchedFormFieldContainer(isError, interactionSource, colors) }
                )
            }
        )
        // Shown whenever a message exists, independent of isError.
        if (message != null) {
            Text(
                text = message,
                color = errorRed,
                fontSize = 11.sp,
                fontFamily = almaraiFontFamily,
                modifier = Modifier.padding(start = 6.dp, top = 3.dp)
            )
        }
    }
}

/** Back (or leave on the first step) and next (or review and submit on the last). */
@Composable
internal fun CaptainBottomBar(currentStep: Int, onNextClick: () -> Unit, onBackClick: () -> Unit) {
    // The labels switch on the step number, while what back and next actually do is left to the
    // caller.
    Surface(color = Color.White, shadowElevation = 8.dp) {
        Row(
            modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Back takes one share of the width and next takes two.
            OutlinedButton(
                onClick = onBackClick,
                modifier = Modifier.weight(1f).height(50.dp),
                shape = RoundedCornerShape(14.dp),
                border = BorderStroke(1.dp, Color(0xFFE2E8F0))
            ) {
                // Only the label depends on currentStep > 1; every tap goes to onBackClick
                // whatever the label reads.
                Text(if (currentStep > 1) "السابق" else "إلغاء", color = Color(0xFF475569), fontSize = 14.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
            }
            Button(
                onClick = onNextClick,
                modifier = Modifier.weight(2f).height(50.dp),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF8033FE))
            ) {
                // Steps below 3 get the next label and any step of 3 or more gets the submit
                // label. Both call onNextClick.
                Text(if (currentStep < 3) "التالي" else "مراجعة وإرسال", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
            }
        }
    }
}

/**
 * Index i titles step i + 1, matching the step numbers 1 to 3 that validateAndProceed checks.
 */
private val captainStepTitles = listOf("البيانات الشخصية", "بيانات السيارة", "الوثائق")

/** The form's three steps; tapping an earlier one goes back to it and keeps the draft. */
@Composable
internal fun CaptainFormCardContent(
    currentStep: MutableIntState,
    coroutineScope: CoroutineScope,
    context: Context,
    personalPhotoUri: MutableState<Uri?>,
    personalPhotoBitmap: MutableState<Bitmap?>,
    fullName: MutableState<String>,
    selectedGovernorate: MutableState<String>,
    carType: MutableState<String>,
    carModel: MutableState<String>,
    carYear: MutableState<String>,
    plateType: MutableState<String>,
    plateSerial: MutableState<String>,
    plateGovCode: MutableState<String>,
    idType: MutableState<String>,
    idNumber: MutableState<String>,
    idIssueDate: MutableState<String>,
    idExpiryDate: MutableState<String>,
    idFrontUri: MutableState<Uri?>,
    idBackUri: MutableState<Uri?>,
    carLicenseUri: MutableState<Uri?>,
    carWithPlateUri: MutableState<Uri?>,
    listState: LazyListState
) {
    // Each title takes an equal weight of the row.
    Row(modifier = Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.Top) {
        captainStepTitles.forEachIndexed { index, title ->
            val step = index + 1
            // Steps before the current one count as done. On step 3, for example, steps 1 and 2
            // show checks and are clickable, while step 3 is highlighted and shows its number.
            val isDone = step < currentStep.intValue
            val isCurrent = step == currentStep.intValue
            Column(
                modifier = Modifier.weight(1f).clickable(enabled = isDone) {
                    // Set before saving, so the draft records the step returned to: tapping step 1
                    // from step 3 saves step 1. No validation runs on this path.
                    currentStep.intValue = step
                    persistCurrentDraft(
                        context, currentStep, personalPhotoUri, personalPhotoBitmap, fullName, selectedGovernorate,
                        carType, carModel, carYear, plateType, plateSerial, plateGovCode, idType, idNumber,
                        idIssueDate, idExpiryDate, idFrontUri, idBackUri, carLicenseUri, carWithPlateUri
                    )
                    // Brings the newly shown step to the top of the list.
                    coroutineScope.launch { listState.scrollToItem(0) }
                },
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Done and current steps fill purple and later steps grey; a done step shows a
                // check instead of its number.
                Box(
                    modifier = Modifier.size(30.dp).clip(CircleShape)
                        .background(if (isDone || isCurrent) Color(0xFF8033FE) else Color(0xFFF1F5F9)),
                    contentAlignment = Alignment.Center
                ) {
                    if (isDone) Icon(Icons.Rounded.Check, contentDescription = null, tint = Color.White, modifier = Modifier.size(16.dp))
                    else Text("$step", color = if (isCurrent) Color.White else Color(0xFF94A3B8), fontSize = 13.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
                }
                Spacer(Modifier.height(6.dp))
                // Only the current step's title is dark and bold.
                Text(title, color = if (isCurrent) Color(0xFF1E293B) else Color(0xFF94A3B8), fontSize = 11.sp, fontWeight = if (isCurrent) FontWeight.Bold else FontWeight.Normal, fontFamily = almaraiFontFamily)
            }
        }
    }
}

/** Shown while the current step has errors; closes itself. */
@Composable
internal fun CaptainFormErrorBanner(showErrorBanner: MutableState<Boolean>) {
    // The text is fixed; callers decide when the banner appears.
    Surface(
        shape = RoundedCornerShape(12.dp),
        color = Color(0xFFFEF2F2),
        border = BorderStroke(0.5.dp, Color(0xFFFECACA)),
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp)
    ) {
        Row(modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Rounded.ErrorOutline, contentDescription = null, tint = errorRed, modifier = Modifier.size(18.dp))
            Spacer(Modifier.width(8.dp))
            Text("يرجى استكمال الحقول المطلوبة المحددة باللون الأحمر", color = Color(0xFF7F1D1D), fontSize = 12.sp, fontFamily = almaraiFontFamily, modifier = Modifier.weight(1f))
            // The close icon only hides the banner; the next failed check in validateAndProceed
            // raises it again.
            Icon(
                Icons.Rounded.Close,
                contentDescription = "إخفاء التنبيه",
                tint = Color(0xFF7F1D1D),
                modifier = Modifier.size(18.dp).clickable { showErrorBanner.value = false }
            )
        }
    }
}

/**
 * Shared body of the two ID type choices: the icon and title turn purple and dark when selected,
 * grey otherwise.
 */
@Composable
private fun DocumentOption(icon: androidx.compose.ui.graphics.vector.ImageVector, title: String, isSelected: Boolean) {
    Column(modifier = Modifier.fillMaxWidth().padding(12.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Icon(icon, contentDescription = null, tint = if (isSelected) Color(0xFF8033FE) else Color(0xFF94A3B8), modifier = Modifier.size(24.dp))
        Spacer(Modifier.height(4.dp))
        Text(title, color = if (isSelected) Color(0xFF1E293B) else Color(0xFF64748B), fontSize = 12.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
    }
}

/**
 * Draws only the selection state it is given; the caller owns the choice itself.
 */
@Composable
internal fun NationalIdOptionContent(isSelected: Boolean) = DocumentOption(Icons.Rounded.Badge, "البطاقة الشخصية", isSelected)

@Composable
internal fun PassportOptionContent(isSelected: Boolean) = DocumentOption(Icons.Rounded.MenuBook, "جواز السفر", isSelected)

/** A document photo box: the photo with a delete button, or a tap to capture it. */
@Composable
internal fun DriverUploadBoxContainer(
    title: String,
    photoUri: Uri?,
    onCaptureClick: () -> Unit,
    onDeleteClick: () -> Unit,
    boxHeight: Dp,
    isError: Boolean
) {
    // The whole box opens the camera, also while a photo is shown, so tapping a photo retakes it.
    // The delete icon's own clickable takes taps on the icon. Clipping comes first so the
    // background and the press ripple stay inside the rounded corners.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(boxHeight)
            .clip(RoundedCornerShape(12.dp))
            .background(Color(0xFFF8FAFC))
            .border(1.dp, if (isError) errorRed else Color(0xFFE2E8F0), RoundedCornerShape(12.dp))
            .clickable(onClick = onCaptureClick),
        contentAlignment = Alignment.Center
    ) {
        // A non-null URI is loaded with Coil and cropped to fill the box.
        if (photoUri != null) {
            AsyncImage(model = photoUri, contentDescription = title, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
            // Drawn after the image so it sits on top, on a half-transparent dark circle that
            // keeps it visible over light photos.
            Icon(
                Icons.Rounded.Close,
                contentDescription = "حذف $title",
                tint = Color.White,
                modifier = Modifier.align(Alignment.TopEnd).padding(6.dp).size(22.dp).clip(CircleShape)
                    .background(Color.Black.copy(alpha = 0.5f)).clickable(onClick = onDeleteClick)
            )
        } else {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // Empty state: the camera icon turns red on error while the title stays grey.
                Icon(Icons.Rounded.AddAPhoto, contentDescription = null, tint = if (isError) errorRed else Color(0xFF8033FE), modifier = Modifier.size(24.dp))
                Spacer(Modifier.height(4.dp))
                Text(title, color = Color(0xFF475569), fontSize = 11.5.sp, fontFamily = almaraiFontFamily)
            }
        }
    }
}

/** A car document photo card: tap to capture. */
@Composable
internal fun DocumentUploadCard(
    title: String,
    subtitle: String,
    uri: Uri?,
    onClick: () -> Unit,
    isError: Boolean,
    customErrorText: String?
) {
    // The card row and its error line stack, so the message sits below the card's border.
    Column {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(14.dp))
                .background(Color(0xFFF8FAFC))
                .border(1.dp, if (isError) errorRed else Color(0xFFE2E8F0), RoundedCornerShape(14.dp))
                .clickable(onClick = onClick)
                .padding(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A 72 by 52 thumbnail shows the captured photo, or a camera placeholder when the URI
            // is null.
            Box(
                modifier = Modifier.size(width = 72.dp, height = 52.dp).clip(RoundedCornerShape(8.dp)).background(Color(0xFFE2E8F0)),
                contentAlignment = Alignment.Center
            ) {
                if (uri != null) AsyncImage(model = uri, contentDescription = title, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
                else Icon(Icons.Rounded.AddAPhoto, contentDescription = null, tint = Color(0xFF94A3B8), modifier = Modifier.size(22.dp))
            }
            Spacer(Modifier.width(10.dp))
            // The text column takes the width left after the thumbnail and spacer.
            Column(modifier = Modifier.weight(1f)) {
                Text(title, color = Color(0xFF1E293B), fontSize = 12.5.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
                // A blank subtitle is left out instead of leaving an empty line.
                if (subtitle.isNotBlank()) Text(subtitle, color = Color(0xFF64748B), fontSize = 11.sp, fontFamily = almaraiFontFamily)
            }
        }
        // Shown whenever text is given, independent of isError, so the red border and the message
        // can be driven separately.
        if (customErrorText != null) {
            Text(customErrorText, color = errorRed, fontSize = 11.sp, fontFamily = almaraiFontFamily, modifier = Modifier.padding(start = 6.dp, top = 3.dp))
        }
    }
}
