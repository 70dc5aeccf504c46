/*
 * Renders the body of a route search card, which is also reused as a driver's trip-publishing
 * form. The caller owns all state: city, district, date, time and seat values come in as plain
 * parameters, and every tap is sent back out through a callback without changing anything locally.
 * `hasActiveFilters` is computed first and drives the reset button's fade, press scale and enabled
 * state. `showDriverAddTripControls` chooses the lower section. When it is false, a single date
 * pill is shown. When it is true, date, time and seat pickers are shown side by side, followed by
 * a publish button.
 */
package com.example.ui.passenger

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material.icons.outlined.AccessTime
import androidx.compose.material.icons.outlined.CalendarToday
import androidx.compose.material.icons.outlined.Groups
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material.icons.outlined.Route
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.MyLocation
import androidx.compose.material.icons.rounded.Place
import androidx.compose.material.icons.rounded.Remove
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.components.LocationSelectionBox
import com.example.ui.components.formatDisplayDate
import com.example.ui.theme.almaraiFontFamily
import com.example.ui.theme.purple100
import com.example.ui.theme.purple800
import com.example.ui.theme.successGreen
import com.example.ui.theme.surfaceVariantLight
import com.example.ui.theme.textPrimary
import com.example.ui.theme.textSecondary

/**
 * Content of the passenger search card: the header with its reset button, the route fields,
 * and either the date pill or the driver's date, time and seat pickers with the publish button.
 */
