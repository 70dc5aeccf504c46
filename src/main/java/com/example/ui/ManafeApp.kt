/*
 * Composes the app's shell after the splash and keeps every piece of its navigation state as
 * remembered MutableStates in ManafeApp. Those states are handed down to the tab bar, the role
 * content and the sheets, so a tap anywhere only flips a flag or a tab value and the shell
 * recomposes to match. Each switch of role goes through switchRoleWithHeaderToggle, then the
 * transition overlay, which commits the pending role, and then an effect that saves it in
 * AuthManager. Flows from AuthManager, NotificationHelper and the view model are collected once
 * into the same states. The children of the outer Box are drawn in order, so later routes, sheets,
 * the banner and the transition cover the earlier ones.
 */
package com.example.ui

import android.app.Activity
import android.content.Context
import android.net.Uri
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.background
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.example.core.ManafeViewModel
import com.example.core.NotificationHelper
import com.example.core.auth.AuthManager
import com.example.core.auth.UserProfile
import com.example.core.auth.VerificationStatus
import com.example.ui.driver.DriverEarningsScreen
import com.example.ui.components.CaptainDataFormScreen
import com.example.ui.profile.ModernProfileScreen
import com.example.ui.auth.AuthScreen
import com.example.ui.passenger.PassengerHomeScreen
import com.example.ui.passenger.PassengerMyRidesScreen
import com.example.ui.passenger.PassengerNotificationsScreen
import com.example.ui.components.BannerHost
import com.example.ui.components.BecomeDriverPromoBottomSheet
import com.example.ui.components.ContextualHelpSystem
import com.example.ui.components.FaqBottomSheet
import com.example.ui.components.GuestSpecialTripSheet
import com.example.ui.components.HelpSystemState
import com.example.ui.components.RoleSwitchCoachMarkOverlay
import com.example.ui.components.RoleTransitionOverlay
import com.example.ui.components.RoleTransitionState
import com.example.ui.components.SupportBottomSheet
import com.example.ui.components.SupportSheetHelper
import com.example.ui.components.UnverifiedGuardDialog
import com.example.ui.components.UnverifiedSpecialTripSheet
import com.example.ui.theme.BrandPurple
import com.example.ui.theme.SuccessGreen
import com.example.ui.theme.TextPrimary
import com.example.ui.theme.TextSecondary
import com.example.ui.theme.almaraiFontFamily

/**
 * The app after the splash: the role's tabs with their bottom bar, the routes and sheets over
 * them, the banner host and the role transition. It owns the shell's states and starts the event
 * collectors.
 */
