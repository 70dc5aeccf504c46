/*
 * Shows an overflow icon button that opens a small white dropdown with a single account-deletion
 * item. The caller owns both flags. showMenuState is shared by the button, the dismiss handler and
 * the item click. Choosing the item closes the menu, hides the keyboard, clears focus and sets
 * showDeletionRequestDialogState, which leaves the caller to show the dialog.
 */
package com.example.ui.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.unit.dp

/**
 * keyboardController may be null; the item click then skips hiding the keyboard but still clears
 * focus.
 */
private class UserProfileMenuBox(
    private val showMenuState: MutableState<Boolean>,
    private val keyboardController: SoftwareKeyboardController?,
    private val focusManager: FocusManager,
    private val showDeletionRequestDialogState: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        // Box anchors the DropdownMenu to the icon button, so the popup opens beside it.
        Box {
            IconButton(onClick = {
                showMenuState.value = true
            }, content = { Icon(imageVector = Icons.Default.MoreVert, contentDescription = null) })
            // expanded reads showMenuState directly, so setting it to false from anywhere,
            // including an outside tap through onDismissRequest, closes the popup.
            DropdownMenu(
                expanded = showMenuState.value,
                onDismissRequest = { showMenuState.value = false },
                modifier = Modifier.width(150.dp).background(Color.White),
                shape = RoundedCornerShape(12.dp),
                containerColor = Color.White
            ) {
                // All four state changes happen in the same click, so the dialog appears with the
                // menu closed and no field focused. Zero vertical padding keeps the single item
                // compact.
                DropdownMenuItem(
                    text = { Text(text = "Request account deletion") },
                    onClick = { showMenuState.value = false
                        keyboardController?.hide()
                        focusManager.clearFocus()
                        showDeletionRequestDialogState.value = true
                    },
                    contentPadding = PaddingValues(horizontal = 8.dp, vertical = 0.dp)
                )
            }
        }
    }
}
