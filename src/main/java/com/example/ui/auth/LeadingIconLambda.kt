/*
 * Draws the leading icon at 20.dp with a null contentDescription, so it is treated as decorative.
 * The tint follows isError: the theme's error colour when true, libroPurplePrimary when false.
 */
package com.example.ui.auth

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

internal class LeadingIconLambda(
    internal val isError: Boolean,
    internal val icon: ImageVector
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = if (isError) MaterialTheme.colorScheme.error else libroPurplePrimary
        )
    }
}