@Composable
fun ManafeApp(viewModel: ManafeViewModel) {
    // Read once per composition and passed down to the auth route, the status bar effect and every
    // role call that needs resources or preferences.
    val context = LocalContext.current
    // Kept as State objects, not unwrapped values, so lambdas built here, such as
    // onDriverUpgradeAttempt, read the latest profile when they run rather than the one captured
    // at composition.
    val authUser = AuthManager.passengerUser.collectAsState()
    val driverUser = AuthManager.driverUser.collectAsState()

    // The last committed role comes back on a new start.
    val currentRole = remember { mutableStateOf(AuthManager.getLastActiveRole(context)) }
    // isRoleSwitching and pendingRole are set together by switchRoleWithHeaderToggle and cleared
    // together by the overlay's onFinished, so pendingRole is non-null only while a switch is
    // playing.
    val isRoleSwitching = remember { mutableStateOf(false) }
    val pendingRole = remember { mutableStateOf<Role?>(null) }

    // currentPassengerTab may be REQUEST_RIDE while the special-trip panel is open; activeBaseTab
    // holds the last real tab under it, which RoleContentBody draws beneath the panel.
    val currentPassengerTab = remember { mutableStateOf(PassengerTab.HOME) }
    val activeBaseTab = remember { mutableStateOf(PassengerTab.HOME) }
    // Starts with HOME, since the shell opens on it, and gains each other tab the first time it is
    // tapped in the bar.
    val visitedPassengerTabs = remember { mutableStateListOf(PassengerTab.HOME) }
    val currentDriverTab = remember { mutableStateOf(DriverTab.HOME) }

    // Picks the role AuthScreen opens with; every path shown here sets it to PASSENGER before
    // showAuth goes true.
    val authTargetRole = remember { mutableStateOf(Role.PASSENGER) }
    val showAuth = remember { mutableStateOf(false) }
    val showGuestSpecialTripSheet = remember { mutableStateOf(false) }
    val showUnverifiedSpecialTripSheet = remember { mutableStateOf(false) }
    val showAccountVerification = remember { mutableStateOf(false) }
    // Read by the passenger profile as openInVerifyMode and cleared through its
    // onConsumeVerifyOpen, so a request to open in verify mode is used once.
    val openVerificationOnProfile = remember { mutableStateOf(false) }
    val showDriverEarningsScreen = remember { mutableStateOf(false) }
    val showBecomeDriverPromo = remember { mutableStateOf(false) }
    val showDriverVerifyGuard = remember { mutableStateOf(false) }
    val showCaptainForm = remember { mutableStateOf(false) }
    // Drives the help robot; the SPOTLIGHT_ROLE_SWITCH value is handled specially on the driver
    // side in RoleContentBody.
    val helpSystemState = remember { mutableStateOf(HelpSystemState.NONE) }
    val showAiAssistantSheet = remember { mutableStateOf(false) }
    val showSuccessBookingDialog = remember { mutableStateOf(false) }

    // These flags live only as long as this composition and are handed to the collectors with the
    // dialog flags they control, so the collectors can tell whether a celebration was already
    // shown this session.
    val hasCelebrationBeenShownThisSession = remember { mutableStateOf(false) }
    val showVerificationCelebrationDialog = remember { mutableStateOf(false) }
    val hasDriverCelebrationBeenShownThisSession = remember { mutableStateOf(false) }
    val showDriverCelebrationDialog = remember { mutableStateOf(false) }

    // unreadNotificationsCount is recounted on each composition from the collected list; for
    // example, five notifications with two unread give a count of 2 for the bar's badge.
    val notifications by viewModel.notifications.collectAsState()
    val unreadNotificationsCount = notifications.count { !it.isRead }
    val hasUnreadMyRides = viewModel.hasUnreadMyRides.collectAsState()

    // Event collectors, started once for the life of the shell.
    LaunchedEffect(Unit) { NotificationHelper.openMyRidesEvent.collect(OpenMyRidesCollector(currentRole, currentPassengerTab)) }
    // Every LaunchedEffect keyed on Unit starts once when the shell enters composition and is
    // cancelled when it leaves; each collector gets the states it may change, not the values.
    LaunchedEffect(Unit) { viewModel.targetTabEvent.collect(TabSelectionCollector(currentRole, activeBaseTab, currentPassengerTab)) }
    LaunchedEffect(Unit) {
        // The verification approval and the celebration notification both go to collectors that
        // share hasCelebrationBeenShownThisSession and showVerificationCelebrationDialog, so
        // either source can raise the same dialog.
        AuthManager.verificationApprovedEvent.collect(
            VerificationApprovedCollector(context, driverUser, hasCelebrationBeenShownThisSession, currentRole, showVerificationCelebrationDialog)
        )
    }
    LaunchedEffect(Unit) {
        NotificationHelper.openCelebrationEvent.collect(
            VerificationCelebrationCollector(context, driverUser, hasCelebrationBeenShownThisSession, currentRole, showVerificationCelebrationDialog)
        )
    }
    LaunchedEffect(Unit) {
        // The driver approval has its own session flag and dialog, apart from the passenger one.
        AuthManager.driverVerificationApprovedEvent.collect(
            DriverCelebrationCollector(context, hasDriverCelebrationBeenShownThisSession, currentRole, showDriverCelebrationDialog)
        )
    }
    // ToastErrorCollector is passed as an object, not constructed, so it takes no shell state.
    LaunchedEffect(Unit) { viewModel.toastErrorEvent.collect(ToastErrorCollector) }

    // Every change of the role on screen (the transition's commit, or a collector forcing the
    // passenger role) is committed to AuthManager, which keeps it for the next start.
    LaunchedEffect(currentRole.value) {
        // Skips the write when the stored role already matches, as on the first composition, where
        // currentRole was just read from getLastActiveRole; for example, a stored DRIVER start
        // runs this effect with DRIVER and writes nothing.
        if (AuthManager.getLastActiveRole(context) != currentRole.value) {
            AuthManager.setRole(context, currentRole.value)
        }
    }

    // Read once so the bar and the content render the same role during one composition.
    val targetRole = currentRole.value

    // A passenger asking for the driver role: a guest, or a captain already registered, switches;
    // a passenger whose identity is not verified is asked to verify it first; anyone else gets the
    // captain promo, whose action opens the captain form.
    val onDriverUpgradeAttempt: () -> Unit = {
        val passengerStatus = authUser.value.verificationStatus
        when {
            // The guest test comes first, so a guest switches even with no driver status; a
            // captain whose driver status is PENDING_REVIEW or APPROVED switches even if the
            // passenger side is UNVERIFIED.
            authUser.value.isGuest ||
                driverUser.value.verificationStatus.let { it == VerificationStatus.PENDING_REVIEW || it == VerificationStatus.APPROVED } ->
                switchRoleWithHeaderToggle(context, isRoleSwitching, currentRole, pendingRole, Role.DRIVER)
            // Reached only for a signed-in passenger with no pending or approved captain record; a
            // passenger whose own status is PENDING_REVIEW or APPROVED falls through to the promo.
            passengerStatus == VerificationStatus.UNVERIFIED || passengerStatus == VerificationStatus.REJECTED ->
                showDriverVerifyGuard.value = true
            else -> showBecomeDriverPromo.value = true
        }
    }

    // Box draws its children in order, so everything after the Scaffold sits above the tabs, and
    // the transition overlay, composed last, covers all of it.
    Box(modifier = Modifier.fillMaxSize()) {
        // With zero contentWindowInsets, the innerPadding passed to RoleContent comes from the
        // bottom bar alone.
        Scaffold(
            // Each screen handles the status bar itself; the padding is the bottom bar's only.
            contentWindowInsets = WindowInsets(0, 0, 0, 0),
            bottomBar = {
                ManafeAppMainContent(
                    viewModel = viewModel,
                    targetRole = targetRole,
                    authUser = authUser,
                    currentPassengerTab = currentPassengerTab,
                    showGuestSpecialTripSheet = showGuestSpecialTripSheet,
                    showUnverifiedSpecialTripSheet = showUnverifiedSpecialTripSheet,
                    visitedPassengerTabs = visitedPassengerTabs,
                    activeBaseTab = activeBaseTab,
                    unreadNotificationsCount = unreadNotificationsCount,
                    hasUnreadMyRides = hasUnreadMyRides,
                    driverUser = driverUser,
                    currentDriverTab = currentDriverTab,
                    authTargetRole = authTargetRole,
                    showAuth = showAuth
                )()
            }
        ) { innerPadding ->
            RoleContent(
                targetRole = targetRole,
                innerPadding = innerPadding,
                driverUser = driverUser,
                currentRole = currentRole,
                viewModel = viewModel,
                visitedPassengerTabs = visitedPassengerTabs,
                activeBaseTab = activeBaseTab,
                authUser = authUser,
                currentPassengerTab = currentPassengerTab,
                authTargetRole = authTargetRole,
                showAuth = showAuth,
                showGuestSpecialTripSheet = showGuestSpecialTripSheet,
                showUnverifiedSpecialTripSheet = showUnverifiedSpecialTripSheet,
                showAccountVerification = showAccountVerification,
                context = context,
                isRoleSwitching = isRoleSwitching,
                pendingRole = pendingRole,
                openVerificationOnProfile = openVerificationOnProfile,
                currentDriverTab = currentDriverTab,
                showDriverEarningsScreen = showDriverEarningsScreen,
                helpSystemState = helpSystemState,
                showAiAssistantSheet = showAiAssistantSheet,
                onDriverUpgradeAttempt = onDriverUpgradeAttempt
            )
        }

        // ── Routes over the tabs ──
        if (showDriverEarningsScreen.value) {
            // Composed over the tabs while the flag is set; onBack clearing it removes the screen
            // from composition.
            DriverEarningsScreen(viewModel = viewModel, onBack = { showDriverEarningsScreen.value = false })
        }
        if (showCaptainForm.value) {
            // On success, the form closes before the switch starts, and the switch is dropped if a
            // transition is already running or the role is already DRIVER.
            CaptainDataFormScreen(
                onDismiss = { showCaptainForm.value = false },
                onNavigateToDriver = {
                    showCaptainForm.value = false
                    switchRoleWithHeaderToggle(context, isRoleSwitching, currentRole, pendingRole, Role.DRIVER)
                }
            )
        }
        // The sheets and the guard dialog open this route by setting showAccountVerification;
        // AccountVerificationContent gets the flag itself so it can close.
        if (showAccountVerification.value) {
            AccountVerificationContent(showAccountVerification)
        }
        // AuthScreen closes on login, on dismiss and on guest continue, and each of those paths
        // sets showAuth to false.
        if (showAuth.value) {
            // The auth screen is white: dark status bar icons while it shows, light ones after.
            val view = LocalView.current
            // Keyed on the view and composed only while showAuth is true, so clearing the flag
            // disposes the effect and runs the object returned at its end.
            DisposableEffect(view) {
                // The window is null when the view's context is not an Activity; the controller is
                // then null and the safe calls below do nothing.
                val window = (view.context as? Activity)?.window
                val insetsController = window?.let { WindowCompat.getInsetsController(it, view) }
                val attachListener = InsetsAttachListener(insetsController)
                view.addOnAttachStateChangeListener(attachListener)
                // Applied right away, as well as through the attach listener registered on the
                // line before.
                insetsController.applyDarkStatusBarIcons()
                StatusBarListenerDisposable(view, attachListener, insetsController)
            }
            Box(modifier = Modifier.fillMaxSize().testTag("auth_route")) {
                // onContinueAsGuest sets currentRole directly rather than through the transition,
                // so no overlay plays; the role effect above still saves it if it changed.
                AuthScreen(
                    initialRole = authTargetRole.value,
                    onLoginSuccess = { showAuth.value = false },
                    onDismiss = { showAuth.value = false },
                    // AuthManager.continueAsGuest makes the passenger guest the active role: the shell follows.
                    onContinueAsGuest = { showAuth.value = false; currentRole.value = Role.PASSENGER }
                )
            }
        }

        // ── Sheets ──
        if (showGuestSpecialTripSheet.value) {
            // Login from the guest sheet closes the sheet and then opens AuthScreen for the
            // passenger role.
            GuestSpecialTripSheet(
                onDismiss = { showGuestSpecialTripSheet.value = false },
                onLogin = {
                    showGuestSpecialTripSheet.value = false
                    authTargetRole.value = Role.PASSENGER
                    showAuth.value = true
                }
            )
        }
        if (showUnverifiedSpecialTripSheet.value) {
            // onVerify swaps this sheet for the account verification route in one step.
            UnverifiedSpecialTripSheet(
                onDismiss = { showUnverifiedSpecialTripSheet.value = false },
                onVerify = {
                    showUnverifiedSpecialTripSheet.value = false
                    showAccountVerification.value = true
                }
            )
        }
        if (showBecomeDriverPromo.value) {
            // Registering swaps the promo for the captain form; the form's own success path then
            // starts the switch to DRIVER.
            BecomeDriverPromoBottomSheet(
                onDismiss = { showBecomeDriverPromo.value = false },
                onRegisterClick = {
                    showBecomeDriverPromo.value = false
                    showCaptainForm.value = true
                }
            )
        }
        // isDriver = true selects the captain wording of the shared guard dialog.
        if (showDriverVerifyGuard.value) {
            UnverifiedGuardDialog(
                onDismiss = { showDriverVerifyGuard.value = false },
                onNavigateToVerification = { showAccountVerification.value = true },
                isDriver = true
            )
        }
        // Closing the sheet by drag or outside tap only clears the flag; the button in
        // ManafeAppSheetBody also moves the passenger to MY_RIDES.
        if (showSuccessBookingDialog.value) {
            ModalBottomSheet(
                onDismissRequest = { showSuccessBookingDialog.value = false },
                containerColor = Color.White
            ) {
                with(ManafeAppSheetContent(showSuccessBookingDialog, currentPassengerTab)) { this@ModalBottomSheet() }
            }
        }
        // Composed unconditionally with no flag from this shell; the help robot's support action
        // calls SupportSheetHelper.show().
        SupportBottomSheet()

        // ── One-time celebrations ──
        if (showVerificationCelebrationDialog.value) {
            // Shown while the flag set by the verification collectors is true; dismissing clears
            // only the dialog flag, not the session flag.
            CelebrationDialog(
                title = "تهانينا! تم توثيق حسابك 🎉",
                message = "أصبح حسابك موثقاً، ويمكنك الآن حجز الرحلات وطلب الرحلات الخاصة بكل سهولة.",
                onDismiss = { showVerificationCelebrationDialog.value = false }
            )
        }
        if (showDriverCelebrationDialog.value) {
            // Same dialog with captain text, raised by DriverCelebrationCollector.
            CelebrationDialog(
                title = "مبروك يا كابتن! 🎉",
                message = "تمت الموافقة على حساب الكابتن الخاص بك، ويمكنك الآن نشر رحلاتك واستقبال طلبات الركاب.",
                onDismiss = { showDriverCelebrationDialog.value = false }
            )
        }

        // Placed after the sheets and dialogs so banners stay above the shell's own routes, below
        // only the transition overlay.
        BannerHost(modifier = Modifier.align(Alignment.TopCenter))

        // Trace of a switch from PASSENGER to DRIVER: pendingRole becomes DRIVER and visible
        // becomes true; onRoleCommit sets currentRole to DRIVER, which changes the rendered role
        // and runs the save effect; onFinished then clears both states so the next switch is
        // accepted.
        RoleTransitionOverlay(
            visible = isRoleSwitching.value,
            targetRole = pendingRole.value,
            onRoleCommit = { pendingRole.value?.let { currentRole.value = it } },
            onFinished = {
                isRoleSwitching.value = false
                pendingRole.value = null
            }
        )
    }
}

