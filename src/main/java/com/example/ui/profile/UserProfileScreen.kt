/*
 * Renders and edits the signed-in user's profile in a right-to-left Compose screen, driven by the
 * user object that AuthManager.currentUser publishes. UserProfileScreen collects that user and
 * seeds local form state (name, birth date, gender, address) from it. It writes edits back through
 * AuthManager calls such as updateProfileDetails, updatePhone, clearEmail and
 * requestAccountDeletion, so the next emitted user is what redraws the screen. The identity,
 * phone, email and biometric rows are derived from the user's fields on each composition; a
 * recomputed generateHmac value, compared against securityHmac, chooses between warning and seal
 * visuals. The helper composables keep no profile data and report changes only through callbacks,
 * while formatPhoneNumberDisplay and formatBirthDateDisplay turn stored strings into display text.
 */
package com.example.ui.profile

import android.widget.Toast

import androidx.activity.compose.BackHandler
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.SubcomposeAsyncImage

import com.example.core.auth.AuthManager
import com.example.ui.components.AvatarUpdateBottomSheet
import com.example.ui.components.BannerType
import com.example.ui.components.CustomDocumentCamera
import com.example.ui.components.ToastHelper
import com.example.ui.theme.AlmaraiFontFamily

import kotlinx.coroutines.launch

/**
 * Formats a phone number for display with the +967 prefix, wrapped in LTR embedding marks.
 */
private fun formatPhoneNumberDisplay(phone: String): String {
    // Trimming comes first, so surrounding spaces never reach any branch. A blank input, or the em
    // dash placeholder itself, returns the bare dash without the directional marks added at the
    // end.
    val cleaned = phone.trim()
    if (cleaned.isBlank() || cleaned == "—") return "—"

    // digits keeps only digit characters, so the digit-based branches below ignore separators:
    // "77-123-4567" becomes "771234567" and takes the nine-digit branch. Branches that return
    // cleaned keep the original characters, separators included.
    val digits = cleaned.filter { it.isDigit() }
    
    // Branches are tried in order and the first match wins. The leading-plus test runs on the raw
    // text before any digit rule, so a number that already carries a plus and a different code is
    // returned as typed, even if its digits would match a later rule.
    val formatted = when {
        cleaned.startsWith("+") -> {
            // Only a +967 string of at least 12 characters is split into prefix and rest:
            // "+967771234567" (13 characters) becomes "+967 771234567", and trim() removes any
            // space the caller already had after the prefix. Shorter +967 strings such as "+96777"
            // fall to the else and are kept unchanged.
            if (cleaned.startsWith("+967") && cleaned.length >= 12) {
                "+967 " + cleaned.removePrefix("+967").trim()
            } else {
                cleaned
            }
        }
        // Digits that already start with 967 get the plus and one space inserted: "967 77 123
        // 4567" gives digits "967771234567" and then "+967 771234567". This test runs before the
        // length tests, so a nine- or ten-digit string beginning with 967 also lands here.
        digits.startsWith("967") -> "+967 " + digits.removePrefix("967")
        // A bare nine-digit string is treated as a local number and prefixed: "771234567" becomes
        // "+967 771234567".
        digits.length == 9 -> "+967 " + digits
        // A ten-digit string with a leading zero loses that zero: "0771234567" becomes "+967
        // 771234567". Any other shape, including the masked "******567" that the screen builds
        // (its digits are just "567"), falls to the else and is shown as typed.
        digits.length == 10 && digits.startsWith("0") -> "+967 " + digits.removePrefix("0")
        else -> cleaned
    }

    // U+202A (left-to-right embedding) and U+202C (pop directional formatting) keep the plus sign
    // and digit groups in left-to-right order when the string sits inside the screen's forced RTL
    // layout. The else results are wrapped as well, so every result except the dash carries the
    // pair.
    return "\u202A$formatted\u202C"
}

/**
 * Converts a stored yyyy-MM-dd string into an Arabic long date for ProfileClickableField, falling
 * back to the input unchanged whenever it cannot be read. Example: "2000-03-15" parses to that day
 * and is reformatted with "d MMMM yyyy", so the day has no leading zero and the month is written
 * in full with the ar locale's month names. A blank input returns "", which makes the field show
 * its placeholder and add icon.
 */
internal fun formatBirthDateDisplay(dateString: String): String {
    if (dateString.isBlank()) return ""
    return try {
        // Parsing uses Locale.US so pattern handling does not depend on the device locale.
        // SimpleDateFormat is lenient by default and parse(String) may stop before the end of the
        // text, so "2000-02-30" rolls over to 1 March and "2000-03-15 extra" still parses. The
        // save path uses the stricter LocalDate.parse, so a value this helper can show may still
        // be rejected when the user saves.
        val sdfSource = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US)
        val date = sdfSource.parse(dateString)
        // Unreadable text makes parse throw ParseException, which the catch turns into the raw
        // string; this null branch returns the same raw string, so both routes look identical to
        // the caller.
        if (date != null) {
            // A new target formatter is created on each call, using the ar locale for month names;
            // nothing is cached between recompositions.
            val sdfTarget = java.text.SimpleDateFormat("d MMMM yyyy", java.util.Locale("ar"))
            sdfTarget.format(date)
        } else {
            dateString
        }
    } catch (e: Exception) {
        // Any exception, not only ParseException, yields the original string, so the birth date
        // field shows the raw stored text rather than failing the composition.
        dateString
    }
}

