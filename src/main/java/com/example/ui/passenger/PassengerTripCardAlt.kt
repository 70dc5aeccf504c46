/*
 * Renders one trip as a tappable card for a passenger list, built from a single Trip and two
 * callbacks. The top part is a 130dp header holding a swipeable car-image pager with indicator
 * dots, a price tag and, for any state other than NONE, a status tag. Below it sit the route text
 * beside a dashed connector, the driver's details with an avatar pulled up over the header, and a
 * footer. The footer holds a booking button, shown only for the NONE state, and a
 * seat-availability label whose icon, colour and wording depend on the seat count. The private
 * rating badge and button label are small pieces used only by the main card.
 */
package com.example.ui.passenger

import androidx.compose.material.icons.filled.Star

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.outlined.DirectionsBus
import androidx.compose.material.icons.outlined.DirectionsCar
import androidx.compose.material.icons.outlined.EventSeat
import androidx.compose.material.icons.outlined.LocalFireDepartment
import androidx.compose.material.icons.outlined.Timer
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.core.Trip
import com.example.core.TripState
import com.example.core.cleanTripCityName
import com.example.core.formatDurationText
import com.example.core.formatSeatsText
import com.example.ui.components.ManafeAvatar
import com.example.ui.components.animateScrollItem
import com.example.ui.theme.Purple500
import com.example.ui.theme.Purple800
import com.example.ui.theme.Purple900
import com.example.ui.theme.SuccessGreen
import com.example.ui.theme.SurfaceVariantLight
import com.example.ui.theme.TextPrimary
import com.example.ui.theme.TextSecondary
import com.example.ui.theme.WarningOrange
import com.example.ui.theme.ErrorRed
import java.text.NumberFormat
import java.util.Locale

/**
 * Tapping anywhere on the card calls onDriverClick, while only the booking button calls onBook.
 * itemIndex is passed only to animateScrollItem for the entry animation.
 */
