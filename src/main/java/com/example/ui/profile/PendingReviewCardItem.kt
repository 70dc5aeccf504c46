/*
 * Renders one lazy-list entry: a full-width white card with 22dp corners, a thin light border and
 * zero elevation, followed by a 14dp gap. The card's body is handed to PendingReviewCardContent
 * with every constructor value passed through unchanged. Because the class implements the
 * composable function type taking LazyItemScope, an instance can be supplied as a lazy item's
 * content lambda.
 */
package com.example.ui.profile

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.unit.dp

internal class PendingReviewCardItem(
    private val savedDocNumber: String,
    private val savedExpiryDate: String,
    private val isDriver: Boolean,
    private val clipboardManager: ClipboardManager,
    private val refId: String,
    private val context: Context,
    private val submittedDocType: String,
    private val formattedDate: String
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(
        itemScope: LazyItemScope
    ) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(22.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White),
            elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
            border = BorderStroke(0.1.dp, Color(0xFFE2E8F0)),
            content = { PendingReviewCardContent(savedDocNumber, savedExpiryDate, isDriver, clipboardManager, refId, context, submittedDocType, formattedDate) }
        )
        // The spacer sits outside the Card, so the gap separates this card from the next item
        // instead of padding the card's interior.
        Spacer(modifier = Modifier.height(14.dp))
    }
}
