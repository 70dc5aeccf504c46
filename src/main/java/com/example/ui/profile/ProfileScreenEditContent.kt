/*
 * Renders a scrollable profile-edit form whose five text fields write only into caller-owned
 * temporary states, so typing never changes the displayed user values. The save button is the
 * single point where edits are committed: it copies each temp value into the matching user state,
 * passes the same values to AuthManager.updateProfile with the context, clears
 * showEditProfileDialog and shows a toast. Cancel only clears that flag and leaves both temp and
 * user states as they are.
 */
package com.example.ui.profile

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.core.auth.AuthManager
import com.example.ui.components.ToastHelper
import com.example.ui.theme.BrandPurple
import com.example.ui.theme.TextPrimary

/**
 * Holds no state of its own: all eleven MutableState fields belong to the caller, and reading
 * their .value inside invoke subscribes this UI to them, so outside changes recompose the form and
 * edits here are visible to the caller.
 */
class ProfileScreenEditContent(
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
) {

    /**
     * As a member extension on ColumnScope it can only be called where both this instance and a
     * ColumnScope receiver are in scope; the receiver is not used for layout, because a nested
     * Column is emitted instead.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        // rememberScrollState keeps the scroll offset across recompositions, and scrolling keeps
        // all five fields and the buttons reachable when the available height is smaller than the
        // form; the 14dp spacing applies between every child, title included.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // The heading is fixed text styled from the theme's titleLarge, with only colour and
            // weight overridden.
            Text(
                text = "تعديل البيانات الشخصية",
                style = MaterialTheme.typography.titleLarge.copy(
                    color = TextPrimary,
                    fontWeight = FontWeight.Bold
                )
            )

            // Name Input
            OutlinedTextField(
                value = tempName.value,
                onValueChange = { tempName.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("الاسم الكامل") },
                singleLine = true,
                shape = RoundedCornerShape(14.dp)
            )

            // Phone Input
            OutlinedTextField(
                value = tempPhone.value,
                onValueChange = { tempPhone.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("رقم الهاتف") },
                singleLine = true,
                shape = RoundedCornerShape(14.dp)
            )

            // Email Input
            OutlinedTextField(
                value = tempEmail.value,
                onValueChange = { tempEmail.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("البريد الإلكتروني") },
                singleLine = true,
                shape = RoundedCornerShape(14.dp)
            )

            // City Input
            OutlinedTextField(
                value = tempCity.value,
                onValueChange = { tempCity.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("المدينة") },
                singleLine = true,
                shape = RoundedCornerShape(14.dp)
            )

            // Bio Input
            OutlinedTextField(
                value = tempBio.value,
                onValueChange = { tempBio.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("نبذة تعريفية عنك") },
                minLines = 2,
                maxLines = 3,
                shape = RoundedCornerShape(14.dp)
            )

            // Both buttons take weight(1f), so after the 12dp gap the row width is split evenly,
            // e.g. 320dp becomes two 154dp buttons.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Cancel touches nothing but the dialog flag, so neither the user states nor
                // AuthManager see the typed values.
                OutlinedButton(
                    onClick = { showEditProfileDialog.value = false },
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(12.dp)
                ) {
                    Text("إلغاء")
                }

                // Values are read at click time with no trimming or validation, so empty or
                // untrimmed input is stored as typed. User states are set before the AuthManager
                // call, so the screen shows the new values even if that call fails, and the dialog
                // is hidden before the toast is requested.
                Button(
                    onClick = {
                        userName.value = tempName.value
                        userPhone.value = tempPhone.value
                        userEmail.value = tempEmail.value
                        userCity.value = tempCity.value
                        userBio.value = tempBio.value

                        // Save to AuthManager
                        AuthManager.updateProfile(
                            context,
                            tempName.value,
                            tempPhone.value,
                            tempEmail.value,
                            tempCity.value,
                            tempBio.value
                        )

                        showEditProfileDialog.value = false
                        ToastHelper.showUniqueToast(
                            context,
                            "تم حفظ التعديلات بنجاح",
                            android.widget.Toast.LENGTH_SHORT
                        )
                    },
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = BrandPurple)
                ) {
                    // White bold text is set explicitly to contrast with the BrandPurple container
                    // colour given to this button.
                    Text("حفظ التعديلات", color = Color.White, fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}