/**
 * The role's screen inside the scaffold: the passenger tab (with the special-trip panel over it)
 * or the driver tab, and the help robot with its FAQ sheet.
 */
@Composable
internal fun RoleContentBody(
    targetRole: Role,
    innerPadding: PaddingValues,
    driverUser: State<UserProfile>,
    currentRole: MutableState<Role>,
    viewModel: ManafeViewModel,
    visitedPassengerTabs: SnapshotStateList<PassengerTab>,
    activeBaseTab: MutableState<PassengerTab>,
    authUser: State<UserProfile>,
    currentPassengerTab: MutableState<PassengerTab>,
    authTargetRole: MutableState<Role>,
    showAuth: MutableState<Boolean>,
    showGuestSpecialTripSheet: MutableState<Boolean>,
    showUnverifiedSpecialTripSheet: MutableState<Boolean>,
    showAccountVerification: MutableState<Boolean>,
    context: Context,
    isRoleSwitching: MutableState<Boolean>,
    pendingRole: MutableState<Role?>,
    openVerificationOnProfile: MutableState<Boolean>,
    currentDriverTab: MutableState<DriverTab>,
    showDriverEarningsScreen: MutableState<Boolean>,
    helpSystemState: MutableState<HelpSystemState>,
    showAiAssistantSheet: MutableState<Boolean>,
    onDriverUpgradeAttempt: () -> Unit
) {
    // Tells a running role transition that this role's screen is on.
    LaunchedEffect(targetRole) { RoleTransitionState.reportDestinationRendered(targetRole) }

    // innerPadding keeps the content above the bottom bar; no status bar inset is added here.
    Box(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
        if (targetRole == Role.PASSENGER) {
            // Shared by all four passenger screens; it always targets the passenger role.
            val onRequireLogin = {
                authTargetRole.value = Role.PASSENGER
                showAuth.value = true
            }
            // The special-trip panel slides over the tab it was opened from.
            val shownTab =
                if (currentPassengerTab.value == PassengerTab.REQUEST_RIDE) activeBaseTab.value else currentPassengerTab.value
            // The tag names the tab on screen, so while the panel is open it names the base tab,
            // for example passenger_tab_HOME.
            Box(modifier = Modifier.fillMaxSize().testTag("passenger_tab_" + shownTab.name)) {
                when (shownTab) {
                    // Only shownTab's screen is composed; leaving a tab removes its screen from
                    // composition.
                    PassengerTab.HOME -> PassengerHomeScreen(
                        viewModel = viewModel,
                        onSwitchToDriver = onDriverUpgradeAttempt,
                        onRequireLogin = onRequireLogin,
                        onNavigateToVerification = { showAccountVerification.value = true }
                    )
                    // isTabActive compares against currentPassengerTab, not shownTab, so it is
                    // false while the special-trip panel covers this tab.
                    PassengerTab.MY_RIDES -> PassengerMyRidesScreen(
                        viewModel = viewModel,
                        onRequireLogin = onRequireLogin,
                        isTabActive = currentPassengerTab.value == PassengerTab.MY_RIDES
                    )
                    // Moving to my rides sets both tab states, so the panel base and the bar
                    // agree.
                    PassengerTab.NOTIFICATIONS -> PassengerNotificationsScreen(
                        viewModel = viewModel,
                        onNavigateToMyRides = {
                            currentPassengerTab.value = PassengerTab.MY_RIDES
                            activeBaseTab.value = PassengerTab.MY_RIDES
                        },
                        onRequireLogin = onRequireLogin,
                        isTabActive = currentPassengerTab.value == PassengerTab.NOTIFICATIONS
                    )
                    // Logout also resets both tab states to HOME, so the next composition shows
                    // the home tab.
                    PassengerTab.PROFILE -> ModernProfileScreen(
                        role = Role.PASSENGER,
                        onSwitchToPassenger = {},
                        onLogout = {
                            AuthManager.logout(context, Role.PASSENGER)
                            currentPassengerTab.value = PassengerTab.HOME
                            activeBaseTab.value = PassengerTab.HOME
                        },
                        onLoginRequired = onRequireLogin,
                        openInVerifyMode = openVerificationOnProfile.value,
                        onConsumeVerifyOpen = { openVerificationOnProfile.value = false },
                        onVerifyAccountClick = { showAccountVerification.value = true },
                        isActive = currentPassengerTab.value == PassengerTab.PROFILE,
                        viewModel = viewModel,
                        onNavigateToEarnings = { showDriverEarningsScreen.value = true }
                    )
                    // The when must cover every PassengerTab; this case draws nothing, and the
                    // panel below covers it.
                    PassengerTab.REQUEST_RIDE -> Unit
                }
            }
            // The lambdas return the full height as the offset, so the panel enters from below the
            // bottom edge and leaves the same way.
            AnimatedVisibility(
                visible = currentPassengerTab.value == PassengerTab.REQUEST_RIDE,
                enter = slideInVertically { it } + fadeIn(),
                exit = slideOutVertically { it } + fadeOut()
            ) {
                AnimatedPassengerPanel(viewModel, activeBaseTab, currentPassengerTab, showAuth)
            }
        } else {
            // The tag names the driver tab that DriverTabContent is given.
            Box(modifier = Modifier.fillMaxSize().testTag("driver_tab_" + currentDriverTab.value.name)) {
                DriverTabContent(
                    viewModel = viewModel,
                    context = context,
                    isRoleSwitching = isRoleSwitching,
                    currentRole = currentRole,
                    pendingRole = pendingRole,
                    authTargetRole = authTargetRole,
                    showAuth = showAuth,
                    currentDriverTab = currentDriverTab,
                    showDriverEarningsScreen = showDriverEarningsScreen,
                    openVerificationOnProfile = openVerificationOnProfile,
                    showAccountVerification = showAccountVerification
                )(currentDriverTab.value)
            }
        }

        // Help robot: the hub, and the role-switch spotlight around the passenger header toggle.
        // The driver's screens keep no spotlit toggle, so there the coach mark brings its own.
        val driverCoachMark = targetRole == Role.DRIVER && helpSystemState.value == HelpSystemState.SPOTLIGHT_ROLE_SWITCH
        // While the driver coach mark is up, the help system is told NONE so it draws no spotlight
        // of its own.
        ContextualHelpSystem(
            currentState = if (driverCoachMark) HelpSystemState.NONE else helpSystemState.value,
            onStateChange = { helpSystemState.value = it },
            onOpenFaqSheet = { showAiAssistantSheet.value = true },
            onOpenSupport = { SupportSheetHelper.show() },
            modifier = Modifier.align(Alignment.BottomStart)
        )
        // Choosing passenger clears the help state first and then starts the switch; the switch is
        // ignored if one is already playing.
        if (driverCoachMark) {
            RoleSwitchCoachMarkOverlay(
                isPassenger = false,
                onRoleSelected = { toPassenger ->
                    helpSystemState.value = HelpSystemState.NONE
                    if (toPassenger) switchRoleWithHeaderToggle(context, isRoleSwitching, currentRole, pendingRole, Role.PASSENGER)
                },
                onDismiss = { helpSystemState.value = HelpSystemState.NONE }
            )
        }
        // The FAQ sheet opens from the help robot's onOpenFaqSheet and closes by clearing the same
        // flag.
        if (showAiAssistantSheet.value) {
            FaqBottomSheet(onDismiss = { showAiAssistantSheet.value = false })
        }
    }
}

