/*
 * Wraps the profile edit content in a full-width, padded card with rounded corners, passing every
 * temp and user state holder and the context straight through. The card keeps no state of its own;
 * the edit content reads and writes the same MutableState objects the caller created, so changes
 * made there reach the caller on recomposition.
 */
package com.example.ui.profile

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.ui.theme.surfaceLight

class ProfileCardContent(
    private val tempName: MutableState<String>,
    private val tempPhone: MutableState<String>,
    private val tempEmail: MutableState<String>,
    private val tempCity: MutableState<String>,
    private val tempBio: MutableState<String>,
    private val showEditProfileDialog: MutableState<Boolean>,
    private val context: Context,
    private val userName: MutableState<String>,
    private val userPhone: MutableState<String>,
    private val userEmail: MutableState<String>,
    private val userCity: MutableState<String>,
    private val userBio: MutableState<String>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            shape = RoundedCornerShape(24.dp),
            colors = CardDefaults.cardColors(containerColor = surfaceLight)
        ) {
            // A new ProfileScreenEditContent is built on each recomposition; this@Card names the
            // Card content receiver, which is passed to that object's invoke as its receiver so
            // the edit content lays out inside the card.
            with(ProfileScreenEditContent(
                tempName = tempName,
                tempPhone = tempPhone,
                tempEmail = tempEmail,
                tempCity = tempCity,
                tempBio = tempBio,
                showEditProfileDialog = showEditProfileDialog,
                context = context,
                userName = userName,
                userPhone = userPhone,
                userEmail = userEmail,
                userCity = userCity,
                userBio = userBio
            )) { this@Card.invoke() }
        }
    }
}
