package com.example.ui.passenger

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.core.Trip
import com.example.ui.theme.AlmaraiFontFamily
import com.example.ui.theme.HeaderCurvedShape
import com.example.ui.theme.Purple800

/**
 * The MutableState fields are owned by the caller. Writes made here, such as selection, errors and
 * bid input, are seen by whoever holds the same state.
 */
internal class BookingBottomSheetContent(
    private val scrollState: ScrollState,
    private val seatsCount: Int,
    private val bidPriceValidationError: String?,
    private val trip: Trip,
    private val minAllowedBidPrice: Double,
    private val companionForms: SnapshotStateList<CompanionFormState>,
    private val playTick: () -> Unit,
    private val appHaptic: () -> Unit,
    private val seatsRequested: MutableState<String>,
    private val errorMsg: MutableState<String?>,
    private val isUserPassenger: MutableState<Boolean>,
    private val isBidding: MutableState<Boolean>,
    private val bidPrice: MutableState<String>,
    private val focusManager: FocusManager,
    private val completedSlotsCount: Int,
    private val activeSlotIndex: MutableState<Int?>,
) {
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        val bgBrush = androidx.compose.ui.graphics.Brush.horizontalGradient(
            colors = listOf(
                Color(0xFF8033FE),
                Color(0xFF4515C8)
            )
        )
        Box(modifier = Modifier.fillMaxSize().background(bgBrush)) {
            // Padding comes before clip and background, so the white curved sheet sits inside the
            // insets. The gradient shows through the padded band and around the curve.
            val inner = Modifier.fillMaxSize()
                .padding(
                    top = paddingValues.calculateTopPadding(),
                    bottom = paddingValues.calculateBottomPadding()
                ).clip(HeaderCurvedShape).background(Color.White)
            Box(inner) {
                // animateContentSize comes after verticalScroll, so height changes from slots or
                // the banner appearing are animated.
                Column(Modifier.fillMaxSize().verticalScroll(scrollState).animateContentSize().padding(horizontal = 16.dp, vertical = 16.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    androidx.compose.material3.Card(
                        modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
                        shape = RoundedCornerShape(18.dp),
                        colors = androidx.compose.material3.CardDefaults.cardColors(containerColor = Color.White),
                        elevation = androidx.compose.material3.CardDefaults.cardElevation(defaultElevation = 0.dp),
                        border = androidx.compose.foundation.BorderStroke(1.dp, Color(0xFFEDE9FE))
                    ) {
                        BookingCardContent(trip, seatsCount, playTick, appHaptic, seatsRequested, errorMsg)
                    }
                    androidx.compose.foundation.layout.Spacer(Modifier.height(12.dp))
                    // Any seat count up to one, including zero, uses the single-seat wording.
                    // Higher counts use the group wording.
                    val optionTextA = if (seatsCount <= 1) "الحجز لي" else "أنا من ضمن المسافرين"
                    val optionTextB = if (seatsCount <= 1) "لشخص آخر" else "حجز لآخرين فقط"
                    androidx.compose.material3.Surface(
                        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
                        shape = RoundedCornerShape(50),
                        color = Color(0xFFE2E8F0),
                        shadowElevation = 0.dp
                    ) {
                        BookingOptionsContent(isUserPassenger, errorMsg, optionTextA, companionForms, optionTextB)
                    }
                    // The companion section, with its title and badge, is hidden entirely while
                    // there are no forms.
                    if (companionForms.isNotEmpty()) {
                        androidx.compose.foundation.layout.Spacer(Modifier.height(16.dp))
                        // The same forms are titled as companions when the user travels too, and
                        // as passengers when booking only for others.
                        val sectionTitle = if (isUserPassenger.value) "بيانات المرافقين" else "بيانات المسافرين"
                        androidx.compose.foundation.layout.Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                            androidx.compose.material3.Text(
                                text = sectionTitle,
                                color = Purple800,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = AlmaraiFontFamily,
                                style = androidx.compose.material3.MaterialTheme.typography.titleSmall
                            )
                            // The badge turns green only when every slot is complete. For example,
                            // 2 / 3 stays grey, and 3 / 3 turns green.
                            androidx.compose.material3.Surface(
                                shape = RoundedCornerShape(12.dp),
                                color = if (completedSlotsCount == companionForms.size) Color(0xFFDCFCE7) else Color(0xFFF1F5F9),
                                shadowElevation = 0.dp
                            ) {
                                Box(
                                    contentAlignment = Alignment.Center,
                                    modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp)
                                ) {
                                    androidx.compose.material3.Text(
                                        text = "$completedSlotsCount / ${companionForms.size}",
                                        fontSize = 12.sp,
                                        fontWeight = FontWeight.Bold,
                                        color = if (completedSlotsCount == companionForms.size) Color(0xFF166534) else PurpleGradientA,
                                        fontFamily = AlmaraiFontFamily
                                    )
                                }
                            }
                        }
                        androidx.compose.foundation.layout.Spacer(Modifier.height(10.dp))
                        companionForms.forEachIndexed { index, formState ->
                            val isComplete = isCompanionFormComplete(formState, index, isUserPassenger.value)
                            // Slots are numbered from one, so index 0 is shown as #1.
                            val slotLabel = if (isUserPassenger.value) "المرافق #${index + 1}" else "المسافر #${index + 1}"

                            if (isComplete) {
                                // The click lambda is remembered per index, so it survives
                                // recompositions until the slot's position changes. Both branches
                                // write the same index to activeSlotIndex, so complete and pending
                                // slots select the same way.
                                val onSlotClick = remember(index) { { selectSlotFirst(index, activeSlotIndex) } }
                                androidx.compose.material3.Surface(
                                    modifier = Modifier.fillMaxWidth().padding(vertical = 5.dp).clickable(onClick = onSlotClick),
                                    shape = RoundedCornerShape(12.dp),
                                    color = Color.White,
                                    tonalElevation = 0.dp,
                                    shadowElevation = 0.dp,
                                    border = androidx.compose.foundation.BorderStroke(1.dp, Color(0xFFE2E8F0))
                                ) {
                                    CompanionSlotContent(index, formState, isUserPassenger, activeSlotIndex)
                                }
                            } else {
                                // Pending slots select the same way as complete ones. Only the
                                // rendered content differs: a plain label instead of the filled
                                // details.
                                val onSlotClick = remember(index) { { selectSlotSecond(index, activeSlotIndex) } }
                                androidx.compose.material3.Surface(
                                    modifier = Modifier.fillMaxWidth().padding(vertical = 5.dp).clickable(onClick = onSlotClick),
                                    shape = RoundedCornerShape(12.dp),
                                    color = Color.White,
                                    tonalElevation = 0.dp,
                                    shadowElevation = 0.dp,
                                    border = androidx.compose.foundation.BorderStroke(1.dp, Color(0xFFE2E8F0))
                                ) {
                                    CompanionPendingSlotContent(slotLabel)
                                }
                            }
                        }
                    }
                    // The banner is shown only while errorMsg holds a message. The input handlers
                    // below clear it on each change, so it disappears as soon as the user edits.
                    if (errorMsg.value != null) {
                        androidx.compose.foundation.layout.Spacer(Modifier.height(10.dp))
                        androidx.compose.material3.Surface(
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(10.dp),
                            color = Color(0xFFFEF2F2),
                            border = androidx.compose.foundation.BorderStroke(1.dp, Color(0xFFFCA5A5))
                        ) {
                            ErrorBannerContent(errorMsg)
                        }
                    }
                    androidx.compose.foundation.layout.Spacer(Modifier.height(16.dp))
                }
            }
        }
    }

    companion object {
        private fun setBiddingAndClearError(
            isBidding: MutableState<Boolean>,
            errorMsg: MutableState<String?>,
            it: Boolean
        ) {
            // Toggling bidding also drops any earlier error, so a message tied to the previous
            // mode does not linger.
            isBidding.value = it
            errorMsg.value = null
        }

        private fun filterBidDigits(
            bidPrice: MutableState<String>,
            errorMsg: MutableState<String?>,
            input: String
        ) {
            // Only digits are kept, so "12.5" becomes "125" and a minus sign is dropped.
            // Char.isDigit also accepts non-ASCII decimal digits such as Arabic-Indic ones.
            bidPrice.value = input.filter { it.isDigit() }
            errorMsg.value = null
        }

        private fun moveFocusDown(
            focusManager: androidx.compose.ui.focus.FocusManager,
            keyboardActionScope: androidx.compose.foundation.text.KeyboardActionScope
        ) {
            // Down moves focus to the next field below, for a keyboard "next" action.
            focusManager.moveFocus(androidx.compose.ui.focus.FocusDirection.Down)
        }

        private fun clearFocusFromKeyboard(
            focusManager: androidx.compose.ui.focus.FocusManager,
            keyboardActionScope: androidx.compose.foundation.text.KeyboardActionScope
        ) {
            // Clears focus from every field, ending input on the last field.
            focusManager.clearFocus()
        }

        private fun selectSlotFirst(
            index: Int,
            activeSlotIndex: MutableState<Int?>
        ) {
            activeSlotIndex.value = index
        }

        private fun selectSlotSecond(
            index: Int,
            activeSlotIndex: MutableState<Int?>
        ) {
            activeSlotIndex.value = index
        }
    }
}