/**
 * The passenger bar's row: home, my rides, the "+" slot, notifications and profile. A tab tap
 * selects the tab; the "+" slot asks for a special trip like the floating button above it.
 */
@Composable
internal fun PassengerTabsContent(
    rentalsUser: State<UserProfile>,
    currentPassengerTab: MutableState<PassengerTab>,
    showGuestSpecialTripSheet: MutableState<Boolean>,
    showUnverifiedSpecialTripSheet: MutableState<Boolean>,
    viewModel: ManafeViewModel,
    visitedPassengerTabs: SnapshotStateList<PassengerTab>,
    activeBaseTab: MutableState<PassengerTab>,
    unreadNotificationsCount: Int,
    hasUnreadMyRides: State<Boolean>
) {
    // navigationBarsPadding lifts the row above the system navigation bar; the row itself stays 68
    // dp tall.
    Column(modifier = Modifier.fillMaxWidth().navigationBarsPadding()) {
        Row(
            modifier = Modifier.fillMaxWidth().height(68.dp).padding(horizontal = 8.dp),
            horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Tabs are laid out in declaration order from the row's start, each taking an equal
            // weight.
            for (tab in PassengerTab.values()) {
                val selected = currentPassengerTab.value == tab
                val color = if (selected) Color(0xFF8033FE) else Color(0xFF757575)
                // Keyed on the tab so each slot keeps its own interaction source across
                // recompositions.
                val interactionSource = remember(tab) { MutableInteractionSource() }
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .selectable(
                            selected = selected,
                            interactionSource = interactionSource,
                            indication = null,
                            role = androidx.compose.ui.semantics.Role.Tab
                        ) {
                            // The "+" slot never becomes the selected tab by a tap;
                            // handleSpecialTripRequest decides whether REQUEST_RIDE is set at all.
                            if (tab == PassengerTab.REQUEST_RIDE) {
                                handleSpecialTripRequest(rentalsUser, showGuestSpecialTripSheet, showUnverifiedSpecialTripSheet, currentPassengerTab)
                            } else {
                                // Both states move together, so a later special-trip panel opens
                                // over this tab.
                                currentPassengerTab.value = tab
                                activeBaseTab.value = tab
                                // The membership check keeps the list free of duplicates.
                                if (tab !in visitedPassengerTabs) visitedPassengerTabs.add(tab)
                                // Opening my rides marks it read, which should clear the unread
                                // dot that hasUnreadMyRides drives.
                                if (tab == PassengerTab.MY_RIDES) viewModel.markMyRidesRead()
                            }
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Column(
                        modifier = Modifier.padding(vertical = 4.dp).offset(y = 5.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Center
                    ) {
                        if (tab == PassengerTab.REQUEST_RIDE) {
                            // Room for the floating button, which draws the icon.
                            Spacer(Modifier.size(24.dp))
                        } else {
                            // The icon and its badges share this 24 dp box, so the badges are
                            // aligned to its top end.
                            Box(modifier = Modifier.size(24.dp), contentAlignment = Alignment.Center) {
                                Icon(
                                    painter = painterResource(id = if (selected) tab.filledIconRes else tab.outlinedIconRes),
                                    contentDescription = tab.label,
                                    modifier = Modifier.size(23.dp),
                                    tint = color
                                )
                                // A dot, not a count: a small red circle inside a slightly larger
                                // white one.
                                if (tab == PassengerTab.MY_RIDES && hasUnreadMyRides.value) {
                                    Box(
                                        modifier = Modifier
                                            .testTag("my_rides_unread_dot")
                                            .size(12.5.dp)
                                            .align(Alignment.TopEnd)
                                            .offset(x = 3.dp, y = (-2).dp)
                                            .background(Color.White, CircleShape),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        Box(Modifier.size(9.dp).background(Color(0xFFE53935), CircleShape))
                                    }
                                }
                                // The badge shows only when the count is above zero.
                                if (tab == PassengerTab.NOTIFICATIONS && unreadNotificationsCount > 0) {
                                    Box(
                                        modifier = Modifier
                                            .align(Alignment.TopEnd)
                                            .offset(x = 7.dp, y = (-5).dp)
                                            .background(Color.White, CircleShape)
                                            .padding(1.5.dp)
                                            .background(Color(0xFFE53935), CircleShape)
                                            .padding(horizontal = 4.dp),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        Text(
                                            text = if (unreadNotificationsCount > 9) "9+" else unreadNotificationsCount.toString(),
                                            color = Color.White,
                                            fontSize = 8.5.sp,
                                            fontWeight = FontWeight.Bold,
                                            fontFamily = almaraiFontFamily
                                        )
                                    }
                                }
                            }
                        }
                        // The label is shared by all five slots, the "+" slot included.
                        Spacer(Modifier.height(4.dp))
                        Text(
                            text = tab.label,
                            color = color,
                            fontSize = 10.2.sp,
                            fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
                            fontFamily = almaraiFontFamily
                        )
                    }
                }
            }
        }
    }
}

/**
 * The "+" of the passenger bar: a guest gets the guest sheet, a passenger not yet verified the
 * unverified sheet, and a verified passenger the special-trip panel.
 */
internal fun handleSpecialTripRequest(
    authUser: State<UserProfile>,
    showGuestSpecialTripSheet: MutableState<Boolean>,
    showUnverifiedSpecialTripSheet: MutableState<Boolean>,
    currentPassengerTab: MutableState<PassengerTab>
) {
    // Read once so the checks below see the same profile.
    val user = authUser.value
    when {
        // Guest is checked first, so a guest never reaches the verification check.
        user.isGuest -> showGuestSpecialTripSheet.value = true
        // Any status other than APPROVED, PENDING_REVIEW included, gets the unverified sheet; only
        // APPROVED opens the panel.
        user.verificationStatus != VerificationStatus.APPROVED -> showUnverifiedSpecialTripSheet.value = true
        else -> currentPassengerTab.value = PassengerTab.REQUEST_RIDE
    }
}

/**
 * Starts the role transition to targetRole: the overlay plays, then commits the role (see
 * ManafeApp). A switch already playing, or one to the role on screen, is ignored.
 */
internal fun switchRoleWithHeaderToggle(
    context: Context,
    isRoleSwitching: MutableState<Boolean>,
    currentRole: MutableState<Role>,
    pendingRole: MutableState<Role?>,
    targetRole: Role
) {
    // A second tap during the overlay, or a tap for the role already on screen, leaves both states
    // untouched.
    if (isRoleSwitching.value || currentRole.value == targetRole) return
    // pendingRole is set before the flag so the overlay never becomes visible without a target.
    pendingRole.value = targetRole
    isRoleSwitching.value = true
}

/** Dark status bar icons, for the white screens that sit over the app. */
internal fun WindowInsetsControllerCompat?.applyDarkStatusBarIcons() {
    // On a null controller, as when the view has no Activity window, the safe call skips the
    // assignment.
    this?.isAppearanceLightStatusBars = true
}

/** Body of the booking success sheet: the request is sent; "my rides" shows it. */
@Composable
internal fun ManafeAppSheetBody(
    showSuccessBookingDialog: MutableState<Boolean>,
    currentPassengerTab: MutableState<PassengerTab>
) {
    // navigationBarsPadding keeps the button above the system bar inside the bottom sheet.
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 16.dp).navigationBarsPadding(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(Icons.Rounded.CheckCircle, contentDescription = null, tint = SuccessGreen, modifier = Modifier.size(64.dp))
        Spacer(Modifier.height(12.dp))
        Text(
            text = "تم إرسال طلب الحجز بنجاح",
            color = TextPrimary,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = almaraiFontFamily
        )
        Spacer(Modifier.height(8.dp))
        Text(
            text = "سيصلك إشعار فور موافقة الكابتن على طلبك، ويمكنك متابعة حالته من رحلاتي.",
            color = TextSecondary,
            fontSize = 13.sp,
            fontFamily = almaraiFontFamily,
            textAlign = TextAlign.Center
        )
        Spacer(Modifier.height(20.dp))
        // The sheet closes first, then the passenger tab moves to my rides.
        Button(
            onClick = {
                showSuccessBookingDialog.value = false
                currentPassengerTab.value = PassengerTab.MY_RIDES
            },
            modifier = Modifier.fillMaxWidth().height(50.dp),
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(containerColor = BrandPurple)
        ) {
            Text("عرض رحلاتي", fontFamily = almaraiFontFamily, fontWeight = FontWeight.Bold)
        }
    }
}