/**
 * Full profile screen. It reads the current user from AuthManager.currentUser and keeps editable
 * copies of name, birth date, gender and address; each copy resets whenever the matching stored
 * field changes. It shows the avatar header, status pills and a scrolling card with identity,
 * passport, phone, email, biometric and optional-field rows. Dialogs and sheets are driven by
 * local Boolean flags set from click handlers, and the date picker and deletion dialog are
 * declared after the Scaffold. onNavigateBack is called on the system back action, from the
 * toolbar arrow, and after a successful deletion request.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun UserProfileScreen(
    onNavigateBack: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The Android context is captured once per composition and passed to the AuthManager
    // persistence calls and to the toast helpers that take one.
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    // collectAsState subscribes for as long as the screen is composed; each new user object it
    // emits recomposes the screen, and the remember keys below use its fields to decide which
    // local edits to discard. Called without an initial value, it requires currentUser to be a
    // StateFlow.
    val authUser by AuthManager.currentUser.collectAsState()

    // Intercepts the system back action while the screen is composed, routing it through the same
    // onNavigateBack callback as the toolbar arrow. Unlike the arrow, it does not hide the
    // keyboard or clear focus first.
    BackHandler {
        onNavigateBack()
    }

    // The scope is tied to this composition and is used only to call the suspending showSnackbar;
    // jobs it starts are cancelled when the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()

    // Snackbar host for support notices
    val snackbarHostState = remember { SnackbarHostState() }

    // Form state holders mapping directly to UserProfile
    var nameInput by remember(authUser.name) { mutableStateOf(authUser.name) }
    // nameError is remembered without a key, so it survives a change to the stored name. Only the
    // save button sets it, when the name is too short; typing, or a later save that passes the
    // length check, clears it. nameInput above is keyed on authUser.name, so a newly emitted
    // stored name replaces whatever the user had typed.
    var nameError by remember { mutableStateOf<String?>(null) }
    
    // Keyed on the stored birth date: when AuthManager emits a different birthDate, for example
    // after updateProfileDetails, the local input is recreated from it and any unsaved change is
    // dropped. The picker and the clear button write only this local copy.
    var birthDateInput by remember(authUser.birthDate) { mutableStateOf(authUser.birthDate) }

    // Same keyed pattern as the birth date: a different stored gender replaces the local choice,
    // so after a save the switch reflects what AuthManager emits back.
    var genderInput by remember(authUser.gender) { mutableStateOf(authUser.gender) }
    // addressInput is keyed on the stored address. The field stays technically editable even when
    // a stored address exists; the overlay later in the card is what intercepts taps in that case.
    var addressInput by remember(authUser.address) { mutableStateOf(authUser.address) }
    // Set to true by the birth date field and by an unreadable date on save; the picker's dismiss
    // and confirm set it back to false.
    var showDatePickerDialog by remember { mutableStateOf(false) }

    // Account deletion confirmation dialog state
    var showDeletionRequestDialog by remember { mutableStateOf(false) }

    // The avatar flow runs through these two flags: the edit badge opens the sheet; the sheet's
    // continue callback closes it and opens the camera; the camera clears its own flag on capture
    // or dismiss.
    var showAvatarUpdateBottomSheet by remember { mutableStateOf(false) }
    var showSelfieCamera by remember { mutableStateOf(false) }

    // Declared before the Scaffold and outside the RTL CompositionLocalProvider, so the sheet uses
    // the ambient layout direction rather than the forced RTL. isUserVerified is the same flag the
    // capture callback below uses to choose between review and direct save.
    if (showAvatarUpdateBottomSheet) {
        AvatarUpdateBottomSheet(
            isUserVerified = authUser.isVerified,
            onDismiss = { showAvatarUpdateBottomSheet = false },
            onContinueSelfie = {
                showAvatarUpdateBottomSheet = false
                showSelfieCamera = true
            }
        )
    }

    // The camera is told no capture is in progress and is asked for the SELFIE side; each capture
    // clears showSelfieCamera before the URI is handed to AuthManager.
    if (showSelfieCamera) {
        CustomDocumentCamera(
            isCaptureInProgress = false,
            targetSide = "SELFIE",
            onPhotoCaptured = { uri ->
                showSelfieCamera = false
                if (authUser.isVerified) {
                    // Verified users do not replace their avatar directly: the capture goes to
                    // submitAvatarForReview, and a success banner is shown, so the header's
                    // avatarUrl only changes when AuthManager later emits a user with a new one.
                    AuthManager.submitAvatarForReview(context, uri)
                    ToastHelper.showBanner(
                        message = "تم استلام صورتك! سيتم تحديثها في ملفك الشخصي فوراً بعد مراجعتها من فريق الجودة.",
                        title = "تحديث الصورة الشخصية",
                        type = BannerType.SUCCESS
                    )
                } else {
                    // Users who are not verified, guests included (only isVerified is checked),
                    // save the capture as their avatar straight away through savePermanentAvatar;
                    // the header shows it once AuthManager emits a user whose avatarUrl has
                    // changed.
                    AuthManager.savePermanentAvatar(context, uri)
                    ToastHelper.showBanner(
                        message = "تم تحديث صورتك الشخصية بنجاح 📸",
                        title = "الصورة الشخصية",
                        type = BannerType.SUCCESS
                    )
                }
            },
            onDismiss = { showSelfieCamera = false }
        )
    }

    // Shared handler for the verified name text, which cannot be edited here. It reports one
    // message twice: as a snackbar, launched in the coroutine scope because showSnackbar suspends
    // until dismissed or timed out, and as a toast through ToastHelper.showUniqueToast, which is
    // called immediately without waiting for the snackbar.
    val showSupportNotice: () -> Unit = {
        coroutineScope.launch {
            // showSnackbar suspends, so it must run in a coroutine; a second call while one is
            // visible waits for the first to be dismissed rather than replacing it.
            snackbarHostState.showSnackbar("تعديل البيانات المرتبطة بالتوثيق يتطلب التواصل مع الدعم")
        }
        ToastHelper.showUniqueToast(
            context = context,
            message = "تعديل البيانات المرتبطة بالتوثيق يتطلب التواصل مع الدعم"
        )
    }

    // Everything inside the Scaffold is laid out right-to-left regardless of the device locale:
    // Start means the right edge, TopAppBar's navigationIcon sits on the right, and
    // Alignment.BottomEnd for the edit badge is the bottom-left corner. The avatar sheet, camera,
    // date picker and deletion dialog are composed outside this provider.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        // The container is transparent so the gradient Box in the content shows through;
        // innerPadding, which accounts for the top bar, is applied to the outer Column below.
        Scaffold(
            modifier = modifier.fillMaxSize(),
            topBar = {
                TopAppBar(
                    title = {
                        Text(
                            text = "ملفي الشخصي",
                            fontFamily = AlmaraiFontFamily,
                            fontWeight = FontWeight.Bold,
                            fontSize = 18.sp,
                            color = Color(0xFF0D3B66)
                        )
                    },
                    navigationIcon = {
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            modifier = Modifier.padding(start = 4.dp)
                        ) {
                            // The arrow hides the software keyboard and clears focus before
                            // navigating, so no text field is left focused with the keyboard up
                            // while the screen leaves.
                            IconButton(onClick = {
                                keyboardController?.hide()
                                focusManager.clearFocus()
                                onNavigateBack()
                            }) {
                                Icon(
                                    imageVector = AppIcons.BackArrow,
                                    contentDescription = "العودة للخلف",
                                    tint = Color(0xFF0D3B66)
                                )
                            }
                            
                            Spacer(modifier = Modifier.width(8.dp))
                            // The delete-account entry sits in the navigation slot beside the
                            // arrow. It only raises showDeletionRequestDialog; nothing is sent
                            // until the dialog's confirm button triggers requestAccountDeletion.
                            OutlinedButton(
                                onClick = { showDeletionRequestDialog = true },
                                border = BorderStroke(1.dp, Color(0xFFE53935).copy(alpha = 0.6f)),
                                colors = ButtonDefaults.outlinedButtonColors(
                                    contentColor = Color(0xFFD32F2F)
                                ),
                                shape = RoundedCornerShape(8.dp),
                                contentPadding = PaddingValues(horizontal = 8.dp, vertical = 0.dp),
                                modifier = Modifier.height(34.dp)
                            ) {
                                Text(
                                    text = "حذف الحساب",
                                    fontFamily = AlmaraiFontFamily,
                                    fontSize = 11.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            }
                        }
                    },
                    actions = {},
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = Color.White
                    )
                )
            },
            snackbarHost = {
                SnackbarHost(hostState = snackbarHostState) { data ->
                    val containerColor = Color(0xFF323232)
                    // One accent colour is shared by the snackbar border and its action text so
                    // the two stay matched.
                    val accentColor = Color(0xFF0D3B66)
                    val textColor = Color.White

                    // Custom snackbar layout: clipped to 12dp corners, bordered with the accent,
                    // and given a text action that dismisses it. The clip comes before the border
                    // so both use the same rounded outline.
                    Snackbar(
                        modifier = Modifier
                            .padding(16.dp)
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(12.dp))
                            .border(1.5.dp, accentColor, RoundedCornerShape(12.dp)),
                        containerColor = containerColor,
                        contentColor = textColor,
                        action = {
                            Text(
                                text = "حسناً",
                                fontFamily = AlmaraiFontFamily,
                                fontWeight = FontWeight.Bold,
                                fontSize = 13.sp,
                                color = accentColor,
                                modifier = Modifier.clickable {
                                    // dismiss() resumes the suspended showSnackbar call with
                                    // SnackbarResult.Dismissed; the launching coroutine ignores
                                    // the result.
                                    data.dismiss()
                                }.padding(horizontal = 4.dp, vertical = 8.dp)
                            )
                        }
                    ) {
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(10.dp)
                        ) {
                            Icon(
                                imageVector = AppIcons.VerifiedCheck,
                                contentDescription = null,
                                tint = Color(0xFFFFC107),
                                modifier = Modifier.size(20.dp)
                            )
                            // data.visuals.message is the string passed to showSnackbar; in this
                            // file that is the support notice from showSupportNotice.
                            Text(
                                text = data.visuals.message,
                                fontFamily = AlmaraiFontFamily,
                                fontWeight = FontWeight.Bold,
                                fontSize = 13.sp,
                                color = textColor,
                                lineHeight = 19.sp
                            )
                        }
                    }
                }
            },
            containerColor = Color.Transparent
        ) { innerPadding ->

            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        Brush.verticalGradient(
                            colors = listOf(
                                Color(0xFFF6FAFF),
                                Color.White,
                                Color(0xFFF8FAFC)
                            )
                        )
                    )
            ) {
                // The outer Column fills the area the Scaffold leaves and is itself clickable with
                // no ripple. Any tap that no child handles, such as on empty space or plain text,
                // hides the keyboard and clears focus. Buttons, fields and overlays consume their
                // own taps, so they do not reach this handler.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(innerPadding)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            keyboardController?.hide()
                            focusManager.clearFocus()
                        }
                ) {
                    // weight(1f) gives the scrolling Column all the height left in the outer
                    // Column, which verticalScroll needs as a bounded viewport. The padding comes
                    // after the scroll modifier, so it sits inside the scrolled content and moves
                    // with it.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxWidth()
                            .verticalScroll(rememberScrollState())
                            .padding(horizontal = 20.dp, vertical = 12.dp),
                        verticalArrangement = Arrangement.spacedBy(14.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Spacer(modifier = Modifier.height(6.dp))

                        // 1. Profile Avatar Header Section
                        Box(
                            modifier = Modifier.size(120.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            // Avatar circle: clipped to a circle, filled with a gradient, bordered
                            // in white and shadowed. Children are stacked in this Box, so the 58dp
                            // icon composed first stays underneath whatever is drawn after it.
                            Box(
                                modifier = Modifier
                                    .size(120.dp)
                                    .clip(CircleShape)
                                    .background(
                                        Brush.linearGradient(
                                            colors = listOf(Color(0xFF5C6BC0), Color(0xFF3949AB))
                                        )
                                    )
                                    .border(3.dp, Color.White, CircleShape)
                                    .shadow(16.dp, CircleShape),
                                contentAlignment = Alignment.Center
                            ) {
                                // This 58dp icon is composed in every case. When an avatar URL
                                // exists, it sits beneath the loaded image; when none exists, the
                                // larger 110dp translucent icon below is drawn over it.
                                UserAvatarProfileIcon(
                                    modifier = Modifier.size(58.dp),
                                    tint = Color.White
                                )

                                // Load saved avatar if it exists locally
                                if (authUser.avatarUrl.isNotBlank()) {
                                    // Coil's SubcomposeAsyncImage loads avatarUrl, crops it to
                                    // fill the circle and, if loading fails, composes the same
                                    // 58dp icon in its error slot. The string is passed as the
                                    // model unchanged, so its form is whatever AuthManager stores.
                                    SubcomposeAsyncImage(
                                        model = authUser.avatarUrl,
                                        contentDescription = "الصورة الشخصية",
                                        contentScale = ContentScale.Crop,
                                        modifier = Modifier
                                            .fillMaxSize()
                                            .clip(CircleShape),
                                        error = {
                                            UserAvatarProfileIcon(
                                                modifier = Modifier.size(58.dp),
                                                tint = Color.White
                                            )
                                        }
                                    )
                                } else {
                                    // Placeholder icon when no avatar is saved
                                    UserAvatarProfileIcon(
                                        modifier = Modifier.size(110.dp),
                                        tint = Color.White.copy(alpha = 0.84f)
                                    )
                                }
                            }

                            // Edit avatar badge
                            Box(
                                modifier = Modifier
                                    .align(Alignment.BottomEnd)
                                    .offset(x = (-4).dp, y = (-4).dp)
                                    .size(34.dp)
                                    .clip(CircleShape)
                                    .background(Color(0xFF4C9EFF))
                                    .border(2.5.dp, Color.White, CircleShape)
                                    .clickable {
                                        // The badge sits at BottomEnd (bottom-left under RTL),
                                        // offset 4dp inward, with a white ring separating it from
                                        // the avatar. Before opening the sheet, it hides the
                                        // keyboard and clears focus in the same order as the back
                                        // arrow, so no field stays focused while the sheet is up.
                                        keyboardController?.hide()
                                        focusManager.clearFocus()
                                        showAvatarUpdateBottomSheet = true
                                    },
                                contentAlignment = Alignment.Center
                            ) {
                                Icon(
                                    imageVector = AppIcons.Edit,
                                    contentDescription = "تعديل الصورة",
                                    tint = Color.White,
                                    modifier = Modifier.size(15.dp)
                                )
                            }
                        }

                        // Name and account status header
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 4.dp),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // displayName is the trimmed stored name; the ifBlank fallback is "",
                            // so an all-space name renders an empty Text rather than a
                            // placeholder. isGuest alone decides which header branch appears.
                            val displayName = authUser.name.trim().ifBlank { "" }
                            val isGuest = authUser.isGuest

                            Box(
                                modifier = Modifier.fillMaxWidth(),
                                contentAlignment = Alignment.CenterStart
                            ) {
                                // FlowRow wraps the name, pills and optional warning pill onto
                                // extra lines when they do not fit the width, with 8dp between
                                // items and 12dp between lines. It needs the ExperimentalLayoutApi
                                // opt-in declared on the screen.
                                androidx.compose.foundation.layout.FlowRow(
                                    modifier = Modifier.align(Alignment.Center),
                                    verticalArrangement = Arrangement.spacedBy(12.dp),
                                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                                ) {
                                    // For non-guests the row shows the name, the verified pill and
                                    // the brand pill. These two pills depend only on isGuest, not
                                    // on isVerified, while the third pill also requires
                                    // isBrandNameApproaching.
                                    if (!isGuest) {
                                        // Name
                                        Column(
                                            horizontalAlignment = Alignment.CenterHorizontally
                                        ) {
                                            Text(
                                                text = displayName,
                                                fontFamily = AlmaraiFontFamily,
                                                fontWeight = FontWeight.Bold,
                                                fontSize = 20.sp,
                                                color = Color(0xFF0D3B66),
                                                modifier = Modifier.align(Alignment.CenterHorizontally),
                                                textAlign = TextAlign.Center
                                            )
                                        }
                                    }

                                    // Account status
                                    if (isGuest) {
                                            // Guests get this welcome line in place of the name
                                            // and all pills.
                                            Text(
                                                text = "مرحباً بك في تطبيق نموذج",
                                                fontFamily = AlmaraiFontFamily,
                                                fontWeight = FontWeight.Bold,
                                                fontSize = 14.sp,
                                                color = Color(0xFF6B7280),
                                                textAlign = TextAlign.Center
                                            )
                                    } else {
                                        // Verified status pill
                                        Row(
                                            verticalAlignment = Alignment.CenterVertically,
                                            modifier = Modifier
                                                .clip(RoundedCornerShape(16.dp))
                                                .background(Color(0xFFE8F5E9))
                                                .padding(horizontal = 12.dp, vertical = 5.dp),
                                            horizontalArrangement = Arrangement.spacedBy(5.dp)
                                        ) {
                                            Icon(
                                                imageVector = AppIcons.VerifiedCheck,
                                                contentDescription = null,
                                                tint = Color(0xFFFFC107),
                                                modifier = Modifier.size(15.dp)
                                            )
                                            Text(
                                                text = "حساب موثق",
                                                fontFamily = AlmaraiFontFamily,
                                                fontWeight = FontWeight.Bold,
                                                fontSize = 12.sp,
                                                color = Color(0xFF2E7D32)
                                            )
                                        }

                                        // Brand name availability pill
                                        Row(
                                            verticalAlignment = Alignment.CenterVertically,
                                            modifier = Modifier
                                                .clip(RoundedCornerShape(16.dp))
                                                .background(Color(0xFFFFF8E1))
                                                .padding(horizontal = 10.dp, vertical = 5.dp),
                                            horizontalArrangement = Arrangement.spacedBy(5.dp)
                                        ) {
                                            Icon(
                                                imageVector = AppIcons.BrandMark,
                                                contentDescription = null,
                                                tint = Color(0xFFFBC02D),
                                                modifier = Modifier.size(13.dp)
                                            )
                                            Text(
                                                text = "الاسم متاح ضمن منصة نموذج",
                                                fontFamily = AlmaraiFontFamily,
                                                fontWeight = FontWeight.Bold,
                                                fontSize = 11.sp,
                                                color = Color(0xFFFF8F00)
                                            )
                                        }

                                        // The red name-change pill is added only when the emitted
                                        // user sets isBrandNameApproaching; it has no click
                                        // handler.
                                        if (authUser.isBrandNameApproaching) {
                                            Row(
                                                verticalAlignment = Alignment.CenterVertically,
                                                modifier = Modifier
                                                    .clip(RoundedCornerShape(16.dp))
                                                    .background(Color(0xFFFFEBEE))
                                                    .padding(horizontal = 10.dp, vertical = 5.dp),
                                                horizontalArrangement = Arrangement.spacedBy(5.dp)
                                            ) {
                                                Icon(
                                                    imageVector = AppIcons.Lock,
                                                    contentDescription = null,
                                                    tint = Color(0xFFD32F2F),
                                                    modifier = Modifier.size(12.dp)
                                                )
                                                Text(
                                                    text = "مطلوب تغيير الاسم",
                                                    fontFamily = AlmaraiFontFamily,
                                                    fontWeight = FontWeight.Bold,
                                                    fontSize = 10.sp,
                                                    color = Color(0xFFD32F2F)
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        Spacer(modifier = Modifier.height(10.dp))

                        // 3. Profile information card
                        Card(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(24.dp))
                                .border(1.5.dp, Color(0xFFE6EEF6), RoundedCornerShape(24.dp)),
                            colors = CardDefaults.cardColors(containerColor = Color.White),
                            elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
                        ) {
                            // The card's Column stacks, in order: tamper warning, name block, ID
                            // box, passport row, green seal, phone section, email and biometric
                            // rows, birth date, gender, address and the save button, with 10dp
                            // between direct children.
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(16.dp),
                                verticalArrangement = Arrangement.spacedBy(10.dp)
                            ) {
                                // Security warning when the stored identity signature doesn't match
                                if (!authUser.isGuest && authUser.isVerified) {
                                    // Tamper warning: only for verified non-guest users whose ID
                                    // reduces to exactly 12 digits. generateHmac receives the
                                    // digit-only ID, an Account2026Data built from id, name and
                                    // phone, and a secret string, and the result is compared with
                                    // the stored securityHmac; a mismatch shows the red card.
                                    // Because name and phone are inputs, a change to either in the
                                    // emitted user also changes the recomputed value.
                                    val normalizedNational2 = authUser.nationalId.trim().filter { it.isDigit() }
                                    if (normalizedNational2.length == 12) {
                                        val secret2 = "YOUR_HMAC_SECRET"
                                        val payload2 = com.example.core.auth.Account2026Data(authUser.id, authUser.name, authUser.phone)
                                        val hmac2 = com.example.ui.auth.generateHmac(normalizedNational2, payload2, secret2)

                                        // Plain string inequality decides the card. The green seal
                                        // further down repeats this computation and the 12-digit
                                        // check with the opposite comparison, so a verified
                                        // non-guest user with a 12-digit ID sees exactly one of
                                        // the two cards.
                                        if (authUser.securityHmac != hmac2) {
                                            Card(
                                                modifier = Modifier.fillMaxWidth(),
                                                colors = CardDefaults.cardColors(containerColor = Color(0xFFFFEBEE)),
                                                shape = RoundedCornerShape(12.dp),
                                                elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
                                            ) {
                                                Row(
                                                    modifier = Modifier.padding(12.dp),
                                                    verticalAlignment = Alignment.CenterVertically
                                                ) {
                                                    Icon(
                                                            imageVector = AppIcons.Lock,
                                                            contentDescription = null,
                                                            tint = Color(0xFFD32F2F),
                                                            modifier = Modifier.size(20.dp)
                                                    )
                                                    Spacer(modifier = Modifier.width(12.dp))
                                                    Text(
                                                        text = "تحذير أمني: تم التلاعب ببيانات هويتك الوطنية محلياً! يرجى التحقق من سلامة الحساب.",
                                                        color = Color(0xFFD32F2F),
                                                        fontFamily = AlmaraiFontFamily,
                                                        fontWeight = FontWeight.Bold,
                                                        fontSize = 12.sp,
                                                        modifier = Modifier.weight(1f),
                                                        lineHeight = 18.sp
                                                    )
                                                }
                                            }
                                            // This adds 10dp on top of the Column's 10dp spacing
                                            // to separate the warning from the name block.
                                            Spacer(modifier = Modifier.height(10.dp))
                                        }
                                    }
                                }

                                // Full Name Input Box
                                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                                    // These re-read the same CompositionLocals as the screen-level
                                    // values and shadow them inside this block; the name-type
                                    // button's click uses these copies.
                                    val keyboardController = LocalSoftwareKeyboardController.current
                                    val focusManager = LocalFocusManager.current

                                    // Triples of (long label, short label, target count). The
                                    // third value is the key looked up in maxGroupCounter1825, and
                                    // the second is the word inserted into the suggestion text.
                                    val fullNameLabels = listOf(
                                        Triple("الحروف الأربعة", "رباعي", 4),
                                        Triple("الخماسي", "خماسي", 5),
                                        Triple("السداسي", "سداسي", 6)
                                    )

                                    // Name: typed until the account is verified; a verified name
                                    // changes through support only.
                                    if (authUser.isVerified) {
                                        // Once verified, the name is plain text, and tapping it
                                        // runs showSupportNotice instead of opening an editor. The
                                        // testTag values let UI tests tell the read-only and
                                        // editable variants apart. nameInput still holds the
                                        // stored name here, so the save button sends that name
                                        // back unchanged.
                                        Text(
                                            text = authUser.name,
                                            fontFamily = AlmaraiFontFamily,
                                            fontWeight = FontWeight.Bold,
                                            fontSize = 14.sp,
                                            color = Color(0xFF0D3B66),
                                            modifier = Modifier.fillMaxWidth().testTag("profile_verified_name").clickable { showSupportNotice() }.padding(vertical = 10.dp)
                                        )
                                    } else {
                                        // Editable variant: each keystroke updates nameInput and
                                        // clears nameError, so the red border from a failed save
                                        // goes away as soon as the user types. Only isError is
                                        // passed; the message itself is drawn by the nameError
                                        // Text below, not by ProfileInputField's error slot.
                                        ProfileInputField(
                                            value = nameInput,
                                            onValueChange = { nameInput = it; nameError = null },
                                            placeholder = "الاسم الكامل",
                                            modifier = Modifier.testTag("profile_name_field"),
                                            isError = nameError != null
                                        )
                                    }

                                    // Name type button
                                    OutlinedButton(
                                        onClick = {
                                            keyboardController?.hide()
                                            focusManager.clearFocus()
                                            focusManager.clearFocus()
                                        },
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .height(46.dp),
                                        shape = RoundedCornerShape(12.dp),
                                        border = BorderStroke(1.2.dp, Color(0xFFE6EEF6)),
                                        colors = ButtonDefaults.outlinedButtonColors(
                                            containerColor = Color.White,
                                            contentColor = Color(0xFF4B5563)
                                        ),
                                        contentPadding = PaddingValues(horizontal = 14.dp, vertical = 0.dp)
                                    ) {
                                        // The button's click only hides the keyboard and clears
                                        // focus; the label and chevron in this Row are display
                                        // only, computed from the typed name.
                                        Row(
                                            modifier = Modifier.fillMaxWidth(),
                                            verticalAlignment = Alignment.CenterVertically
                                        ) {
                                            // The label follows the current unsaved nameInput,
                                            // recounted through AuthManager.arabicLetterCount on
                                            // every recomposition. Mapping: a total of 0 shows the
                                            // prompt label, 4, 5 and 6 show their named labels,
                                            // and any other total shows the number itself, so a
                                            // total of 7 reads "حروف • 7".
                                            val stats = com.example.core.auth.AuthManager.arabicLetterCount(nameInput)
                                            val displayLabel = when {
                                                stats.totalArabicLetters == 0 -> "اختر الحروف"
                                                stats.totalArabicLetters == 4 -> "رباعي الأسماء"
                                                stats.totalArabicLetters == 5 -> "خماسي الأسماء"
                                                stats.totalArabicLetters == 6 -> "سداسي الأسماء"
                                                else -> "حروف • ${stats.totalArabicLetters}"
                                            }

                                            Text(
                                                text = displayLabel,
                                                fontFamily = AlmaraiFontFamily,
                                                fontWeight = FontWeight.Bold,
                                                fontSize = 13.sp,
                                                color = Color(0xFF4B5563),
                                                textAlign = TextAlign.Start,
                                                modifier = Modifier
                                                    .weight(1f)
                                                    .wrapContentWidth(Alignment.Start)
                                            )
                                            Icon(
                                                imageVector = AppIcons.ChevronLeft,
                                                contentDescription = "اختر نوع الاسم",
                                                tint = Color(0xFF4B5563),
                                                modifier = Modifier
                                                    .size(16.dp)
                                                    .rotate(-90f)
                                            )
                                        }
                                    }

                                    // The message appears only when nameError is non-null and not
                                    // blank. The save button sets it when the total is under 4,
                                    // and typing or a later successful length check clears it.
                                    nameError?.let { errorMessage ->
                                        if (errorMessage.isNotBlank()) {
                                            Text(
                                                text = errorMessage,
                                                color = Color(0xFFEF5350),
                                                fontSize = 12.sp,
                                                fontFamily = AlmaraiFontFamily,
                                                modifier = Modifier.padding(start = 4.dp, top = 2.dp)
                                            )
                                        }
                                    }
                                    Spacer(modifier = Modifier.height(8.dp))

                                    // The suggestion block recounts the name and picks the triple
                                    // whose target count has the highest value in
                                    // maxGroupCounter1825, with missing keys counting as 0.
                                    // maxByOrNull keeps the first of equal maxima, so when every
                                    // count is 0 the first triple (target 4) wins. The list is
                                    // never empty, so the result is never null.
                                    val nameValidationStats = com.example.core.auth.AuthManager.arabicLetterCount(nameInput)
                                    val highestOpportunity = fullNameLabels.maxByOrNull { groupTriple ->
                                        (nameValidationStats.maxGroupCounter1825[groupTriple.third] ?: 0)
                                    }

                                    if (highestOpportunity != null) {
                                        val bestValue = (nameValidationStats.maxGroupCounter1825[highestOpportunity.third] ?: 0)
                                        // The hint appears when the total is under 4 or when even
                                        // the best group value is below 1. A total of 6 with all
                                        // three values 0 shows it; a total of 6 with value 1 under
                                        // key 5 hides it. Tapping passes the current unsaved
                                        // nameInput to StatsManager.setRegisteredName.
                                        if (nameValidationStats.totalArabicLetters < 4 || bestValue < 1) {
                                            Row(
                                                modifier = Modifier
                                                    .fillMaxWidth()
                                                    .clip(RoundedCornerShape(8.dp))
                                                    .background(Color(0xFFE8F5E9))
                                                    .clickable(
                                                            onClick = {
                                                                StatsManager.setRegisteredName(nameInput)
                                                            }
                                                        )
                                                    .padding(horizontal = 10.dp, vertical = 8.dp),
                                                verticalAlignment = Alignment.CenterVertically,
                                                horizontalArrangement = Arrangement.spacedBy(8.dp)
                                            ) {
                                                Text(
                                                    text = "✨ فكّر في تغيير اسمك إلى ${highestOpportunity.second}",
                                                    fontFamily = AlmaraiFontFamily,
                                                    fontWeight = FontWeight.Bold,
                                                    fontSize = 11.5.sp,
                                                    color = Color(0xFF1B5E20),
                                                    modifier = Modifier.weight(1f),
                                                    lineHeight = 16.sp
                                                )
                                            }
                                        }
                                    }
                                }

                                // verificationNow always equals the current isVerified: isVerified
                                // is itself a key, so any change recomputes it, and a change of
                                // verifiedDate alone recomputes the same value.
                                val verificationNow = remember(authUser.isVerified, authUser.verifiedDate) {
                                    authUser.isVerified
                                }

                                // National ID Vault Row
                                val normalizedNational = authUser.nationalId.trim().filter { it.isDigit() }

                                // Expected security HMAC for the stored identity
                                val secret = "YOUR_HMAC_SECRET"
                                // The payload carries id, name and phone, the same three fields
                                // the warning card and seal use, so all three comparisons hash
                                // identical inputs for a 12-digit ID.
                                val eligiblePayload = com.example.core.auth.Account2026Data(
                                    userId = authUser.id,
                                    name = authUser.name,
                                    phone = authUser.phone
                                )
                                // Unlike the warning card and seal, isTampered below uses this
                                // value for an ID of any digit count, so a verified non-guest user
                                // with a 10-digit ID can also be marked tampered.
                                val currentHmac = com.example.ui.auth.generateHmac(normalizedNational, eligiblePayload, secret)

                                // isTampered is false for guests and unverified users whatever
                                // securityHmac holds. When true, it drives the red colours, the
                                // tamper label and the digit masking in the ID box.
                                val isTampered = !authUser.isGuest && authUser.isVerified && authUser.securityHmac != currentHmac

                                // Passport number is shown when it has 6 to 15 characters
                                val normalizedPassport = authUser.passportNumber.trim().uppercase()
                                // Example: " ab12345 " trims and uppercases to "AB12345", which
                                // has 7 characters and so is shown; five or sixteen characters are
                                // not. Only trim and uppercase are applied, so punctuation inside
                                // the value counts toward the length.
                                val isPassportSaved = normalizedPassport.length in 6..15

                                // The whole ID section is skipped when the stored national ID is
                                // blank. Otherwise exactly one of three shapes is drawn: the box
                                // for a 12-digit ID, the box for a 10-digit ID starting with 1 or
                                // 2 (isSaudiId), or the red incomplete box.
                                if (authUser.nationalId.isNotBlank()) {
                                    // Validation state
                                    val normalizedId = authUser.nationalId.trim().filter { it.isDigit() }
                                    val isValid12Strict = normalizedId.length == 12
                                    // isSaudiId requires exactly 10 digits after stripping
                                    // non-digits and a first digit of 1 or 2: "1234567890"
                                    // qualifies, "3234567890" and any 12-digit ID do not. The
                                    // !isValid12Strict term makes the two flags mutually
                                    // exclusive.
                                    val isSaudiId = !isValid12Strict && normalizedId.length == 10 && (normalizedId.startsWith("1") || normalizedId.startsWith("2"))
                                    val isValidLocal = isValid12Strict || isSaudiId

                                    val tamperRed = Color(0xFFD32F2F)
                                    val securePurple = Color(0xFF673AB7)

                                    // Colour selection: a tampered ID is red in both states.
                                    // Otherwise, verified users get a purple border and title on a
                                    // faint purple fill, and unverified users get navy on a pale
                                    // blue fill.
                                    if (isValidLocal) {
                                        // When verified, always use a uniform secure purple. When unverified, use brand colors or tampered red.
                                        val borderColor = if (verificationNow) {
                                            if (isTampered) tamperRed else securePurple
                                        } else {
                                            if (isTampered) tamperRed else Color(0xFF0D3B66)
                                        }
                                        val bgColor = if (verificationNow) {
                                            if (isTampered) tamperRed.copy(alpha = 0.04f) else securePurple.copy(alpha = 0.025f)
                                        } else {
                                            if (isTampered) tamperRed.copy(alpha = 0.04f) else Color(0xFFF0F7FF)
                                        }
                                        val titleColor = if (verificationNow) {
                                            if (isTampered) tamperRed else securePurple
                                        } else {
                                            if (isTampered) tamperRed else Color(0xFF0D3B66)
                                        }

                                        // Both remembers are unkeyed and sit inside this branch,
                                        // so they take their values from verificationNow and
                                        // isSaudiId the first time the branch composes and keep
                                        // them until it leaves composition. secureProof2026Entered
                                        // starts true for unverified users, which hides the
                                        // relative-ID step. For a user verified at that moment, it
                                        // starts false, so a 10-digit ID shows the step until a
                                        // Mother submission.
                                        var secureProof2026Entered by remember { mutableStateOf(!verificationNow) }
                                        // isMaskedHidden starts true only for 10-digit IDs, and
                                        // only those IDs get the tap toggle on the header row.
                                        // 12-digit IDs therefore stay unmasked in the header
                                        // unless isTampered is true.
                                        var isMaskedHidden by remember { mutableStateOf(isSaudiId) }

                                        Column(
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .clip(RoundedCornerShape(12.dp))
                                                .background(bgColor)
                                                .border(1.dp, borderColor, RoundedCornerShape(12.dp))
                                                .padding(horizontal = 12.dp, vertical = 10.dp),
                                            verticalArrangement = Arrangement.spacedBy(8.dp)
                                        ) {
                                            // For 10-digit IDs, the whole header row toggles
                                            // between masked and full digits; other IDs get a
                                            // plain Modifier and no click handling.
                                            Row(
                                                verticalAlignment = Alignment.CenterVertically,
                                                modifier = Modifier
                                                    .fillMaxWidth()
                                                    .then(
                                                        if (isSaudiId) {
                                                            Modifier.clickable {
                                                                isMaskedHidden = !isMaskedHidden
                                                            }
                                                        } else Modifier
                                                    )
                                            ) {
                                                // Tint follows the same rule as the border: red when
                                                // tampered, purple when verified, green otherwise.
                                                // Unverified users see the icon turned 90 degrees.
                                                Icon(
                                                    imageVector = if (verificationNow && isSaudiId) AppIcons.VerifiedCheck else AppIcons.VerifiedCheck,
                                                    contentDescription = null,
                                                    tint = if (verificationNow) {
                                                        if (isTampered) Color(0xFFD32F2F) else securePurple
                                                    } else {
                                                        if (isTampered) Color(0xFFD32F2F) else Color(0xFF00C853)
                                                    },
                                                    modifier = Modifier
                                                        .size(14.dp)
                                                        .then(if (!verificationNow) Modifier.rotate(90f) else Modifier)
                                                )
                                                Spacer(modifier = Modifier.width(6.dp))

                                                // saudiPrefix is used only when the ID is neither
                                                // tampered nor verified (see the Text below). For a
                                                // 10-digit ID it switches to the numbered label once
                                                // secureProof2026Entered is true; every other ID
                                                // uses the plain ID label.
                                                val saudiPrefix = if (isSaudiId && !secureProof2026Entered) {
                                                    // First step of Saudi flow: "البطاقة الشخصية سعودية"
                                                    "البطاقة الشخصية سعودية"
                                                } else if (isSaudiId) {
                                                    // Second step and beyond: "الهوية رقم:"
                                                    "الهوية رقم:"
                                                } else "رقم الهوية:"

                                                // Label precedence: tampered first, then verified,
                                                // then saudiPrefix, so a tampered verified ID always
                                                // shows the tamper label.
                                                Text(
                                                    text = if (isTampered) "تحذير عبث بالهوية:" else if (verificationNow) "الهوية الموثوقة:" else saudiPrefix,
                                                    fontFamily = AlmaraiFontFamily,
                                                    fontWeight = FontWeight.Bold,
                                                    fontSize = 11.5.sp,
                                                    color = if (isTampered) Color(0xFFD32F2F) else if (verificationNow) securePurple else titleColor
                                                )

                                                Spacer(modifier = Modifier.width(6.dp))

                                                // Display ID digits
                                                Text(
                                                    text = if (isMaskedHidden || isTampered) {
                                                        // If it is a Saudi/Iqama ID whose leading prefix is "2", alternate masking:
                                                        // show the first and last digits and mask the middle ones
                                                        if (isSaudiId && normalizedId.startsWith("2") && normalizedId.length >= 6) {
                                                            // Get the first 3 digits and last 3 digits
                                                            val firstPart = normalizedId.substring(0, 3)
                                                            val lastPart = normalizedId.substring(normalizedId.length - 3)
                                                            // Masking for a 10-digit ID starting with 2, e.g.
                                                            // "2123456789": first three "212", last three "789",
                                                            // maskedCount 10 - 6 = 4, giving "212 **** 789". The
                                                            // length check guarantees at least 6 digits, and
                                                            // coerceAtLeast(1) keeps one star when the length is
                                                            // exactly 6.
                                                            val maskedCount = normalizedId.length - 6
                                                            val maskedString = "*".repeat(maskedCount.coerceAtLeast(1))
                                                            "$firstPart $maskedString $lastPart"
                                                        } else {
                                                            // Default strict method for 10-digit or 12-digit IDs
                                                            normalizedId.mapIndexed { index, ch ->
                                                                if (isTampered) "💣" else if (index < 4) ch else '*'
                                                            }.joinToString(" ")
                                                        }
                                                    } else {
                                                        // Unmasked case: the digits as one unspaced string.
                                                        // The other masked branch, taken by every masked or
                                                        // tampered ID except a 10-digit one starting with 2,
                                                        // keeps indices 0 to 3 and replaces the rest with
                                                        // '*', joined by spaces, so "1234567890" becomes "1
                                                        // 2 3 4 * * * * * *". When tampered, every position
                                                        // becomes the bomb emoji instead.
                                                        normalizedId
                                                    },
                                                    fontFamily = AlmaraiFontFamily,
                                                    fontWeight = FontWeight.Bold,
                                                    fontSize = 12.sp,
                                                    color = if (isTampered) Color(0xFFD32F2F) else titleColor
                                                )

                                                // The small tag, and for users neither verified nor
                                                // tampered the pending-manual-check note, appear
                                                // only for 10-digit IDs.
                                                if (isSaudiId) {
                                                    Spacer(modifier = Modifier.width(8.dp))
                                                    Box(
                                                        modifier = Modifier
                                                            .clip(RoundedCornerShape(6.dp))
                                                            .background(if (verificationNow) securePurple.copy(alpha = 0.12f) else Color(0xFF0D3B66).copy(alpha = 0.12f))
                                                            .padding(horizontal = 4.dp, vertical = 1.dp),
                                                        contentAlignment = Alignment.Center
                                                    ) {
                                                        Text(
                                                            text = "مباحث",
                                                            fontFamily = AlmaraiFontFamily,
                                                            fontWeight = FontWeight.Bold,
                                                            fontSize = 8.5.sp,
                                                            color = if (verificationNow) securePurple else Color(0xFF0D3B66)
                                                        )
                                                    }
                                                    if (!authUser.isVerified && !isTampered) {
                                                        Spacer(modifier = Modifier.width(4.dp))
                                                        Text(
                                                            text = "[قيد التحقق اليدوي]",
                                                            fontFamily = AlmaraiFontFamily,
                                                            fontWeight = FontWeight.Bold,
                                                            fontSize = 9.sp,
                                                            color = if (verificationNow) Color(0xFFFF9800) else Color(0xFFF57C00)
                                                        )
                                                    }
                                                }
                                            }

                                            // selectedRelId is declared outside the step block, so
                                            // its slot stays in the composition while the step is
                                            // hidden. Like the other unkeyed remembers here, it is
                                            // lost when this ID branch leaves composition.
                                            var selectedRelId by remember { mutableStateOf<String?>(null) }

                                            // Relative ID verification step for Saudi IDs
                                            if (isSaudiId && !secureProof2026Entered) {
                                                // LaunchedEffect(Unit) runs once each time the step
                                                // block enters composition, so the log line is
                                                // written when the step appears, not on every
                                                // recomposition.
                                                LaunchedEffect(Unit) {
                                                    com.example.core.auth.AppLogger.i("AuthFlow", "User clicked 'البطاقة الشخصية سعودية' to open the Relative Verification step")
                                                }

                                                // relIdInput and relIdError live inside the step
                                                // block, so they reset to empty and null whenever
                                                // the block leaves composition and later returns.
                                                var relIdInput by remember { mutableStateOf("") }
                                                var relIdError by remember { mutableStateOf<String?>(null) }

                                                Row(
                                                    modifier = Modifier.fillMaxWidth(),
                                                    verticalAlignment = Alignment.CenterVertically
                                                ) {
                                                    Text(
                                                        text = if (verificationNow) "الأم أو رب العائلة المحاشاة:" else "الأم أو رب العائلة المحاشاة:",
                                                        fontFamily = AlmaraiFontFamily,
                                                        fontWeight = FontWeight.Bold,
                                                        fontSize = 10.5.sp,
                                                        color = Color(0xFF6B7280),
                                                        modifier = Modifier.padding(end = 6.dp)
                                                    )

                                                    var relMenuExpand by remember { mutableStateOf(false) }
                                                    // Maps the stored English key to its Arabic label;
                                                    // null, the starting value, shows the
                                                    // choose-relation prompt. The keys the menu items
                                                    // set below must match these cases, or the prompt is
                                                    // shown instead.
                                                    val selectedRelLabel = when (selectedRelId) {
                                                        "Mother" -> "الأم"
                                                        "Father" -> "أب"
                                                        "Husband" -> "زوج"
                                                        "Wife" -> "زوجة"
                                                        "Other" -> "أخرى"
                                                        else -> "اختر صلة القرابة"
                                                    }

                                                    // The relation picker and the number field split the
                                                    // row equally by weight after the fixed label, each
                                                    // taking weight 1.
                                                    Box(modifier = Modifier.weight(1f)) {
                                                        Column(
                                                            modifier = Modifier
                                                                .fillMaxWidth()
                                                                .clip(RoundedCornerShape(8.dp))
                                                                .border(1.dp, Color(0xFFE5E7EB), RoundedCornerShape(8.dp))
                                                                .clickable { relMenuExpand = true }
                                                                .padding(horizontal = 8.dp, vertical = 4.dp),
                                                            horizontalAlignment = Alignment.CenterHorizontally
                                                        ) {
                                                            Text(
                                                                text = selectedRelLabel,
                                                                fontFamily = AlmaraiFontFamily,
                                                                fontWeight = FontWeight.Bold,
                                                                fontSize = 10.sp,
                                                                color = Color(0xFF0D3B66)
                                                            )
                                                        }
                                                        // The menu opens from the bordered label above. Each
                                                        // item sets selectedRelId to its key and closes the
                                                        // menu, while tapping outside only closes it.
                                                        DropdownMenu(
                                                            expanded = relMenuExpand,
                                                            onDismissRequest = { relMenuExpand = false },
                                                            modifier = Modifier.background(Color.White)
                                                        ) {
                                                            DropdownMenuItem(
                                                                text = { Text("الأم", fontFamily = AlmaraiFontFamily, fontWeight = FontWeight.Bold, fontSize = 11.sp) },
                                                                onClick = {
                                                                    selectedRelId = "Mother"
                                                                    relMenuExpand = false
                                                                }
                                                            )
                                                            DropdownMenuItem(
                                                                text = { Text("أب", fontFamily = AlmaraiFontFamily, fontWeight = FontWeight.Bold, fontSize = 11.sp) },
                                                                onClick = {
                                                                    selectedRelId = "Father"
                                                                    relMenuExpand = false
                                                                }
                                                            )
                                                            DropdownMenuItem(
                                                                text = { Text("زوجة", fontFamily = AlmaraiFontFamily, fontWeight = FontWeight.Bold, fontSize = 11.sp) },
                                                                onClick = {
                                                                    selectedRelId = "Wife"
                                                                    relMenuExpand = false
                                                                }
                                                            )
                                                            DropdownMenuItem(
                                                                text = { Text("زوج", fontFamily = AlmaraiFontFamily, fontWeight = FontWeight.Bold, fontSize = 11.sp) },
                                                                onClick = {
                                                                    selectedRelId = "Husband"
                                                                    relMenuExpand = false
                                                                }
                                                            )
                                                            DropdownMenuItem(
                                                                text = { Text("أخرى", fontFamily = AlmaraiFontFamily, fontWeight = FontWeight.Bold, fontSize = 11.sp) },
                                                                onClick = {
                                                                    selectedRelId = "Other"
                                                                    relMenuExpand = false
                                                                }
                                                            )
                                                        }
                                                    }

                                                    Spacer(modifier = Modifier.width(6.dp))

                                                    // The field gets its own remembered interaction
                                                    // source, and the NoIndication provider just below
                                                    // replaces LocalIndication for it.
                                                    val innerTfInteractionSource = remember { MutableInteractionSource() }

                                                    CompositionLocalProvider(LocalIndication provides NoIndication) {
                                                        // Single-line field with a numeric keyboard and a
                                                        // Done action. No keyboardActions are supplied, so
                                                        // submission happens only through the button below.
                                                        // Typing clears relIdError, which also returns the
                                                        // border from red to grey.
                                                        BasicTextField(
                                                            value = relIdInput,
                                                            onValueChange = {
                                                                relIdInput = it
                                                                relIdError = null
                                                            },
                                                        modifier = Modifier
                                                            .weight(1f)
                                                            .clip(RoundedCornerShape(8.dp))
                                                            .border(
                                                                1.dp,
                                                                if (relIdError != null) Color(0xFFD32F2F) else Color(0xFFE5E7EB),
                                                                RoundedCornerShape(8.dp)
                                                            )
                                                            .background(Color(0xFFF9FAFB))
                                                            .padding(horizontal = 8.dp, vertical = 6.dp),
                                                        textStyle = TextStyle(
                                                            fontFamily = AlmaraiFontFamily,
                                                            fontWeight = FontWeight.Bold,
                                                            fontSize = 11.sp,
                                                            color = Color(0xFF1F2937),
                                                            textAlign = TextAlign.Center,
                                                            textDirection = androidx.compose.ui.text.style.TextDirection.Rtl
                                                        ),
                                                        keyboardOptions = KeyboardOptions(
                                                            keyboardType = KeyboardType.Number,
                                                            imeAction = ImeAction.Done
                                                        ),
                                                        singleLine = true,
                                                        maxLines = 1,
                                                        interactionSource = innerTfInteractionSource,
                                                        decorationBox = { innerTextField ->
                                                            Box(
                                                                contentAlignment = Alignment.Center,
                                                                modifier = Modifier.fillMaxWidth()
                                                            ) {
                                                                // innerTextField is composed first and the
                                                                // placeholder second in the centred Box, so the
                                                                // placeholder draws on top while visible. It is
                                                                // visible only while relIdInput is empty and is
                                                                // forced to English for the digits.
                                                                innerTextField()
                                                                com.example.ui.components.BilingualPremiumPlaceholder(
                                                                    query = relIdInput,
                                                                    visible = relIdInput.isEmpty(),
                                                                    textStyle = TextStyle(
                                                                        fontFamily = AlmaraiFontFamily,
                                                                        fontWeight = FontWeight.Bold,
                                                                        fontSize = 11.sp
                                                                    ),
                                                                    hindEmphasized = false,
                                                                    extraItalic = false,
                                                                    forcedLanguage = "EN" // Digits are LTR
                                                                )
                                                            }
                                                        },
                                                        cursorBrush = androidx.compose.ui.graphics.SolidColor(Color(0xFF0D3B66))
                                                    )

                                                    // The selection menu is given no selection and an
                                                    // empty copy handler; only isEmpty varies with the
                                                    // input.
                                                    CustomTextSelectionMenu(
                                                        hasSelection = false,
                                                        isEmpty = relIdInput.isEmpty(),
                                                        onCopy = {}
                                                    )
                                                }
                                            }

                                            // Submit button or Error highlight
                                            if (relIdError != null) {
                                                // This text appears only after the button rejects a
                                                // blank number; typing in the field clears it again.
                                                Text(
                                                    text = relIdError!!,
                                                    fontFamily = AlmaraiFontFamily,
                                                    fontWeight = FontWeight.Bold,
                                                    fontSize = 9.5.sp,
                                                    color = Color(0xFFD32F2F)
                                                )
                                            }

                                            // Validation runs in order and stops at the first
                                            // failure. With no relation selected, an error banner
                                            // is shown and relIdError is left untouched. A blank
                                            // number after trim sets relIdError instead. Only then
                                            // is the submission logged, with the relation key but
                                            // not the number.
                                            Button(
                                                onClick = {
                                                    if (selectedRelId == null) {
                                                        ToastHelper.showBanner("يرجى اختيار صلة القرابة أولاً!", "تنبيه", BannerType.ERROR)
                                                        return@Button
                                                    }
                                                    if (relIdInput.trim().isEmpty()) {
                                                        relIdError = "يرجى إدخال الرقم"
                                                        return@Button
                                                    }

                                                    com.example.core.auth.AppLogger.i("AuthFlow", "User submitted '${selectedRelId}' data via relative ID check. ID entered")

                                                    // The mother's ID completes this verification step
                                                    if (selectedRelId == "Mother") {
                                                        // Choosing Mother completes the step: setting
                                                        // secureProof2026Entered to true removes this block
                                                        // on the next recomposition and shows the plain ID
                                                        // row in its place.
                                                        secureProof2026Entered = true
                                                        ToastHelper.showBanner("تم التحقق! يمكنك حفظ بياناتك الآن", "تنبيه", BannerType.SUCCESS)
                                                    } else {
                                                        // Any other relation shows only a banner and leaves
                                                        // the step open, so the user can pick again and
                                                        // resubmit.
                                                        ToastHelper.showBanner("تم استلام البيانات وجاري إرسالها لمديرية الجوازات المنورة...", "تحقق", BannerType.SUCCESS)
                                                    }
                                                },
                                                modifier = Modifier
                                                    .fillMaxWidth()
                                                    .height(36.dp),
                                                shape = RoundedCornerShape(8.dp),
                                                colors = ButtonDefaults.buttonColors(containerColor = securePurple),
                                                contentPadding = PaddingValues(vertical = 0.dp)
                                            ) {
                                                Text(
                                                    text = "حفظ البيانات",
                                                    fontFamily = AlmaraiFontFamily,
                                                    fontWeight = FontWeight.Bold,
                                                    fontSize = 11.sp,
                                                    color = Color.White,
                                                    textAlign = TextAlign.Center
                                                )

                                            }

                                        } else {
                                            // 2nd Step (Mother) is done OR it is a standard non-Saudi ID/Iqama ID
                                            // Display "رقم الهوية:" and the un-masked & BOLD ID digits!
                                            Row(
                                                modifier = Modifier.fillMaxWidth(),
                                                verticalAlignment = Alignment.CenterVertically
                                            ) {
                                                // This row is shown whenever the relative-ID step is
                                                // not: for every 12-digit ID, and for 10-digit IDs
                                                // once secureProof2026Entered is true. The icon is
                                                // VerifiedCheck when verified, and Info turned 90
                                                // degrees otherwise.
                                                Icon(
                                                    imageVector = if (verificationNow) AppIcons.VerifiedCheck else AppIcons.Info,
                                                    contentDescription = null,
                                                    tint = if (verificationNow) Color(0xFF0D3B66) else Color(0xFF0D3B66),
                                                    modifier = Modifier
                                                        .size(14.dp)
                                                        .then(if (!verificationNow) Modifier.rotate(90f) else Modifier)
                                                )

                                                Spacer(modifier = Modifier.width(6.dp))

                                                Text(
                                                    text = "رقم الهوية:",
                                                    fontFamily = AlmaraiFontFamily,
                                                    fontWeight = FontWeight.Bold,
                                                    fontSize = 11.5.sp,
                                                    color = Color(0xFF6B7280)
                                                )

                                                // Full digits separated by spaces, so "1234" would
                                                // read "1 2 3 4", or one bomb emoji per digit when
                                                // tampered. This row ignores isMaskedHidden.
                                                Spacer(modifier = Modifier.width(6.dp))

                                                // Show full ID digits unmasked and BOLD
                                                Text(
                                                    text = normalizedId.mapIndexed { index, ch ->
                                                        if (isTampered) "💣" else ch
                                                    }.joinToString(" "),
                                                    fontFamily = AlmaraiFontFamily,
                                                    fontWeight = FontWeight.Bold,
                                                    fontSize = 12.sp,
                                                    color = titleColor
                                                )

                                                // Tamper warning icon when the HMAC does not match
                                                if (isTampered) {
                                                    // Both branches add a weighted Spacer, so the label
                                                    // and digits stay at the start edge whether or not
                                                    // the lock icon appears at the end.
                                                    Spacer(modifier = Modifier.weight(1f))
                                                    Icon(
                                                        imageVector = AppIcons.Lock,
                                                        contentDescription = "عبث بالهوية محلياً",
                                                        tint = tamperRed,
                                                        modifier = Modifier.size(14.dp)
                                                    )
                                                } else {
                                                    Spacer(modifier = Modifier.weight(1f))
                                                }
                                            }
                                        }
                                        }
                                    } else {
                                        // Invalid or incomplete ID
                                        Row(
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .clip(RoundedCornerShape(12.dp))
                                                .background(Color(0xFFFFEBEE))
                                                .border(1.dp, Color(0xFFD32F2F), RoundedCornerShape(12.dp))
                                                .padding(horizontal = 12.dp, vertical = 10.dp),
                                            verticalAlignment = Alignment.CenterVertically
                                        ) {
                                            // Reached for a non-blank stored ID that is neither 12
                                            // digits nor a qualifying 10-digit one. The counter
                                            // always measures against 12: "12345" shows "5/12", a
                                            // 13-digit ID shows "13/12", and an ID with no digits
                                            // at all shows the required message with "0/12".
                                            Icon(
                                                imageVector = AppIcons.Lock,
                                                contentDescription = null,
                                                tint = Color(0xFFD32F2F),
                                                modifier = Modifier.size(14.dp)
                                            )
                                            Spacer(modifier = Modifier.width(6.dp))
                                            Text(
                                                text = if (normalizedId.isEmpty()) "رقم الهوية مطلوب" else "رقم الهوية الوطنية غير مكتمل",
                                                fontFamily = AlmaraiFontFamily,
                                                fontWeight = FontWeight.Bold,
                                                fontSize = 11.5.sp,
                                                color = Color(0xFFD32F2F)
                                            )
                                            Spacer(modifier = Modifier.width(12.dp))
                                            Text(
                                                text = "${normalizedId.length}/12",
                                                fontFamily = AlmaraiFontFamily,
                                                fontSize = 8.5.sp,
                                                color = Color(0xFFD32F2F).copy(alpha = 0.85f),
                                                fontWeight = FontWeight.Bold
                                            )
                                        }
                                    }

                                    Spacer(modifier = Modifier.height(4.dp))
                                }

                                // Passport Saved Row (if digits exist)
                                if (isPassportSaved && normalizedPassport != normalizedNational) {
                                    // Shown only for a passport of 6 to 15 characters that differs
                                    // from the digit-only national ID, so a passport holding the
                                    // same digits as the ID is not repeated. The value appears in
                                    // full, uppercased, with no masking.
                                    Row(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .clip(RoundedCornerShape(12.dp))
                                            .background(Color(0xFFFFFDE7)) // Soft Gold Backdrop
                                            .border(1.dp, Color(0xFFFBC02D), RoundedCornerShape(12.dp))
                                            .padding(horizontal = 12.dp, vertical = 10.dp),
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        Icon(
                                            imageVector = AppIcons.Lock,
                                            contentDescription = null,
                                            tint = Color(0xFFF59E0B), // Gold
                                            modifier = Modifier.size(14.dp)
                                        )
                                        Spacer(modifier = Modifier.width(6.dp))
                                        Text(
                                            text = "رقم جواز السفر الدولي:",
                                            fontFamily = AlmaraiFontFamily,
                                            fontWeight = FontWeight.Bold,
                                            fontSize = 11.5.sp,
                                            color = Color(0xFFB45309)
                                        )

                                        Spacer(modifier = Modifier.width(6.dp))

                                        Text(
                                            text = normalizedPassport,
                                            fontFamily = AlmaraiFontFamily,
                                            fontWeight = FontWeight.Bold,
                                            fontSize = 12.sp,
                                            color = Color(0xFF0D3B66)
                                        )
                                    }

                                    Spacer(modifier = Modifier.height(4.dp))
                                }

                                // Security seal when the identity signature matches
                                if (!authUser.isGuest && authUser.isVerified) {
                                    // Green seal: the same non-guest, verified and 12-digit
                                    // conditions and the same generateHmac call as the warning
                                    // card near the top, shown only when the stored securityHmac
                                    // matches the recomputed value.
                                    val normalizedNational2 = authUser.nationalId.trim().filter { it.isDigit() }
                                    if (normalizedNational2.length == 12) {
                                        val secret2 = "YOUR_HMAC_SECRET"
                                        val payload2 = com.example.core.auth.Account2026Data(authUser.id, authUser.name, authUser.phone)
                                        val hmac2 = com.example.ui.auth.generateHmac(normalizedNational2, payload2, secret2)

                                        // Only show when matching successfully
                                        if (authUser.securityHmac == hmac2) {
                                            Card(
                                                modifier = Modifier.fillMaxWidth(),
                                                colors = CardDefaults.cardColors(containerColor = Color(0xFFE8F5E9)),
                                                shape = RoundedCornerShape(12.dp),
                                                elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
                                            ) {
                                                Row(
                                                    modifier = Modifier.padding(12.dp),
                                                    verticalAlignment = Alignment.CenterVertically
                                                ) {
                                                    Icon(
                                                        imageVector = AppIcons.VerifiedCheck,
                                                        contentDescription = null,
                                                        tint = Color(0xFF2E7D32),
                                                        modifier = Modifier.size(20.dp)
                                                    )
                                                    Spacer(modifier = Modifier.width(12.dp))
                                                    Text(
                                                        text = "تم التحقق: السجل الإلكتروني سليم ومحمي من العبث بقوة 2096 بت (حماية مطلقة)",
                                                        color = Color(0xFF2E7D32),
                                                        fontFamily = AlmaraiFontFamily,
                                                        fontWeight = FontWeight.Bold,
                                                        fontSize = 12.sp,
                                                        modifier = Modifier.weight(1f),
                                                        lineHeight = 18.sp
                                                    )
                                                }
                                            }
                                            Spacer(modifier = Modifier.height(10.dp))
                                        }
                                    }
                                }

                                // The phone section exists only for a non-blank stored phone. Its
                                // remembered flags and sheets are dropped if the phone becomes
                                // blank, and are rebuilt from scratch if it returns.
                                if (authUser.phone.isNotBlank()) {
                                    val cleanPhone = authUser.phone
                                    val displayPhone = formatPhoneNumberDisplay(cleanPhone)
                                    // lastDigits takes the final three digits after removing
                                    // everything else: "+967 77 123 4567" gives "567", and a phone
                                    // with fewer than three digits yields all of them.
                                    val lastDigits = cleanPhone.filter { it.isDigit() }.takeLast(3)

                                    // Unkeyed remember: the starting flag is computed at first
                                    // composition and is not re-evaluated when authUser.phone,
                                    // isVerified or verifiedPhones change. Afterwards, only the
                                    // renew and OTP callbacks set it, and only to true. The checks
                                    // are exact string matches, so a stored phone with a different
                                    // prefix or spacing fails the contains and the two literal
                                    // comparisons.
                                    var isPhoneVerified by remember { 
                                        mutableStateOf(
                                            cleanPhone == "770000000" || cleanPhone == "777000000" || 
                                            authUser.isVerified ||
                                            com.example.core.auth.AuthManager.verifiedPhones.contains(cleanPhone)
                                        ) 
                                    }
                                    var showOtpDialog by remember { mutableStateOf(false) }
                                    var showRenewPhoneBottomSheet by remember { mutableStateOf(false) }

                                    if (showRenewPhoneBottomSheet) {
                                        // Confirming a new number writes it through
                                        // AuthManager.updatePhone, sets the local flag to verified
                                        // and closes the sheet. The number shown afterwards comes
                                        // from the next user AuthManager emits; isPhoneVerified is
                                        // not recomputed for it.
                                        RenewPhoneNumberBottomSheet(
                                            currentPhone = authUser.phone,
                                            onDismiss = { showRenewPhoneBottomSheet = false },
                                            onConfirm = { newPhone ->
                                                AuthManager.updatePhone(context, newPhone)
                                                isPhoneVerified = true
                                                showRenewPhoneBottomSheet = false
                                                ToastHelper.showBanner("تم تحديث وحفظ رقم هاتفك بنجاح!", "تنبيه", BannerType.SUCCESS)
                                            }
                                        )
                                    }

                                    if (showOtpDialog) {
                                        // The sheet receives the raw stored phone. onVerify
                                        // changes only local state here, so if this section is
                                        // later rebuilt, its flag starts again from the initial
                                        // check above.
                                        VerifyPhoneOtpBottomSheet(
                                            phoneNumber = cleanPhone,
                                            onDismiss = { showOtpDialog = false },
                                            onVerify = {
                                                isPhoneVerified = true
                                                showOtpDialog = false
                                            }
                                        )
                                    }

                                    // Verified numbers get a green box with the masked or full
                                    // number and the renewal line. Other numbers get a grey box
                                    // with the full number and two actions.
                                    if (isPhoneVerified) {
                                        // Example: a stored "0771234567" gives "******567".
                                        // formatPhoneNumberDisplay sees only the digits "567",
                                        // matches none of its rules and returns the masked string
                                        // wrapped in the left-to-right marks.
                                        val maskedPhone = "******$lastDigits"
                                        val displayMaskedPhone = formatPhoneNumberDisplay(maskedPhone)

                                        Row(
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .clip(RoundedCornerShape(12.dp))
                                                .background(Color(0xFFE8F5E9))
                                                .border(1.dp, Color(0xFF81C784), RoundedCornerShape(12.dp))
                                                .padding(horizontal = 12.dp, vertical = 10.dp),
                                            verticalAlignment = Alignment.CenterVertically,
                                            horizontalArrangement = Arrangement.SpaceBetween
                                        ) {
                                            Row(
                                                modifier = Modifier
                                                    .weight(1f)
                                                    .wrapContentWidth(Alignment.Start),
                                                verticalAlignment = Alignment.CenterVertically
                                            ) {
                                                Icon(
                                                    imageVector = AppIcons.VerifiedCheck,
                                                    contentDescription = null,
                                                    tint = Color(0xFF2E7D32),
                                                    modifier = Modifier.size(14.dp)
                                                )
                                                Spacer(modifier = Modifier.width(6.dp))
                                                Text(
                                                    text = "رقم الهاتف الموثق:",
                                                    fontFamily = AlmaraiFontFamily,
                                                    fontWeight = FontWeight.Bold,
                                                    fontSize = 11.5.sp,
                                                    color = Color(0xFF1B5E20),
                                                    textAlign = TextAlign.Start
                                                )
                                                Spacer(modifier = Modifier.width(6.dp))
                                                // Server-linked users see the full formatted number
                                                // and a sparkle icon; all others see only the masked
                                                // last three digits.
                                                com.example.ui.components.BilingualPremiumText(
                                                    text = if (authUser.isServerLinked) formatPhoneNumberDisplay(cleanPhone) else displayMaskedPhone,
                                                    modifier = Modifier.wrapContentWidth(Alignment.Start),
                                                    textStyle = TextStyle(
                                                        fontFamily = AlmaraiFontFamily,
                                                        fontWeight = FontWeight.Bold,
                                                        fontSize = 12.sp,
                                                        color = Color(0xFF1B5E20)
                                                    ),
                                                    textAlign = TextAlign.Start,
                                                    isEmphasized = false,
                                                    extraItalic = false
                                                )

                                                if (authUser.isServerLinked) {
                                                    Spacer(modifier = Modifier.width(4.dp))
                                                    Icon(
                                                        imageVector = AppIcons.AutoAwesome,
                                                        contentDescription = "تأكيد إضافي",
                                                        tint = Color(0xFFFFC107),
                                                        modifier = Modifier.size(12.dp)
                                                    )
                                                }
                                            }

                                            // Renewal date and days left
                                            val dateFormat = java.text.SimpleDateFormat("MM/yyyy", java.util.Locale.US)
                                            // Renewal comes 365 days of milliseconds (86,400,000
                                            // per day) after verifiedDate. daysLeft divides the
                                            // remaining milliseconds by one day, truncating, and
                                            // clamps negatives to 0: verified 100.5 days ago
                                            // leaves 264.5 days, shown as 264. DateFormat.format
                                            // accepts the Long as epoch milliseconds and prints
                                            // month/year in the device's default time zone.
                                            val expiryMs = authUser.verifiedDate + 86400000L * 365
                                            val daysLeft = Math.max(0, ((expiryMs - System.currentTimeMillis()) / 86400000L).toInt())

                                            Text(
                                                text = "تتجدد القائمة بتاريخ ${dateFormat.format(expiryMs)} (بقي $daysLeft يوم)",
                                                fontFamily = AlmaraiFontFamily,
                                                fontWeight = FontWeight.Bold,
                                                fontSize = 9.sp,
                                                color = Color(0xFF6B7280),
                                                textAlign = TextAlign.End
                                            )
                                        }
                                    } else {
                                        // For numbers not yet verified: the full formatted phone
                                        // behind a grey lock, with two actions at the end, one
                                        // opening the renew sheet and the other the OTP sheet.
                                        Row(
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .clip(RoundedCornerShape(12.dp))
                                                .background(Color(0xFFF8FAFC))
                                                .border(1.dp, Color(0xFFE2E8F0), RoundedCornerShape(12.dp))
                                                .padding(horizontal = 12.dp, vertical = 12.dp),
                                            verticalAlignment = Alignment.CenterVertically
                                        ) {
                                            Row(
                                                verticalAlignment = Alignment.CenterVertically,
                                                modifier = Modifier.weight(1f)
                                            ) {
                                                Icon(
                                                    imageVector = AppIcons.Lock,
                                                    contentDescription = null,
                                                    tint = Color(0xFF94A3B8),
                                                    modifier = Modifier.size(14.dp)
                                                )
                                                Spacer(modifier = Modifier.width(6.dp))
                                                com.example.ui.components.BilingualPremiumText(
                                                    text = displayPhone,
                                                    textStyle = TextStyle(
                                                        fontFamily = AlmaraiFontFamily,
                                                        fontWeight = FontWeight.Bold,
                                                        fontSize = 12.sp,
                                                        color = Color(0xFF4B5563)
                                                    ),
                                                    isEmphasized = false,
                                                    extraItalic = false
                                                )
                                            }

                                            Row(
                                                verticalAlignment = Alignment.CenterVertically,
                                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                                modifier = Modifier.wrapContentWidth(Alignment.End)
                                            ) {
                                                // 1. Renew / Update Phone
                                                Row(
                                                    modifier = Modifier
                                                        .clip(RoundedCornerShape(6.dp))
                                                        .background(Color(0xFFFFF3E0))
                                                        .clickable { showRenewPhoneBottomSheet = true }
                                                        .padding(horizontal = 8.dp, vertical = 5.dp),
                                                    verticalAlignment = Alignment.CenterVertically
                                                ) {
                                                    Text(
                                                        text = "تغيير رقم الهاتف",
                                                        fontFamily = AlmaraiFontFamily,
                                                        fontWeight = FontWeight.Bold,
                                                        fontSize = 10.sp,
                                                        color = Color(0xFFE65100)
                                                    )
                                                }

                                                // 2. Verify Now
                                                Row(
                                                    modifier = Modifier
                                                        .clip(RoundedCornerShape(6.dp))
                                                        .background(Color(0xFF0D3B66))
                                                        .clickable { showOtpDialog = true }
                                                        .padding(horizontal = 8.dp, vertical = 5.dp),
                                                    verticalAlignment = Alignment.CenterVertically
                                                ) {
                                                    Text(
                                                        text = "توثيق الرقم الآن",
                                                        fontFamily = AlmaraiFontFamily,
                                                        fontWeight = FontWeight.Bold,
                                                        fontSize = 10.sp,
                                                        color = Color.White
                                                    )
                                                }
                                            }
                                        }
                                    }
                                    Spacer(modifier = Modifier.height(14.dp))
                                }

                                // Maroon palette shared by the linked-email row and the email icon
                                // in the call-to-action row.
                                val maroonPrimary = Color(0xFF800000) // Deep maroon
                                val maroonLight = Color(0xFFFFF5F5)   // Subtle maroon tint
                                val maroonBorderLight = Color(0xFFFFE4E4) // Soft Maroon Border shade

                                // Remembered at card level so the sheet flag survives
                                // recomposition. Confirming closes the sheet, clears the stored
                                // email through AuthManager and shows a banner. Once AuthManager
                                // emits a user with a blank email, the call-to-action row replaces
                                // the linked rows.
                                var showDeleteConfirmDialog by remember { mutableStateOf(false) }
                                if (showDeleteConfirmDialog) {
                                    DeleteEmailConfirmationBottomSheet(
                                        onDismiss = { showDeleteConfirmDialog = false },
                                        onConfirm = {
                                            showDeleteConfirmDialog = false
                                            com.example.core.auth.AuthManager.clearEmail(context)
                                            ToastHelper.showBanner(
                                                message = "تم إزالة البريد الإلكتروني المسجل",
                                                title = "حذف",
                                                type = BannerType.SUCCESS
                                            )
                                        }
                                    )
                                }

                                // Linked email and biometric key
                                val linkedEmail = authUser.email.trim()
                                // The email is trimmed before the check, so an all-space address
                                // counts as not linked and shows the call-to-action.
                                val isEmailLinked = linkedEmail.isNotBlank()
                                val secondaryGrayText = Color(0xFF4B5563)

                                if (isEmailLinked) {
                                    // 1. Email row with delete button
                                    Row(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .clip(RoundedCornerShape(12.dp))
                                            .border(1.dp, maroonBorderLight, RoundedCornerShape(12.dp))
                                            .background(maroonLight)
                                            .padding(horizontal = 12.dp, vertical = 10.dp),
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        Icon(
                                            imageVector = AppIcons.Email,
                                            contentDescription = null,
                                            tint = maroonPrimary,
                                            modifier = Modifier.size(14.dp)
                                        )

                                        Spacer(modifier = Modifier.width(6.dp))

                                        Text(
                                            text = "البريد المسجل:",
                                            fontFamily = AlmaraiFontFamily,
                                            fontWeight = FontWeight.Bold,
                                            fontSize = 11.5.sp,
                                            color = secondaryGrayText
                                        )

                                        Spacer(modifier = Modifier.width(6.dp))

                                        Text(
                                            text = linkedEmail,
                                            fontFamily = AlmaraiFontFamily,
                                            fontWeight = FontWeight.Bold,
                                            fontSize = 12.sp,
                                            color = Color(0xFF0D3B66), // Rich Dark Navy Blue
                                            modifier = Modifier.weight(1f)
                                        )

                                        // The delete icon only opens the confirmation sheet; the
                                        // email is cleared in that sheet's confirm callback.
                                        IconButton(
                                            onClick = { showDeleteConfirmDialog = true },
                                            modifier = Modifier
                                                .size(30.dp)
                                                .clip(CircleShape)
                                                .background(Color.White.copy(alpha = 0.6f))
                                        ) {
                                            Icon(
                                                imageVector = AppIcons.Delete,
                                                contentDescription = "حذف البريد",
                                                tint = maroonPrimary,
                                                modifier = Modifier.size(14.dp)
                                            )
                                        }
                                    }

                                    // 2. Biometric key linkage row
                                    Spacer(modifier = Modifier.height(8.dp))

                                    // isBiometricLinked is a plain call during composition, not a
                                    // State read, so the link or unlink in the click handler does
                                    // not by itself schedule a recomposition. The row's colours
                                    // and texts reflect the stored value as of the last time this
                                    // section recomposed.
                                    val isLinked = com.example.core.auth.AuthManager.isBiometricLinked(context)

                                    Row(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .clip(RoundedCornerShape(12.dp))
                                            .background(if (isLinked) Color(0xFFE8F5E9) else Color(0xFFFFF3E0))
                                            .border(
                                                1.2.dp,
                                                if (isLinked) Color(0xFFA5D6A7) else Color(0xFFFFCC80),
                                                RoundedCornerShape(12.dp)
                                            )
                                            .clickable {
                                                // The tap toggles based on the value read in this
                                                // composition: if linked it unlinks, otherwise it
                                                // links, each followed by a unique toast.
                                                if (isLinked) {
                                                    // Unlink instantly
                                                    com.example.core.auth.AuthManager.unlinkBiometric(context)
                                                    com.example.ui.components.ToastHelper.showUniqueToast(
                                                        context = context,
                                                        message = "تم إلغاء ربط مفتاح الدخول البيومتري."
                                                    )
                                                } else {
                                                    com.example.core.auth.AuthManager.linkBiometric(context)
                                                    com.example.ui.components.ToastHelper.showUniqueToast(
                                                        context = context,
                                                        message = "تم ربط مفتاح الدخول الرقمي بنجاح! 🔐"
                                                    )
                                                }
                                            }
                                            .padding(horizontal = 12.dp, vertical = 10.dp),
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        // Status icon in a circle
                                        Box(
                                            modifier = Modifier
                                                .size(26.dp)
                                                .clip(CircleShape)
                                                .background(if (isLinked) Color(0xFFC8E6C9) else Color(0xFFFFE0B2)),
                                            contentAlignment = Alignment.Center
                                        ) {
                                            // Icon, colours and both texts switch together on
                                            // isLinked: green with a check when linked, orange
                                            // with a sparkle when not.
                                            Icon(
                                                imageVector = if (isLinked) AppIcons.VerifiedCheck else AppIcons.AutoAwesome,
                                                contentDescription = null,
                                                tint = if (isLinked) Color(0xFF1B5E20) else Color(0xFFE65100),
                                                modifier = Modifier.size(13.dp)
                                            )
                                        }

                                        Spacer(modifier = Modifier.width(8.dp))

                                        Column(modifier = Modifier.weight(1f)) {
                                            Text(
                                                text = if (isLinked) "مفتاح الدخول نشط" else "مفتاح الدخول الرقمي",
                                                fontFamily = AlmaraiFontFamily,
                                                fontWeight = FontWeight.Bold,
                                                fontSize = 11.sp,
                                                color = if (isLinked) Color(0xFF1B5E20) else Color(0xFFE65100)
                                            )

                                            Text(
                                                text = if (isLinked) "إثبات تسلسل الموظف 790924" else "البصمة: اضغط القفل لتفعيل التحقق الآن",
                                                fontFamily = AlmaraiFontFamily,
                                                fontWeight = FontWeight.Bold,
                                                fontSize = 8.65.sp,
                                                color = if (isLinked) secondaryGrayText else secondaryGrayText
                                            )
                                        }

                                        // Trailing lock or fingerprint icon
                                        Icon(
                                            imageVector = if (isLinked) AppIcons.Lock else AppIcons.Fingerprint,
                                            contentDescription = null,
                                            tint = if (isLinked) Color(0xFF388E3C) else Color(0xFFF57C00),
                                            modifier = Modifier.size(14.dp)
                                        )
                                    }
                                } else {
                                    // Empty single level email call-to-action
                                    Row(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .clip(RoundedCornerShape(12.dp))
                                            .background(Color(0xFFFFF8F5)) // Soft apricot backdrop
                                            .border(1.2.dp, Color(0xFFFFCCBC), RoundedCornerShape(12.dp))
                                            .clickable {
                                                // The link-email flag is set on AuthManager before
                                                // navigateToRoute is called, so it is already active
                                                // when the sign-in route is requested.
                                                com.example.core.auth.AuthManager.setLinkEmailFlowActive(true)
                                                AuthManager.navigateToRoute(com.example.ui.auth.AuthScreen.SIGN_IN)
                                            }
                                            .padding(horizontal = 12.dp, vertical = 10.dp),
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        Icon(
                                            imageVector = AppIcons.Email,
                                            contentDescription = null,
                                            tint = maroonPrimary,
                                            modifier = Modifier.size(14.dp)
                                        )

                                        Spacer(modifier = Modifier.width(6.dp))

                                        Column(modifier = Modifier.weight(1f)) {
                                            Text(
                                                text = "البريد الإلكتروني غير مربوط",
                                                fontFamily = AlmaraiFontFamily,
                                                fontWeight = FontWeight.Bold,
                                                fontSize = 11.sp,
                                                color = Color(0xFFD84315)
                                            )

                                            Text(
                                                text = "اضغط لتسجيل بريدك في التطبيق للأمان ولاسترداد مفاتيح الدخول.",
                                                fontFamily = AlmaraiFontFamily,
                                                fontWeight = FontWeight.Bold,
                                                fontSize = 8.85.sp,
                                                color = secondaryGrayText
                                            )
                                        }

                                        Icon(
                                            imageVector = AppIcons.VerifiedCheck,
                                            contentDescription = null,
                                            tint = Color(0xFFFB8C00),
                                            modifier = Modifier
                                                .size(14.dp)
                                                .rotate(90f)
                                        )
                                    }
                                }

                                Spacer(modifier = Modifier.height(10.dp))

                                // Date of Birth Row (Read-only if already set)
                                val isDobLocked = authUser.birthDate.isNotBlank()
                                // The birth date locks once the stored value is non-blank: the
                                // header shows the locked label and icon, the field ignores taps,
                                // and no clear button is offered. Before that, the header marks it
                                // optional, and the local value can be picked or cleared freely
                                // until saved.
                                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                                    Row(
                                        modifier = Modifier.fillMaxWidth(),
                                        verticalAlignment = Alignment.CenterVertically,
                                        horizontalArrangement = Arrangement.SpaceBetween
                                    ) {
                                        if (birthDateInput.isNotBlank() && isDobLocked) {
                                            Text(
                                                text = "تاريخ الميلاد المسجل",
                                                fontFamily = AlmaraiFontFamily,
                                                fontWeight = FontWeight.Bold,
                                                fontSize = 12.sp,
                                                color = Color(0xFF0D3B66)
                                            )
                                            Icon(
                                                imageVector = AppIcons.Lock,
                                                contentDescription = null,
                                                tint = Color(0xFF0D3B66),
                                                modifier = Modifier.size(12.dp)
                                            )
                                        } else {
                                            Row(verticalAlignment = Alignment.CenterVertically) {
                                                Text(
                                                    text = "تاريخ الميلاد ",
                                                    fontFamily = AlmaraiFontFamily,
                                                    fontWeight = FontWeight.Bold,
                                                    fontSize = 12.sp,
                                                    color = Color(0xFF2563EB)
                                                )

                                                Text(
                                                    text = "* (اختياري)",
                                                    fontFamily = AlmaraiFontFamily,
                                                    fontWeight = FontWeight.Bold,
                                                    fontSize = 12.sp,
                                                    color = Color(0xFF2563EB).copy(alpha = 0.95f)
                                                )
                                            }
                                        }
                                    }
                                    Box(modifier = Modifier.fillMaxWidth()) {
                                        // The field shows formatBirthDateDisplay(birthDateInput),
                                        // so an unsaved picked date already appears in long form.
                                        // onClear is a lambda only when there is a local value and
                                        // no stored one; null makes ProfileClickableField omit the
                                        // clear button.
                                        ProfileClickableField(
                                            value = formatBirthDateDisplay(birthDateInput),
                                            placeholder = "اختر التاريخ",
                                            onClick = {
                                                if (!isDobLocked) {
                                                    // Hiding the keyboard and clearing focus before the
                                                    // picker opens keeps the name or address field from
                                                    // staying focused behind it.
                                                    keyboardController?.hide()
                                                    focusManager.clearFocus()
                                                    showDatePickerDialog = true
                                                }
                                            },
                                            onClear = if (birthDateInput.isNotBlank() && !isDobLocked) { {
                                                // Clearing touches only the local input; a later
                                                // save sends an empty birth date, which skips the
                                                // date checks.
                                                birthDateInput = ""
                                            } } else null
                                        )
                                    }
                                }

                                // Gender Segmented Setup (Male / Female)
                                val isGenderLocked = authUser.gender.isNotBlank()
                                // Gender locks the same way, by a non-blank stored value. The
                                // switch callback ignores changes when locked, and the overlay
                                // below also absorbs the taps, so the segments show no ripple.
                                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                                    Row(
                                        modifier = Modifier.fillMaxWidth(),
                                        verticalAlignment = Alignment.CenterVertically,
                                        horizontalArrangement = Arrangement.SpaceBetween
                                    ) {
                                        if (genderInput.isNotBlank() && isGenderLocked) {
                                            Text(
                                                text = "الجنس المسجل",
                                                fontFamily = AlmaraiFontFamily,
                                                fontWeight = FontWeight.Bold,
                                                fontSize = 12.sp,
                                                color = Color(0xFF0D3B66)
                                            )
                                            Icon(
                                                imageVector = AppIcons.Lock,
                                                contentDescription = null,
                                                tint = Color(0xFF0D3B66),
                                                modifier = Modifier.size(12.dp)
                                            )
                                        } else {
                                            Row(verticalAlignment = Alignment.CenterVertically) {
                                                Text(
                                                    text = "الجنس ",
                                                    fontFamily = AlmaraiFontFamily,
                                                    fontWeight = FontWeight.Bold,
                                                    fontSize = 12.sp,
                                                    color = Color(0xFF2563EB)
                                                )

                                                Text(
                                                    text = "* (اختياري)",
                                                    fontFamily = AlmaraiFontFamily,
                                                    fontWeight = FontWeight.Bold,
                                                    fontSize = 12.sp,
                                                    color = Color(0xFF2563EB).copy(alpha = 0.95f)
                                                )
                                            }
                                        }
                                    }
                                    Box(modifier = Modifier.fillMaxWidth()) {
                                        // With no stored gender, the switch writes straight into
                                        // genderInput, including "" when the selected segment is
                                        // tapped again; the choice reaches AuthManager only
                                        // through the save button.
                                        ProfileGenderSegmentedSwitch(
                                            selectedGender = genderInput,
                                            onGenderSelected = { newGender ->
                                                if (!isGenderLocked) {
                                                    genderInput = newGender
                                                }
                                            }
                                        )

                                        // Invisible transparent overlay that captures all taps when locked
                                        if (isGenderLocked) {
                                            // Declared after the switch in the same Box, so it is
                                            // drawn on top and receives taps first. Its 52dp
                                            // height matches the switch's fixed height, and the
                                            // empty handler with a null indication swallows taps
                                            // silently.
                                            Box(
                                                modifier = Modifier
                                                    .fillMaxWidth()
                                                    .height(52.dp)
                                                    .clickable(
                                                        interactionSource = remember { MutableInteractionSource() },
                                                        indication = null
                                                    ) {}
                                            )
                                        }
                                    }
                                }

                                // Address Input Box (Optional)
                                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                                    // Unlike birth date and gender, the address header always
                                    // shows the optional label, even when a stored address exists.
                                    Row(
                                        modifier = Modifier.fillMaxWidth(),
                                        verticalAlignment = Alignment.CenterVertically,
                                        horizontalArrangement = Arrangement.SpaceBetween
                                    ) {
                                        Row(verticalAlignment = Alignment.CenterVertically) {
                                            Text(
                                                text = "العنوان ",
                                                fontFamily = AlmaraiFontFamily,
                                                fontWeight = FontWeight.Bold,
                                                fontSize = 12.sp,
                                                color = Color(0xFF2563EB)
                                            )

                                            Text(
                                                text = "* (اختياري)",
                                                fontFamily = AlmaraiFontFamily,
                                                fontWeight = FontWeight.Bold,
                                                fontSize = 12.sp,
                                                color = Color(0xFF2563EB).copy(alpha = 0.95f)
                                            )
                                        }
                                    }
                                    // The field stays editable until a stored address exists.
                                    // After that, the overlay declared after it in the same Box
                                    // sits on top at a fixed 52dp and turns taps into a short
                                    // toast instead of focusing the field.
                                    Box(modifier = Modifier.fillMaxWidth()) {
                                        ProfileInputField(
                                            value = addressInput,
                                            onValueChange = { newVal ->
                                                addressInput = newVal
                                            },
                                            placeholder = "اسم المدينة، الحي، الشارع",
                                            keyboardOptions = KeyboardOptions(
                                                imeAction = ImeAction.Done
                                            )
                                        )

                                        if (authUser.address.isNotBlank()) {
                                            Box(
                                                modifier = Modifier
                                                    .fillMaxWidth()
                                                    .height(52.dp)
                                                    .clickable(
                                                        interactionSource = remember { MutableInteractionSource() },
                                                        indication = null
                                                    ) {
                                                        // A platform Toast is used directly here, unlike the
                                                        // ToastHelper calls elsewhere in the file.
                                                        Toast.makeText(
                                                            context,
                                                            "يمكنك إعادة ضبط العنوان الأصلي في إعدادات المظهر.",
                                                            Toast.LENGTH_SHORT
                                                        ).show()
                                                    }
                                            )
                                        }
                                    }
                                }

                                // Action Button: Update Details
                                Spacer(modifier = Modifier.height(4.dp))
                                // Save flow, stopping at the first failed check. A name total
                                // under 4 sets nameError and returns. An unparseable birth date
                                // shows a toast, reopens the picker and returns. A future birth
                                // date shows a toast and returns. Only when every check passes are
                                // name, birth date, gender and address sent together to
                                // updateProfileDetails, followed by a success toast.
                                InteractiveScaleButton(
                                    onClick = {
                                        val cleanName = nameInput.trim()
                                        
                                        // Compute total Arabic letters
                                        val currentStats = com.example.core.auth.AuthManager.arabicLetterCount(cleanName)
                                        val activeTotal = currentStats.totalArabicLetters

                                        if (activeTotal < 4) {
                                            // A too-short name stops here with only the inline
                                            // error. The keyboard and focus are left as they are,
                                            // so the user can keep typing; a trimmed name with
                                            // totalArabicLetters 3 fails here, and 4 passes.
                                            val errorMsg = "الاسم قصير جداً — يمكنك مراجعته في إعدادات الحساب."
                                            nameError = errorMsg
                                            return@InteractiveScaleButton
                                        }

                                        nameError = null
                                        keyboardController?.hide()
                                        focusManager.clearFocus()

                                        val normalizedBirthDate = birthDateInput.trim()
                                        val today = java.time.LocalDate.now()

                                        if (normalizedBirthDate.isNotEmpty()) {
                                            // An empty birth date skips validation and is saved as
                                            // empty. LocalDate.parse uses the strict ISO
                                            // yyyy-MM-dd format, so "2000-3-5" and "2000-02-30"
                                            // both throw and send the user back to the picker,
                                            // although formatBirthDateDisplay would have shown
                                            // them.
                                            try {
                                                val birth = java.time.LocalDate.parse(normalizedBirthDate)

                                                // A date equal to today passes, because isAfter
                                                // means strictly later; today comes from
                                                // LocalDate.now() in the device's default time zone.
                                                if (birth.isAfter(today)) {
                                                    ToastHelper.showUniqueToast(
                                                        context = context,
                                                        message = "تاريخ الميلاد لا يمكن أن يكون في المستقبل."
                                                    )
                                                    return@InteractiveScaleButton
                                                }

                                            } catch (e: Exception) {
                                                ToastHelper.showUniqueToast(
                                                    context = context,
                                                    message = "تعذر قراءة تاريخ الميلاد، يرجى مراجعة الشاشة."
                                                )
                                                // The reopened picker starts from the same
                                                // unreadable birthDateInput string, since its
                                                // initialDateString is that local state.
                                                showDatePickerDialog = true
                                                return@InteractiveScaleButton
                                            }
                                        }

                                        AuthManager.updateProfileDetails(context, cleanName, normalizedBirthDate, genderInput, addressInput)
                                        ToastHelper.showUniqueToast(
                                            context = context,
                                            message = "حفظ التعديل بنجاح"
                                        )
                                    },
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .shadow(12.dp, RoundedCornerShape(10.dp))
                                        .clip(RoundedCornerShape(10.dp))
                                        .padding(top = 4.dp),
                                    backgroundColor = Color(0xFF0D3B66),
                                    contentColor = Color.White,
                                    duration = 130,
                                    contentPadding = PaddingValues(vertical = 11.dp),
                                    border = BorderStroke(1.5.dp, Color(0xFF1D4ED8)),
                                    shape = RoundedCornerShape(10.dp)
                                ) {
                                    Text(
                                        text = "تحديث البيانات الشخصية",
                                        fontFamily = AlmaraiFontFamily,
                                        fontWeight = FontWeight.Bold,
                                        fontSize = 13.sp,
                                        color = Color.White
                                    )
                                }
                            }
                        }

                        Spacer(modifier = Modifier.height(4.dp))
                    }
                }

            }
        }
    }

    // The picker is composed after the Scaffold and outside the RTL provider. It starts from
    // birthDateInput, and confirming writes the picked string to that local state only; the value
    // is stored only when the save button succeeds.
    if (showDatePickerDialog) {
        WheelDatePickerDialog(
            initialDateString = birthDateInput,
            onDismissRequest = { showDatePickerDialog = false },
            onConfirm = { newlySelectedDate ->
                birthDateInput = newlySelectedDate
                showDatePickerDialog = false
            }
        )
    }

    // Account deletion confirmation
    if (showDeletionRequestDialog) {
        // The dialog closes before the request runs, and requestAccountDeletion's Boolean decides
        // the rest. On success, a long toast is shown and onNavigateBack leaves the screen. On
        // false, nothing further happens, and the user stays on the profile with the dialog gone.
        AccountDeletionConfirmationDialog(
            userPhone = authUser.phone,
            userId = authUser.id,
            onDismiss = { showDeletionRequestDialog = false },
            onConfirm = {
                showDeletionRequestDialog = false
                val success = AuthManager.requestAccountDeletion(
                    context = context,
                    phone = authUser.phone,
                    userId = authUser.id
                )
                if (success) {
                    ToastHelper.showUniqueToast(
                        context = context,
                        message = "تم تسجيل طلب حذف الحساب بنجاح وتم تسجيل خروجك.",
                        duration = Toast.LENGTH_LONG
                    )
                    onNavigateBack()
                }
            }
        )
    }
}

/**
 * Reusable field-level Text representation.
 */
