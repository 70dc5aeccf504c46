/*
 * Wraps each sign-in helper screen (sign-up, password reset, biometric scan, support, service
 * points, customer care, terms and privacy) in a Dialog, a ModalBottomSheet or the full-screen
 * terms view, applying EnforceFixedFontScale to every Dialog and sheet body. Form state lives here
 * and is handed down to the content composables. Sign-up passes the MutableState holders
 * themselves, while password reset passes plain values plus setter lambdas. The biometric dialog
 * drives its own timed flow through a LaunchedEffect keyed on the scanning flag. Terms and privacy
 * share one screen and differ only in the page they open on.
 */
package com.example.ui.auth

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.example.core.auth.CountryCode
import com.example.ui.components.BannerType
import com.example.ui.components.ToastHelper
import com.example.ui.theme.EnforceFixedFontScale
import kotlinx.coroutines.delay

@Composable
fun SignUpDialog(
    initialRole: UserAuthRole,
    selectedCountry: CountryCode,
    onSuccess: () -> Unit,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    // Each holder is remembered only while the dialog stays in composition, so closing and
    // reopening it starts with empty fields. Passing the holders lets the content both read and
    // write them.
    val name = remember { mutableStateOf("") }
    val phone = remember { mutableStateOf("") }
    val pass = remember { mutableStateOf("") }
    val confirmPass = remember { mutableStateOf("") }
    // The remember block has no key, so initialRole only seeds the value on first composition; a
    // new initialRole while the dialog is open does not reset a role the user changed.
    val role = remember { mutableStateOf(initialRole) }
    val showPass = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    val isLoading = remember { mutableStateOf(false) }

    Dialog(onDismissRequest = onDismiss) {
        EnforceFixedFontScale {
            SignUpDialogContent(
                onDismiss = onDismiss,
                role = role,
                fullName = name,
                errorMessage = error,
                phone = phone,
                selectedCountry = selectedCountry,
                password = pass,
                isPasswordVisible = showPass,
                confirmPassword = confirmPass,
                context = context,
                onSuccess = onSuccess,
                isLoading = isLoading
            )
        }
    }
}

@Composable
fun ForgotPasswordDialog(
    selectedCountry: CountryCode,
    onDismiss: () -> Unit
) {
    var phone by remember { mutableStateOf("") }
    // The step starts at 1 and changes only through onStepChange from the content. Keeping it here
    // means the content recomposes from the same step value instead of restarting.
    var step by remember { mutableStateOf(1) }
    var code by remember { mutableStateOf("") }
    var newPass by remember { mutableStateOf("") }
    var error by remember { mutableStateOf<String?>(null) }
    val context = LocalContext.current

    Dialog(onDismissRequest = onDismiss) {
        EnforceFixedFontScale {
            ForgotPasswordDialogContent(
                selectedCountry = selectedCountry,
                onDismiss = onDismiss,
                step = step,
                onStepChange = { step = it },
                phone = phone,
                onPhoneChange = { phone = it },
                error = error,
                onErrorChange = { error = it },
                context = context,
                code = code,
                onCodeChange = { code = it },
                newPass = newPass,
                onNewPassChange = { newPass = it }
            )
        }
    }
}

@Composable
fun BiometricScanDialog(
    role: UserAuthRole,
    onSuccess: () -> Unit,
    onDismiss: () -> Unit
) {
    val isScanning = remember { mutableStateOf(false) }
    val scanSuccess = remember { mutableStateOf(false) }

    // Pulse animation
    val infiniteTransition = rememberInfiniteTransition(label = "pulse")
    // The scale runs from 1 to 1.15 in 800 ms and back again, a 1600 ms cycle that repeats whether
    // or not a scan is running. It is passed down as State, so only composables that read it
    // recompose each frame.
    val scale = infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = 1.15f,
        animationSpec = infiniteRepeatable(
            animation = tween(800, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "pulseScale"
    )

    // The effect relaunches on every change of isScanning. When the flag turns true, it waits 1200
    // ms, clears the flag, shows the error banner and dismisses the dialog. Clearing the flag
    // relaunches the effect, but the false branch does nothing.
    LaunchedEffect(isScanning.value) {
        if (isScanning.value) {
            delay(1200) // simulated scan
            // This dialog opens only where the device has no usable sensor, so the scan has verified
            // nobody: it ends in a refusal and signs no one in.
            isScanning.value = false
            ToastHelper.showBanner("البصمة غير متاحة على هذا الجهاز، يرجى الدخول برمز التحقق", "تسجيل الدخول بالبصمة", BannerType.ERROR)
            onDismiss()
        }
    }

    Dialog(onDismissRequest = onDismiss) {
        EnforceFixedFontScale {
            // BiometricScanDialogBody returns a value that the trailing () invokes at once inside
            // this scope.
            BiometricScanDialogBody(
                onDismiss = onDismiss,
                isScanning = isScanning,
                pulseScale = scale,
                isSuccess = scanSuccess
            )()
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TechnicalSupportDialog(onDismiss: () -> Unit) {
    // Uses a bottom sheet instead of a Dialog, with only the top corners rounded (28 dp), so the
    // sheet sits flush against the bottom edge.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp),
        containerColor = Color.White,
        dragHandle = { BottomSheetDefaults.DragHandle() }
    ) {
        EnforceFixedFontScale {
            TechnicalSupportDialogContent(onDismiss)
        }
    }
}

@Composable
internal fun ServicePointsDialog(onDismiss: () -> Unit) {
    // The list is not remembered, so it is rebuilt on every recomposition. Each pair holds a
    // branch name and its address, in display order.
    val branches = listOf(
        "فرع الرياض الرئيسي" to "طريق الملك فهد - مجمع الأعمال - المبنى 4",
        "فرع جدة الأندلس" to "حي الأندلس - شارع الأمير محمد بن عبدالعزيز",
        "فرع الدمام التجاري" to "حي الشاطئ - طريق الخليج",
        "نقطة خدمة صنعاء" to "شارع حدة - برج الأمل التقني",
        "نقطة خدمة عدن" to "مديرية المنصورة - الشارع العام"
    )

    Dialog(onDismissRequest = onDismiss) {
        EnforceFixedFontScale {
            ServicePointsDialogContent(onDismiss, branches)
        }
    }
}

@Composable
internal fun CustomerCareDialog(onDismiss: () -> Unit) {
    Dialog(onDismissRequest = onDismiss) {
        EnforceFixedFontScale {
            CustomerCareDialogContent(onDismiss)
        }
    }
}

@Composable
fun TermsAndConditionsDialog(onDismiss: () -> Unit) {
    // Page index 0 opens the shared full-screen view on its first page. No Dialog wraps it, so the
    // screen handles its own dismissal through onDismiss.
    ForcedFullScreenTermsScreen(
        initialPageIndex = 0,
        isActiveOverlay = true,
        onDismiss = onDismiss
    )
}

@Composable
fun PrivacyPolicyDialog(onDismiss: () -> Unit) {
    // Same screen as the terms dialog, but it starts on page index 1.
    ForcedFullScreenTermsScreen(
        initialPageIndex = 1,
        isActiveOverlay = true,
        onDismiss = onDismiss
    )
}
