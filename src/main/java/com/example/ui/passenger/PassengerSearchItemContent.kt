/*
 * Renders one lazy-list item of the passenger search screen: a spacer, the account switcher,
 * another spacer and a promotional slider, in that order. The class only holds the callbacks, view
 * model, role state, scope and list state that invoke() wires into those children. Every
 * driver-related action, including the toggle away from passenger, the upgrade button, the
 * switch-to-driver action and the slider offer, goes to handleDriverUpgradeAttempt.
 */
package com.example.ui.passenger

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.core.ManafeViewModel
import com.example.ui.components.AccountSwitcherComponent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PassengerSearchItemContent(
    private val hasDriverAccount: Boolean,
    private val handleDriverUpgradeAttempt: () -> Unit,
    private val onRequireLogin: () -> Unit,
    private val onNavigateToVerification: () -> Unit,
    private val viewModel: ManafeViewModel,
    private val isPassenger: MutableState<Boolean>,
    private val coroutineScope: CoroutineScope,
    private val listState: LazyListState
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        Spacer(Modifier.height(16.dp))
        // Reading the state during composition makes this item recompose whenever the role flag
        // changes.
        val isPassengerValue: Boolean = isPassenger.value
        // Only the switch back to passenger writes the state directly; a request for driver is
        // handed to handleDriverUpgradeAttempt, which decides whether the role changes.
        val onPassengerToggle: (Boolean) -> Unit = remember(handleDriverUpgradeAttempt) {
            { targetIsPassenger ->
                if (!targetIsPassenger) {
                    handleDriverUpgradeAttempt()
                } else {
                    isPassenger.value = true
                }
            }
        }
        val onUpgradeToDriverClick: () -> Unit = remember(handleDriverUpgradeAttempt) {
            { handleDriverUpgradeAttempt() }
        }

        // Scrolls so that the item at index 1 sits at the top of the list.
        val scrollToFirstItem: () -> Unit = {
            coroutineScope.launch {
                // Only items currently laid out appear here, so index 1 may be absent.
                val visibleItemsInfo = listState.layoutInfo.visibleItemsInfo
                val firstItem = visibleItemsInfo.find { it.index == 1 }
                if (firstItem != null) {
                    // Offset is in pixels from the viewport start; for example, an offset of 300
                    // scrolls forward 300 pixels to bring the item to the top.
                    val offset = firstItem.offset
                    val delta = offset.toFloat()
                    // Zero or negative means the item already reaches or passes the top, so no
                    // scroll runs.
                    if (delta > 0) {
                        listState.animateScrollBy(
                            value = delta,
                            animationSpec = tween(
                                durationMillis = 650,
                                easing = FastOutSlowInEasing
                            )
                        )
                    }
                } else {
                    // When the item is not laid out, the list state scrolls to it by index
                    // instead.
                    listState.animateScrollToItem(index = 1)
                }
            }
        }

        val onApprovalUpToDriver: () -> Unit = remember(handleDriverUpgradeAttempt) {
            { handleDriverUpgradeAttempt() }
        }

        AccountSwitcherComponent(
            isPassenger = isPassengerValue,
            hasDriverAccount = hasDriverAccount,
            onRoleChanged = onPassengerToggle,
            onUpgradeClick = onUpgradeToDriverClick,
            onRequireLogin = onRequireLogin,
            onNavigateToVerification = onNavigateToVerification,
            onBrowseRides = scrollToFirstItem,
            viewModel = viewModel,
            onSwitchToDriver = onApprovalUpToDriver
        )
        
        Spacer(Modifier.height(8.dp))
        
        val onOpenOffer: () -> Unit = remember(handleDriverUpgradeAttempt) {
            { handleDriverUpgradeAttempt() }
        }
        PromotionalSlider(onOpenOffer = onOpenOffer)
    }
}
