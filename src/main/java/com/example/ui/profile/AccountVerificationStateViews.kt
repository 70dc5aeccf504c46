/*
 * Draws the views for the pending-review and approved states, plus a timeline row used for review
 * stages. The pending view collects AuthManager's current user and its countdown of seconds. It
 * reloads the stored verification details and document data only when the verification status
 * changes, and spreads the fields of those triples into PendingReviewCardItem. The approved view
 * reads the reference id once, when it enters composition. TimelineStageItem turns a stage status
 * into an accent colour and a marker, and draws a connector down to the next stage unless the
 * stage is the last.
 */
package com.example.ui.profile

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.Verified
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.example.R
import com.example.core.auth.AuthManager
import com.example.ui.Role
import com.example.ui.theme.almaraiFontFamily
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Shown while the submission is under review: the animation and badge, the time left until the
 * review is due, the submission card with its reference id and timeline, and the way back.
 */
@Composable
internal fun PendingReviewStateView(handleCloseAction: () -> Unit) {
    val context = LocalContext.current
    val clipboardManager = LocalClipboardManager.current
    // Delegated with by, so reading user here subscribes the whole view to profile changes.
    val user by AuthManager.currentUser.collectAsState()
    // The countdown row below is shown only while this value stays above zero.
    val secondsRemaining by AuthManager.verificationSecondsRemaining.collectAsState()
    val isDriver = user.role == Role.DRIVER
    // Both reads are keyed on the verification status, so they run again only when the status
    // changes, not on every countdown tick.
    val details = remember(user.verificationStatus) { AuthManager.getVerificationDetails(context) }
    val documentData = remember(user.verificationStatus) { AuthManager.getVerificationDocumentData(context) }
    // Keyed on the submission time, so the formatter is rebuilt only when that time changes; the
    // pattern uses a 12-hour clock with an AM/PM marker in the Arabic locale.
    val formattedDate = remember(details.second) {
        SimpleDateFormat("yyyy/MM/dd - hh:mm a", Locale("ar")).format(Date(details.second))
    }
    val composition = rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.manafea_logo_scan))
    // IterateForever loops the animation for as long as the view stays in composition.
    val progress = animateLottieCompositionAsState(composition.value, iterations = LottieConstants.IterateForever)

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(start = 18.dp, top = 20.dp, end = 18.dp, bottom = 40.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // PendingReviewItemContent returns a lambda that takes the item scope, which is supplied
        // here as this.
        item { PendingReviewItemContent(progress, isDriver, composition)(this) }
        if (secondsRemaining > 0) {
            item {
                Text(
                    text = "الوقت المتبقي للمراجعة: %02d:%02d".format(Locale.US, secondsRemaining / 60, secondsRemaining % 60),
                    color = Color(0xFF8033FE),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = almaraiFontFamily,
                    modifier = Modifier.padding(bottom = 14.dp)
                )
            }
        }
        item {
            // Arguments are positional: the first and third document fields, then the reference id
            // (details.third), context and details.first, with the formatted date last;
            // documentData.second is not used.
            PendingReviewCardItem(
                documentData.first, documentData.third, isDriver, clipboardManager, details.third, context, details.first, formattedDate
            )(this)
        }
        item { PendingReviewStateView3Item(isDriver) }
        item { PendingReviewStateView3Button(onNavigateBack = handleCloseAction) }
    }
}

/** Shown once the account is verified. */
@Composable
internal fun ApprovedStateView(handleCloseAction: () -> Unit) {
    val context = LocalContext.current
    // remember has no key, so the reference id is read once per entry into composition and is not
    // refreshed afterwards.
    val refId = remember { AuthManager.getVerificationDetails(context).third }
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Box(
            modifier = Modifier.size(96.dp).clip(CircleShape).background(Color(0xFFDCFCE7)),
            contentAlignment = Alignment.Center
        ) {
            Icon(Icons.Rounded.Verified, contentDescription = null, tint = Color(0xFF15803D), modifier = Modifier.size(52.dp))
        }
        Spacer(Modifier.height(18.dp))
        Text(
            text = "تم توثيق حسابك بنجاح",
            color = Color(0xFF1E293B),
            fontSize = 18.sp,
            fontWeight = FontWeight.ExtraBold,
            fontFamily = almaraiFontFamily
        )
        Spacer(Modifier.height(6.dp))
        Text(
            text = "أصبح حسابك موثقاً، ويمكنك الآن حجز الرحلات والاستفادة من جميع الميزات.",
            color = Color(0xFF64748B),
            fontSize = 12.sp,
            fontFamily = almaraiFontFamily,
            textAlign = TextAlign.Center,
            lineHeight = 18.sp
        )
        Spacer(Modifier.height(14.dp))
        Surface(
            shape = RoundedCornerShape(50.dp),
            color = Color(0xFFF5F3FF),
            border = BorderStroke(0.5.dp, Color(0xFFDDD6FE)),
            content = { Box(Modifier.padding(horizontal = 14.dp, vertical = 6.dp)) { RefIdText(refId)() } }
        )
        Spacer(Modifier.height(28.dp))
        Button(
            onClick = handleCloseAction,
            modifier = Modifier.fillMaxWidth().height(50.dp),
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF8033FE))
        ) {
            Text("متابعة", color = Color.White, fontWeight = FontWeight.Bold, fontSize = 14.sp, fontFamily = almaraiFontFamily)
        }
    }
}

/** One stage of the review timeline, joined to the next by a line unless it is the last. */
@Composable
internal fun ColumnScope.TimelineStageItem(
    title: String,
    desc: String,
    stageStatus: StageStatus,
    isLast: Boolean = false
) {
    // The accent colours both the ring and the connector, so a stage's status also tints the line
    // leading to the next stage.
    val accent = when (stageStatus) {
        StageStatus.COMPLETED -> Color(0xFF15803D)
        StageStatus.IN_PROGRESS -> Color(0xFFD97706)
        StageStatus.PENDING -> Color(0xFFCBD5E1)
    }
    Row(modifier = Modifier.fillMaxWidth()) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // Completed stages get a filled circle with a check, in-progress stages a white circle
            // with a small dot, and pending stages only a grey ring.
            Box(
                modifier = Modifier
                    .size(20.dp)
                    .clip(CircleShape)
                    .background(if (stageStatus == StageStatus.COMPLETED) accent else Color.White)
                    .border(2.dp, accent, CircleShape),
                contentAlignment = Alignment.Center
            ) {
                if (stageStatus == StageStatus.COMPLETED) {
                    Icon(Icons.Rounded.Check, contentDescription = null, tint = Color.White, modifier = Modifier.size(12.dp))
                } else if (stageStatus == StageStatus.IN_PROGRESS) {
                    Box(Modifier.size(8.dp).clip(CircleShape).background(accent))
                }
            }
            if (!isLast) {
                // A 30dp line at half alpha joins this marker to the next stage's marker.
                Box(Modifier.width(2.dp).height(30.dp).background(accent.copy(alpha = 0.5f)))
            }
        }
        Spacer(Modifier.width(10.dp))
        // The 8dp bottom padding spaces the text next to the connector; the last stage gets none.
        Column(modifier = Modifier.padding(bottom = if (isLast) 0.dp else 8.dp)) {
            Text(title, color = Color(0xFF1E293B), fontSize = 12.5.sp, fontWeight = FontWeight.Bold, fontFamily = almaraiFontFamily)
            Text(desc, color = Color(0xFF64748B), fontSize = 11.sp, fontFamily = almaraiFontFamily)
        }
    }
}