@Composable
fun PassengerTripCardAlt(trip: Trip, onBook: () -> Unit, onDriverClick: () -> Unit = {}, itemIndex: Int = 0, modifier: Modifier = Modifier) {
    // The page count is read from carImageUrls on each call, so the pager follows the list's
    // current size. An empty list gives zero pages, which leaves the header as an empty 130dp box
    // with only the price tag on it.
    val pagerState = rememberPagerState(pageCount = { trip.carImageUrls.size })

    // Card Wrapper
    Card(
        modifier = modifier.animateScrollItem(itemIndex).fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp).shadow(6.dp, shape = RoundedCornerShape(16.dp), ambientColor = Color(0xFF1E1B4B).copy(alpha=0.05f), spotColor = Color(0xFF1E1B4B).copy(alpha=0.08f)).clip(RoundedCornerShape(16.dp)).clickable { onDriverClick() },
        shape = RoundedCornerShape(16.dp),
        colors = androidx.compose.material3.CardDefaults.cardColors(containerColor = Color.White),
        elevation = androidx.compose.material3.CardDefaults.cardElevation(0.dp),
        border = androidx.compose.foundation.BorderStroke(0.1.dp, Brush.horizontalGradient(listOf(Purple500, Purple800)))
    ) {
        // The card's contents stack top to bottom: the image header first, then the padded details
        // column.
        Column {
            
            // --- Car Image Header Area ---
            Box(modifier = Modifier.fillMaxWidth().height(130.dp)) {
                
                // Pager Image Background
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier.fillMaxSize()
                ) { page ->
                    AsyncImage(model = trip.carImageUrls[page], contentDescription = "صورة السيارة", contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
                }

                // Page indicator dots
                if (trip.carImageUrls.size > 1) {
                    // The dots appear only for two or more images. A single image needs no
                    // indicator.
                    Row(
                        modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 8.dp),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.Top
                    ) {
                        // There is one dot per image index. The current page's dot is stretched to
                        // 12dp wide, and the rest stay as 6dp half-transparent circles. For
                        // example, with three images on page 1, the middle dot is the wide white
                        // pill.
                        for (iteration in trip.carImageUrls.indices) {
                            val color = if (pagerState.currentPage == iteration) Color.White else Color.White.copy(alpha = 0.5f)
                            Box(
                                modifier = Modifier
                                    .padding(horizontal = 2.dp)
                                    .clip(CircleShape)
                                    .background(color)
                                    .height(6.dp)
                                    .width(if (pagerState.currentPage == iteration) 12.dp else 6.dp)
                            )
                        }
                    }
                }

                // The price tag sits in the top-end corner, and only its bottom-start corner is
                // rounded so it reads as a tab cut from the image edge.
                Box(modifier = Modifier.align(Alignment.TopEnd).clip(RoundedCornerShape(bottomStart = 24.dp)).background(Purple900).padding(horizontal = 20.dp, vertical = 12.dp)) {
                    // Locale.US fixes Western digits and comma grouping whatever the device locale
                    // is. For example, a price of 1250.0 becomes "1,250". The value goes through
                    // toInt() before formatting, so no decimals are shown.
                    val formattedPrice = NumberFormat.getNumberInstance(Locale.US).format(trip.price.toInt())
                    Row(verticalAlignment = Alignment.CenterVertically) { 
                        Text(text = formattedPrice, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                        Spacer(modifier = Modifier.width(6.dp))
                        // The currency word is a separate, smaller Text after a 6dp gap, so the
                        // number and the unit can be styled differently.
                        Text(text = "ريال", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Medium) 
                    }
                }
                
                // The status tag is left out entirely for NONE, which is also the only state in
                // which the footer offers the booking button.
                if (trip.state != TripState.NONE) {
                    // Each of the three listed states gets its own colour. Any other non-NONE
                    // state falls to a transparent background, leaving just white label text over
                    // the image.
                    val statusColor = when(trip.state) {
                        TripState.PENDING_APPROVAL -> WarningOrange
                        TripState.CONFIRMED -> SuccessGreen
                        TripState.REJECTED -> ErrorRed
                        else -> Color.Transparent
                    }
                    // This mirrors the price tag in the top-start corner, with its bottom-end
                    // corner rounded.
                    Box(
                        modifier = Modifier.align(Alignment.TopStart)
                            .clip(RoundedCornerShape(bottomEnd = 24.dp)).background(statusColor)
                            .padding(horizontal = 16.dp, vertical = 8.dp)
                    ) {
                        // The visible text comes from the state's own label, not from this file.
                        Text(text = trip.state.label, color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }

            // The 16dp padding applies to the route, driver and footer sections, but not to the
            // edge-to-edge header above.
            Column(modifier = Modifier.padding(16.dp)) {
                // --- Route & Captain Info ---
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                    // The route connector column and the place texts sit side by side, both
                    // aligned to the top.
                    Row(verticalAlignment = Alignment.Top) {
                        // Route Lines
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            // The 4dp top gap lowers the start dot roughly to the middle of the
                            // first place line.
                            Spacer(modifier = Modifier.height(4.dp))
                            Box(modifier = Modifier.size(10.dp).border(2.dp, SuccessGreen, CircleShape)) // Start dot (Green Source)
                            // The Canvas is 24dp tall, and its 4dp vertical padding shrinks the
                            // draw area to 16dp, so the dashes stop short of both dots. The line
                            // runs down the centre of a 2dp strip with a 3px stroke, alternating
                            // 5px of dash with 5px of gap.
                            Canvas(modifier = Modifier.width(2.dp).height(24.dp).padding(vertical = 4.dp)) {
                                drawLine(
                                    color = Color(0xFFE2E8F0),
                                    start = Offset(size.width/2, 0f),
                                    end = Offset(size.width/2, size.height),
                                    strokeWidth = 3f,
                                    pathEffect = PathEffect.dashPathEffect(floatArrayOf(5f, 5f), 0f)
                                )
                            }
                            Box(modifier = Modifier.size(10.dp).border(2.dp, Purple800, CircleShape)) // End dot (Purple Dest)
                        }
                        Spacer(modifier = Modifier.width(8.dp))
                        
                        // Texts
                        Column {
                            // Both place names are passed through cleanTripCityName before
                            // display.
                            val fCity = cleanTripCityName(trip.fromCity)
                            val fDist = cleanTripCityName(trip.fromDistrict)
                            // The district is added only when its cleaned value is non-empty. For
                            // example, a city "A" with district "B" shows "A - B", while an empty
                            // district shows just "A".
                            val displayFrom = if (fDist.isNotEmpty()) "$fCity - $fDist" else fCity
                            
                            Text(text = displayFrom, color = TextPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                            // The departure time goes under the origin, and the date goes under
                            // the destination further down.
                            Text(text = trip.time, color = TextSecondary, fontSize = 13.sp)
                            
                            // This 16dp gap, together with the two text lines above it, is what
                            // lines the destination up with the end dot of the connector.
                            Spacer(modifier = Modifier.height(16.dp))
                            
                            val tCity = cleanTripCityName(trip.toCity)
                            val tDist = cleanTripCityName(trip.toDistrict)
                            val displayTo = if (tDist.isNotEmpty()) "$tCity - $tDist" else tCity
                            
                            Text(text = displayTo, color = TextPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                            Text(text = trip.date, color = TextSecondary, fontSize = 13.sp)
                        }
                    }
                        
                    // Vertical Divider right before driver
                    Box(modifier = Modifier.width(1.dp).height(50.dp).background(SurfaceVariantLight).padding(top = 4.dp))
                    
                    // The driver's details and the avatar column sit side by side at the far end
                    // of the route row, because that row uses SpaceBetween.
                    Row {
                        Column(horizontalAlignment = Alignment.End) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                // The check icon is drawn for every driver; nothing in the Trip
                                // decides whether it appears.
                                Icon(Icons.Filled.CheckCircle, contentDescription="Verified", modifier=Modifier.size(16.dp), tint=SuccessGreen)
                                Spacer(modifier = Modifier.width(4.dp))
                                Text(text = trip.driverName, color = TextPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                            }
                            Spacer(modifier = Modifier.height(6.dp))
                            // This is recomputed only when carModel changes. The lowercase call
                            // uses Locale.ROOT so matching the English keywords does not depend on
                            // the device locale. Because the check looks for substrings, any model
                            // containing "van" anywhere in its name, including "Van" in mixed
                            // case, gets the bus icon.
                            val isBig = remember(trip.carModel) {
                                val carModelStr = trip.carModel.lowercase(Locale.ROOT)
                                carModelStr.contains("باص") || carModelStr.contains("هايس") || carModelStr.contains("فان") || carModelStr.contains("حافلة") || carModelStr.contains("ميكروباص") || carModelStr.contains("bus") || carModelStr.contains("van") || carModelStr.contains("hiace")
                            }
                            // The chosen icon and its content description both follow the same
                            // isBig flag, so they always agree.
                            val carIcon = if (isBig) Icons.Outlined.DirectionsBus else Icons.Outlined.DirectionsCar
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Icon(carIcon, contentDescription = if (isBig) "باص / فان" else "سيارة صغيرة / سيدان", modifier=Modifier.size(16.dp), tint=TextSecondary)
                                Spacer(modifier = Modifier.width(4.dp))
                                Text(text = trip.carModel, color = TextSecondary, fontSize = 13.sp)
                            }
                            // This line shows the plate type and the duration, each preceded by a
                            // bullet.
                            Spacer(modifier = Modifier.height(2.dp))
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text("•", color = TextSecondary, fontSize = 16.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(end = 4.dp))
                                Text(text = trip.plateType, color = TextSecondary, fontSize = 13.sp)
                                
                                Text("•", color = TextSecondary, fontSize = 16.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(horizontal = 4.dp))
                                Icon(Icons.Outlined.Timer, contentDescription="مدة الرحلة", modifier=Modifier.size(14.dp), tint=TextSecondary)
                                Spacer(modifier = Modifier.width(2.dp))
                                // The hour-to-text conversion is delegated to formatDurationText.
                                Text(text = formatDurationText(trip.durationHours), color = TextSecondary, fontSize = 13.sp)
                            }
                        }
                        // The 12dp gap separates the text column from the avatar.
                        Spacer(modifier = Modifier.width(12.dp))
                        
                        // Driver avatar + badge
                        Column(horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier.offset(y = (-36).dp)) {
                            // Moving the column up by 36dp with offset does not change its
                            // measured size. That lets the 64dp avatar overlap the header image
                            // without taking extra height in the row.
                            ManafeAvatar(
                                imageUrl = trip.driverImageUrl,
                                name = trip.driverName,
                                size = 64.dp,
                                borderColor = Color.White,
                                borderWidth = 3.dp
                            )
                            
                            // The badge is pulled up a further 10dp so it overlaps the avatar's
                            // lower edge. The white surface and shadow lift it off the picture.
                            Surface(
                                shape = RoundedCornerShape(12.dp), color = Color.White, shadowElevation = 2.dp,
                                modifier = Modifier.offset(y = (-10).dp)
                            ) {
                                PassengerTripCardAltDriverBadge(trip)
                            }
                        }
                    }
                }
                
                // A thin divider separates the trip details from the booking footer.
                Spacer(modifier = Modifier.height(4.dp))
                HorizontalDivider(thickness = 1.dp, color = SurfaceVariantLight)
                Spacer(modifier = Modifier.height(12.dp))

                // --- Booking/Fill-fast Section ---
                Row(
                    modifier = Modifier.fillMaxWidth().padding(top = 4.dp), 
                    verticalAlignment = Alignment.CenterVertically, 
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // The booking button appears only when the passenger has no booking state on
                    // this trip.
                    if (trip.state == TripState.NONE) {
                        Button(
                            onClick = onBook, modifier = Modifier.height(38.dp), shape = RoundedCornerShape(12.dp), 
                            colors = androidx.compose.material3.ButtonDefaults.buttonColors(containerColor = WarningOrange),
                            contentPadding = PaddingValues(horizontal = 32.dp, vertical = 0.dp)
                        ) { BookButtonLabel() }
                    } else {
                        // When there is no button, a fixed 32dp spacer takes its place so
                        // SpaceBetween still pushes the seat label to the far side.
                        Spacer(modifier = Modifier.width(32.dp))
                    }

                    // Two or fewer seats count as scarce. Zero and negative counts count too,
                    // since the test is only an upper bound.
                    val isScarce = trip.availableSeats <= 2
                    
                    // Standard Urgency threshold colors
                    val colorVal = when (trip.availableSeats) {
                        // The colour is keyed on exact counts, not on isScarce. So 1 gives red and
                        // 2 gives orange, but 0 gets the secondary colour while still showing the
                        // scarce icon, suffix and bold weight. A count of 3 gives secondary
                        // colour, the seat icon and medium weight.
                        1 -> ErrorRed
                        2 -> WarningOrange
                        else -> TextSecondary
                    }
                    
                    // Both branches start from the same formatSeatsText output and differ only in
                    // the suffix word chosen by isScarce.
                    val displayText = if (isScarce) "${formatSeatsText(trip.availableSeats)} فقط" else "${formatSeatsText(trip.availableSeats)} متاحة"
                    val vectorIcon = if (isScarce) Icons.Outlined.LocalFireDepartment else Icons.Outlined.EventSeat

                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The icon is decorative, with a null content description, since the text
                        // beside it already states the count.
                        Icon(vectorIcon, contentDescription = null, modifier = Modifier.size(18.dp), tint = colorVal)
                        Spacer(modifier = Modifier.width(6.dp))
                        Text(text = displayText, color = colorVal, fontSize = 14.sp, fontWeight = if (isScarce) FontWeight.Bold else FontWeight.Medium)
                    }
                }
            }
        }
    }
}

/** Rating badge under the captain's avatar. */
@Composable
private fun PassengerTripCardAltDriverBadge(trip: Trip) {
    // The badge sits inside the white Surface of the avatar column, and the padding here sets its
    // pill size.
    Row(Modifier.padding(horizontal = 8.dp, vertical = 3.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(Icons.Filled.Star, contentDescription = null, modifier = Modifier.size(13.dp), tint = WarningOrange)
        Spacer(modifier = Modifier.width(3.dp))
        // The rating is shown through plain toString(), so it appears exactly as the number
        // prints, for example "4.5", with no fixed number of decimals.
        Text(text = trip.driverRating.toString(), color = TextPrimary, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        // The review count follows the rating in parentheses with a leading space, in a smaller
        // secondary style. For example, 12 reviews shows " (12)".
        Text(text = " (${trip.driverReviewCount})", color = TextSecondary, fontSize = 11.sp)
    }
}

/**
 * Only the button's text is defined here; the booking button sets the orange background and the
 * padding.
 */
@Composable
private fun BookButtonLabel() {
    // The label is white and bold to stand out against the orange button.
    Text(text = "احجز الآن", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
}
