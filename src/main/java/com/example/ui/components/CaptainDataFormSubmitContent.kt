/*
 * Renders the body of a submit-confirmation prompt: a round icon badge, a bold title, an
 * explanatory paragraph and two full-width buttons stacked vertically. The composable keeps no
 * state of its own. It receives the form's photo, car-image and name holders, plus the
 * confirmation flag, as MutableState objects so that performFinalSubmission can read or change
 * them when the confirm button is pressed. The cancel button touches only the flag, setting it to
 * false, and leaves the form data as it is.
 */
package com.example.ui.components

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MarkEmailRead
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.almaraiFontFamily

/**
 * context and onSubmit play no part in drawing; they are forwarded unchanged, together with every
 * state holder, to performFinalSubmission on confirm.
 */
@Composable
fun CaptainDataFormSubmitContent(
    personalPhotoUri: MutableState<Uri?>,
    personalPhotoBitmap: MutableState<Bitmap?>,
    carWithPlateUri: MutableState<Uri?>,
    fullName: MutableState<String>,
    context: Context,
    onSubmit: () -> Unit,
    
    showSubmitConfirmationBottomSheet: MutableState<Boolean>
) {
    // Navigation-bar padding is applied first, so the system inset is added on top of the fixed 24
    // dp sides and the 8 dp top and 28 dp bottom margins.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .padding(horizontal = 24.dp)
            .padding(top = 8.dp, bottom = 28.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The 64 dp circle is filled with the accent colour at 12 percent opacity, and the icon
        // inside uses the same colour at full opacity to form a tinted badge.
        Surface(
            modifier = Modifier.size(64.dp),
            shape = androidx.compose.foundation.shape.CircleShape,
            color = Color(0xFF8033FE).copy(alpha = 0.12f)
        ) {
            Icon(
                imageVector = Icons.Default.MarkEmailRead,
                contentDescription = "تأكيد الإرسال",
                tint = Color(0xFF8033FE)
            )
        }

        Spacer(modifier = Modifier.height(16.dp))

        Text(
            text = "تأكيد إرسال الطلب",
            color = Color(0xFF1E293B),
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = almaraiFontFamily,
            textAlign = TextAlign.Center
        )

        Spacer(modifier = Modifier.height(10.dp))

        // At 13.5 sp, the 22 sp line height is about 1.6 times the font size, which keeps the
        // centred multi-line notice readable.
        Text(
            text = "هل أنت متأكد من صحة جميع البيانات والمستندات المرفقة؟ يرجى المراجعة والتأكد، حيث لن تتمكن من تعديلها بعد الإرسال حتى تتم مراجعتها من قبل الإدارة.",
            color = Color(0xFF64748B),
            fontSize = 13.5.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = almaraiFontFamily,
            textAlign = TextAlign.Center,
            lineHeight = 22.sp
        )

        Spacer(modifier = Modifier.height(26.dp))

        // This column overrides the outer centring with Start alignment, but both buttons fill the
        // width, so only spacedBy's 12 dp gap between them shows.
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // The click lambda passes the holders themselves rather than their current values, so
            // performFinalSubmission sees whatever the states contain at tap time.
            Button(
                onClick = {
                    performFinalSubmission(
                        context = context,
                        onSubmit = onSubmit,
                        personalPhotoUri = personalPhotoUri,
                        personalPhotoBitmap = personalPhotoBitmap,
                        carWithPlateUri = carWithPlateUri,
                        fullName = fullName,
                        showSubmitConfirmationBottomSheet = showSubmitConfirmationBottomSheet
                    )
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp),
                shape = androidx.compose.foundation.shape.CircleShape,
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFF8033FE),
                    contentColor = Color.White
                )
            ) {
                Text(
                    "نعم، تأكيد وإرسال الطلب الآن",
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = almaraiFontFamily
                )
            }

            // The lambda is remembered, so recompositions reuse one instance; it captures the flag
            // holder from the first composition and only ever writes false to it.
            OutlinedButton(
                onClick = remember { { showSubmitConfirmationBottomSheet.value = false } },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp),
                shape = androidx.compose.foundation.shape.CircleShape,
                colors = ButtonDefaults.outlinedButtonColors(
                    contentColor = Color(0xFF475569)
                ),
                border = BorderStroke(1.dp, Color(0xFFCBD5E1))
            ) {
                Text(
                    "إلغاء، دع لي لمراجعتها",
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = almaraiFontFamily
                )
            }
        }
    }
}