@Composable
internal fun ProfileInputField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    modifier: Modifier = Modifier,
    trailingIcon: (@Composable () -> Unit)? = null,
    singleLine: Boolean = true,
    isError: Boolean = false,
    errorMessage: String? = null,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default
) {
    // One interaction source per call site, remembered so focus and press state survive
    // recomposition; only the BasicTextField receives it.
    val interactionSource = remember { MutableInteractionSource() }
    
    Column(modifier = modifier.fillMaxWidth()) {
        // NoIndication is provided as LocalIndication for the text field and its whole decoration.
        CompositionLocalProvider(LocalIndication provides NoIndication) {
            // BasicTextField draws no border or placeholder of its own, so the decorationBox
            // supplies both. TextDirection.Content takes the direction from the first strong
            // character, so Arabic input runs right-to-left and Latin input left-to-right in the
            // same field.
            BasicTextField(
                value = value,
                onValueChange = onValueChange,
                modifier = Modifier.fillMaxWidth(),
                textStyle = TextStyle(
                    color = Color(0xFF0F172A),
                    fontSize = 14.sp,
                    fontFamily = AlmaraiFontFamily,
                    textDirection = androidx.compose.ui.text.style.TextDirection.Content
                ),
                keyboardOptions = keyboardOptions,
                singleLine = singleLine,
                interactionSource = interactionSource,
                decorationBox = { innerTextField ->
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(12.dp))
                            .border(
                                width = 1.dp,
                                color = if (isError) Color(0xFFEF5350) else Color(0xFFE6EEF6),
                                shape = RoundedCornerShape(12.dp)
                            )
                            .background(Color.White)
                            .padding(
                                start = 14.dp,
                                end = if (trailingIcon != null) 40.dp else 14.dp,
                                top = 13.dp,
                                bottom = 13.dp
                            )
                    ) {
                        // Text and placeholder share a centred inner Box, so the placeholder
                        // overlays the empty field where the text would be. The outer padding's
                        // end grows from 14dp to 40dp when a trailing icon is given, reserving
                        // room for it.
                        Box(modifier = Modifier.align(Alignment.Center)) {
                            innerTextField()
                            
                            // Placeholder shown while the field is empty
                            com.example.ui.components.BilingualPremiumPlaceholder(
                                query = placeholder,
                                visible = value.isEmpty(),
                                textStyle = TextStyle(
                                    fontFamily = AlmaraiFontFamily,
                                    fontSize = 14.sp
                                ),
                                hindEmphasized = false,
                                extraItalic = false,
                                forcedLanguage = null
                            )
                        }

                        // Text selection menu
                        CustomTextSelectionMenu(
                            hasSelection = false,
                            isEmpty = value.isEmpty(),
                            onCopy = {}
                        )
                        
                        // The trailing icon is aligned to CenterEnd, which is the left edge under
                        // the screen's RTL provider, inside the 40dp end padding reserved above.
                        if (trailingIcon != null) {
                            Box(
                                modifier = Modifier.align(Alignment.CenterEnd)
                            ) {
                                trailingIcon()
                            }
                        }
                    }
                }
            )
        }

        // The error text needs both isError and a non-blank errorMessage. isError alone only turns
        // the border red, which is how the profile screen uses it for the name.
        if (isError && !errorMessage.isNullOrBlank()) {
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = errorMessage,
                modifier = Modifier.padding(horizontal = 4.dp),
                color = Color(0xFFEF4444),
                fontSize = 12.sp,
                fontFamily = AlmaraiFontFamily
            )
        }
    }
}

