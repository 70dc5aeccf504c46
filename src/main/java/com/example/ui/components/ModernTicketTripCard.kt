package com.example.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.State
import com.example.core.TripRequest
import com.example.core.auth.UserProfile

// Small state helpers that read and write the card's delegated
// state flags, plus two callbacks that clear a dialog flag before running an action.
fun authUserOf(authUserDelegate: State<UserProfile?>): UserProfile? = authUserDelegate.value
private fun myRequestsOf(myRequestsDelegate: State<List<TripRequest>>): List<TripRequest> = myRequestsDelegate.value
private fun readShowCancelConfirmDialog(showCancelConfirmDialogDelegate: MutableState<Boolean>): Boolean = showCancelConfirmDialogDelegate.value
/**
 * Each writer sets the same MutableState its reader reads, so Compose code observing that state
 * sees the new value.
 */
fun writeShowCancelConfirmDialog(showCancelConfirmDialogDelegate: MutableState<Boolean>, value: Boolean) { showCancelConfirmDialogDelegate.value = value }
private fun readShowCarBottomSheet(showCarBottomSheetDelegate: MutableState<Boolean>): Boolean = showCarBottomSheetDelegate.value
fun writeShowCarBottomSheet(showCarBottomSheetDelegate: MutableState<Boolean>, value: Boolean) { showCarBottomSheetDelegate.value = value }
private fun readShowReportDialog(showReportDialogDelegate: MutableState<Boolean>): Boolean = showReportDialogDelegate.value
fun writeShowReportDialog(showReportDialogDelegate: MutableState<Boolean>, value: Boolean) { showReportDialogDelegate.value = value }
private fun readShowUncompletedReportNotice(showUncompletedReportNoticeDelegate: MutableState<Boolean>): Boolean = showUncompletedReportNoticeDelegate.value
fun writeShowUncompletedReportNotice(showUncompletedReportNoticeDelegate: MutableState<Boolean>, value: Boolean) { showUncompletedReportNoticeDelegate.value = value }
private fun readShowGuestAuthGuardDialog(showGuestAuthGuardDialogDelegate: MutableState<Boolean>): Boolean = showGuestAuthGuardDialogDelegate.value
fun writeShowGuestAuthGuardDialog(showGuestAuthGuardDialogDelegate: MutableState<Boolean>, value: Boolean) { showGuestAuthGuardDialogDelegate.value = value }
private fun readShowOptionsSheet(showOptionsSheetDelegate: MutableState<Boolean>): Boolean = showOptionsSheetDelegate.value
fun writeShowOptionsSheet(showOptionsSheetDelegate: MutableState<Boolean>, value: Boolean) { showOptionsSheetDelegate.value = value }
private fun readIsDismissed(isDismissedDelegate: MutableState<Boolean>): Boolean = isDismissedDelegate.value
fun writeIsDismissed(isDismissedDelegate: MutableState<Boolean>, value: Boolean) { isDismissedDelegate.value = value }
private fun readIsFullyCollapsed(isFullyCollapsedDelegate: MutableState<Boolean>): Boolean = isFullyCollapsedDelegate.value
/**
 * Unlike the other flag writers, this one is private, so only code in this file can change the
 * collapsed state.
 */
private fun writeIsFullyCollapsed(isFullyCollapsedDelegate: MutableState<Boolean>, value: Boolean) { isFullyCollapsedDelegate.value = value }
/**
 * Clears the guard dialog flag before calling onRequireLogin, so the dialog is already hidden if
 * the callback throws. A callback that sets the flag again is also not undone afterwards.
 */
private fun onGuestAuthGuardConfirm(
    onRequireLogin: () -> Unit,
    showGuestAuthGuardDialogDelegate: MutableState<Boolean>
) {
    writeShowGuestAuthGuardDialog(showGuestAuthGuardDialogDelegate, false)
    onRequireLogin()
}

/**
 * Same order as the guard confirm: the cancel dialog flag goes false first, then onCancel runs.
 * Swapping the two would overwrite any flag change made inside onCancel.
 */
private fun onCancelConfirm(
    onCancel: () -> Unit,
    showCancelConfirmDialogDelegate: MutableState<Boolean>
) {
    writeShowCancelConfirmDialog(showCancelConfirmDialogDelegate, false)
    onCancel()
}

/**
 * Entrance of a list item: it fades in and rises into place the first time it is composed, later
 * items a little after earlier ones (the stagger repeats every eight items).
 */
fun Modifier.animateScrollItem(index: Int): Modifier = composed {
    val appeared = remember { Animatable(0f) }
    LaunchedEffect(Unit) {
        appeared.animateTo(1f, tween(durationMillis = 300, delayMillis = (index % 8) * 40))
    }
    graphicsLayer {
        alpha = appeared.value
        translationY = (1f - appeared.value) * 24.dp.toPx()
    }
}
