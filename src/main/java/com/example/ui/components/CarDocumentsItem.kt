/*
 * Renders the car-documents block of a multi-step form inside a lazy list: a heading and two
 * upload cards, one for the car license picture and one for the car front with its plate. It holds
 * no state of its own; it reads the two Uri holders to fill the cards and writes a tag into
 * activeCameraDocSide when a card is tapped. Whatever observes that holder decides how the picture
 * is captured and stored back into the matching Uri. Errors appear only once attemptedSubmitStep
 * equals 3.
 */
package com.example.ui.components

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.almaraiFontFamily

@Composable
fun LazyItemScope.CarDocumentsSection(
    attemptedSubmitStep: MutableIntState,
    carLicenseUri: MutableState<Uri?>,
    activeCameraDocSide: MutableState<String?>,
    carWithPlateUri: MutableState<Uri?>
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(modifier = Modifier.height(14.dp))
        Text(
            text = "مستندات السيارة",
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = almaraiFontFamily,
            color = Color(0xFF1E293B),
            modifier = Modifier.padding(bottom = 8.dp)
        )
        // The card is marked as an error only when both hold: step 3 was attempted and no picture
        // is set. For example, attemptedSubmitStep 3 with carLicenseUri null shows the red card
        // with the required text, while step 2, or any non-null Uri, hides it.
        val isCarLicenseError = attemptedSubmitStep.value == 3 && carLicenseUri.value == null
        DocumentUploadCard(
            title = "صورة كرت السيارة",
            subtitle = "",
            uri = carLicenseUri.value,
            onClick = remember { { activeCameraDocSide.value = "CAR_LICENSE" } },
            isError = isCarLicenseError,
            customErrorText = if (isCarLicenseError) "مطلوب" else null
        )
        Spacer(modifier = Modifier.height(6.dp))
        // Same rule as the license card, checked separately so either card can be flagged on its
        // own.
        val isCarPlateError = attemptedSubmitStep.value == 3 && carWithPlateUri.value == null
        DocumentUploadCard(
            title = "صورة واجهة السيارة مع اللوحة",
            subtitle = "",
            uri = carWithPlateUri.value,
            onClick = remember { { activeCameraDocSide.value = "CAR_PLATE" } },
            isError = isCarPlateError,
            customErrorText = if (isCarPlateError) "مطلوب" else null
        )
    }
}