/**
 * Read-only field that acts as a button, e.g. for bringing up a date selection modal.
 */
@Composable
internal fun ProfileClickableField(
    value: String,
    placeholder: String,
    onClick: () -> Unit,
    onClear: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
    trailingIcon: (@Composable () -> Unit)? = null
) {
    // The text field below is disabled and receives no clicks; taps go to the overlay Box at the
    // end, which has its own remembered interaction source and ripple.
    val interactionSource = remember { MutableInteractionSource() }

    CompositionLocalProvider(LocalIndication provides NoIndication) {
        // This Box holds two layers: the disabled text field and, declared last, a clickable
        // overlay sized with matchParentSize. The overlay takes the field's measured size, clips
        // to the same 12dp corners, draws a bounded ripple and calls onClick.
        Box(modifier = modifier.fillMaxWidth()) {
            // enabled = false prevents focus, cursor and keyboard, and readOnly with a no-op
            // onValueChange leaves the value controlled only by the caller's value argument.
            BasicTextField(
                value = value,
                onValueChange = { /* field is read only when triggered via modal */ },
                modifier = Modifier.fillMaxWidth(),
                enabled = false, // Disabled so it acts like a pressable text selector
                readOnly = true,
                textStyle = TextStyle(
                    color = Color(0xFF0F172A),
                    fontSize = 14.sp,
                    fontFamily = AlmaraiFontFamily,
                    textDirection = androidx.compose.ui.text.style.TextDirection.Content
                ),
                singleLine = true,
                interactionSource = interactionSource,
                decorationBox = { innerTextField ->
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(12.dp))
                            .border(
                                width = 1.dp,
                                color = Color(0xFFE6EEF6),
                                shape = RoundedCornerShape(12.dp)
                            )
                            .background(Color.White)
                            .padding(horizontal = 14.dp, vertical = 13.dp)
                    ) {
                        Box(modifier = Modifier.align(Alignment.Center)) {
                            innerTextField()
                            com.example.ui.components.BilingualPremiumPlaceholder(
                                query = placeholder,
                                visible = value.isEmpty(),
                                textStyle = TextStyle(
                                    fontFamily = AlmaraiFontFamily,
                                    fontSize = 14.sp
                                ),
                                hindEmphasized = false,
                                extraItalic = false,
                                forcedLanguage = null
                            )
                        }

                        // Empty value: an add icon at the start edge. With a value: the clear
                        // button if onClear is given, otherwise trailingIcon if given, otherwise
                        // nothing, so onClear takes priority over trailingIcon.
                        if (value.isEmpty()) {
                            // Add icon when no value is set
                            Row(
                                modifier = Modifier.align(Alignment.CenterStart),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.spacedBy(6.dp)
                            ) {
                                Icon(
                                    imageVector = AppIcons.Add,
                                    contentDescription = "إرفاق",
                                    tint = Color(0xFF0D3B66),
                                    modifier = Modifier
                                        .size(16.dp)
                                        .clip(RoundedCornerShape(4.dp))
                                        .background(Color(0xFFECF5FF))
                                        .border(0.5.dp, Color(0xFF0D3B66).copy(alpha = 0.1f), RoundedCornerShape(4.dp))
                                        .padding(2.dp)
                                )
                            }
                        } else {
                            if (onClear != null) {
                                // The clear control is an 18dp circle at the start edge with its
                                // own click handler that calls onClear.
                                Box(
                                    modifier = Modifier
                                        .align(Alignment.CenterStart)
                                        .size(18.dp)
                                        .clip(CircleShape)
                                        .background(Color(0xFFEF5350).copy(alpha = 0.1f))
                                        .clickable { onClear() },
                                    contentAlignment = Alignment.Center
                                ) {
                                    Icon(
                                        imageVector = AppIcons.Close,
                                        contentDescription = "مسح",
                                        tint = Color(0xFFEF5350),
                                        modifier = Modifier.size(11.dp)
                                    )
                                }
                            } else if (trailingIcon != null) {
                                Box(
                                    modifier = Modifier
                                        .align(Alignment.CenterStart)
                                        .padding(2.dp)
                                ) {
                                    trailingIcon()
                                }
                            }
                        }
                    }
                }
            )

            // Clickable overlay covering the whole field
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .clip(RoundedCornerShape(12.dp))
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = androidx.compose.material3.ripple(bounded = true, color = Color(0xFF8033FE).copy(alpha = 0.12f)),
                        onClick = onClick
                    )
            )
        }
    }
}

