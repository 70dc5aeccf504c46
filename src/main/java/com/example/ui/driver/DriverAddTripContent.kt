/*
 * Renders the driver's trip-creation screen from state holders the caller owns, and on submit
 * turns the entered values into a Trip. The class keeps no state of its own: each field is a
 * MutableState, and the UI either edits those values or sets one of the show…Sheet flags to true.
 * Nothing in this class reads those flags. invoke lays out a scrolling column with the route box,
 * the time and seats card, the price and extras card, an optional error line and a publish button.
 * The button runs onPublish, which validates the input, writes errorMsg, and on success passes a
 * Trip to the view model, shows a banner and calls onTripAdded.
 */
package com.example.ui.driver

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.BorderStroke

import com.example.core.Currency
import com.example.core.ManafeViewModel
import com.example.core.Trip
import com.example.core.auth.AuthManager
import com.example.core.auth.UserProfile
import com.example.ui.components.BannerType
import com.example.ui.components.ToastHelper
import com.example.ui.passenger.SearchBoxComponent
import com.example.ui.theme.almaraiFontFamily
import com.example.ui.theme.headerCurvedShape

/**
 * Wraps every form value and sheet flag the screen touches, so the caller can keep them alive
 * across recompositions and read them after submit.
 */
class DriverAddTripContent(
    private val fromCity: MutableState<String>,
    private val fromDistrict: MutableState<String>,
    private val toCity: MutableState<String>,
    private val toDistrict: MutableState<String>,
    private val date: MutableState<String>,
    private val showFromSheet: MutableState<Boolean>,
    private val showFromDistrictSheet: MutableState<Boolean>,
    private val showToSheet: MutableState<Boolean>,
    private val showToDistrictSheet: MutableState<Boolean>,
    private val showDateSheet: MutableState<Boolean>,
    private val showTimeSheet: MutableState<Boolean>,
    private val time: MutableState<String>,
    private val seats: MutableIntState,
    private val price: MutableState<String>,
    private val showCurrencySheet: MutableState<Boolean>,
    private val currency: MutableState<Currency>,
    private val meetingPoint: MutableState<String>,
    private val showNotes: MutableState<Boolean>,
    private val notes: MutableState<String>,
    private val errorMsg: MutableState<String?>,
    private val context: Context,
    private val viewModel: ManafeViewModel,
    private val onTripAdded: () -> Unit,
    private val driverUser: State<UserProfile>
) {

    /**
     * As an operator, invoke lets a holder instance be called like a composable, as
     * content(padding); only the top inset of padding is applied.
     */
    @Composable
    operator fun invoke(padding: PaddingValues) {
        // clip comes before background, so the light fill is drawn only inside headerCurvedShape.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = padding.calculateTopPadding())
                .clip(headerCurvedShape)
                .background(Color(0xFFF8FAFC))
        ) {
            // verticalScroll is applied before padding, so the 16/32 dp spacing scrolls with the
            // content instead of staying fixed.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(top = 16.dp, bottom = 32.dp)
            ) {
                // The arguments are positional, so their order must match the component's
                // parameter list; the four district and city lambdas only raise their sheet flags.
                SearchBoxComponent(
                    fromCity.value,
                    fromDistrict.value,
                    toCity.value,
                    toDistrict.value,
                    date.value,
                    { showFromSheet.value = true },
                    { showFromDistrictSheet.value = true },
                    { showToSheet.value = true },
                    { showToDistrictSheet.value = true },
                    {
                        // The origin is copied into temporaries before it is overwritten; without
                        // them both ends would get the destination. For example, A/x → B/y becomes
                        // B/y → A/x.
                        val tFrom = fromCity.value
                        val tFromD = fromDistrict.value
                        fromCity.value = toCity.value
                        fromDistrict.value = toDistrict.value
                        toCity.value = tFrom
                        toDistrict.value = tFromD
                    },
                    { showDateSheet.value = true },
                    {
                        // Clearing resets only the route and date; time, seats, price, currency,
                        // meeting point and notes keep their values.
                        fromCity.value = ""
                        fromDistrict.value = ""
                        toCity.value = ""
                        toDistrict.value = ""
                        date.value = ""
                    },
                    "وين رحلتك اليوم؟",
                    isPassengerView = false
                )

                Spacer(Modifier.height(10.dp))

                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                        .shadow(
                            elevation = 2.dp,
                            shape = RoundedCornerShape(22.dp),
                            spotColor = Color(0xFF1E1B4B).copy(alpha = 0.04f)
                        ),
                    shape = RoundedCornerShape(22.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.White),
                    border = BorderStroke(0.8.dp, Color(0xFFE2E8F0))
                ) {
                    // The holders themselves are passed, not their values, so the card can write
                    // the chosen time and seat count back into shared state.
                    TripTimeAndSeats(
                        showTimeSheet = showTimeSheet,
                        time = time,
                        seats = seats
                    )
                }

                Spacer(Modifier.height(12.dp))

                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                        .shadow(
                            elevation = 2.dp,
                            shape = RoundedCornerShape(22.dp),
                            spotColor = Color(0xFF1E1B4B).copy(alpha = 0.04f)
                        ),
                    shape = RoundedCornerShape(22.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.White),
                    border = BorderStroke(0.8.dp, Color(0xFFE2E8F0))
                ) {
                    // Price, currency, meeting point and notes are edited in place through these
                    // holders, and onPublish later reads them.
                    DriverAddTripColumnContent(
                        priceDelegate = price,
                        showCurrencySheetDelegate = showCurrencySheet,
                        currencyDelegate = currency,
                        meetingPointDelegate = meetingPoint,
                        showNotesDelegate = showNotes,
                        notesDelegate = notes
                    )
                }

                // The spacer sits inside let, so no gap is left when errorMsg is null.
                errorMsg.value?.let { errText ->
                    Spacer(Modifier.height(10.dp))
                    Text(
                        text = errText,
                        color = Color(0xFFEF4444),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = almaraiFontFamily,
                        modifier = Modifier.padding(horizontal = 20.dp)
                    )
                }

                Spacer(Modifier.height(16.dp))

                // Submit button
                Box(modifier = Modifier.padding(horizontal = 16.dp)) {
                    // With a transparent container and zero content padding, addTripSubmitContent
                    // supplies everything shown inside the 52 dp button.
                    Button(
                        onClick = { onPublish() },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(52.dp)
                            .shadow(
                                elevation = 6.dp,
                                shape = RoundedCornerShape(16.dp),
                                spotColor = Color(0xFF8033FE).copy(alpha = 0.45f)
                            ),
                        shape = RoundedCornerShape(16.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color.Transparent
                        ),
                        contentPadding = PaddingValues(0.dp)
                    ) {
                        addTripSubmitContent()
                    }
                }
            }
        }
    }

    /**
     * The route, date and time are checked before the price, so when both are wrong only the route
     * message is shown; the districts may stay empty.
     */
    private fun onPublish() {
        // Unparseable or empty text gives null. "12.5" gives 12.5, while "" or "abc" give null and
        // get the price error.
        val priceNum = price.value.toDoubleOrNull()
        // isNotBlank treats input made only of whitespace as missing.
        if (fromCity.value.isNotBlank() && toCity.value.isNotBlank() && date.value.isNotBlank() && time.value.isNotBlank()) {
            // Zero and negative prices are rejected: "0" or "-5" lead to the price message, while
            // "20" passes.
            if (priceNum != null && !(priceNum <= 0.0)) {
                // Any earlier message is cleared before publishing so it does not linger under a
                // successful submit.
                errorMsg.value = null
                
                val verifiedCarPhoto = AuthManager.getDriverCarPhoto(context)
                // When no verified car photo is stored, the trip gets a one-item list holding a
                // fixed image key, so carImageUrls is never empty.
                val carImagesList = if (verifiedCarPhoto.isNotBlank()) {
                    listOf(verifiedCarPhoto)
                } else {
                    listOf("car_avatar_suv")
                }

                // availableSeats and totalSeats both take the chosen seat count, so a new trip
                // starts with every seat open; a blank profile name falls back to a fixed name.
                val dynamicTrip = Trip(
                    fromCity = fromCity.value,
                    fromDistrict = fromDistrict.value,
                    toCity = toCity.value,
                    toDistrict = toDistrict.value,
                    date = date.value,
                    time = time.value,
                    price = priceNum,
                    currency = currency.value,
                    availableSeats = seats.intValue,
                    totalSeats = seats.intValue,
                    driverName = driverUser.value.name.ifBlank { "سامر ناصر" },
                    carModel = "تويوتا لاندكروزر صالون VIP",
                    driverImageUrl = driverUser.value.avatarUrl.ifBlank {
                        // The fallbacks run in order: driver avatar, then the passenger
                        // verification selfie, then the passenger avatar, then the "profile_photo"
                        // key. Because ifBlank takes a lambda, each AuthManager lookup runs only
                        // when every earlier value was blank.
                        AuthManager.getPassengerVerificationDetails(context).selfieUri.ifBlank {
                            AuthManager.passengerUser.value.avatarUrl.ifBlank { "profile_photo" }
                        }
                    },
                    carImageUrls = carImagesList,
                    plateType = "خصوصي معتمد",
                    plateNumber = "12456 / عدن",
                    meetingPoint = meetingPoint.value,
                    notes = notes.value
                )
                
                // The trip is handed to the view model before the banner and the callback, so any
                // screen opened by onTripAdded can already see it.
                viewModel.addDriverTrip(dynamicTrip)
                
                // The success banner repeats the origin and destination cities from the current
                // state.
                ToastHelper.showBanner(
                    message = "تم نشر رحلتك (${fromCity.value} ← ${toCity.value}) بنجاح وهي الآن متاحة لحجوزات الركاب ✓",
                    title = "نشر الرحلة",
                    type = BannerType.SUCCESS
                )
                // The form state is not reset here; clearing or discarding it is left to the
                // caller.
                onTripAdded()
            } else {
                // This Arabic message asks the driver to enter a valid seat price.
                errorMsg.value = "يرجى كتابة سعر صحيح للمقعد."
            }
        } else {
            // This Arabic message asks the driver to choose the route's start and end and the trip
            // date; it is also used when only the time is missing.
            errorMsg.value = "يرجى اختيار مسار الرحلة (الانطلاق والوصول) وتاريخها."
        }
    }
}
