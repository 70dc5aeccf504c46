/*
 * Building blocks for a passenger profile screen: a top bar with an options menu, an accept/reject
 * bottom bar, a card header with photo, name, rating and booking details, star-filter chips, and
 * the review text and expand label. None of these composables owns state. Some take a plain value
 * plus a change callback, as the top bar's menu flag does. Others take caller-owned `MutableState`
 * holders and write to them directly: the full-screen preview image and title, the selected star
 * filter and the reviews-expanded flag. Whoever owns those holders reacts to the writes, for
 * example by opening a preview or refiltering the review list.
 */
package com.example.ui.passenger

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.core.TripRequest
import com.example.ui.theme.almaraiFontFamily
import com.example.ui.theme.brandPurple

/** Top bar of the passenger profile: close, title and the options menu holding "report". */
@Composable
internal fun PassengerProfileScreenTopBar(
    scrollBehavior: TopAppBarScrollBehavior,
    onBack: () -> Unit,
    showOptionsMenu: Boolean,
    onShowOptionsMenuChange: (Boolean) -> Unit,
    onShowReportDialogChange: (Boolean) -> Unit
) {
    // Both container colours are transparent, so the bar stays see-through whether or not content
    // has scrolled under it. The caller's scrollBehavior ties any collapse to the caller's own
    // scrolling content.
    TopAppBar(
        title = { Text("ملف الراكب", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily) },
        navigationIcon = {
            IconButton(onClick = onBack) {
                // Close only calls onBack; any navigation or dismissal is up to the caller.
                Icon(Icons.Default.Close, contentDescription = "إغلاق", tint = Color.White)
            }
        },
        actions = {
            Box {
                // Tapping only asks the caller to open the menu. The menu actually shows through
                // showOptionsMenu, so it stays closed unless the caller feeds the new value back
                // in.
                IconButton(onClick = { onShowOptionsMenuChange(true) }) {
                    Icon(Icons.Default.MoreVert, contentDescription = "خيارات إضافية", tint = Color.White)
                }
                // A tap outside or a back press sends false through the same callback the icon
                // uses.
                DropdownMenu(expanded = showOptionsMenu, onDismissRequest = { onShowOptionsMenuChange(false) }) {
                    // The item first closes the menu and then asks for the report dialog, so the
                    // menu and the dialog are never both requested open.
                    DropdownMenuItem(
                        text = { Text("الإبلاغ عن الراكب", color = Color(0xFFD32F2F), fontFamily = almaraiFontFamily) },
                        onClick = {
                            onShowOptionsMenuChange(false)
                            onShowReportDialogChange(true)
                        }
                    )
                }
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent, scrolledContainerColor = Color.Transparent),
        scrollBehavior = scrollBehavior
    )
}

/** Accept / reject bar, shown only when the caller offers those actions. */
@Composable
internal fun PassengerProfileScreenBottomBar(onAccept: (() -> Unit)?, onReject: (() -> Unit)?) {
    // Draws nothing at all when neither action is given, so no empty white strip with
    // navigation-bar padding takes up space.
    if (onAccept == null && onReject == null) return
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .navigationBarsPadding()
            .padding(horizontal = 16.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // Each button has weight 1f. A lone button fills the whole row; with both present each
        // takes half the width, minus the 10dp gap.
        if (onAccept != null) {
            Button(
                onClick = onAccept,
                modifier = Modifier.weight(1f).height(46.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = brandPurple)
            ) {
                Text("قبول الراكب", fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
            }
        }
        // The reject button is built independently of accept, so a caller may offer reject without
        // accept.
        if (onReject != null) {
            OutlinedButton(
                onClick = onReject,
                modifier = Modifier.weight(1f).height(46.dp),
                shape = RoundedCornerShape(12.dp),
                border = BorderStroke(1.dp, Color(0xFFDC2626))
            ) {
                Text("رفض الطلب", color = Color(0xFFDC2626), fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
            }
        }
    }
}

/** Info card body: photo (tap to enlarge), full name, average rating and the booking details. */
@Composable
internal fun PassengerProfileCardHeader(
    request: TripRequest,
    passengerFullName: String,
    fullScreenPreviewImageUrl: MutableState<Any?>,
    fullScreenPreviewTitle: MutableState<String>,
    dynamicAverageRating: String
) {
    Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The photo is always the bundled profile_photo drawable, whatever the request holds.
            Image(
                painter = painterResource(R.drawable.profile_photo),
                contentDescription = "صورة الراكب",
                modifier = Modifier
                    .size(62.dp)
                    .clip(CircleShape)
                    .clickable {
                        // A drawable resource id (an Int) goes into the `Any?` holder, so whatever
                        // reads fullScreenPreviewImageUrl must accept resource ids as well as URL
                        // values. The title is written right after, so a reader sees both set by
                        // the same tap.
                        fullScreenPreviewImageUrl.value = R.drawable.profile_photo
                        fullScreenPreviewTitle.value = passengerFullName
                    },
                contentScale = ContentScale.Crop
            )
            Spacer(Modifier.width(12.dp))
            Column {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(passengerFullName, color = Color(0xFF0F172A), fontSize = 15.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
                    // The verified badge is shown unconditionally, with no check on the request.
                    Icon(Icons.Filled.Verified, contentDescription = "راكب موثق", modifier = Modifier.size(15.dp), tint = brandPurple)
                }
                Spacer(Modifier.height(3.dp))
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(3.dp)) {
                    Icon(Icons.Filled.Star, contentDescription = null, modifier = Modifier.size(13.dp), tint = Color(0xFFFFB800))
                    // The rating string is shown exactly as passed; any rounding or fallback text
                    // is the caller's job.
                    Text(dynamicAverageRating, color = Color(0xFF0F172A), fontSize = 12.sp, fontWeight = FontWeight.Bold)
                }
            }
        }
        Spacer(Modifier.height(12.dp))
        // The route line takes its cities from the trip attached to the request, not from fields
        // of the request itself.
        PassengerInfoLine("الرحلة", "${request.trip.fromCity} ← ${request.trip.toCity}")
        PassengerInfoLine("المقاعد المطلوبة", "${request.requestedSeats}")
        PassengerInfoLine("الحالة", request.status.label)
        // Notes whose text is blank or only whitespace add no line. Otherwise the trimmed text is
        // shown, so " hi " renders as "hi".
        if (request.notes.isNotBlank()) PassengerInfoLine("ملاحظات", request.notes.trim())
    }
}