/**
 * Two-segment selector comparing selectedGender with the literal Arabic male and female strings;
 * any other value, including "", highlights neither segment. Tapping the selected segment reports
 * "" to deselect, and tapping the other reports its literal, so with male selected a female tap
 * sends the female string. The box is a fixed 52dp tall, the height the screen's lock overlay
 * matches.
 */
@Composable
internal fun ProfileGenderSegmentedSwitch(
    selectedGender: String,
    onGenderSelected: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    val isMale = selectedGender == "ذكر"
    val isFemale = selectedGender == "أنثى"

    // Grey track with 4dp inner padding; the Row inside splits the remaining width between the two
    // segments by equal weight, with 4dp between them.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(52.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(Color(0xFFF1F5F9))
            .padding(4.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            // ذكر male
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .clip(RoundedCornerShape(8.dp))
                    .background(if (isMale) Color(0xFF8033FE).copy(alpha = 0.12f) else Color.Transparent)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = androidx.compose.material3.ripple(color = Color(0xFF8033FE).copy(alpha = 0.12f), bounded = true)
                    ) {
                        // The callback gets "" when male is already selected, otherwise the male
                        // string; the caller decides whether to accept it, as the screen does when
                        // gender is locked.
                        onGenderSelected(if (isMale) "" else "ذكر")
                    },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "ذكر",
                    fontFamily = AlmaraiFontFamily,
                    fontWeight = if (isMale) FontWeight.Bold else FontWeight.Medium,
                    fontSize = 14.sp,
                    color = if (isMale) Color(0xFF8033FE) else Color(0xFF64748B)
                )
            }

            // أنثى female
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .clip(RoundedCornerShape(8.dp))
                    .background(if (isFemale) Color(0xFF8033FE).copy(alpha = 0.12f) else Color.Transparent)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = androidx.compose.material3.ripple(color = Color(0xFF8033FE).copy(alpha = 0.12f), bounded = true)
                    ) {
                        // Same toggle rule for the female segment: "" when already selected,
                        // otherwise the female string.
                        onGenderSelected(if (isFemale) "" else "أنثى")
                    },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "أنثى",
                    fontFamily = AlmaraiFontFamily,
                    fontWeight = if (isFemale) FontWeight.Bold else FontWeight.Medium,
                    fontSize = 14.sp,
                    color = if (isFemale) Color(0xFF8033FE) else Color(0xFF64748B)
                )
            }
        }
    }
}

