/*
 * Renders the profile-editing screen as a scrolling column inside a BoxWithConstraints, driven by
 * state objects the caller owns and passes in. The avatar area chooses between a local file, a
 * remote or content URL, and a name-based fallback. It also offers deletion of a custom avatar for
 * unverified accounts. Verified accounts get a read-only name with a badge, while unverified ones
 * get an editable name field. The save button validates the name when needed and passes all inputs
 * to AuthManager.updateProfileDetails, reporting the result with a toast.
 */
package com.example.ui.profile

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CameraAlt
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material.icons.rounded.Shield
import androidx.compose.material.icons.rounded.Verified
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.example.core.auth.AuthManager
import com.example.core.auth.UserProfile
import com.example.ui.auth.sanitizeFullName
import com.example.ui.auth.validateFullNameWords
import com.example.ui.components.ManafeAvatar
import com.example.ui.components.ToastHelper
import com.example.ui.theme.almaraiFontFamily
import java.io.File

/**
 * Implements the composable function type taking BoxWithConstraintsScope, so an instance can be
 * passed directly as BoxWithConstraints content. All editable values (name, address, gender, birth
 * date, name error) and the dialog and sheet flags are MutableState owned by the caller. This
 * class only reads and writes them, so the caller's state survives this content being recomposed
 * or re-created.
 */