/**
 * One label/value row: the label plus a colon in muted regular type, then the value in bold, on a
 * full-width row with 3dp of vertical padding.
 */
@Composable
private fun PassengerInfoLine(label: String, value: String) {
    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 3.dp)) {
        Text("$label: ", color = Color(0xFF64748B), fontSize = 12.sp, fontFamily = almaraiFontFamily)
        Text(value, color = Color(0xFF1E293B), fontSize = 12.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
    }
}

/** One star-filter chip; choosing a filter collapses the list again. */
@Composable
internal fun PassengerStarFilterChip(
    starFilterOptions: List<Pair<Int?, String>>,
    selectedStarFilter: MutableState<Int?>,
    isExpandedReviews: MutableState<Boolean>,
    index: Int
) {
    // index must be within starFilterOptions, or the list lookup throws IndexOutOfBoundsException.
    val (key, label) = starFilterOptions[index]
    // A chip counts as selected when the shared filter equals its key. A chip with a null key is
    // therefore selected whenever the filter is null.
    val selected = selectedStarFilter.value == key
    Surface(
        modifier = Modifier
            .clip(RoundedCornerShape(20.dp))
            .clickable {
                // Choosing a chip writes its key into the shared filter and collapses the reviews.
                // Tapping the chip that is already selected still collapses the list.
                selectedStarFilter.value = key
                isExpandedReviews.value = false
            },
        shape = RoundedCornerShape(20.dp),
        color = if (selected) brandPurple else Color(0xFFF8FAFC),
        border = BorderStroke(0.6.dp, if (selected) brandPurple else Color(0xFFCBD5E1))
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 11.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(3.dp)
        ) {
            // Only chips with a non-null key show a star; it turns white on the purple selected
            // background.
            if (key != null) {
                Icon(Icons.Filled.Star, contentDescription = null, modifier = Modifier.size(11.dp), tint = if (selected) Color.White else Color(0xFFFFB800))
            }
            Text(label, color = if (selected) Color.White else Color(0xFF334155), fontSize = 11.sp, fontFamily = almaraiFontFamily)
        }
    }
}

/**
 * Shows only the review's comment text, with fixed padding and line height.
 */
@Composable
internal fun PassengerReviewBody(rev: PassengerReview) {
    Text(
        text = rev.comment,
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 8.dp),
        color = Color(0xFF334155),
        fontSize = 11.5.sp,
        lineHeight = 18.sp,
        fontFamily = almaraiFontFamily
    )
}

/**
 * Reads the expanded flag without changing it. Collapsed, the label carries the filtered count, so
 * 7 matching reviews show "(7)"; expanded, it shows the "show less" text.
 */
@Composable
internal fun PassengerReviewsToggle(filteredReviews: List<PassengerReview>, isExpandedReviews: MutableState<Boolean>) {
    Text(
        text = if (isExpandedReviews.value) "عرض أقل" else "عرض كل التقييمات (${filteredReviews.size})",
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 7.dp),
        color = brandPurple,
        fontSize = 11.5.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = almaraiFontFamily
    )
}
