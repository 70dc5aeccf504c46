/*
 * Builds the wizard's parts: the step indicator, the back and next bar, and the content of the
 * selfie, identity-document and review steps. The step composables read and write the MutableState
 * holders or callbacks they are given, so any edit lands in state owned by the caller.
 * IdDocumentSection also sets the holders that open the screen's camera, tutorial and date-picker
 * overlays, and it owns a photo-picker sheet of its own. The document-number and date errors shown
 * inline here are computed by validateDocumentNumber, isVerificationDateInFuture and
 * isVerificationDateAfter.
 */
package com.example.ui.profile

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AddAPhoto
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.ErrorOutline
import androidx.compose.material.icons.rounded.PhotoLibrary
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.core.auth.UserProfile
import com.example.ui.components.IdScanTutorialPreferences
import com.example.ui.components.TelegramPhotoPickerBottomSheet
import com.example.ui.components.VerificationClickableDateField
import com.example.ui.components.rememberGalleryOpener
import com.example.ui.theme.almaraiFontFamily
import com.example.ui.theme.errorRed

/**
 * The step number of each title is its index plus 1, so this list sets how many steps the bar
 * draws; the bottom bar's label switch separately compares the step against 3.
 */
private val stepTitles = listOf("الصورة الشخصية", "وثيقة الهوية", "المراجعة والإرسال")

/** The three wizard steps; tapping an earlier step goes back to it. */
@Composable
internal fun VerificationStepperBar(currentStep: Int, onStepClick: (Int) -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 12.dp),
        verticalAlignment = Alignment.Top
    ) {
        // For example, with currentStep = 2, step 1 shows a check, step 2 shows a white number on
        // purple, and step 3 shows a grey number on a light background.
        stepTitles.forEachIndexed { index, title ->
            val step = index + 1
            val isDone = step < currentStep
            val isCurrent = step == currentStep
            // Every column is clickable and reports its own step, later steps included; which taps
            // take effect is left to onStepClick.
            Column(
                modifier = Modifier.weight(1f).clickable { onStepClick(step) },
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Box(
                    modifier = Modifier
                        .size(30.dp)
                        .clip(CircleShape)
                        .background(if (isDone || isCurrent) Color(0xFF8033FE) else Color(0xFFF1F5F9)),
                    contentAlignment = Alignment.Center
                ) {
                    if (isDone) {
                        Icon(Icons.Rounded.Check, contentDescription = null, tint = Color.White, modifier = Modifier.size(16.dp))
                    } else {
                        Text(
                            text = "$step",
                            color = if (isCurrent) Color.White else Color(0xFF94A3B8),
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = almaraiFontFamily
                        )
                    }
                }
                Spacer(Modifier.height(6.dp))
                Text(
                    text = title,
                    color = if (isCurrent) Color(0xFF1E293B) else Color(0xFF94A3B8),
                    fontSize = 11.sp,
                    fontWeight = if (isCurrent) FontWeight.Bold else FontWeight.Normal,
                    fontFamily = almaraiFontFamily
                )
            }
        }
    }
}

/** Back (or cancel on the first step) and next (or submit on the last step). */
@Composable
internal fun VerificationBottomBar(
    currentStep: Int,
    canProceed: Boolean,
    isSubmitting: Boolean,
    onNext: () -> Unit,
    onBack: () -> Unit
) {
    Surface(color = Color.White, shadowElevation = 8.dp) {
        Row(
            modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Back is disabled while a submission runs; its label is the previous-step text above
            // step 1 and the cancel text on step 1, and onBack is called in both cases.
            OutlinedButton(
                onClick = onBack,
                enabled = !isSubmitting,
                modifier = Modifier.weight(1f).height(50.dp),
                shape = RoundedCornerShape(14.dp),
                border = BorderStroke(1.dp, Color(0xFFE2E8F0))
            ) {
                Text(
                    text = if (currentStep > 1) "السابق" else "إلغاء",
                    color = Color(0xFF475569),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = almaraiFontFamily
                )
            }
            // Only canProceed enables this button; isSubmitting just swaps the label for a
            // spinner.
            Button(
                onClick = onNext,
                enabled = canProceed,
                modifier = Modifier.weight(2f).height(50.dp),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF8033FE))
            ) {
                if (isSubmitting) {
                    CircularProgressIndicator(color = Color.White, strokeWidth = 2.dp, modifier = Modifier.size(20.dp))
                } else {
                    Text(
                        text = if (currentStep < 3) "التالي" else "إرسال الطلب",
                        color = Color.White,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = almaraiFontFamily
                    )
                }
            }
        }
    }
}

