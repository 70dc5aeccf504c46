/*
 * Holds the fixed composable blocks of the user profile screen as shared values, so each block is
 * built once and the same instance can be handed to icon, label and snackbar slots. The first four
 * blocks only forward to UserProfileScreenLambda functions. The others draw grey icons and bold
 * Arabic button labels in AlmaraiFontFamily.
 */
package com.example.ui.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.LocationOn
import androidx.compose.material3.Icon
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.AlmaraiFontFamily
import com.example.ui.theme.ErrorRed

internal object ComposableSingletonsUserProfileScreenKt {

    internal val lambda_1: @Composable () -> Unit = { UserProfileScreenLambda1() }

    internal val lambda_2: @Composable () -> Unit = { UserProfileScreenLambda2() }

    /**
     * Takes the SnackbarData of the snackbar being shown and passes it unchanged to
     * UserProfileScreenLambda3.
     */
    internal val lambda_3: @Composable (SnackbarData) -> Unit = { data -> UserProfileScreenLambda3(data) }

    internal val lambda_4: @Composable () -> Unit = { UserProfileScreenLambda4() }

    /**
     * The location pin is decorative because contentDescription is null, so accessibility services
     * skip it.
     */
    internal val lambda_5: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Rounded.LocationOn,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = Color(0xFF94A3B8)
        )
    }

    /**
     * The RowScope receiver lets this fill a Row-based content slot such as a button's; the label
     * reads "Save changes".
     */
    internal val lambda_6: @Composable RowScope.() -> Unit = {
        Text(
            text = "حفظ التعديلات",
            color = Color.White,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = AlmaraiFontFamily
        )
    }

    /**
     * Unlike the pin in lambda_5, this close icon has the description "Clear", so screen readers
     * announce it.
     */
    internal val lambda_7: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Rounded.Close,
            contentDescription = "مسح",
            modifier = Modifier.size(16.dp),
            tint = Color(0xFF94A3B8)
        )
    }

    /**
     * The white "Undo and keep the account" label sits beside the red confirm label in lambda_9.
     */
    internal val lambda_8: @Composable RowScope.() -> Unit = {
        Text(
            text = "تراجع والاحتفاظ بالحساب",
            color = Color.White,
            fontSize = 14.5.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = AlmaraiFontFamily
        )
    }

    /**
     * ErrorRed text sets the "Confirm deletion request" action apart from the white undo label in
     * lambda_8.
     */
    internal val lambda_9: @Composable RowScope.() -> Unit = {
        Text(
            text = "تأكيد طلب الحذف",
            color = ErrorRed,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = AlmaraiFontFamily
        )
    }
}
