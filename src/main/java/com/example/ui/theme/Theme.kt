package com.example.ui.theme

import android.view.View
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

val HeaderCurvedShape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp)

/**
 * extraLarge rounds only the top corners, unlike the other three sizes.
 */
val ManafeShapes = Shapes(
    small = RoundedCornerShape(12.dp),
    medium = RoundedCornerShape(16.dp),
    large = RoundedCornerShape(24.dp),
    extraLarge = HeaderCurvedShape
)

private val LightColorScheme = lightColorScheme(
    primary              = Purple800,
    onPrimary            = Color.White,
    primaryContainer     = Purple100,
    onPrimaryContainer   = Purple900,
    secondary            = Purple500,
    onSecondary          = Color.White,
    secondaryContainer   = Purple50,
    onSecondaryContainer = Purple800,
    background           = BackgroundLight,
    onBackground         = TextPrimary,
    surface              = SurfaceLight,
    onSurface            = TextPrimary,
    surfaceVariant       = SurfaceVariantLight,
    onSurfaceVariant     = TextSecondary,
    error                = ErrorRed,
    onError              = Color.White,
)

/**
 * Wraps content in a compositionLocal override that forces fontScale = 1.0f,
 * so the system font size setting does not scale text.
 */
@Composable
fun EnforceFixedFontScale(content: @Composable () -> Unit) {
    // Keeps the pixel density, so dp sizes are unchanged; only sp stops following the system font
    // size.
    val currentDensity = LocalDensity.current
    CompositionLocalProvider(
        LocalDensity provides Density(
            density     = currentDensity.density,
            fontScale   = 1.0f
        ),
        content = content
    )
}

/**
 * Applies system bar colors and appearance to [window]. Dialog windows get an opaque white
 * navigation bar and a transparent status bar; activity windows get a transparent navigation bar.
 */
private fun applySystemBars(window: android.view.Window, isDialog: Boolean) {
    // Bar colors set below only take effect when the window draws system bar backgrounds.
    window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    if (isDialog) {
        // Any gravity that includes BOTTOM counts as a bottom sheet, e.g. BOTTOM combined with
        // CENTER_HORIZONTAL.
        val isBottomSheet = (window.attributes.gravity and android.view.Gravity.BOTTOM) == android.view.Gravity.BOTTOM ||
                (window.attributes.gravity == android.view.Gravity.BOTTOM)
        if (isBottomSheet) {
            window.setWindowAnimations(0) // Disable the window's own enter/exit animations
        }
        window.navigationBarColor = android.graphics.Color.WHITE // Forces opaque pure white container background
        window.statusBarColor = android.graphics.Color.TRANSPARENT
        // The contrast flags exist only from API 29; older versions keep whatever contrast the
        // system applies.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            window.isNavigationBarContrastEnforced = false
            window.isStatusBarContrastEnforced = false // Disables system's gray/transparent auto-contrast overrides
        }
        val insetsController = androidx.core.view.WindowCompat.getInsetsController(window, window.decorView)
        insetsController.isAppearanceLightNavigationBars = true // Dark text/icons on white modal container
        insetsController.isAppearanceLightStatusBars = false    // Light text/icons on translucent status bar
    } else {
        // Normal Activity window
        window.navigationBarColor = android.graphics.Color.TRANSPARENT // Transparent navigation bar for the activity window
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            window.isNavigationBarContrastEnforced = false
            window.isStatusBarContrastEnforced = false
        }
        androidx.core.view.WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightNavigationBars = true
    }
}

private fun findAndApply(v: View) {
    var parent = v.parent
    // 1. Traverse up the View hiearchy looking for the ViewGroup's hosted dialog window
    while (parent != null) {
        // Checked before the context walk, since a Compose dialog's views can carry the activity's
        // context and would otherwise style the activity window.
        if (parent is androidx.compose.ui.window.DialogWindowProvider) {
            applySystemBars(parent.window, isDialog = true)
            return
        }
        parent = parent.parent
    }

    // 2. Traverse up the Context chain to find the native Activity or Dialog container
    var ctx = v.context
    while (ctx is android.content.ContextWrapper) {
        val rawCtx = ctx
        if (rawCtx is android.app.Dialog) {
            val dialogWindow = rawCtx.window
            if (dialogWindow != null) {
                applySystemBars(dialogWindow, isDialog = true)
                return
            }
        }
        if (rawCtx is android.app.Activity) {
            val activityWindow = rawCtx.window
            // An attached view whose root is not the activity's decor view lives in another window
            // (e.g. a native dialog); that case is left to the fallback below.
            if (activityWindow != null && (!v.isAttachedToWindow || v.rootView === activityWindow.decorView)) {
                applySystemBars(activityWindow, isDialog = false)
                return
            }
        }
        // Unwraps one layer per pass; at the first context that is not a ContextWrapper the loop
        // ends and the reflection fallback runs.
        ctx = rawCtx.baseContext
    }

    // 3. Fallback using the root view's private `mWindow` field
    try {
        val rootView = v.rootView as? Any
        // getDeclaredField only searches the root view's own class; a missing field or denied
        // access throws and is swallowed by the catch below.
        val windowField = rootView?.javaClass?.getDeclaredField("mWindow")
        windowField?.isAccessible = true
        val window = windowField?.get(rootView) as? android.view.Window
        if (window != null) {
            var activity: android.app.Activity? = null
            var c = v.context
            while (c is android.content.ContextWrapper) {
                if (c is android.app.Activity) {
                    activity = c
                    break
                }
                c = c.baseContext
            }
            // If the found window is not the activity's window, treat it as a dialog window
            val isDialogWindow = activity == null || window != activity.window
            applySystemBars(window, isDialog = isDialogWindow)
        }
    } catch (_: Throwable) {
    }
}

@Composable
fun EnforcePureWhiteSystemNavigationBar() {
    val view = LocalView.current
    if (!view.isInEditMode) {
        // Keyed on view: a new LocalView disposes the old listener and runs the effect again.
        androidx.compose.runtime.DisposableEffect(view) {
            // Apply bars immediately on composition
            findAndApply(view)
            
            // Apply again once the posted message runs
            view.post {
                findAndApply(view)
            }

            // Listen for any future attachment or window rebinding events
            val attachListener = object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    findAndApply(v)
                }
                override fun onViewDetachedFromWindow(v: View) {}
            }
            view.addOnAttachStateChangeListener(attachListener)

            onDispose {
                view.removeOnAttachStateChangeListener(attachListener)
            }
        }
    }
}

@Composable
fun MyApplicationTheme(
    darkTheme:     Boolean = isSystemInDarkTheme(),
    dynamicColor:  Boolean = false,
    isSplashActive: Boolean = false,
    content:       @Composable () -> Unit
) {
    // While the splash is showing, the system bars are left as they are.
    if (!isSplashActive) {
        EnforcePureWhiteSystemNavigationBar()
    }
    val colorScheme = LightColorScheme
    // Same override as EnforceFixedFontScale: at a system fontScale of 1.3, 16.sp would be 20.8dp;
    // here it stays 16dp.
    val currentDensity = LocalDensity.current

    CompositionLocalProvider(
        LocalDensity provides Density(
            density   = currentDensity.density,
            fontScale = 1.0f
        )
    ) {
        MaterialTheme(
            colorScheme = colorScheme,
            shapes      = ManafeShapes,
            typography  = Typography,
            content     = content
        )
    }
}

val AppShapes = ManafeShapes