/**
 * Emits its texts and spacers straight into the caller's layout with no container of its own, so
 * they stack in whatever Column calls it.
 */
@Composable
private fun StepHeading(title: String, description: String) {
    Text(title, color = Color(0xFF1E293B), fontSize = 16.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
    Spacer(Modifier.height(4.dp))
    Text(description, color = Color(0xFF64748B), fontSize = 12.sp, fontFamily = almaraiFontFamily, lineHeight = 18.sp)
    Spacer(Modifier.height(16.dp))
}

/** Shows the earlier submission's rejection with its reason. */
@Composable
internal fun RejectedNotice(user: UserProfile) {
    Surface(
        shape = RoundedCornerShape(14.dp),
        color = Color(0xFFFEF2F2),
        border = BorderStroke(0.5.dp, Color(0xFFFECACA)),
        modifier = Modifier.fillMaxWidth().padding(bottom = 14.dp)
    ) {
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.Top) {
            Icon(Icons.Rounded.ErrorOutline, contentDescription = null, tint = errorRed, modifier = Modifier.size(20.dp))
            Spacer(Modifier.width(8.dp))
            Column {
                Text("تم رفض طلب التوثيق السابق", color = errorRed, fontSize = 13.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
                Text(
                    text = user.rejectionReason ?: "يرجى إعادة رفع الوثائق بصورة واضحة",
                    color = Color(0xFF7F1D1D),
                    fontSize = 12.sp,
                    fontFamily = almaraiFontFamily
                )
            }
        }
    }
}

/** Step 1: the selfie, taken with the camera. */
@Composable
internal fun SelfieSection(selfieUri: Uri?, selfieBitmap: Bitmap?, onOpenCamera: () -> Unit) {
    // The photo circle and the button below it both call onOpenCamera.
    Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        StepHeading("الصورة الشخصية", "التقط صورة واضحة لوجهك، ستُستخدم للمطابقة مع صورة الوثيقة وكصورة لحسابك.")
        Box(
            modifier = Modifier
                .size(150.dp)
                .clip(CircleShape)
                .background(Color(0xFFF5F3FF))
                .border(2.dp, Color(0xFF8033FE), CircleShape)
                .clickable(onClick = onOpenCamera),
            contentAlignment = Alignment.Center
        ) {
            // A uri wins over a bitmap; with neither, an add-photo icon stands in the circle.
            when {
                selfieUri != null -> AsyncImage(
                    model = selfieUri,
                    contentDescription = "الصورة الشخصية",
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.size(150.dp)
                )
                selfieBitmap != null -> Image(
                    bitmap = selfieBitmap.asImageBitmap(),
                    contentDescription = "الصورة الشخصية",
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.size(150.dp)
                )
                else -> Icon(Icons.Rounded.AddAPhoto, contentDescription = null, tint = Color(0xFF8033FE), modifier = Modifier.size(40.dp))
            }
        }
        Spacer(Modifier.height(16.dp))
        Button(
            onClick = onOpenCamera,
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF8033FE))
        ) {
            Text(
                text = if (selfieUri != null || selfieBitmap != null) "إعادة التقاط الصورة" else "التقاط صورة سيلفي",
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = almaraiFontFamily
            )
        }
    }
}

/**
 * Step 2: the document type, its number and dates, and its photos from the camera (after the
 * ID-scan tutorial, shown once) or from the photo picker.
 */
