/*
 * Renders the guest entry of a lazy list: a 16 dp gap above the guest card, which passes its login
 * request straight to the caller.
 */
package com.example.ui.driver

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun LazyItemScope.DriverGuestCardItem(
    onRequireLogin: () -> Unit
) {
    Spacer(Modifier.height(16.dp))
    DriverGuestCard(onRequireLogin = onRequireLogin)
}