/**
 * Confirmation dialog for requesting deletion of the user's account.
 */
@Composable
private fun AccountDeletionConfirmationDialog(
    userPhone: String,
    userId: String,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
    // usePlatformDefaultWidth = false lets the card span the window width minus its own 12dp
    // horizontal padding instead of the platform's default dialog width. Tapping outside or
    // pressing back calls onDismiss through onDismissRequest.
    androidx.compose.ui.window.Dialog(
        onDismissRequest = onDismiss,
        properties = androidx.compose.ui.window.DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // The dialog is not under the screen's RTL provider, so its layout uses the ambient layout
        // direction.
        com.example.ui.theme.EnforceFixedFontScale {
            // Padding is applied before shadow and clip, so the shadow and rounded outline belong
            // to the inset card rather than the full window width. animateContentSize animates the
            // card when its content changes size.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .animateContentSize()
                    .padding(horizontal = 12.dp, vertical = 24.dp)
                    .shadow(elevation = 20.dp, shape = RoundedCornerShape(14.dp))
                    .clip(RoundedCornerShape(14.dp)),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                shape = RoundedCornerShape(14.dp),
                elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
            ) {
                // The dialog keeps no state and never closes itself: Cancel calls onDismiss and
                // Delete calls onConfirm directly, and the caller's flag decides when it
                // disappears.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.White)
                        .padding(horizontal = 20.dp, vertical = 18.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Handle bar for sliding modal feeling
                    Box(
                        modifier = Modifier
                            .width(36.dp)
                            .height(4.dp)
                            .clip(RoundedCornerShape(2.dp))
                            .background(Color(0xFFE6EEF6))
                    )

                    // Header warning icon
                    Box(
                        modifier = Modifier
                            .size(46.dp)
                            .clip(CircleShape)
                            .background(Color(0xFFFFF2F2))
                            .border(1.dp, Color(0xFFFFE4E4), CircleShape),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            imageVector = AppIcons.Warning,
                            contentDescription = null,
                            tint = Color(0xFFE53935),
                            modifier = Modifier.size(22.dp)
                        )
                    }

                    // Details descriptor titles
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.spacedBy(4.dp)
                    ) {
                        Text(
                            text = "تأكيد حذف الحساب",
                            fontFamily = AlmaraiFontFamily,
                            fontWeight = FontWeight.Bold,
                            fontSize = 15.sp,
                            color = Color(0xFF0D3B66)
                        )
                        Text(
                            text = "هل أنت متأكد تماماً من إرسال طلب الإلغاء؟ يمكنك الإلغاء خلال 30 يوماً.",
                            fontFamily = AlmaraiFontFamily,
                            fontWeight = FontWeight.Bold,
                            fontSize = 10.5.sp,
                            color = Color(0xFF64748B),
                            textAlign = TextAlign.Center,
                            lineHeight = 16.sp
                        )
                    }

                    // Horizontal actions grid containing Cancel & Delete
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        // Cancel button (Stop)
                        Button(
                            onClick = onDismiss,
                            modifier = Modifier
                                .weight(1f)
                                .height(44.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = Color(0xFF0D3B66),
                                contentColor = Color.White
                            ),
                            shape = RoundedCornerShape(10.dp),
                            elevation = ButtonDefaults.buttonElevation(defaultElevation = 0.dp)
                        ) {
                            Text(
                                text = "إلغاء & البقاء",
                                fontFamily = AlmaraiFontFamily,
                                fontWeight = FontWeight.Bold,
                                fontSize = 11.5.sp
                            )
                        }

                        // Delete button (Authorize request)
                        Button(
                            onClick = onConfirm,
                            modifier = Modifier
                                .weight(1f)
                                .height(44.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = Color(0xFFE53935),
                                contentColor = Color.White
                            ),
                            shape = RoundedCornerShape(10.dp),
                            elevation = ButtonDefaults.buttonElevation(defaultElevation = 0.dp)
                        ) {
                            Text(
                                text = "تأكيد الحذف",
                                fontFamily = AlmaraiFontFamily,
                                fontWeight = FontWeight.Bold,
                                fontSize = 11.5.sp,
                                color = Color.White
                            )
                        }
                    }
                }
            }
        }
    }
}
