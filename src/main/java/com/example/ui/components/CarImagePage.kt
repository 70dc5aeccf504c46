/*
 * Resolves one pager page's image source and shows it cropped to fill the page through Coil's
 * AsyncImage. Path and URI strings become a File or pass through unchanged, and anything else maps
 * to one of two bundled drawables, chosen first from the key and then from the trip's car model.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale

import coil.compose.AsyncImage

import com.example.R
import com.example.core.Trip

import java.io.File

@Composable
fun PagerScope.CarImagePage(
    page: Int,
    carImages: List<String>,
    trip: Trip
) {
    val imgUrl = carImages[page]
    val configuredVal: Any = if (imgUrl.isNotBlank() && (
            imgUrl.startsWith("/") ||
            imgUrl.startsWith("file://") ||
            imgUrl.startsWith("content://") ||
            imgUrl.startsWith("http")
        )) {
        val cleanPath = imgUrl.substringBefore("?t=").removePrefix("file://")
        if (cleanPath.startsWith("/")) {
            File(cleanPath)
        } else {
            imgUrl
        }
    } else {
        // Bundled avatar picked from the image key, otherwise from the car model
        if (imgUrl == "car_avatar_suv" || imgUrl.contains("car_avatar_suv")) {
            R.drawable.car_avatar_suv
        } else if (imgUrl == "car_avatar" || imgUrl.contains("car_avatar") || trip.carModel.contains("هايس") || trip.carModel.contains("باص")) {
            R.drawable.car_avatar
        } else {
            if (trip.carModel.contains("لاندكروزر") || trip.carModel.contains("صالون") || trip.carModel.contains("باترول")) {
                R.drawable.car_avatar_suv
            } else {
                R.drawable.car_avatar
            }
        }
    }
    AsyncImage(
        model = configuredVal,
        contentDescription = "صورة السيارة",
        modifier = Modifier.fillMaxSize(),
        contentScale = ContentScale.Crop
    )
}