/**
 * Discards a picked verification image: the temporary file is deleted and the image, error and
 * shown-error states are cleared.
 */
internal fun manafeAppLambda6(
    verificationImageUri: MutableState<Uri?>,
    context: Context,
    verificationError: MutableState<String?>,
    submissionErrorJustShownPair: MutableState<Boolean>,
    tempVerificationImagePath: MutableState<String?>
) {
    // The file is deleted before the path is cleared, because the path is lost afterwards; a null
    // path skips the delete.
    tempVerificationImagePath.value?.let { java.io.File(it).delete() }
    tempVerificationImagePath.value = null
    // The image, error and shown-error states are reset so the form shows no picture and no error
    // after the discard.
    verificationImageUri.value = null
    verificationError.value = null
    submissionErrorJustShownPair.value = false
}

@Composable
private fun CelebrationDialog(title: String, message: String, onDismiss: () -> Unit) {
    // An outside tap and the button both call onDismiss, so either one clears the same flag.
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = Color.White,
        title = { Text(title, fontFamily = almaraiFontFamily, fontWeight = FontWeight.Bold, color = TextPrimary) },
        text = { Text(message, fontFamily = almaraiFontFamily, color = TextSecondary, lineHeight = 20.sp) },
        confirmButton = {
            TextButton(onClick = onDismiss) {
                Text("رائع", fontFamily = almaraiFontFamily, fontWeight = FontWeight.Bold, color = BrandPurple)
            }
        }
    )
}