@Composable
fun SearchBoxCardContent(
    fromCity: String,
    fromDistrict: String,
    toCity: String,
    toDistrict: String,
    searchDate: String,
    onFromClick: () -> Unit,
    onFromDistrictClick: () -> Unit,
    onToClick: () -> Unit,
    onToDistrictClick: () -> Unit,
    onDateClick: () -> Unit,
    onTimeClick: () -> Unit,
    onSwapClick: () -> Unit,
    onResetClick: () -> Unit,
    headerTitle: String,
    showDriverAddTripControls: Boolean,
    selectedTime: String,
    seatsCount: Int,
    onSeatsChange: (Int) -> Unit,
    onPublishTrip: () -> Unit
) {
    // Counts the search as filtered when any of the four route fields has non-whitespace text,
    // whatever the date is. For example, fromCity = "x" with an empty date gives true, and all
    // four fields blank with a date set falls through to the date check below.
    val hasActiveFilters = if (fromCity.isNotBlank() || fromDistrict.isNotBlank() || toCity.isNotBlank() || toDistrict.isNotBlank()) {
        true // Any city or district filter counts as active filter
    } else {
        // A date counts as a filter only if it is non-blank and differs from the placeholder
        // literal that the date pill shows for an empty date. An empty string, whitespace only, or
        // that exact literal all give false.
        searchDate.isNotBlank() && searchDate != "كل التواريخ"
    }

    // Root column that stacks the header, the route row and one of the two lower sections, with
    // 16dp side and 18dp vertical padding.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 18.dp)
    ) {
        // Header Row: Title + Reset
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Left side of the header, which pairs the route icon with the caller-supplied title.
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Uses `headerTitle` as its content description, so accessibility services get the
                // same text that is shown next to it.
                Icon(
                    imageVector = Icons.Outlined.Route,
                    contentDescription = headerTitle,
                    tint = Color(0xFF8033FE),
                    modifier = Modifier.size(20.dp)
                )
                Spacer(modifier = Modifier.width(7.dp))
                Text(
                    text = headerTitle,
                    color = textPrimary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = almaraiFontFamily,
                    style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
                )
            }

            // A single interaction source is shared by the press-state read below and by the
            // `clickable` on the reset row. Without that sharing, `isPressed` would never see the
            // row's presses. `remember` keeps the same instance across recompositions.
            val interactionSource = remember { MutableInteractionSource() }
            // Becomes true while a finger is held down on the reset row and false once it is
            // released or the press is cancelled.
            val isPressed by interactionSource.collectIsPressedAsState()
            
            // Shrinks the reset row to 95% only while it is pressed and filters are active. For
            // example, pressed with no filters gives a target of 1f, so no shrink happens.
            val scale by animateFloatAsState(
                targetValue = if (isPressed && hasActiveFilters) 0.95f else 1f,
                label = "reset_scale"
            )
            
            // Fades the reset row between fully visible and fully transparent as filters appear or
            // clear. The row keeps its layout space while invisible, so the title does not shift.
            val visibilityAlpha by animateFloatAsState(
                targetValue = if (hasActiveFilters) 1f else 0f,
                label = "reset_visibility_alpha"
            )
            
            // Dims the row while it is held. The value is multiplied into the layer alpha, so with
            // filters active it gives 1 × 0.75 = 0.75, and while faded out it gives 0 × anything =
            // 0.
            val pressAlpha = if (isPressed) 0.75f else 1f

            // The graphics layer scales and fades the row without changing its measured size.
            // `indication = null` removes the default ripple, so the scale and alpha above are the
            // only press feedback. `enabled = hasActiveFilters` stops the transparent row from
            // firing `onResetClick`. The test tag lets UI tests find this row.
            Row(
                modifier = Modifier
                    .graphicsLayer {
                        // Combines the filter fade with the press dim into a single alpha for the
                        // layer.
                        alpha = visibilityAlpha * pressAlpha
                        // Uses the same animated value on both axes, so the row shrinks evenly
                        // around its center.
                        scaleX = scale
                        scaleY = scale
                    }
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null,
                        enabled = hasActiveFilters,
                        onClick = onResetClick
                    )
                    .testTag("reset_search_button"),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Muted refresh icon that sits at the start of the reset label.
                Icon(
                    imageVector = Icons.Outlined.Refresh,
                    contentDescription = "إعادة ضبط",
                    tint = Color(0xFF64748B),
                    modifier = Modifier.size(14.dp)
                )
                // Reset label, with the same muted color as its icon.
                Text(
                    text = "إعادة ضبط",
                    color = Color(0xFF64748B),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = almaraiFontFamily
                )
            }
        }

        // Fixed 16dp gap between the header and the route row.
        Spacer(modifier = Modifier.height(16.dp))

        // Route row with the swap button over its center
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            // The two location boxes each take `weight(1f)`, so they split the width equally after
            // the 18dp gap. The swap button drawn in the parent Box sits centered over that gap.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(18.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // "From" location box
                LocationSelectionBox(
                    label = "محطة الانطلاق",
                    city = fromCity,
                    district = fromDistrict,
                    onClick = onFromClick,
                    onDistrictClick = onFromDistrictClick,
                    icon = Icons.Rounded.MyLocation,
                    iconColor = purple800,
                    cornerRadius = 4.dp,
                    modifier = Modifier.weight(1f)
                )

                // "To" location box
                LocationSelectionBox(
                    label = "وجهة الوصول",
                    city = toCity,
                    district = toDistrict,
                    onClick = onToClick,
                    onDistrictClick = onToDistrictClick,
                    icon = Icons.Rounded.Place,
                    iconColor = successGreen,
                    smallRadius = 4.dp,
                    modifier = Modifier.weight(1f)
                )
            }

            // Swap button
            Box(
                modifier = Modifier
                    .align(Alignment.Center)
                    .offset(y = 14.dp)
                    .size(38.dp)
                    .clip(CircleShape)
                    .background(Color.White)
                    .border(0.8.dp, Color(0xFFE2E8F0), CircleShape)
                    .clickable(onClick = onSwapClick),
                contentAlignment = Alignment.Center
            ) {
                // A 28dp tinted disc inside the 38dp white circle leaves a 5dp white ring on every
                // side around the swap icon.
                Box(
                    modifier = Modifier
                        .size(28.dp)
                        .clip(CircleShape)
                        .background(purple100),
                    contentAlignment = Alignment.Center
                ) {
                    // The swap icon has a content description because it is the only visible
                    // content of a clickable control.
                    Icon(
                        imageVector = Icons.Filled.SwapHoriz,
                        contentDescription = "تبديل الاتجاه",
                        tint = purple800,
                        modifier = Modifier.size(17.dp)
                    )
                }
            }
        }

        // The passenger layout shows only a date pill. The driver layout in the else branch adds
        // time, seats and publish.
        if (!showDriverAddTripControls) {
            // Date pill below the route row
            Spacer(modifier = Modifier.height(14.dp))
            // The whole capsule is one click target for `onDateClick`. Padding is applied after
            // `clickable`, so the padded area also responds to taps.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(CircleShape)
                    .background(surfaceVariantLight)
                    .border(0.8.dp, Color(0xFFE2E8F0), CircleShape)
                    .clickable(onClick = onDateClick)
                    .padding(horizontal = 14.dp, vertical = 9.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // `SpaceBetween` pushes the label group to one end and the value with its arrow to
                // the other.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Label group made of the calendar badge, a spacer and the fixed date caption.
                    Row(
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // 26dp tinted circle that frames the calendar icon.
                        Box(
                        modifier = Modifier
                            .size(26.dp)
                            .clip(CircleShape)
                            .background(purple100),
                        contentAlignment = Alignment.Center
                    ) {
                            // Decorative icon, so its content description is null and the caption
                            // beside it carries the meaning.
                            Icon(
                                imageVector = Icons.Outlined.CalendarToday,
                                contentDescription = null,
                                tint = purple800,
                                modifier = Modifier.size(14.dp)
                            )
                        }
                        // 8dp gap between the calendar badge and the caption.
                        Spacer(modifier = Modifier.width(8.dp))
                        // Fixed caption. It uses the default font family, not `almaraiFontFamily`.
                        Text(
                            text = "تاريخ الرحلة",
                            color = textPrimary,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    // Value group made of the chosen date text and a bordered dropdown circle.
                    Row(
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Only an exactly empty `searchDate` shows the placeholder in the
                        // secondary color. Any other value, including whitespace, goes through
                        // `formatDisplayDate` and is drawn in `purple800`. The text stays on one
                        // line and is cut off with an ellipsis if it is too long.
                        Text(
                            text = if (searchDate.isEmpty()) "كل التواريخ" else formatDisplayDate(searchDate),
                            color = if (searchDate.isEmpty()) textSecondary else purple800,
                            fontSize = 11.5.sp,
                            fontWeight = FontWeight.SemiBold,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                        // 8dp gap between the date text and the dropdown circle.
                        Spacer(modifier = Modifier.width(8.dp))
                        // White 24dp circle with a light border that holds the dropdown arrow.
                        Box(
                            modifier = Modifier
                                .size(24.dp)
                                .clip(CircleShape)
                                .background(Color.White)
                                .border(0.8.dp, Color(0xFFE2E8F0), CircleShape),
                            contentAlignment = Alignment.Center
                        ) {
                            // Decorative arrow with no content description. The whole pill is what
                            // handles the tap.
                            Icon(
                                imageVector = Icons.Filled.KeyboardArrowDown,
                                contentDescription = null,
                                tint = purple800,
                                modifier = Modifier.size(15.dp)
                            )
                        }
                    }
                }
            }
        } else {
            // 14dp gap between the route row and the driver panel.
            Spacer(modifier = Modifier.height(14.dp))
            // Rounded panel that holds the three driver pickers on a light surface with 12dp inner
            // padding.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(18.dp))
                    .background(surfaceVariantLight)
                    .padding(12.dp)
            ) {
                // Three columns with `weight(1f)` each share the width equally with 8dp gaps. Top
                // alignment keeps their headings level.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Date title and picker stacked
                    Column(
                        modifier = Modifier.weight(1f)
                    ) {
                        // Heading for the date picker, made of an icon and a caption.
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // Decorative calendar icon for the date heading.
                            Icon(
                                imageVector = Icons.Outlined.CalendarToday,
                                contentDescription = null,
                                tint = Color(0xFF8033FE),
                                modifier = Modifier.size(15.dp)
                            )
                            // 4dp gap between the icon and the caption.
                            Spacer(modifier = Modifier.width(4.dp))
                            // Date heading caption, with the same style as the time and seat
                            // headings.
                            Text(
                                text = "التاريخ",
                                color = Color(0xFF1E1B4B),
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = almaraiFontFamily
                            )
                        }
                        // 6dp gap between the heading and its 38dp picker box.
                        Spacer(modifier = Modifier.height(6.dp))
                        // Opens the same `onDateClick` callback as the passenger pill, inside a
                        // white 38dp field.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(38.dp)
                                .clip(RoundedCornerShape(12.dp))
                                .background(Color.White)
                                .clickable(onClick = onDateClick)
                                .padding(horizontal = 8.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            // Row inside the date field that places the value text before the
                            // dropdown arrow.
                            Row(
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // This empty-date placeholder is a different literal from the
                                // passenger pill's placeholder. `weight(1f)` lets the text take
                                // the spare width, so the arrow stays at the end and long dates
                                // are cut off with an ellipsis.
                                Text(
                                    text = if (searchDate.isEmpty()) "اختر التاريخ" else formatDisplayDate(searchDate),
                                    modifier = Modifier.weight(1f),
                                    color = if (searchDate.isEmpty()) Color(0xFF64748B) else Color(0xFF8033FE),
                                    fontSize = 10.5.sp,
                                    fontWeight = FontWeight.Bold,
                                    fontFamily = almaraiFontFamily,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1
                                )
                                // Decorative dropdown arrow for the date field.
                                Icon(
                                    imageVector = Icons.Filled.KeyboardArrowDown,
                                    contentDescription = null,
                                    tint = Color(0xFF8033FE),
                                    modifier = Modifier.size(16.dp)
                                )
                            }
                        }
                    }

                    // Time title and picker stacked
                    Column(
                        modifier = Modifier.weight(1f)
                    ) {
                        // Heading for the time picker, made of a clock icon and a caption.
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // Decorative clock icon for the time heading.
                            Icon(
                                imageVector = Icons.Outlined.AccessTime,
                                contentDescription = null,
                                tint = Color(0xFF8033FE),
                                modifier = Modifier.size(15.dp)
                            )
                            // 4dp gap between the clock icon and the caption.
                            Spacer(modifier = Modifier.width(4.dp))
                            // Time heading caption.
                            Text(
                                text = "الوقت",
                                color = Color(0xFF1E1B4B),
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = almaraiFontFamily
                            )
                        }
                        // 6dp gap between the time heading and its field.
                        Spacer(modifier = Modifier.height(6.dp))
                        // Time field that sends taps to `onTimeClick`. It is otherwise laid out
                        // the same as the date field.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(38.dp)
                                .clip(RoundedCornerShape(12.dp))
                                .background(Color.White)
                                .clickable(onClick = onTimeClick)
                                .padding(horizontal = 8.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            // Row inside the time field that places the value text before the
                            // arrow.
                            Row(
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // `selectedTime` is shown exactly as passed in, with no
                                // formatting. An empty string shows the placeholder in gray.
                                Text(
                                    text = if (selectedTime.isEmpty()) "اختر الوقت" else selectedTime,
                                    modifier = Modifier.weight(1f),
                                    color = if (selectedTime.isEmpty()) Color(0xFF64748B) else Color(0xFF8033FE),
                                    fontSize = 10.5.sp,
                                    fontWeight = FontWeight.Bold,
                                    fontFamily = almaraiFontFamily,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1
                                )
                                // Decorative dropdown arrow for the time field.
                                Icon(
                                    imageVector = Icons.Filled.KeyboardArrowDown,
                                    contentDescription = null,
                                    tint = Color(0xFF8033FE),
                                    modifier = Modifier.size(16.dp)
                                )
                            }
                        }
                    }

                    // Seats stacked
                    Column(
                        modifier = Modifier.weight(1f)
                    ) {
                        // Heading for the seat stepper, made of a group icon and a caption.
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // Decorative group icon for the seats heading.
                            Icon(
                                imageVector = Icons.Outlined.Groups,
                                contentDescription = null,
                                tint = Color(0xFF8033FE),
                                modifier = Modifier.size(15.dp)
                            )
                            // 4dp gap between the group icon and the caption.
                            Spacer(modifier = Modifier.width(4.dp))
                            // Seats heading caption.
                            Text(
                                text = "المقاعد",
                                color = Color(0xFF1E1B4B),
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = almaraiFontFamily
                            )
                        }
                        // 6dp gap between the seats heading and the stepper box.
                        Spacer(modifier = Modifier.height(6.dp))
                        // The stepper box itself is not clickable. Only the two round buttons
                        // inside it respond to taps.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(38.dp)
                                .clip(RoundedCornerShape(12.dp))
                                .background(Color.White)
                                .padding(horizontal = 4.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            // Lays out the plus button, the count and the minus button in that
                            // order, with space between them.
                            Row(
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Allows one more seat only below 10. At `seatsCount = 10` the plus
                            // button is disabled and grayed out.
                            val canIncrease = seatsCount < 10
                            // Allows one fewer seat only above 1. At `seatsCount = 1` the minus
                            // button is disabled. A value outside 1 to 10 passed in by the caller
                            // is still displayed, and only steps back toward the range: for
                            // example, 12 can only go down to 11.
                            val canDecrease = seatsCount > 1

                            // Keyed on `seatsCount`, so a new lambda is built whenever the count
                            // changes. Without that key, a cached lambda would keep reporting the
                            // first count plus one. The inner `canIncrease` check repeats the
                            // `enabled` flag on the button.
                            val increaseClick: () -> Unit = remember(canIncrease, onSeatsChange, seatsCount) {
                                { if (canIncrease) onSeatsChange(seatsCount + 1) }
                            }
                            // Same caching rule as the increase lambda. For example, a count of 3
                            // sends 2 to `onSeatsChange`, and the parent must pass 2 back before
                            // the label changes.
                            val decreaseClick: () -> Unit = remember(canDecrease, onSeatsChange, seatsCount) {
                                { if (canDecrease) onSeatsChange(seatsCount - 1) }
                            }

                            // Round plus button. It is disabled together with its tint when
                            // `canIncrease` is false.
                            Box(
                                    modifier = Modifier
                                        .size(26.dp)
                                        .clip(CircleShape)
                                        .background(Color(0xFFEDE9FE))
                                        .clickable(enabled = canIncrease, onClick = increaseClick),
                                    contentAlignment = Alignment.Center
                                ) {
                                    // The plus tint switches between purple and gray, which is the
                                    // only visual sign that the button is disabled.
                                    Icon(
                                        imageVector = Icons.Rounded.Add,
                                        contentDescription = null,
                                        tint = if (canIncrease) Color(0xFF8033FE) else Color(0xFF94A3B8),
                                        modifier = Modifier.size(15.dp)
                                    )
                                }

                                // Shows the count exactly as passed in by the parent. This
                                // composable never changes the count on its own.
                                Text(
                                    text = seatsCount.toString(),
                                    color = Color(0xFF1E1B4B),
                                    fontSize = 13.5.sp,
                                    fontWeight = FontWeight.Bold,
                                    fontFamily = almaraiFontFamily
                                )

                                // Round minus button. It is disabled together with its tint when
                                // `canDecrease` is false.
                                Box(
                                    modifier = Modifier
                                        .size(26.dp)
                                        .clip(CircleShape)
                                        .background(Color(0xFFEDE9FE))
                                        .clickable(enabled = canDecrease, onClick = decreaseClick),
                                    contentAlignment = Alignment.Center
                                ) {
                                    // The minus tint turns gray once the count reaches the lower
                                    // bound.
                                    Icon(
                                        imageVector = Icons.Rounded.Remove,
                                        contentDescription = null,
                                        tint = if (canDecrease) Color(0xFF8033FE) else Color(0xFF94A3B8),
                                        modifier = Modifier.size(15.dp)
                                    )
                                }
                            }
                        }
                    }
                }
            }

            // Together with the next spacer, this leaves a 28dp gap between the picker panel and
            // the publish button.
            Spacer(modifier = Modifier.height(14.dp))
            // Second 14dp spacer that completes the 28dp gap.
            Spacer(modifier = Modifier.height(14.dp))
            // The button's own container is transparent and has zero content padding, so the inner
            // Box paints the visible fill edge to edge. The shadow uses the same 16dp rounding
            // with a tinted spot color.
            Button(
                onClick = onPublishTrip,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                    .shadow(
                        elevation = 4.dp,
                        shape = RoundedCornerShape(16.dp),
                        spotColor = Color(0xFF8033FE).copy(alpha = 0.35f)
                    ),
                contentPadding = PaddingValues(0.dp),
                shape = RoundedCornerShape(16.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Transparent
                )
            ) {
                // Provides the publish button's solid color and centers the label. It is clipped
                // to the same 16dp corners as the button shape.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(54.dp)
                        .clip(RoundedCornerShape(16.dp))
                        .background(Color(0xFF7D2CBE)),
                    contentAlignment = Alignment.Center
                ) {
                    // White publish label drawn on the inner Box's fill.
                    Text(
                        text = "نشر الرحلة",
                        color = Color.White,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = almaraiFontFamily
                    )
                }
            }
        }
    }

}
