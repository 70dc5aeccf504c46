package com.example

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.core.view.WindowCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.example.core.ManafeViewModel
import com.example.core.NotificationHelper
import com.example.core.NotificationRepository
import com.example.core.TripRequestRepository
import com.example.core.auth.AuthManager
import com.example.ui.theme.MyApplicationTheme
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MainActivity : FragmentActivity() {
    companion object {
        /**
         * Shared by all instances and reset on every onCreate, so a recreated activity restarts
         * the clock. It stays 0 until the first onCreate.
         */
        var appStartTimeMs: Long = 0L
    }

    // Splash Lottie composition parsed once in onCreate for the Compose splash.
    internal var preloadedComposition: com.airbnb.lottie.LottieComposition? by mutableStateOf(null)
        private set

    // Whether the system splash screen has been dismissed. Set in onCreate right after the
    // splash is installed; the Compose content forces it after a short delay as a fallback.
    internal var systemSplashRemoved by mutableStateOf(false)

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only at launch. The celebration event is raised only when
        // consume reports one pending.
        AuthManager.checkAndTriggerApprovalIfDue(this)
        val pendingCelebration = AuthManager.consumePendingApprovalCelebration(this)
        if (pendingCelebration) {
            NotificationHelper.openCelebrationEvent.value = true
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Handle notification navigation when activity already running
        handleIntent(intent)
    }

    /**
     * Handle navigation intents from notifications
     */
    private fun handleIntent(intent: Intent?) {
        // An intent the validator rejects is dropped before any extra or URI is read.
        if (intent == null || !com.example.core.security.DeepLinkValidator.isIntentSafe(intent)) return
        try {
            val otp = intent.getStringExtra("EXTRA_OTP_CODE")
            // A missing or blank code leaves the previously received OTP in place.
            if (!otp.isNullOrBlank()) {
                NotificationHelper.lastReceivedOtp.value = otp
            }

            val openCelebration = intent.getBooleanExtra("OPEN_VERIFICATION_CELEBRATION", false)
            if (openCelebration) {
                // onNewIntent is delivered before onResume, so this consume runs ahead of the one
                // in onResume. The event is raised whatever consume returns.
                AuthManager.consumePendingApprovalCelebration(this@MainActivity)
                NotificationHelper.openCelebrationEvent.value = true
            }

            // Check for URI deep link
            val data = intent.data
            // When a URI is present, the OPEN_MY_RIDES extra is ignored, even if the URI fails
            // validation.
            if (data != null) {
                val validationResult = com.example.core.security.DeepLinkValidator.validateUri(data)
                // Only the "my_rides" route is acted on; any other valid route is ignored here.
                if (validationResult.isValid && validationResult.destinationRoute == "my_rides") {
                    NotificationHelper.openMyRidesEvent.value = true
                }
            } else {
                // Fallback to explicit extras
                val navigateToMyRides = intent.getBooleanExtra("OPEN_MY_RIDES", false)
                if (navigateToMyRides) {
                    NotificationHelper.openMyRidesEvent.value = true
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Pins font scale before the base context is attached, so resources resolved through this
     * activity ignore the system font size.
     */
    override fun attachBaseContext(newBase: android.content.Context) {
        val config = newBase.resources.configuration
        config.fontScale = 1.0f
        val context = newBase.createConfigurationContext(config)
        super.attachBaseContext(context)
    }

    // Milliseconds since onCreate was entered.
    internal fun elapsed(): Long = android.os.SystemClock.elapsedRealtime() - appStartTimeMs

    // Pins the font scale, installs the splash screen, pre-warms resources and services,
    // sets up edge-to-edge system bars and the Compose content.
    override fun onCreate(savedInstanceState: Bundle?) {
        // The activity's own resources are pinned as well, and updated only when the scale
        // differs.
        val config = resources.configuration
        if (config.fontScale != 1.0f) {
            config.fontScale = 1.0f
            @Suppress("DEPRECATION")
            resources.updateConfiguration(config, resources.displayMetrics)
        }
        appStartTimeMs = android.os.SystemClock.elapsedRealtime()
        android.util.Log.i("PERF_TIMING", "[t0] MainActivity.onCreate entered")

        // The system splash is dismissed right away; the Compose overlay takes over.
        // installSplashScreen() must run before super.onCreate().
        val systemSplash = with(androidx.core.splashscreen.SplashScreen) { installSplashScreen() }
        systemSplash.setKeepOnScreenCondition { false }
        // Set here, so the delayed fallback in the Compose content normally finds it already true.
        systemSplashRemoved = true

        super.onCreate(savedInstanceState)
        // Allow screenshots and screen recording
        window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE)
        // Enforce adjustResize so Compose/IME keyboard insets always resize the window properly
        window.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        // Parse the splash Lottie synchronously so the Compose splash does not have to,
        // and warm the role transition cache.
        try {
            // If parsing fails, the Lottie result carries an exception and value is null, so the
            // Compose splash must accept a null composition.
            preloadedComposition = com.airbnb.lottie.LottieCompositionFactory
                .fromRawResSync(applicationContext, R.raw.manafea_splash).value
            com.example.ui.components.RoleTransitionCache.getComposition(applicationContext)
        } catch (e: Exception) {
            Log.w("PERF_TIMING", "[t_lottie_parse_warn] Fast parse exception", e)
        }

        // Pre-create ManafeViewModel to warm its class loading and initialization.
        try {
            // Scoped to this activity, so later lookups with the same owner get this instance.
            ViewModelProvider(this).get(ManafeViewModel::class.java)
        } catch (e: Exception) {
            Log.w("PERF_TIMING", "[t_vm_warn] VM pre-create exception", e)
        }

        // Initialize background services and pre-warm shared preferences, fonts, drawables and data
        // on a background IO thread to eliminate blocking storage and layout lookups on startup.
        lifecycleScope.launch(Dispatchers.IO) {
            val startInit = android.os.SystemClock.elapsedRealtime()
            // An exception from any initialize call skips every step after it, including the
            // remaining initializers. The inner try blocks only isolate the optional pre-warms.
            try {
                // Pre-warm SharedPreferences to parse XMLs in memory
                applicationContext.getSharedPreferences("app_prefs", android.content.Context.MODE_PRIVATE)
                applicationContext.getSharedPreferences("manafe_auth_prefs", android.content.Context.MODE_PRIVATE)
                applicationContext.getSharedPreferences("saved_passengers_prefs", android.content.Context.MODE_PRIVATE)
                applicationContext.getSharedPreferences("manafe_favorite_routes_pref", android.content.Context.MODE_PRIVATE)

                // Eagerly preload fonts, splash/slider drawables, and UI classes
                try {
                    androidx.core.content.res.ResourcesCompat.getFont(applicationContext, com.example.R.font.almarai_regular)
                    androidx.core.content.res.ResourcesCompat.getFont(applicationContext, com.example.R.font.almarai_bold)
                    androidx.core.content.res.ResourcesCompat.getFont(applicationContext, com.example.R.font.almarai_light)
                    androidx.core.content.res.ResourcesCompat.getFont(applicationContext, com.example.R.font.almarai_extrabold)
                } catch (e: Exception) {}

                try {
                    androidx.core.content.ContextCompat.getDrawable(applicationContext, com.example.R.drawable.slider_01)
                    androidx.core.content.ContextCompat.getDrawable(applicationContext, com.example.R.drawable.slider_02)
                    androidx.core.content.ContextCompat.getDrawable(applicationContext, com.example.R.drawable.slider_03)
                    androidx.core.content.ContextCompat.getDrawable(applicationContext, com.example.R.drawable.ic_custom_center)
                    androidx.core.content.ContextCompat.getDrawable(applicationContext, com.example.R.drawable.car_avatar)
                    androidx.core.content.ContextCompat.getDrawable(applicationContext, com.example.R.drawable.car_avatar_suv)
                    androidx.core.content.ContextCompat.getDrawable(applicationContext, com.example.R.drawable.profile_photo)
                } catch (e: Exception) {}

                try {
                    // Loading stops at the first class that cannot be found, and the rest of this
                    // list is skipped.
                    Class.forName("com.example.ui.ManafeAppKt")
                    Class.forName("com.example.ui.passenger.PassengerScreensKt")
                    Class.forName("com.example.ui.components.ModernTicketTripCardKt")
                    Class.forName("com.example.ui.components.AccountSwitcherKt")
                    Class.forName("com.example.ui.passenger.ProfileHeaderKt")
                    Class.forName("com.example.ui.components.SearchBoxComponentKt")
                } catch (e: Exception) {}

                // Initialize AuthManager
                AuthManager.initialize(applicationContext)

                // Initialize NotificationRepository
                NotificationRepository.initialize(applicationContext)

                // Initialize TripRequestRepository
                TripRequestRepository.initialize(applicationContext)

                // Evaluate Runtime Security Integrity.
                com.example.core.security.SecurityIntegrityManager.evaluateRuntimeSecurity(applicationContext)

                // Pre-load mock data and ticket trips
                com.example.core.MockData.generateInitialTrips()

                // Pre-warm platform Lottie animation asset in background memory cache
                try {
                    // The result is discarded, so the gain depends on Lottie's composition cache.
                    com.airbnb.lottie.LottieCompositionFactory.fromRawResSync(applicationContext, R.raw.manafea_slider_03)
                } catch (e: Exception) {}

                // Covers only this block. elapsed() adds the offset from onCreate.
                val initTime = android.os.SystemClock.elapsedRealtime() - startInit
                android.util.Log.i("PERF_TIMING", "[t_bg] Background services and data pre-warmed in ${initTime}ms (at +${elapsed()}ms)")
            } catch (e: Exception) {
                android.util.Log.e("PERF_TIMING", "[t_bg_error] Startup initialization failed", e)
            }
        }

        // Process initial incoming intent when activity is first created
        handleIntent(intent)

        // Set default application locale to Arabic (Saudi Arabia)
        val arLocale = java.util.Locale("ar", "SA")
        // Changes the process-wide default used for formatting, not the resource configuration. It
        // runs after handleIntent.
        java.util.Locale.setDefault(arLocale)

        // Enable edge-to-edge
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(android.graphics.Color.TRANSPARENT),
            navigationBarStyle = SystemBarStyle.light(android.graphics.Color.TRANSPARENT, android.graphics.Color.TRANSPARENT)
        )

        // Fully transparent system bars; contrast enforcement disabled on API 29+.
        window.navigationBarColor = android.graphics.Color.TRANSPARENT
        window.statusBarColor = android.graphics.Color.TRANSPARENT
        // These properties exist only from API 29.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            window.isNavigationBarContrastEnforced = false
            window.isStatusBarContrastEnforced = false
        }

        // Initial bar icon appearance, set synchronously so the first drawn frame is correct.
        WindowCompat.getInsetsController(window, window.decorView).apply {
            // Light icons on the status bar and dark icons on the navigation bar, matching the
            // SystemBarStyle values above.
            isAppearanceLightStatusBars = false
            isAppearanceLightNavigationBars = true
        }

        setContent {
            // remember, not rememberSaveable, so activity recreation resets these flags and the
            // overlay shows again.
            val composeMain = remember { mutableStateOf(false) }
            val overlayFirstFrameDrawn = remember { mutableStateOf(false) }
            // Keep the Compose splash visible until its Lottie finishes.
            val animationFinished = remember { mutableStateOf(false) }
            // Startup permission state
            val permissionsHandled = remember { mutableStateOf(false) }

            // True while the startup overlay is shown.
            val keepOverlay = !animationFinished.value

            // Insets controller cached per window, used to keep the system bar icons stable
            // between overlay and main content.
            val window = this@MainActivity.window
            val insetsController = remember(window) {
                WindowCompat.getInsetsController(window, window.decorView)
            }

            // Runs after every successful composition, re-asserting bar state the theme or other
            // code may have changed.
            SideEffect {
                // Re-apply bar icon appearance and transparent navigation bar after each composition.
                insetsController.isAppearanceLightStatusBars = false
                // Light navigation icons while the dark overlay is up, dark icons once it ends.
                insetsController.isAppearanceLightNavigationBars = !keepOverlay
                window.navigationBarColor = android.graphics.Color.TRANSPARENT

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    window.isNavigationBarContrastEnforced = false
                    window.isStatusBarContrastEnforced = false
                }
            }

            MyApplicationTheme(dynamicColor = false, isSplashActive = keepOverlay) {
                // Fallback in case the system splash was not marked as removed yet.
                LaunchedEffect(Unit) {
                    // LaunchedEffect(Unit) runs once per entry into composition, so this check
                    // happens a single time, 250 ms after the first composition.
                    delay(250L)
                    if (!systemSplashRemoved) {
                        systemSplashRemoved = true
                        Log.w("PERF_TIMING", "[t_sys_fallback] System splash exit callback delayed; forced systemSplashRemoved=true")
                    }
                }

                // Passed as MutableState so the body can flip them; setting animationFinished
                // recomputes keepOverlay and ends the overlay.
                OnCreateSurfaceContent(
                    activity = this@MainActivity,
                    keepOverlay = keepOverlay,
                    composeMain = composeMain,
                    overlayFirstFrameDrawn = overlayFirstFrameDrawn,
                    animationFinished = animationFinished
                )
            }
        }
    }
}