@Composable
internal fun IdDocumentSection(
    selectedDocType: MutableState<DocumentType>,
    idFrontImage: MutableState<Uri?>,
    passportImage: MutableState<Uri?>,
    idBackImage: MutableState<Uri?>,
    issueDate: MutableState<String>,
    expiryDate: MutableState<String>,
    documentNumber: MutableState<String>,
    focusManager: FocusManager,
    keyboardController: SoftwareKeyboardController?,
    activeDatePickerField: MutableState<String?>,
    context: Context,
    pendingCameraSide: MutableState<String?>,
    showIdScanTutorial: MutableState<Boolean>,
    activeCameraSide: MutableState<String?>
) {
    val docType = selectedDocType.value
    // For example, a national ID allows 11 digits, and every other type allows 8.
    val maxLen = if (docType == DocumentType.NATIONAL_ID) 11 else 8
    // pickerSide being non-null shows the picker sheet at the end of this function; gallerySide
    // records which slot last asked for the gallery.
    val pickerSide = remember { mutableStateOf<String?>(null) }
    val gallerySide = remember { mutableStateOf("FRONT") }
    // The callback copies gallerySide into pickerSide; each slot sets gallerySide before it calls
    // openGallery, so the copy names the slot that was tapped.
    val openGallery = rememberGalleryOpener { pickerSide.value = gallerySide.value }

    Column(modifier = Modifier.fillMaxWidth()) {
        StepHeading("وثيقة الهوية", "اختر نوع الوثيقة وأدخل بياناتها كما هي مدونة عليها، ثم صوّر الوثيقة.")
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            DocumentType.entries.forEach { type ->
                val selected = type == docType
                Surface(
                    onClick = {
                        if (!selected) {
                            selectedDocType.value = type
                            documentNumber.value = ""
                        }
                    },
                    shape = RoundedCornerShape(14.dp),
                    color = if (selected) Color(0xFFF5F3FF) else Color.White,
                    border = BorderStroke(if (selected) 1.5.dp else 0.5.dp, if (selected) Color(0xFF8033FE) else Color(0xFFE2E8F0)),
                    modifier = Modifier.weight(1f)
                ) {
                    Column(modifier = Modifier.padding(12.dp)) {
                        Text(type.title, color = Color(0xFF1E293B), fontSize = 13.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
                        Text(type.subtitle, color = Color(0xFF64748B), fontSize = 10.5.sp, fontFamily = almaraiFontFamily)
                    }
                }
            }
        }
        Spacer(Modifier.height(16.dp))

        // A number is judged once it is complete, or when it has more or other than digits.
        val numberError = documentNumber.value.takeIf { it.length >= maxLen }?.let { validateDocumentNumber(it, docType) }
        OutlinedTextField(
            value = documentNumber.value,
            onValueChange = { input -> documentNumber.value = input.filter { it.isDigit() }.take(maxLen) },
            label = { Text(if (docType == DocumentType.NATIONAL_ID) "رقم البطاقة الشخصية" else "رقم جواز السفر", fontFamily = almaraiFontFamily, fontSize = 12.sp) },
            placeholder = { Text(if (docType == DocumentType.NATIONAL_ID) "11 رقماً" else "8 أرقام", fontFamily = almaraiFontFamily, fontSize = 13.sp, color = Color(0xFF94A3B8)) },
            isError = numberError != null,
            singleLine = true,
            shape = RoundedCornerShape(10.dp),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = {
                keyboardController?.hide()
                focusManager.clearFocus()
            }),
            modifier = Modifier.fillMaxWidth()
        )
        if (numberError != null) {
            FieldError(numberError)
        }
        Spacer(Modifier.height(14.dp))

        // A blank issue date never shows an error; a filled one is flagged only when
        // isVerificationDateInFuture reports it lies ahead.
        val issueInFuture = issueDate.value.isNotBlank() && isVerificationDateInFuture(issueDate.value)
        // Both dates must be filled before their order is checked; the error shows whenever
        // isVerificationDateAfter(expiry, issue) returns false.
        val expiryOrderError = issueDate.value.isNotBlank() && expiryDate.value.isNotBlank() &&
            !isVerificationDateAfter(expiryDate.value, issueDate.value)
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            Column(modifier = Modifier.weight(1f)) {
                VerificationClickableDateField(
                    value = issueDate.value,
                    label = "تاريخ الإصدار",
                    placeholder = "2021-08-17",
                    onClick = { activeDatePickerField.value = "ISSUE" },
                    isError = issueInFuture
                )
            }
            Column(modifier = Modifier.weight(1f)) {
                VerificationClickableDateField(
                    value = expiryDate.value,
                    label = "تاريخ الانتهاء",
                    placeholder = "2031-08-17",
                    onClick = { activeDatePickerField.value = "EXPIRY" },
                    isError = expiryOrderError
                )
            }
        }
        if (issueInFuture) FieldError("تاريخ الإصدار لا يمكن أن يكون تاريخاً مستقبلياً")
        if (expiryOrderError) FieldError("تاريخ الانتهاء يجب أن يكون لاحقاً لتاريخ الإصدار")
        Spacer(Modifier.height(16.dp))

        // Focus is cleared first so the keyboard does not stay over the camera. If the tutorial
        // preference is unset, the side is parked in pendingCameraSide and the screen opens the
        // camera after the tutorial is accepted.
        val openCamera: (String) -> Unit = { side ->
            focusManager.clearFocus()
            if (IdScanTutorialPreferences.hasSeenTutorial(context)) {
                activeCameraSide.value = side
            } else {
                pendingCameraSide.value = side
                showIdScanTutorial.value = true
            }
        }
        // The side strings must match the screen's camera mapping and the picker mapping below:
        // "FRONT" and "BACK" fill the ID slots, and anything else fills passportImage.
        if (docType == DocumentType.NATIONAL_ID) {
            DocumentPhotoSlot(docType.frontLabel, idFrontImage.value, { openCamera("FRONT") }, { gallerySide.value = "FRONT"; openGallery() })
            Spacer(Modifier.height(12.dp))
            // backLabel is nullable, and a missing one becomes an empty label.
            DocumentPhotoSlot(docType.backLabel ?: "", idBackImage.value, { openCamera("BACK") }, { gallerySide.value = "BACK"; openGallery() })
        } else {
            DocumentPhotoSlot(docType.frontLabel, passportImage.value, { openCamera("PASSPORT") }, { gallerySide.value = "PASSPORT"; openGallery() })
        }
    }

    val side = pickerSide.value
    if (side != null) {
        // A selected photo lands in the slot named by side, using the same mapping as the camera,
        // and the sheet closes by resetting pickerSide.
        TelegramPhotoPickerBottomSheet(
            onDismissRequest = { pickerSide.value = null },
            onPhotoSelected = { uri ->
                when (side) {
                    "FRONT" -> idFrontImage.value = uri
                    "BACK" -> idBackImage.value = uri
                    else -> passportImage.value = uri
                }
                pickerSide.value = null
            }
        )
    }
}