internal class UserProfileBoxContent(
    private val showAvatarUpdateBottomSheet: MutableState<Boolean>,
    private val authUser: State<UserProfile>,
    private val context: Context,
    private val nameInput: MutableState<String>,
    private val addressInput: MutableState<String>,
    private val genderInput: MutableState<String>,
    private val nameError: MutableState<String?>,
    private val birthDateInput: MutableState<String>,
    private val keyboardController: SoftwareKeyboardController?,
    private val focusManager: FocusManager,
    private val showDatePickerDialog: MutableState<Boolean>
) : @Composable (BoxWithConstraintsScope) -> Unit {
    /**
     * Runs each time the surrounding box recomposes. The scroll state is remembered here, so it
     * survives recomposition but is reset if this content leaves the composition.
     */
    @Composable
    override fun invoke(boxScope: BoxWithConstraintsScope) {
        val maxHeight = boxScope.maxHeight
        // Holds the scroll position for the whole form; verticalScroll below attaches it to the
        // main column.
        val scrollState = rememberScrollState()

        // System window insets
        val systemWindowInsets = WindowInsets.navigationBars
        // The navigation-bar bottom inset is added to the final spacer when the keyboard is
        // hidden, so the save button can scroll clear of the system bar.
        val systemNavBottom = systemWindowInsets.asPaddingValues().calculateBottomPadding()
        val imeBottom = WindowInsets.ime.asPaddingValues().calculateBottomPadding()
        // Any non-zero IME bottom inset counts as the keyboard being open. While it is open,
        // imePadding already lifts the content, so the final spacer drops the navigation-bar
        // inset.
        val isKeyboardVisible = imeBottom > 0.dp

        // ── المحتوى الرئيسي — تمرير سلس مع ضغط عند ظهور لوحة المفاتيح ──────
        Column(
            modifier = Modifier
                .fillMaxSize()
                .imePadding()          // ضغط المحتوى عند فتح لوحة المفاتيح
                .verticalScroll(scrollState)
                .padding(horizontal = 20.dp, vertical = 20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // ── الصورة الشخصية ─────────────────────────────────
                Box(contentAlignment = Alignment.BottomStart) {
                    // The 96dp circular avatar frame. Tapping anywhere on it opens the avatar
                    // update sheet through the shared flag.
                    Box(
                        modifier = Modifier
                            .size(96.dp)
                            .shadow(4.dp, CircleShape, spotColor = Color(0xFF1E1B4B).copy(alpha = 0.12f))
                            .border(BorderStroke(3.dp, Color.White), CircleShape)
                            .clickable { showAvatarUpdateBottomSheet.value = true },
                        contentAlignment = Alignment.Center
                    ) {
                        // The inner circle is padded 3dp so the 3dp white border of the outer box
                        // stays visible around the clipped image.
                        Box(
                            modifier = Modifier.fillMaxSize().padding(3.dp).clip(CircleShape).background(Color.White),
                            contentAlignment = Alignment.Center
                        ) {
                            val currentAvatarUrl = authUser.value.avatarUrl
                            val cleanPath = remember(currentAvatarUrl) { 
                                // تنظيف الرابط من أي معاملات إضافية مثل ?t=xxx أولاً
                                val base = currentAvatarUrl.substringBefore("?t=")
                                if (base.startsWith("file://")) base.removePrefix("file://") else base 
                            }
                            val avatarFile = remember(cleanPath) {
                                if (cleanPath.isNotBlank() && !cleanPath.startsWith("http") && !cleanPath.startsWith("content://")) {
                                    File(cleanPath)
                                } else {
                                    null
                                }
                            }
                            
                            // exists() is checked on every recomposition rather than being
                            // remembered, so a file deleted from disk drops to the URL or fallback
                            // branch on the next recomposition.
                            if (avatarFile?.exists() == true) {
                                // The cache keys use the full URL including any "?t=" suffix. A
                                // new suffix on the same file path therefore gives a new cache
                                // entry and forces the image to reload instead of showing a stale
                                // copy.
                                val imageRequest = remember(currentAvatarUrl) {
                                    ImageRequest.Builder(context)
                                        .data(avatarFile)
                                        .memoryCacheKey(currentAvatarUrl)
                                        .diskCacheKey(currentAvatarUrl)
                                        .crossfade(true)
                                        .build()
                                }
                                AsyncImage(model = imageRequest, contentDescription = "الصورة الشخصية", modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                            } else if (currentAvatarUrl.isNotBlank()) {
                                // Reached for remote or content URLs, and also for a local path
                                // whose file no longer exists. In that case the loader is given
                                // the raw URL string.
                                val imageRequest = remember(currentAvatarUrl) { 
                                    ImageRequest.Builder(context)
                                        .data(currentAvatarUrl)
                                        .memoryCacheKey(currentAvatarUrl)
                                        .diskCacheKey(currentAvatarUrl)
                                        .crossfade(true)
                                        .build() 
                                }
                                AsyncImage(model = imageRequest, contentDescription = "الصورة الشخصية", modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                            } else {
                                // With no avatar URL at all, an avatar built from the user's name
                                // is drawn at 90dp, just inside the 3dp padding of the 96dp frame.
                                ManafeAvatar(name = authUser.value.name, size = 90.dp)
                            }
                        }
                    }
                    // The small badge sits at the bottom-start corner. It is coloured by
                    // verification status and, like the main circle, opens the avatar update sheet
                    // when tapped.
                    Box(
                        modifier = Modifier.offset(x = 2.dp, y = 2.dp).size(30.dp).clip(CircleShape).background(if (authUser.value.isVerified) Color(0xFF10B981) else Color(0xFF8033FE)).border(BorderStroke(2.dp, Color.White), CircleShape).clickable { showAvatarUpdateBottomSheet.value = true },
                        contentAlignment = Alignment.Center
                    ) {
                        // Verified users see a shield instead of a camera icon. The shield is
                        // drawn at 15dp rather than 16dp.
                        Icon(imageVector = if (authUser.value.isVerified) Icons.Rounded.Shield else Icons.Rounded.CameraAlt, contentDescription = "تحديث الصورة الشخصية", modifier = Modifier.size(if (authUser.value.isVerified) 15.dp else 16.dp), tint = Color.White)
                    }
                }
                // رابط حذف الصورة الشخصية (يظهر فقط إذا كانت موجودة ويمكن حذفها وحساب غير موثق)
                val currentAvatarUrlForDelete = authUser.value.avatarUrl
                // Decides whether the delete link is shown. A local path counts only if the file
                // exists; a remote or content URL counts whenever it is non-blank. The result is
                // remembered per avatarUrl, so the file check reruns only when the URL changes.
                val hasCustomAvatarForDelete = remember(currentAvatarUrlForDelete) {
                    val cleanPath = currentAvatarUrlForDelete.substringBefore("?t=").removePrefix("file://")
                    if (cleanPath.isNotBlank() && !cleanPath.startsWith("http") && !cleanPath.startsWith("content://")) {
                        File(cleanPath).exists()
                    } else {
                        cleanPath.isNotBlank()
                    }
                }
                
                // Deletion is offered only to unverified accounts that have a custom avatar.
                if (hasCustomAvatarForDelete && !authUser.value.isVerified) {
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = "حذف الصورة",
                        color = Color(0xFFEF4444), // لون أحمر لطيف للحذف
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = almaraiFontFamily,
                        modifier = Modifier.clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                            // حذف الملف الفعلي
                            try {
                                 // Rebuilds the local avatar file name from the digits of the
                                 // phone number. For example, "+12 345-67" gives "1234567" and the
                                 // file avatars/avatar_1234567.jpg under filesDir. With no digits
                                 // the name becomes avatar_guest.jpg.
                                 val phoneDigits = authUser.value.phone.filter { it.isDigit() }
                                 val safeIdn = if (phoneDigits.isNotBlank()) phoneDigits else "guest"
                                 val avatarsDir = File(context.filesDir, "avatars")
                                 val localFile = File(avatarsDir, "avatar_${safeIdn}.jpg")
                                 // Any exception from locating or deleting the file is caught and
                                 // ignored, so the stored URL below is cleared whether or not the
                                 // delete succeeded.
                                 if (localFile.exists()) localFile.delete()
                            } catch (e: Exception) {}
                            
                            // Setting the avatar URL to an empty string makes the next
                            // recomposition take the name-based fallback branch and hides this
                            // link.
                            com.example.core.auth.AuthManager.updateAvatarUrl(context, "")
                            ToastHelper.showUniqueToast(context, "تم حذف الصورة الشخصية", Toast.LENGTH_SHORT)
                        }
                    )
                }

                Spacer(modifier = Modifier.height(10.dp))

                // Verified accounts show the name as text instead of an input field. The save
                // handler then reuses the stored name and ignores nameInput.
                if (authUser.value.isVerified) {
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // الاسم الموثق غير قابل للتعديل (مؤمن)
                        Row(
                            modifier = Modifier
                                .clip(RoundedCornerShape(8.dp))
                                .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                                    // Tapping the locked name only shows a toast explaining that
                                    // it cannot change; the empty indication means no ripple is
                                    // drawn.
                                    ToastHelper.showUniqueToast(context, "لا يمكن تغيير الاسم بعد توثيقه", Toast.LENGTH_SHORT)
                                }
                                .padding(horizontal = 8.dp, vertical = 2.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Center
                        ) {
                            // A blank stored name is replaced by a fixed display label, so the row
                            // is never empty.
                            Text(text = authUser.value.name.ifBlank { "مستخدم منافع" }, fontSize = 18.sp, fontWeight = FontWeight.Bold, color = Color(0xFF0F172A), fontFamily = almaraiFontFamily)
                            Spacer(modifier = Modifier.width(6.dp))
                            Icon(imageVector = Icons.Rounded.Verified, contentDescription = "موثّق رسميًا", modifier = Modifier.size(18.dp), tint = Color(0xFF10B981))
                        }
                        // رقم الحساب غير قابل للتعديل
                        Row(
                            modifier = Modifier
                                .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                                    ToastHelper.showUniqueToast(context, "لا يمكن تغيير رقم الحساب بعد التسجيل", Toast.LENGTH_SHORT)
                                }
                                .padding(horizontal = 8.dp, vertical = 2.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Center
                        ) {
                            Icon(
                                imageVector = Icons.Rounded.Lock,
                                contentDescription = "رقم غير قابل للتعديل",
                                modifier = Modifier.size(13.dp),
                                tint = Color(0xFF94A3B8)
                            )
                            Spacer(modifier = Modifier.width(5.dp))
                            Text(text = "رقم الحساب: ", color = Color(0xFF94A3B8), fontSize = 13.5.sp, fontFamily = almaraiFontFamily)
                            // Forces left-to-right layout so the phone number's digits and symbols
                            // keep their order inside the surrounding right-to-left layout.
                            androidx.compose.runtime.CompositionLocalProvider(
                                LocalLayoutDirection provides LayoutDirection.Ltr
                            ) {
                                // The phone number is rendered by a separate composable that
                                // receives the whole user state rather than just the number.
                                VerifiedPhoneNumber(authUser)
                            }
                        }
                    }
                } else {
                    // رقم الحساب غير قابل للتعديل للحسابات غير الموثقة أيضًا
                    Row(
                        modifier = Modifier
                            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                                ToastHelper.showUniqueToast(context, "لا يمكن تغيير رقم الحساب بعد التسجيل", Toast.LENGTH_SHORT)
                            }
                            .padding(horizontal = 8.dp, vertical = 4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Center
                    ) {
                        Icon(
                            imageVector = Icons.Rounded.Lock,
                            contentDescription = "رقم غير قابل للتعديل",
                            modifier = Modifier.size(13.dp),
                            tint = Color(0xFF94A3B8)
                        )
                        Spacer(modifier = Modifier.width(5.dp))
                        Text(text = "رقم الحساب: ", color = Color(0xFF94A3B8), fontSize = 13.5.sp, fontWeight = FontWeight.Medium, fontFamily = almaraiFontFamily)
                        // Same left-to-right override as the verified branch, so the number reads
                        // the same in both states.
                        androidx.compose.runtime.CompositionLocalProvider(
                            LocalLayoutDirection provides LayoutDirection.Ltr
                        ) {
                            UnverifiedPhoneNumber(authUser)
                        }
                    }
                }

            Spacer(modifier = Modifier.height(28.dp))

            // ── فورم الحقول ────────────────────────────────────
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(20.dp),
                horizontalAlignment = Alignment.Start
            ) {

                // الاسم الكامل — مُقفل للموثقين
                if (!authUser.value.isVerified) {
                    // Every keystroke is passed through sanitizeFullName before being stored, so
                    // nameInput only ever holds filtered text.
                    ProfileInputField(
                        value = nameInput.value,
                        onValueChange = { raw ->
                            val filtered = sanitizeFullName(raw)
                            nameInput.value = filtered
                            if (nameError.value != null) {
                                // While typing, an existing error is cleared once the text
                                // validates, but no new error is raised here. Errors are only set
                                // by the save button.
                                if (validateFullNameWords(filtered) == null) {
                                    nameError.value = null
                                }
                            }
                        },
                        placeholder = "الاسم الكامل",
                        isError = nameError.value != null,
                        errorMessage = nameError.value,
                        trailingIcon = { NameErrorContent(nameError) }
                    )
                }

                // تاريخ الميلاد
                val birthDateDisplay = formatBirthDateDisplay(birthDateInput.value)
                // The birth date is not typed. Tapping hides the keyboard, clears focus and raises
                // the flag that opens the date picker. The stored value is shown through
                // formatBirthDateDisplay.
                ProfileClickableField(
                    value = birthDateDisplay,
                    placeholder = "تاريخ الميلاد",
                    onClick = {
                        keyboardController?.hide()
                        focusManager.clearFocus()
                        showDatePickerDialog.value = true
                    },
                    trailingIcon = { BirthDateTrailingContent() }
                )

                // عنوان السكن
                ProfileInputField(value = addressInput.value, onValueChange = { addressInput.value = it }, placeholder = "عنوان السكن", trailingIcon = { ComposableSingletonsUserProfileScreenKt.lambda_5() })

                // الجنس
                ProfileGenderSegmentedSwitch(
                    selectedGender = genderInput.value,
                    onGenderSelected = { genderInput.value = it }
                )
            }

            Spacer(modifier = Modifier.height(30.dp))

            // ── زر الحفظ ───────────────────────────────────────
            Button(
                onClick = {
                    if (keyboardController != null) {
                        // The controller can be null when no software keyboard is available, hence
                        // the guard before hiding it.
                        keyboardController.hide()
                    }
                    focusManager.clearFocus()

                    val nameToSave = if (authUser.value.isVerified) {
                        // Verified users keep their stored name, so a verified name can never be
                        // changed through this button.
                        authUser.value.name
                    } else {
                        // The trimmed name is validated and, if valid, saved. A name of "  Ali
                        // Omar " is saved as "Ali Omar".
                        val name = nameInput.value.trim()
                        val err = validateFullNameWords(name)
                        if (err != null) {
                            nameError.value = err
                            ToastHelper.showUniqueToast(context, err, Toast.LENGTH_SHORT)
                            // On a validation error, the error is stored for the field, shown as a
                            // toast, and the click returns before anything is saved.
                            return@Button
                        }
                        nameError.value = null
                        name
                    }

                    val success = AuthManager.updateProfileDetails(
                        context = context,
                        name = nameToSave,
                        birthDate = birthDateInput.value,
                        gender = genderInput.value,
                        address = addressInput.value
                    )
                    if (success) {
                        // updateProfileDetails reports success as a Boolean, and the toast text is
                        // chosen from it.
                        ToastHelper.showUniqueToast(context, "تم حفظ التعديلات بنجاح", Toast.LENGTH_SHORT)
                    } else {
                        ToastHelper.showUniqueToast(context, "حدث خطأ أثناء حفظ التعديلات", Toast.LENGTH_SHORT)
                    }
                },
                modifier = Modifier.fillMaxWidth().height(50.dp),
                shape = CircleShape,
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF8033FE)),
                elevation = ButtonDefaults.buttonElevation(defaultElevation = 1.dp)
            ) { ComposableSingletonsUserProfileScreenKt.lambda_6(this) }

            Spacer(modifier = Modifier.height(28.dp))
            // Bottom gap is 16dp while the keyboard is open. Otherwise it is 32dp plus the
            // navigation-bar inset; for example, with a 24dp bar it is 56dp, so the save button
            // can scroll above the system bar.
            Spacer(modifier = Modifier.height(if (isKeyboardVisible) 16.dp else (32.dp + systemNavBottom)))
        }

    }
}
