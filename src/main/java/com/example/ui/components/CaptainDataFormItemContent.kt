/*
 * Renders the identity-document part of a form inside a lazy list. It shows a heading and note, a
 * two-option toggle between national ID and passport, a card of document fields, and photo upload
 * boxes. IdDocumentSection creates no state of its own. Each field is a MutableState handed in by
 * the caller, so taps here write straight into shared form state and the next recomposition reads
 * it back. Choosing passport clears the back photo, and error highlighting appears only when
 * attemptedSubmitStep equals 3. Photo capture is only requested here, by writing a side key into
 * activeCameraDocSide; no camera is opened in this class.
 */
package com.example.ui.components

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.rounded.Shield
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.profile.DocumentType
import com.example.ui.theme.almaraiFontFamily
import com.example.ui.theme.brandPurple

/**
 * Holds references to the caller's states rather than copies of their values, so every write in
 * Content lands in the caller's state. Whether edits survive recomposition depends on where the
 * caller created and remembered these instances.
 */
internal class IdDocumentSection(
    private val idType: MutableState<String>,
    private val showErrorBanner: MutableState<Boolean>,
    private val idBackUri: MutableState<Uri?>,
    private val idNumber: MutableState<String>,
    private val attemptedSubmitStep: MutableIntState,
    private val idIssueDate: MutableState<String>,
    private val idExpiryDate: MutableState<String>,
    private val activeDatePickerField: MutableState<String?>,
    private val idFrontUri: MutableState<Uri?>,
    private val activeCameraDocSide: MutableState<String?>
) {
    /**
     * Declared as an extension on LazyItemScope, so it can only be called from inside an item
     * block of a lazy list.
     */
    @Composable
    fun LazyItemScope.Content() {
        Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(
                text = "بيانات وصور الهوية",
                color = Color(0xFF1E293B),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = almaraiFontFamily,
                modifier = Modifier.padding(bottom = 4.dp)
            )
            
            Row(
                modifier = Modifier.padding(bottom = 12.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon is decorative: contentDescription is null, so accessibility services
                // skip it and only the text beside it is announced.
                androidx.compose.material3.Icon(
                    imageVector = androidx.compose.material.icons.Icons.Rounded.Shield,
                    contentDescription = null,
                    modifier = Modifier.size(15.dp),
                    tint = Color(0xFF64748B)
                )
                androidx.compose.foundation.layout.Spacer(modifier = Modifier.width(6.dp))
                Text(
                    text = "صورة وبيانات الهوية للمطابقة الإدارية ولن تظهر للآخرين",
                    color = Color(0xFF64748B),
                    fontSize = 11.5.sp,
                    fontFamily = almaraiFontFamily
                )
            }
            
            // An empty ID type is treated as a national ID
            val selectedId = idType.value.ifEmpty { "NATIONAL_ID" }
            // For an empty idType, selectedId becomes "NATIONAL_ID", so isNationalId is true and
            // that option is highlighted. Any other unrecognised value sets neither flag, so
            // neither option is highlighted. That value still falls through to the national-ID
            // branches below.
            val isNationalId = selectedId == "NATIONAL_ID" || idType.value.isEmpty()
            val isPassport = selectedId == "PASSPORT"
            
            val type = if (isPassport) DocumentType.PASSPORT else DocumentType.NATIONAL_ID
            // The length limit follows the same choice as type. For example, "PASSPORT" gives
            // DocumentType.PASSPORT with 8, and "NATIONAL_ID", "" or any other value gives
            // DocumentType.NATIONAL_ID with 11.
            val maxLimit = if (isPassport) 8 else 11
            
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Selecting national ID only rewrites idType and hides the error banner if it is
                // showing. The front and back photos already captured are kept.
                androidx.compose.material3.Surface(
                    onClick = { 
                        idType.value = "NATIONAL_ID"
                        if (showErrorBanner.value) showErrorBanner.value = false
                    },
                    modifier = Modifier.weight(1f).clip(RoundedCornerShape(12.dp)),
                    shape = RoundedCornerShape(12.dp),
                    color = if (isNationalId) brandPurple.copy(alpha = 0.08f) else Color.White,
                    border = androidx.compose.foundation.BorderStroke(1.dp, if (isNationalId) brandPurple else Color(0xFFE2E8F0))
                ) {
                    NationalIdOptionContent(isNationalId)
                }
                
                // Switching to passport also clears idBackUri, because the passport layout shows
                // no back box. Without this, a back photo taken earlier would reappear when the
                // user returns to national ID, and it would still count as present for
                // isDocBackError. The front photo is kept, since both layouts use idFrontUri.
                androidx.compose.material3.Surface(
                    onClick = { 
                        idType.value = "PASSPORT"
                        idBackUri.value = null
                        if (showErrorBanner.value) showErrorBanner.value = false
                    },
                    modifier = Modifier.weight(1f).clip(RoundedCornerShape(12.dp)),
                    shape = RoundedCornerShape(12.dp),
                    color = if (isPassport) brandPurple.copy(alpha = 0.08f) else Color.White,
                    border = androidx.compose.foundation.BorderStroke(1.dp, if (isPassport) brandPurple else Color(0xFFE2E8F0))
                ) {
                    PassportOptionContent(isPassport)
                }
            }
            
            Spacer(modifier = Modifier.height(14.dp))
            
            // The card has zero elevation and a thin border, so it is set apart by outline only,
            // not by shadow.
            androidx.compose.material3.Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                colors = androidx.compose.material3.CardDefaults.cardColors(containerColor = Color.White),
                elevation = androidx.compose.material3.CardDefaults.cardElevation(defaultElevation = 0.dp),
                border = androidx.compose.foundation.BorderStroke(0.1.dp, Color(0xFFE2E8F0))
            ) {
                // The number and date states pass through unchanged, so DocumentFieldsSection
                // edits the same idNumber, idIssueDate, idExpiryDate and activeDatePickerField
                // that this class holds. Only maxLen, docType and isPassport are derived here from
                // idType.
                DocumentFieldsSection(
                    maxLen = maxLimit,
                    docType = type,
                    isPassport = isPassport,
                    idNumber = idNumber,
                    attemptedSubmitStep = attemptedSubmitStep,
                    showErrorBanner = showErrorBanner,
                    idIssueDate = idIssueDate,
                    idExpiryDate = idExpiryDate,
                    activeDatePickerField = activeDatePickerField
                )
            }
            
            Spacer(modifier = Modifier.height(18.dp))
            
            Text(
                text = "صور الهوية",
                color = Color(0xFF1E293B),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = almaraiFontFamily,
                modifier = Modifier.padding(bottom = 10.dp)
            )
            
            // Missing photos are flagged only after attemptedSubmitStep reaches 3; before that,
            // empty boxes show no error. For example, at step 3 with national ID, a front photo
            // set and no back photo: isDocFrontError is false, isDocBackError is true, and the
            // combined message below is shown. The back check also requires !isPassport, so a
            // passport never raises a back error.
            val isDocFrontError = attemptedSubmitStep.intValue == 3 && idFrontUri.value == null
            val isDocBackError = attemptedSubmitStep.intValue == 3 && !isPassport && idBackUri.value == null
            
            if (isPassport) {
                // A passport has a single, taller box. It is bound to idFrontUri and sends the
                // same "ID_FRONT" key as the national-ID front side, so a photo taken under either
                // type fills this slot.
                DriverUploadBoxContainer(
                    title = "صفحة البيانات",
                    photoUri = idFrontUri.value,
                    onCaptureClick = { activeCameraDocSide.value = "ID_FRONT" },
                    onDeleteClick = { idFrontUri.value = null },
                    boxHeight = 110.dp,
                    isError = isDocFrontError
                )
                // The message sits outside the upload box, so the 4dp spacer is added only when
                // the message is shown. This keeps the layout tight when there is no error.
                if (isDocFrontError) {
                    androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(4.dp))
                    Text(
                        text = "يرجى التقاط صورة صفحة بيانات الجواز",
                        color = Color(0xFFEF4444),
                        fontSize = 11.5.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = almaraiFontFamily
                    )
                }
            } else {
                // For a national ID, the front and back boxes share one row at equal weight. Each
                // box is wrapped so that Modifier.weight can be applied from the Row scope.
                androidx.compose.foundation.layout.Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    androidx.compose.foundation.layout.Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        androidx.compose.foundation.layout.Box(
                            modifier = Modifier.weight(1f),
                            contentAlignment = Alignment.TopStart
                        ) {
                            DriverUploadBoxContainer(
                                title = "الوجه الأمامي",
                                photoUri = idFrontUri.value,
                                onCaptureClick = { activeCameraDocSide.value = "ID_FRONT" },
                                onDeleteClick = { idFrontUri.value = null },
                                boxHeight = 95.dp,
                                isError = isDocFrontError
                            )
                        }
                        
                        androidx.compose.foundation.layout.Box(
                            modifier = Modifier.weight(1f),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // The back box writes "ID_BACK" to activeCameraDocSide and clears only
                            // idBackUri on delete. Its error state is independent of the front
                            // box, so each side can be highlighted on its own.
                            DriverUploadBoxContainer(
                                title = "الوجه الخلفي",
                                photoUri = idBackUri.value,
                                onCaptureClick = { activeCameraDocSide.value = "ID_BACK" },
                                onDeleteClick = { idBackUri.value = null },
                                boxHeight = 95.dp,
                                isError = isDocBackError
                            )
                        }
                    }
                    // One shared message covers either missing side, so it appears once even when
                    // both photos are absent. The individual boxes still show which side is
                    // missing through their own isError flag.
                    if (isDocFrontError || isDocBackError) {
                        androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(4.dp))
                        Text(
                            text = "يرجى التقاط صورة الوجه الأمامي والخلفي للبطاقة",
                            color = Color(0xFFEF4444),
                            fontSize = 11.5.sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = almaraiFontFamily
                        )
                    }
                }
            }
        }
    }
}
