/*
 * Draws a passenger's profile as one vertically scrolling page over a purple gradient: an info
 * card built by the header composable, a divider, then a reviews section with a rating summary,
 * star-filter chips, the review list and an optional show-more toggle. PassengerProfileContent
 * takes all its data and state in its constructor and is drawn by calling the instance with the
 * surrounding padding. It never derives the review lists itself. allReviews only feeds the chip
 * counts, displayedReviews is what gets drawn, and filteredReviews decides whether the toggle
 * appears and is handed to it. The MutableState fields are shared with the child composables, so
 * the header, chips and toggle can write state that this content reads.
 */
package com.example.ui.passenger

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.core.TripRequest
import com.example.ui.theme.almaraiFontFamily
import com.example.ui.theme.brandPurple

/**
 * Holds everything the screen needs as constructor properties, so the single composable entry
 * point needs only the padding. The three review lists are used exactly as given: no filtering,
 * sorting or limiting happens in this class. The MutableState parameters are passed on as state
 * objects rather than values, so receivers can write them back.
 */
internal class PassengerProfileContent(
    private val scrollState: ScrollState,
    private val cardStroke: BorderStroke,
    private val request: TripRequest,
    private val passengerFullName: String,
    private val fullScreenPreviewImageUrl: MutableState<Any?>,
    private val fullScreenPreviewTitle: MutableState<String>,
    private val dynamicAverageRating: String,
    private val allReviews: List<PassengerReview>,
    private val displayedReviews: List<PassengerReview>,
    private val filteredReviews: List<PassengerReview>,
    private val selectedStarFilter: MutableState<Int?>,
    private val isExpandedReviews: MutableState<Boolean>
) {
    /**
     * Being an operator invoke, an instance is drawn like a function call, content(padding). Only
     * the top inset of padding is applied; the bottom is taken from the navigation bar insets
     * instead.
     */
    @Composable
    operator fun invoke(padding: PaddingValues) {
    // Bottom inset of the system navigation bar, resolved at composition. It is applied inside the
    // white body so that content stops above the bar while the white background still reaches the
    // screen edge.
    val systemNavBottom = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    // The outer layer is the full-screen gradient, and it shows only in the strip above the white
    // body, whose height is the top padding.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.horizontalGradient(listOf(Color(0xFF8033FE), Color(0xFF4515C8))))
    ) {
        // White body with rounded top corners
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = padding.calculateTopPadding())
                .clip(RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
                .background(Color.White)
        ) {
            // Padding the bottom by the nav bar inset and then clipping keeps scrolled content
            // from drawing underneath the navigation bar. Without clipToBounds, rows scrolling
            // past the bottom edge would still paint into that strip.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(bottom = systemNavBottom)
                    .clipToBounds()
            ) {
                // The bottom padding comes after verticalScroll, so it sits inside the scrolled
                // content and adds 28dp of empty space after the last item instead of shrinking
                // the viewport.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(scrollState)
                        .padding(bottom = 28.dp)
                ) {
                    // Gap between the rounded top edge of the white body and the info card.
                    Spacer(modifier = Modifier.height(16.dp))

                    // 1. Info card
                    androidx.compose.material3.Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp),
                        shape = RoundedCornerShape(24.dp),
                        colors = androidx.compose.material3.CardDefaults.cardColors(
                            containerColor = Color.White
                        ),
                        elevation = androidx.compose.material3.CardDefaults.cardElevation(
                            defaultElevation = 0.dp
                        ),
                        border = cardStroke
                    ) {
                        // Receives the preview MutableStates themselves, so the header can set an
                        // image and title for a full-screen preview without going through this
                        // class. The same average-rating string also appears in the reviews
                        // summary below.
                        PassengerProfileCardHeader(
                            request = request,
                            passengerFullName = passengerFullName,
                            fullScreenPreviewImageUrl = fullScreenPreviewImageUrl,
                            fullScreenPreviewTitle = fullScreenPreviewTitle,
                            dynamicAverageRating = dynamicAverageRating
                        )
                    }

                    // Equal 26dp gaps above and below the divider keep it centred between the card
                    // and the reviews.
                    Spacer(modifier = Modifier.height(26.dp))

                    // 2. Thin divider to separate info from reviews
                    androidx.compose.material3.HorizontalDivider(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        thickness = 0.8.dp,
                        color = Color(0xFFE2E8F0).copy(alpha = 0.7f)
                    )

                    Spacer(modifier = Modifier.height(26.dp))

                    // 3. Reviews section
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Summary header
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Title with star badge
                            Row(
                                modifier = Modifier.height(androidx.compose.foundation.layout.IntrinsicSize.Min),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.Start
                            ) {
                                // Circular badge with star icon
                                Box(
                                    modifier = Modifier
                                        .fillMaxHeight()
                                        .aspectRatio(1f)
                                        .clip(CircleShape)
                                        .background(Color(0xFFFFFBEB)),
                                    contentAlignment = Alignment.Center
                                ) {
                                    // The icon is fixed at 16dp, but the circle around it takes
                                    // its size from the row's intrinsic height, so the badge grows
                                    // with the title text beside it.
                                    Icon(
                                        imageVector = Icons.Filled.Star,
                                        contentDescription = null,
                                        modifier = Modifier.size(16.dp),
                                        tint = Color(0xFFFFB800)
                                    )
                                }
                                // Horizontal gap between the badge and the title.
                                Spacer(modifier = Modifier.width(9.dp))
                                // The row height is IntrinsicSize.Min, so the badge's diameter is
                                // the taller of this text and the badge's own content. Turning off
                                // font padding lets this text's height follow its glyphs, which
                                // keeps the circle close to the text's visual size.
                                Text(
                                    text = "تقييمات وتعليقات السائقين",
                                    color = Color(0xFF0F172A),
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Bold,
                                    fontFamily = almaraiFontFamily,
                                    style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
                                )
                            }

                            // Average rating
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.Start
                            ) {
                                // Shown exactly as received, with no formatting or rounding here,
                                // and the fixed " / 5" suffix follows it. No fontFamily is set, so
                                // this number uses the default font, unlike the surrounding text.
                                Text(
                                    text = dynamicAverageRating,
                                    color = Color(0xFF0F172A),
                                    fontSize = 17.5.sp,
                                    fontWeight = FontWeight.Bold
                                )
                                // The scale is hard-coded to 5. This matches the five star icons
                                // drawn for each review below.
                                Text(
                                    text = " / 5",
                                    color = Color(0xFF64748B),
                                    fontSize = 11.sp,
                                    fontFamily = almaraiFontFamily
                                )
                            }
                        }

                        // Gap between the summary row and the filter chips.
                        Spacer(modifier = Modifier.height(14.dp))

                        // Star filter chips
                        val starFilterOptions = listOf(
                            null to "الكل (${allReviews.size})",
                            5 to "5 (${allReviews.count { it.rating == 5 }})",
                            4 to "4 (${allReviews.count { it.rating == 4 }})",
                            3 to "3 (${allReviews.count { it.rating == 3 }})",
                            2 to "2 (${allReviews.count { it.rating == 2 }})",
                            1 to "1 (${allReviews.count { it.rating == 1 }})"
                        )

                        // A horizontally lazy row inside the vertically scrolling column. This is
                        // allowed because the scroll directions differ, and chips that do not fit
                        // can be scrolled sideways.
                        androidx.compose.foundation.lazy.LazyRow(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(7.dp)
                        ) {
                            // Items are keyed by position, and the whole option list plus an index
                            // goes to each chip. A chip therefore works out its own key and label,
                            // and it gets the filter and expansion states so it can update them.
                            // The options are rebuilt from allReviews on every recomposition. With
                            // ratings [5, 5, 4], the labels carry counts 3, 2, 1, 0, 0, 0, and the
                            // null key stands for all reviews.
                            items(starFilterOptions.size) { index ->
                                PassengerStarFilterChip(
                                    starFilterOptions = starFilterOptions,
                                    selectedStarFilter = selectedStarFilter,
                                    isExpandedReviews = isExpandedReviews,
                                    index = index
                                )
                            }
                        }

                        // Gap between the chip row and the list or its empty-state message.
                        Spacer(modifier = Modifier.height(14.dp))

                        // Reviews list
                        if (displayedReviews.isEmpty()) {
                            // Shown whenever displayedReviews is empty, whatever filter is
                            // selected, and in that case the show-more toggle is skipped because
                            // it sits in the else branch.
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(vertical = 20.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    text = "لا توجد تعليقات مطابقة لهذا التقييم حالياً",
                                    color = Color(0xFF94A3B8),
                                    fontSize = 12.sp,
                                    fontFamily = almaraiFontFamily
                                )
                            }
                        } else {
                            // Every displayed review is composed eagerly, not lazily, because the
                            // list lives inside a verticalScroll column. Its length therefore sets
                            // how much is laid out on each pass.
                            displayedReviews.forEachIndexed { index, rev ->
                                Column(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(vertical = 4.dp)
                                ) {
                                    // 1. Driver info and star rating
                                    Row(
                                        modifier = Modifier.fillMaxWidth(),
                                        horizontalArrangement = Arrangement.SpaceBetween,
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        // Avatar, name and route
                                        Row(
                                            modifier = Modifier.height(androidx.compose.foundation.layout.IntrinsicSize.Min),
                                            verticalAlignment = Alignment.CenterVertically,
                                            horizontalArrangement = Arrangement.Start
                                        ) {
                                            // Driver initial avatar
                                            Box(
                                                modifier = Modifier
                                                    .fillMaxHeight()
                                                    .aspectRatio(1f)
                                                    .clip(CircleShape)
                                                    .background(brandPurple.copy(alpha = 0.12f)),
                                                contentAlignment = Alignment.Center
                                            ) {
                                                // Shows the first character of the driver's name. An
                                                // empty name leaves the circle blank. The avatar's
                                                // size comes from the IntrinsicSize.Min row, so it
                                                // matches the height of the name-and-route column
                                                // beside it.
                                                Text(
                                                    text = rev.driverName.take(1),
                                                    color = brandPurple,
                                                    fontSize = 12.sp,
                                                    fontWeight = FontWeight.Bold,
                                                    fontFamily = almaraiFontFamily,
                                                    style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
                                                )
                                            }
                                            // Gap between the avatar and the text column.
                                            Spacer(modifier = Modifier.width(8.dp))
                                            // Stacks the name row over the route line, and its
                                            // total height sets the avatar's diameter.
                                            Column(
                                                verticalArrangement = Arrangement.Center,
                                                horizontalAlignment = Alignment.Start
                                            ) {
                                                // Driver name + green "مكتملة" tag
                                                Row(
                                                    verticalAlignment = Alignment.CenterVertically,
                                                    horizontalArrangement = Arrangement.spacedBy(5.dp)
                                                ) {
                                                    // Font padding is off here and on the tag text, so
                                                    // the row height follows the glyphs. That keeps the
                                                    // name and the small tag aligned on one line.
                                                    Text(
                                                        text = rev.driverName,
                                                        color = Color(0xFF0F172A),
                                                        fontSize = 11.8.sp,
                                                        fontWeight = FontWeight.Bold,
                                                        fontFamily = almaraiFontFamily,
                                                        style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
                                                    )
                                                    
                                                    // Completed tag
                                                    Box(
                                                        modifier = Modifier
                                                            .clip(RoundedCornerShape(50))
                                                            .background(Color(0xFFE8F5E9))
                                                            .border(
                                                                width = 0.5.dp,
                                                                color = Color(0xFFA5D6A7),
                                                                shape = RoundedCornerShape(50)
                                                            )
                                                            .padding(horizontal = 4.5.dp, vertical = 1.dp),
                                                        contentAlignment = Alignment.Center
                                                    ) {
                                                        // Pairs an 8dp icon with 8sp text inside the pill.
                                                        // The tag is drawn for every review, with no
                                                        // condition on its data.
                                                        Row(
                                                            verticalAlignment = Alignment.CenterVertically,
                                                            horizontalArrangement = Arrangement.Center
                                                        ) {
                                                            // Decorative only: contentDescription is null, so
                                                            // accessibility services skip the icon.
                                                            Icon(
                                                                imageVector = Icons.Filled.Verified,
                                                                contentDescription = null,
                                                                modifier = Modifier.size(8.dp),
                                                                tint = Color(0xFF2E7D32)
                                                            )
                                                            // Small gap between the check icon and the tag
                                                            // label.
                                                            Spacer(modifier = Modifier.width(2.dp))
                                                            // Fixed label text, the same for every review.
                                                            Text(
                                                                text = "مكتملة",
                                                                color = Color(0xFF2E7D32),
                                                                fontSize = 8.sp,
                                                                fontWeight = FontWeight.Bold,
                                                                fontFamily = almaraiFontFamily,
                                                                style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
                                                            )
                                                        }
                                                    }
                                                }
                                                // Small gap between the name row and the route line.
                                                Spacer(modifier = Modifier.height(2.5.dp))
                                                // The route text is shown as given. A longer route
                                                // widens this column and pushes against the stars
                                                // column across the SpaceBetween row.
                                                Text(
                                                    text = rev.routeText,
                                                    color = Color(0xFF64748B), // Muted subdued gray
                                                    fontSize = 9.5.sp,
                                                    fontFamily = almaraiFontFamily,
                                                    style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
                                                )
                                            }
                                        }

                                        // Stars and date
                                        Column(
                                            horizontalAlignment = Alignment.End,
                                            verticalArrangement = Arrangement.Top
                                        ) {
                                            // Always draws five stars, whatever the rating.
                                            Row(
                                                horizontalArrangement = Arrangement.Start,
                                                verticalAlignment = Alignment.Top
                                            ) {
                                                // The first rating stars are gold and the rest grey.
                                                // For a rating of 3, indices 0 to 2 are gold and 3
                                                // and 4 are grey. A rating above 5 shows five gold
                                                // stars, and zero or below shows none.
                                                for (starIndex in 0 until 5) {
                                                    // Stars are decorative, with no contentDescription.
                                                    // The numeric rating is not announced from this row.
                                                    Icon(
                                                        imageVector = Icons.Filled.Star,
                                                        contentDescription = null,
                                                        modifier = Modifier.size(11.dp),
                                                        tint = if (starIndex < rev.rating) Color(0xFFFFB800) else Color(0xFFE2E8F0)
                                                    )
                                                }
                                            }
                                            // Small gap between the stars and the date.
                                            Spacer(modifier = Modifier.height(2.dp))
                                            // The date arrives already formatted and is printed as
                                            // is. It is right-aligned under the stars by the
                                            // column's End alignment.
                                            Text(
                                                text = rev.dateText,
                                                color = Color(0xFF94A3B8),
                                                fontSize = 9.5.sp,
                                                fontFamily = almaraiFontFamily
                                            )
                                        }
                                    }

                                    // Gap between the header row and the review body bubble.
                                    Spacer(modifier = Modifier.height(6.dp))

                                    // 2. Review content
                                    androidx.compose.material3.Surface(
                                        modifier = Modifier.fillMaxWidth(),
                                        shape = RoundedCornerShape(10.dp),
                                        color = Color(0xFFF8FAFC), // Soft solid fill
                                        shadowElevation = 0.dp,
                                        tonalElevation = 0.dp
                                    ) {
                                        // The review text is drawn by a separate composable that
                                        // receives the whole review. The surrounding Surface
                                        // supplies only the light fill and rounded corners.
                                        PassengerReviewBody(rev)
                                    }
                                }

                                // 3. Divider line underneath each item (except the last one)
                                if (index < displayedReviews.size - 1) {
                                    // Dividers go only between items. With three reviews, indices
                                    // 0 and 1 get one and index 2 does not, so no line hangs under
                                    // the last review.
                                    Spacer(modifier = Modifier.height(5.dp))
                                    // Thinner and lighter than the section divider above, so it
                                    // separates items without looking like a section break.
                                    androidx.compose.material3.HorizontalDivider(
                                        thickness = 0.5.dp,
                                        color = Color(0xFFF1F5F9)
                                    )
                                    // Matching 5dp gap below the line, so the divider sits midway
                                    // between the two reviews.
                                    Spacer(modifier = Modifier.height(5.dp))
                                }
                            }

                            // Show more / show less toggle when no star filter is active
                            if (selectedStarFilter.value == null && filteredReviews.size > 4) {
                                // Appears only when no star filter is selected and filteredReviews
                                // holds more than four items. With five filtered reviews and the
                                // filter on all, the toggle shows. Picking any star value hides
                                // it.
                                Spacer(modifier = Modifier.height(10.dp))
                                // Full-width box used only to centre the pill-shaped toggle.
                                Box(
                                    modifier = Modifier.fillMaxWidth(),
                                    contentAlignment = Alignment.Center
                                ) {
                                    // The clip comes before clickable, so the touch ripple follows
                                    // the rounded shape. The click handler flips
                                    // isExpandedReviews. It is remembered so the same lambda is
                                    // reused across recompositions, and it reads the current value
                                    // at click time.
                                    androidx.compose.material3.Surface(
                                        modifier = Modifier
                                            .clip(RoundedCornerShape(20.dp))
                                            .clickable(onClick = remember { { isExpandedReviews.value = !isExpandedReviews.value } }),
                                        shape = RoundedCornerShape(20.dp),
                                        color = Color(0xFFF8FAFC),
                                        border = BorderStroke(0.6.dp, Color(0xFFCBD5E1)),
                                        shadowElevation = 0.dp,
                                        tonalElevation = 0.dp
                                    ) {
                                        // Gets the filtered list and the expansion state to build
                                        // its own label. The toggling itself is handled by the
                                        // click on the surrounding Surface.
                                        PassengerReviewsToggle(
                                            filteredReviews = filteredReviews,
                                            isExpandedReviews = isExpandedReviews
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    }
}