@Composable
private fun FieldError(message: String) {
    Text(
        text = message,
        color = errorRed,
        fontSize = 11.sp,
        fontFamily = almaraiFontFamily,
        modifier = Modifier.padding(start = 4.dp, top = 4.dp)
    )
}

@Composable
private fun DocumentPhotoSlot(label: String, imageUri: Uri?, onCamera: () -> Unit, onGallery: () -> Unit) {
    // The border turns green once the slot has an image, giving a quick sign of which photos are
    // still missing.
    Surface(
        shape = RoundedCornerShape(14.dp),
        color = Color(0xFFF8FAFC),
        border = BorderStroke(0.5.dp, if (imageUri != null) Color(0xFF15803D) else Color(0xFFE2E8F0)),
        modifier = Modifier.fillMaxWidth()
    ) {
        Row(modifier = Modifier.padding(10.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(
                modifier = Modifier.size(width = 84.dp, height = 56.dp).clip(RoundedCornerShape(8.dp)).background(Color(0xFFE2E8F0)),
                contentAlignment = Alignment.Center
            ) {
                if (imageUri != null) {
                    AsyncImage(model = imageUri, contentDescription = label, contentScale = ContentScale.Crop, modifier = Modifier.size(width = 84.dp, height = 56.dp))
                } else {
                    Icon(Icons.Rounded.AddAPhoto, contentDescription = null, tint = Color(0xFF94A3B8), modifier = Modifier.size(22.dp))
                }
            }
            Spacer(Modifier.width(10.dp))
            Text(label, color = Color(0xFF1E293B), fontSize = 12.5.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily, modifier = Modifier.weight(1f))
            // The camera button carries a text label; the gallery button is icon-only and is
            // described through its content description.
            TextButton(onClick = onCamera) {
                Icon(Icons.Rounded.AddAPhoto, contentDescription = null, tint = Color(0xFF8033FE), modifier = Modifier.size(16.dp))
                Spacer(Modifier.width(4.dp))
                Text("تصوير $label", color = Color(0xFF8033FE), fontSize = 11.sp, fontFamily = almaraiFontFamily)
            }
            TextButton(onClick = onGallery) {
                Icon(Icons.Rounded.PhotoLibrary, contentDescription = "اختيار $label من المعرض", tint = Color(0xFF8033FE), modifier = Modifier.size(16.dp))
            }
        }
    }
}

/** Step 3: everything entered, each part with a way back to its step, and the pledge. */
@Composable
internal fun StepThreeReviewAndSubmit(
    selfieUri: Uri?,
    selfieBitmap: Bitmap?,
    documentType: DocumentType,
    documentNumber: String,
    issueDate: String,
    expiryDate: String,
    frontImageUri: Uri?,
    backImageUri: Uri?,
    isPledgeChecked: Boolean,
    onTogglePledge: (Boolean) -> Unit,
    onBack: (Int) -> Unit,
    onPreviewImage: (Uri?) -> Unit
) {
    // frontImageUri and backImageUri are shown only when non-null, so passing a single document
    // photo and a null back gives one thumbnail.
    Column(modifier = Modifier.fillMaxWidth()) {
        StepHeading("المراجعة والإرسال", "راجع بياناتك قبل إرسال الطلب، ويمكنك العودة لتعديل أي خطوة.")
        ReviewCard(title = "الصورة الشخصية", onEdit = { onBack(1) }) {
            // selfieUri is null when the selfie is only a bitmap, so onPreviewImage can receive
            // null here.
            Box(
                modifier = Modifier.size(64.dp).clip(CircleShape).background(Color(0xFFF1F5F9)).clickable { onPreviewImage(selfieUri) }
            ) {
                if (selfieUri != null) {
                    AsyncImage(model = selfieUri, contentDescription = "الصورة الشخصية", contentScale = ContentScale.Crop, modifier = Modifier.size(64.dp))
                } else if (selfieBitmap != null) {
                    Image(bitmap = selfieBitmap.asImageBitmap(), contentDescription = "الصورة الشخصية", contentScale = ContentScale.Crop, modifier = Modifier.size(64.dp))
                }
            }
        }
        Spacer(Modifier.height(12.dp))
        ReviewCard(title = documentType.title, onEdit = { onBack(2) }) {
            Column {
                // Values are shown exactly as stored; an unset field shows as an empty value.
                ReviewLine("رقم الوثيقة", documentNumber)
                ReviewLine("تاريخ الإصدار", issueDate)
                ReviewLine("تاريخ الانتهاء", expiryDate)
                Spacer(Modifier.height(8.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    listOfNotNull(frontImageUri, backImageUri).forEach { uri ->
                        AsyncImage(
                            model = uri,
                            contentDescription = "صورة الوثيقة",
                            contentScale = ContentScale.Crop,
                            modifier = Modifier.size(width = 96.dp, height = 64.dp).clip(RoundedCornerShape(8.dp)).clickable { onPreviewImage(uri) }
                        )
                    }
                }
            }
        }
        Spacer(Modifier.height(16.dp))
        // The whole row flips the pledge by passing the negated value, and the checkbox passes its
        // own new value; both go through onTogglePledge, and no state is held here.
        Row(
            modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).clickable { onTogglePledge(!isPledgeChecked) },
            verticalAlignment = Alignment.CenterVertically
        ) {
            Checkbox(
                checked = isPledgeChecked,
                onCheckedChange = onTogglePledge,
                colors = CheckboxDefaults.colors(checkedColor = Color(0xFF8033FE))
            )
            Text(
                text = "أتعهد بأن جميع البيانات والوثائق المقدمة صحيحة وتخصني شخصياً",
                color = Color(0xFF334155),
                fontSize = 12.sp,
                fontFamily = almaraiFontFamily,
                lineHeight = 18.sp
            )
        }
    }
}

@Composable
private fun ReviewCard(title: String, onEdit: () -> Unit, content: @Composable () -> Unit) {
    Surface(
        shape = RoundedCornerShape(16.dp),
        color = Color.White,
        border = BorderStroke(0.5.dp, Color(0xFFE2E8F0)),
        modifier = Modifier.fillMaxWidth()
    ) {
        Column(modifier = Modifier.padding(14.dp)) {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text(title, color = Color(0xFF1E293B), fontSize = 13.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily, modifier = Modifier.weight(1f))
                // clickable comes before padding, so the 4dp padding is part of the edit text's
                // touch area.
                Text(
                    "تعديل",
                    color = Color(0xFF8033FE),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = almaraiFontFamily,
                    modifier = Modifier.clickable(onClick = onEdit).padding(4.dp)
                )
            }
            Spacer(Modifier.height(8.dp))
            content()
        }
    }
}

@Composable
private fun ReviewLine(label: String, value: String) {
    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp)) {
        // The label takes the spare width with weight 1, which pushes the value to the far end of
        // the row.
        Text("$label:", color = Color(0xFF64748B), fontSize = 12.sp, fontFamily = almaraiFontFamily, modifier = Modifier.weight(1f))
        Text(value, color = Color(0xFF1E293B), fontSize = 12.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
    }
}
