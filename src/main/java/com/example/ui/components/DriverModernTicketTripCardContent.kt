/*
 * Renders the driver's car panel for a bottom sheet: a header with the car type, the model year
 * and a close button, a 180dp car image, and a bordered card whose trip details come from
 * DriverModernTicketTripCardDetails. The image source starts as the trip's first car image URL.
 * The driver's verified photo from AuthManager replaces it when that URL is missing or is a
 * placeholder avatar name. Local paths become File objects, remote and content URIs pass through
 * as strings, and anything else maps to a bundled drawable chosen by avatar name or by keywords in
 * trip.carModel. The caller owns showCarBottomSheet, and this composable only ever writes false to
 * it.
 */
package com.example.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.DirectionsCar
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.core.Trip
import com.example.core.auth.AuthManager
import com.example.ui.theme.almaraiFontFamily
import java.io.File

/**
 * carType and carYear are inserted verbatim into the subtitle text, so any formatting they need
 * must happen before this call.
 */
@Composable
internal fun DriverModernTicketTripCardContent(
    trip: Trip,
    carType: String,
    carYear: String,
    showCarBottomSheet: MutableState<Boolean>
) {
    // navigationBarsPadding is applied after the 24dp bottom padding, so the system navigation bar
    // inset is added on top of it and the content stays clear of the bar.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 20.dp, end = 20.dp, bottom = 24.dp)
            .navigationBarsPadding()
    ) {
        // Row: car identity and close button
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives this row all the width the close button leaves free, so long car
            // text cannot push the button off the edge.
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Car Icon Badge
                Box(
                    modifier = Modifier
                        .size(36.dp)
                        .clip(CircleShape)
                        .background(Color(0xFFF3F0FF)),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = Icons.Outlined.DirectionsCar,
                        contentDescription = null,
                        modifier = Modifier.size(19.dp),
                        tint = Color(0xFF8033FE)
                    )
                }
                Spacer(Modifier.width(10.dp))
                Column {
                    Text(
                        text = "سيارة الكابتن المعتمدة",
                        color = Color(0xFF1E1B4B),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = almaraiFontFamily
                    )
                    Text(
                        text = "$carType • موديل $carYear",
                        color = Color(0xFF64748B),
                        fontSize = 11.5.sp,
                        fontFamily = almaraiFontFamily
                    )
                }
            }

            // Closes the car bottom sheet
            IconButton(
                onClick = { showCarBottomSheet.value = false },
                modifier = Modifier
                    .size(32.dp)
                    .clip(CircleShape)
                    .background(Color(0xFFF1F5F9))
            ) {
                Icon(
                    imageVector = Icons.Outlined.Close,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = Color(0xFF0F1318)
                )
            }
        }

        Spacer(Modifier.height(16.dp))

        // Car Image Area (full width x 180.dp)
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(180.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(Color(0xFFF8FAFC)),
            contentAlignment = Alignment.TopStart
        ) {
            // remember has no keys, so the verified photo is read once when this Box enters
            // composition; later changes in AuthManager storage appear only after the panel leaves
            // and re-enters composition.
            val context = LocalContext.current
            val verifiedCarPhoto = remember {
                AuthManager.getDriverCarPhoto(context)
            }
            // Only the first entry of carImageUrls is used, and an empty list yields null, which
            // counts as missing below.
            val rawUrl = trip.carImageUrls.firstOrNull()
            // The verified photo replaces a missing or placeholder trip image
            val urlToDisplay = if (verifiedCarPhoto.isNotBlank() && (rawUrl.isNullOrBlank() || rawUrl == "car_avatar_suv" || rawUrl == "car_avatar")) {
                // For example, rawUrl "car_avatar" with a non-blank verified path gives that path,
                // while an https rawUrl is kept even when a verified photo exists.
                verifiedCarPhoto
            } else {
                rawUrl
            }

            // Any string starting with "http" counts, which covers https, and avatar names and
            // other plain strings fall through to the drawable mapping.
            val isCustom = urlToDisplay != null && urlToDisplay.isNotBlank() && (
                urlToDisplay.startsWith("/") ||
                urlToDisplay.startsWith("file://") ||
                urlToDisplay.startsWith("content://") ||
                urlToDisplay.startsWith("http")
            )

            // Map predefined master avatars to drawable resources
            val imageModel = if (isCustom) {
                val filePath = urlToDisplay?.substringBefore("?t=")?.removePrefix("file://")
                if (filePath != null && filePath.startsWith("/")) {
                    File(filePath)
                } else {
                    urlToDisplay
                }
            } else {
                // The SUV name is tested first because contains("car_avatar") also matches
                // "car_avatar_suv". Only after that is the trip.carModel keyword check reached,
                // and unmatched models fall to the standard avatar.
                when {
                    urlToDisplay == "car_avatar_suv" || urlToDisplay?.contains("car_avatar_suv") == true -> com.example.R.drawable.car_avatar_suv
                    urlToDisplay == "car_avatar" || urlToDisplay?.contains("car_avatar") == true -> com.example.R.drawable.car_avatar
                    trip.carModel.contains("هايس") || trip.carModel.contains("باص") -> com.example.R.drawable.car_avatar
                    trip.carModel.contains("لاندكروزر") || trip.carModel.contains("صالون") || trip.carModel.contains("باترول") || trip.carModel.contains("برادو") -> com.example.R.drawable.car_avatar_suv
                    else -> com.example.R.drawable.car_avatar
                }
            }

            // Coil receives a File, a String or a drawable resource id here, and Crop fills the
            // 180dp box while the parent's rounded clip trims the corners.
            AsyncImage(
                model = imageModel,
                contentDescription = "معاينة السيارة",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }

        Spacer(Modifier.height(14.dp))

        // Trip details card
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            color = Color(0xFFF8FAFC),
            border = BorderStroke(1.dp, Color(0xFFE2E8F0))
        ) {
            // The whole trip is handed over, and this Surface only supplies the background, border
            // and corner shape.
            DriverModernTicketTripCardDetails(trip = trip)
        }
    }
}
