/*
 * Draws the profile editing screen's content and is called like a lambda with the scaffold's
 * padding. The caller owns every editable value as a MutableState passed to the constructor, so
 * the fields write straight into state the caller can read back, and recomposition picks up
 * outside changes. The layout is a purple gradient behind a white curved sheet that scrolls. The
 * sheet holds an avatar, the saved name and a role badge, then fields for name, address, birth
 * date, gender, a masked phone and an email. Taps on the avatar and on the birth date only set the
 * caller's showAvatarUpdateBottomSheet or showDatePickerDialog flag to true. The email value and
 * its error live in local remembered state, so the caller never sees them.
 */
package com.example.ui.profile

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarToday
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.EditCalendar
import androidx.compose.material.icons.filled.Mail
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.MedicalServices
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.coerceAtMost
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.example.core.auth.UserProfile
import com.example.ui.theme.AppShapes
import com.example.ui.theme.headerCurvedShape

/**
 * Holds the caller's state objects and UI helpers so that invoke can be handed over where a
 * composable taking PaddingValues is expected. Nothing in this class sets either dialog flag back
 * to false; it only sets them to true. keyboardController is nullable, and every call on it goes
 * through ?., so a null controller only skips hiding the keyboard while focus is still cleared.
 */
internal class UserProfileContentLambda(
    private val showAvatarUpdateBottomSheet: MutableState<Boolean>,
    private val authUser: State<UserProfile>,
    private val context: Context,
    private val nameInput: MutableState<String>,
    private val addressInput: MutableState<String>,
    private val genderInput: MutableState<String>,
    private val nameError: MutableState<String?>,
    private val birthDateInput: MutableState<String>,
    private val keyboardController: SoftwareKeyboardController?,
    private val focusManager: androidx.compose.ui.focus.FocusManager,
    private val showDatePickerDialog: MutableState<Boolean>
) {

/**
 * Reads authUser and the input states during composition, so a change to any of them recomposes
 * this content. Only the top value of padding is used; the bottom and horizontal insets are
 * ignored here.
 */
@Composable
operator fun invoke(padding: PaddingValues) {
                            // The outer box paints the horizontal purple gradient across the whole
                            // area. It stays visible in the top inset and wherever the inner
                            // sheet's curved shape leaves space.
                            Box(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .background(
                                        Brush.horizontalGradient(
                                            listOf(
                                                Color(0xFF8033FE),
                                                Color(0xFF4515C8)
                                            )
                                        )
                                    )
                            ) {
                                // The order of modifiers matters here. Padding comes first, so the
                                // sheet starts below the top inset. Clip comes before background,
                                // so white is painted only inside headerCurvedShape. If background
                                // came before clip, the whole rectangle would be white and the
                                // curve would not show.
                                Box(
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .padding(top = padding.calculateTopPadding())
                                        .clip(headerCurvedShape)
                                        .background(Color.White)
                                ) {
                                    // BoxWithConstraints exposes the width it actually receives,
                                    // which is used below to scale the avatar to the screen.
                                    BoxWithConstraints(
                                        modifier = Modifier.fillMaxSize()
                                    ) {
                                        // This is the full width of the sheet, because the
                                        // horizontal padding is added later, on the inner Column.
                                        val sw = maxWidth

                                        // verticalScroll comes before padding, so the 20dp margins
                                        // sit inside the scrolling content and move with it rather
                                        // than staying fixed at the edges.
                                        Column(
                                            modifier = Modifier
                                                .verticalScroll(rememberScrollState())
                                                .padding(horizontal = 20.dp)
                                                .padding(bottom = 20.dp),
                                            horizontalAlignment = Alignment.CenterHorizontally
                                        ) {
                                            Spacer(modifier = Modifier.height(26.dp))

                                            // Avatar & Role
                                            Box(contentAlignment = Alignment.BottomEnd) {
                                                // The avatar is 28% of the width, capped at 120dp.
                                                // For example, a 360dp width gives 100.8dp and is
                                                // used as is, while a 480dp width gives 134.4dp and
                                                // is capped to 120dp.
                                                val size = (sw * 0.28f).coerceAtMost(120.dp)
                                                // The whole gray circle is the tap target, whether
                                                // or not an image is loaded. A tap sets
                                                // showAvatarUpdateBottomSheet to true.
                                                Box(
                                                    modifier = Modifier
                                                        .size(size)
                                                        .clip(CircleShape)
                                                        .background(Color(0xFFEEEEEE))
                                                        .clickable { showAvatarUpdateBottomSheet.value = true },
                                                    contentAlignment = Alignment.Center
                                                ) {
                                                    // The branch depends only on whether avatarUrl is
                                                    // null. A non-null URL always takes the image path,
                                                    // even if the URL later fails to load.
                                                    if (authUser.value.avatarUrl != null) {
                                                        // The image crossfades in once loaded. It is cropped
                                                        // to fill the circle, so images that are not square
                                                        // lose their edges rather than leaving gaps.
                                                        AsyncImage(
                                                            model = ImageRequest.Builder(context)
                                                                .data(authUser.value.avatarUrl)
                                                                .crossfade(true)
                                                                .build(),
                                                            contentDescription = "Profile Picture",
                                                            modifier = Modifier
                                                                .fillMaxSize()
                                                                .clip(CircleShape),
                                                            contentScale = ContentScale.Crop
                                                        )
                                                        // Drawn after the image, this box lays a 30% black
                                                        // tint and a camera icon over the photo to show that
                                                        // the picture can be changed.
                                                        Box(
                                                            modifier = Modifier
                                                                .fillMaxSize()
                                                                .background(Color.Black.copy(alpha = 0.3f))
                                                                .clip(CircleShape),
                                                            contentAlignment = Alignment.Center
                                                        ) {
                                                            Icon(
                                                                imageVector = Icons.Default.CameraAlt,
                                                                contentDescription = "Update Picture",
                                                                tint = Color.White,
                                                                modifier = Modifier.size(32.dp)
                                                            )
                                                        }
                                                    } else {
                                                        // With no URL, a medical icon fills 62% of the
                                                        // circle instead. At the 120dp cap that is 74.4dp.
                                                        Icon(
                                                            imageVector = Icons.Default.MedicalServices,
                                                            contentDescription = null,
                                                            tint = Color(0xFF40CED8),
                                                            modifier = Modifier.size(size * 0.62f)
                                                        )
                                                    }
                                                }
                                            }

                                            Spacer(modifier = Modifier.height(12.dp))

                                            // The header shows the saved authUser name, not
                                            // nameInput, so it does not change while the user
                                            // types. A name that is empty or only whitespace falls
                                            // back to a fixed Arabic guest label.
                                            Text(
                                                text = authUser.value.name.takeIf { it.isNotBlank() } ?: "زائر عزيز - مستخدم",
                                                style = MaterialTheme.typography.titleMedium.copy(
                                                    fontWeight = FontWeight.Black,
                                                    color = Color.Black
                                                ),
                                                textAlign = TextAlign.Center
                                            )

                                            Spacer(modifier = Modifier.height(10.dp))

                                            // Role badge
                                            val role = authUser.value.role.name
                                            // The role's name is compared without regard to case
                                            // against fixed keys. Each known key maps to an Arabic
                                            // label that repeats the key in parentheses. The key
                                            // "-" maps to an unregistered-visitor label with no
                                            // key. Any other name is shown unchanged.
                                            val textBadge = when {
                                                role.equals("SUPER_ADMIN", ignoreCase = true) -> "مدير المنصة العليا (SUPER_ADMIN)"
                                                role.equals("ORG_ADMIN", ignoreCase = true) -> "مدير الشركة (ORG_ADMIN)"
                                                role.equals("AGENT", ignoreCase = true) -> "وكيل رحلات خدمات طبي (AGENT)"
                                                role.equals("USER", ignoreCase = true) -> "حاج / معتمر (USER)"
                                                role.equals("-", ignoreCase = true) -> "زائر غير مسجل"
                                                else -> "$role"
                                            }

                                            // A CircleShape on a surface wider than it is tall
                                            // draws as a pill, so the badge stretches to fit the
                                            // length of its label.
                                            Surface(
                                                shape = CircleShape,
                                                color = Color(0xFF00AEEF).copy(alpha = 0.8f),
                                                shadowElevation = 2.dp
                                            ) {
                                                Text(
                                                    text = textBadge,
                                                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
                                                    style = MaterialTheme.typography.labelSmall.copy(
                                                        fontWeight = FontWeight.Black,
                                                        color = Color.White
                                                    )
                                                )
                                            }

                                            // After this gap comes the name field. Each keystroke
                                            // is written to nameInput and also sets nameError to
                                            // null, so an error set elsewhere disappears as soon
                                            // as the user edits. ImeAction.Next with no
                                            // keyboardActions moves focus to the next field.
                                            Spacer(modifier = Modifier.height(28.dp))

                                            // Input fields
                                            OutlinedTextField(
                                                value = nameInput.value,
                                                onValueChange = {
                                                    nameInput.value = it
                                                    nameError.value = null
                                                },
                                                label = { Text("اسم الزيارة / الدخول الرباعي المسجل بالوزارة", fontWeight = FontWeight.Black) },
                                                placeholder = { Text("سارة خالد منصور يوسف") },
                                                leadingIcon = { Icon(Icons.Default.Person, null) },
                                                modifier = Modifier.fillMaxWidth(),
                                                shape = AppShapes.large,
                                                isError = nameError.value != null,
                                                singleLine = true,
                                                colors = OutlinedTextFieldDefaults.colors(
                                                    focusedContainerColor = Color.White,
                                                    unfocusedContainerColor = Color.White,
                                                    focusedBorderColor = Color(0xFF00B4D8),
                                                    unfocusedBorderColor = Color.Gray.copy(alpha = 0.25f)
                                                ),
                                                keyboardOptions = KeyboardOptions(
                                                    keyboardType = KeyboardType.Text,
                                                    imeAction = ImeAction.Next
                                                )
                                            )

                                            // The error line is shown only while nameError is
                                            // non-null. Both reads of nameError.value happen in
                                            // the same composition, so the text matches the check.
                                            if (nameError.value != null) {
                                                Text(
                                                    text = nameError.value!!,
                                                    color = MaterialTheme.colorScheme.error,
                                                    modifier = Modifier.fillMaxWidth().padding(start = 8.dp, top = 4.dp),
                                                    style = MaterialTheme.typography.bodySmall
                                                )
                                            }

                                            Spacer(modifier = Modifier.height(12.dp))

                                            // The address field writes straight into addressInput
                                            // and does no validation. On Done it hides the
                                            // keyboard, if a controller exists, and clears focus,
                                            // so the cursor leaves the field.
                                            OutlinedTextField(
                                                value = addressInput.value,
                                                onValueChange = { addressInput.value = it },
                                                label = { Text("عنوان السكن الدقيق (IBAN / العنوان)", fontWeight = FontWeight.Black) },
                                                placeholder = { Text("حارة الشعبية ، حي السلامة ، برج الحكمة") },
                                                leadingIcon = { Icon(Icons.Default.Map, null) },
                                                modifier = Modifier.fillMaxWidth(),
                                                shape = AppShapes.large,
                                                singleLine = true,
                                                colors = OutlinedTextFieldDefaults.colors(
                                                    focusedContainerColor = Color.White,
                                                    unfocusedContainerColor = Color.White,
                                                    focusedBorderColor = Color(0xFF00B4D8),
                                                    unfocusedBorderColor = Color.Gray.copy(alpha = 0.25f)
                                                ),
                                                keyboardOptions = KeyboardOptions(
                                                    keyboardType = KeyboardType.Text,
                                                    imeAction = ImeAction.Done
                                                ),
                                                keyboardActions = KeyboardActions(onDone = {
                                                    keyboardController?.hide()
                                                    focusManager.clearFocus()
                                                })
                                            )

                                            // The birth date field below is opened by tapping, not
                                            // typing, and this spacer separates it from the
                                            // address field.
                                            Spacer(modifier = Modifier.height(12.dp))

                                            // Birth Date Picker Trigger Field
                                            val birthDateInteraction = remember { MutableInteractionSource() }
                                            // The interaction source is remembered, so this effect
                                            // starts a single collector that lasts as long as the
                                            // field is shown. The read-only field handles its own
                                            // taps, so its interaction source is watched directly.
                                            // Only Release opens the dialog, so a press that turns
                                            // into a scroll and ends in Cancel does not open it.
                                            LaunchedEffect(birthDateInteraction) {
                                                birthDateInteraction.interactions.collect {
                                                    if (it is PressInteraction.Release) showDatePickerDialog.value = true
                                                }
                                            }
                                            // This field is read-only and ignores edits, so
                                            // birthDateInput changes only when other code writes
                                            // to it. Three paths set showDatePickerDialog to true:
                                            // the press release, the trailing button and the
                                            // clickable modifier. Setting it more than once has
                                            // the same effect as setting it once.
                                            OutlinedTextField(
                                                value = birthDateInput.value,
                                                onValueChange = { },
                                                readOnly = true,
                                                interactionSource = birthDateInteraction,
                                                label = { Text("تاريخ الميلاد الميلادي", fontWeight = FontWeight.Black) },
                                                placeholder = { Text("اختر تاريخ الميلاد (قابل للتعديل بعد حفظ البيانات)") },
                                                leadingIcon = { Icon(Icons.Default.CalendarToday, null) },
                                                trailingIcon = {
                                                    IconButton(onClick = { showDatePickerDialog.value = true }) {
                                                        // This icon sits inside the trailing IconButton,
                                                        // which gives a separate, explicit target for
                                                        // opening the date picker.
                                                        Icon(Icons.Default.EditCalendar, contentDescription = "Pick date", tint = Color(0xFF00B4D8))
                                                    }
                                                },
                                                modifier = Modifier
                                                    .fillMaxWidth()
                                                    .clickable { showDatePickerDialog.value = true }
                                                    .padding(bottom = 12.dp),
                                                shape = AppShapes.large,
                                                singleLine = true,
                                                colors = OutlinedTextFieldDefaults.colors(
                                                    focusedContainerColor = Color.White,
                                                    unfocusedContainerColor = Color.White,
                                                    focusedBorderColor = Color(0xFF00B4D8),
                                                    unfocusedBorderColor = Color.Gray.copy(alpha = 0.25f)
                                                )
                                            )

                                            // Gender Selector
                                            Text(
                                                text = "الجنس (الجنس القانوني):",
                                                style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.Black),
                                                modifier = Modifier
                                                    .fillMaxWidth()
                                                    .padding(bottom = 6.dp),
                                                color = Color.DarkGray
                                            )
                                            // The two options form a segmented choice. Whichever
                                            // option equals genderInput exactly is highlighted. If
                                            // genderInput holds any other string, for example an
                                            // empty one, neither option is highlighted until the
                                            // user taps one.
                                            Row(
                                                modifier = Modifier
                                                    .fillMaxWidth()
                                                    .background(Color.LightGray.copy(alpha = 0.15f), RoundedCornerShape(14.dp))
                                                    .padding(4.dp)
                                            ) {
                                                // A tap stores the displayed Arabic label itself in
                                                // genderInput, so the caller receives one of these
                                                // two exact strings.
                                                listOf("ذكر", "أنثى").forEach { gdr ->
                                                    val isSelected = genderInput.value == gdr
                                                    // weight(1f) gives each of the two options half of
                                                    // the row's width. The whole half is clickable, not
                                                    // just the text.
                                                    Surface(
                                                        modifier = Modifier
                                                            .weight(1f)
                                                            .clickable { genderInput.value = gdr },
                                                        shape = RoundedCornerShape(10.dp),
                                                        color = if (isSelected) Color(0xFF00D6C0) else Color.Transparent
                                                    ) {
                                                        // The label is centered in its half. It turns black
                                                        // on the teal fill when selected and gray on a clear
                                                        // background otherwise.
                                                        Text(
                                                            text = gdr,
                                                            modifier = Modifier.padding(vertical = 12.dp),
                                                            textAlign = TextAlign.Center,
                                                            style = MaterialTheme.typography.labelMedium.copy(
                                                                fontWeight = FontWeight.Black,
                                                                color = if (isSelected) Color.Black else Color.Gray
                                                            )
                                                        )
                                                    }
                                                }
                                            }

                                            Spacer(modifier = Modifier.height(12.dp))

                                            // The phone field always shows a fixed masked string
                                            // and does not read it from authUser. Because it is
                                            // disabled, it cannot take focus or edits, and its
                                            // onValueChange never runs.
                                            OutlinedTextField(
                                                value = "+966-50--------",
                                                onValueChange = { },
                                                enabled = false,
                                                label = { Text("الهاتف المسجل (مكمم للحماية)", fontWeight = FontWeight.Black) },
                                                modifier = Modifier.fillMaxWidth(),
                                                leadingIcon = { Icon(Icons.Default.Phone, null) },
                                                shape = AppShapes.large,
                                                singleLine = true,
                                                colors = OutlinedTextFieldDefaults.colors(
                                                    disabledContainerColor = Color(0xFFF5F5F5),
                                                    disabledTextColor = Color.Gray,
                                                    disabledBorderColor = Color.LightGray
                                                )
                                            )

                                            Spacer(modifier = Modifier.height(12.dp))

                                            // The email state is created with remember inside this
                                            // composable rather than passed in. It survives
                                            // recomposition but is lost when this content leaves
                                            // composition, and the caller holds no reference to
                                            // it.
                                            val emailInput = remember { mutableStateOf("") }
                                            // The email error starts as null, and each edit of the
                                            // email field sets it back to null.
                                            val emailError = remember { mutableStateOf<String?>(null) }

                                            // The Email keyboard type asks for a keyboard suited
                                            // to addresses. On Done it hides the keyboard and
                                            // clears focus, the same as the address field.
                                            OutlinedTextField(
                                                value = emailInput.value,
                                                onValueChange = {
                                                    emailInput.value = it
                                                    emailError.value = null
                                                },
                                                label = { Text("البريد الإلكتروني (اختياري)", fontWeight = FontWeight.Black) },
                                                placeholder = { Text("user@mail.example") },
                                                leadingIcon = { Icon(Icons.Default.Mail, null) },
                                                modifier = Modifier.fillMaxWidth(),
                                                shape = AppShapes.large,
                                                isError = emailError.value != null,
                                                singleLine = true,
                                                colors = OutlinedTextFieldDefaults.colors(
                                                    focusedContainerColor = Color.White,
                                                    unfocusedContainerColor = Color.White,
                                                    focusedBorderColor = Color(0xFF00B4D8),
                                                    unfocusedBorderColor = Color.Gray.copy(alpha = 0.25f)
                                                ),
                                                keyboardOptions = KeyboardOptions(
                                                    keyboardType = KeyboardType.Email,
                                                    imeAction = ImeAction.Done
                                                ),
                                                keyboardActions = KeyboardActions(onDone = {
                                                    keyboardController?.hide()
                                                    focusManager.clearFocus()
                                                })
                                            )

                                            // Like the name error, this line is shown only while
                                            // emailError is non-null. It uses the same inset and
                                            // error color so the two errors look alike.
                                            if (emailError.value != null) {
                                                Text(
                                                    text = emailError.value!!,
                                                    color = MaterialTheme.colorScheme.error,
                                                    modifier = Modifier.fillMaxWidth().padding(start = 8.dp, top = 4.dp),
                                                    style = MaterialTheme.typography.bodySmall
                                                )
                                            }

                                            // The last gap adds space after the email field, on
                                            // top of the Column's 20dp bottom padding, so the
                                            // final field can scroll clear of the screen edge.
                                            Spacer(modifier = Modifier.height(12.dp))
                                        }
                                    }
                                }
                            }
                        }
}
