/*
 * Holds one account card's size, texts, colours, icon, optional trip request, selection state and
 * position values. Calling invoke with a Composer and change flags runs that card's content again
 * from these fields.
 */
package com.example.ui.components

import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.vector.ImageVector
import com.example.core.TripRequest

class AccountSwitcherLambda6(
    val width: Float,
    val height: Float,
    val isPassengerCard: Boolean,
    val isGuest: Boolean,
    val onClick: () -> Unit,
    val title: String,
    val subtitle: String,
    val accentColor: Long,
    val brush: Brush,
    val icon: ImageVector,
    val request: TripRequest?,
    val isSelected: Boolean,
    val index: Int,
    val total: Int,
    val itemCount: Int,
) : Function2<Composer?, Int, Unit> {
    override fun invoke(composer: Composer?, changedFlags: Int) {
        // Passes all fields in declaration order, followed by the composer and flags, to
        // accountCardRecompose; the argument order must match that function's parameters.
        return accountCardRecompose(width, height, isPassengerCard, isGuest, onClick, title, subtitle, accentColor, brush, icon, request, isSelected, index, total, itemCount, composer, changedFlags)
    }
}
