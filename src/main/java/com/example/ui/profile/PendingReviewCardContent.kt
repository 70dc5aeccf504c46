/*
 * Renders the body of a pending-review card from values the caller passes in, with a fixed
 * top-to-bottom order: a reference-id row that copies the id to the clipboard when tapped, the
 * document detail rows, a divider, a section title, then a three-step status timeline. Every value
 * arrives as a ready-made string, and the function keeps no state of its own, so the content
 * changes only when it is recomposed with new arguments. The only branching is blank-checks on two
 * of the detail rows and the isDriver flag, which picks the timeline descriptions.
 */
package com.example.ui.profile

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Badge
import androidx.compose.material.icons.rounded.CalendarToday
import androidx.compose.material.icons.rounded.ContentCopy
import androidx.compose.material.icons.rounded.CreditCard
import androidx.compose.material.icons.rounded.EventAvailable
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.components.ToastHelper
import com.example.ui.theme.almaraiFontFamily

/**
 * Declared as a ColumnScope extension, so it can only be called from inside a Column's content.
 * clipboardManager and context are taken as parameters rather than read from composition locals,
 * so the caller supplies the clipboard that receives the copy and the Context used for the toast.
 */
@Composable
internal fun ColumnScope.PendingReviewCardContent(
    savedDocNumber: String,
    savedExpiryDate: String,
    isDriver: Boolean,
    clipboardManager: ClipboardManager,
    refId: String,
    context: Context,
    submittedDocType: String,
    formattedDate: String
) {
        // Wraps everything in its own Column with 18dp padding on all sides, so the caller's card
        // supplies no inner padding for this content.
        Column(modifier = Modifier.padding(18.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    // 1. Ref ID Header Row
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The label sits at the start edge and the id group at the end edge
                        // because the parent row uses SpaceBetween. Under a right-to-left layout,
                        // the start edge is on the right.
                        Text(
                            text = "رقم الطلب:",
                            fontFamily = almaraiFontFamily,
                            fontSize = 12.sp,
                            color = Color(0xFF64748B)
                        )
                        // The clickable modifier is on this inner row, so tapping either the id
                        // text or the copy icon triggers the copy. Tapping the label does not.
                        Row(
                            modifier = Modifier
                                .clickable {
                                    // refId is wrapped in an AnnotatedString because this
                                    // ClipboardManager's setText takes an AnnotatedString rather
                                    // than a plain String. An empty refId is still copied as an
                                    // empty string.
                                    clipboardManager.setText(AnnotatedString(refId))
                                    // The toast message embeds the same refId that was just
                                    // copied, so the user sees which value landed on the
                                    // clipboard.
                                    ToastHelper.showUniqueToast(context, "تم نسخ رقم الطلب $refId", Toast.LENGTH_SHORT)
                                },
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(4.dp)
                        ) {
                            // The reference id is always laid out left-to-right
                            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                                // The bold weight and darker color set the id apart from the
                                // lighter grey label at its side.
                                Text(
                                    text = refId,
                                    fontFamily = almaraiFontFamily,
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Bold,
                                    color = Color(0xFF1E293B)
                                )
                            }
                            // The contentDescription gives screen readers a spoken name for the
                            // copy action. The 13dp size keeps the icon close to the height of the
                            // 12sp text beside it.
                            Icon(
                                imageVector = Icons.Rounded.ContentCopy,
                                contentDescription = "نسخ رقم الطلب",
                                tint = Color(0xFF8033FE),
                                modifier = Modifier.size(13.dp)
                            )
                        }
                    }

                    // The vertical padding places 12dp above and below the 1dp line, which
                    // separates the reference header from the document details.
                    HorizontalDivider(
                        modifier = Modifier.padding(vertical = 12.dp),
                        thickness = 1.dp,
                        color = Color(0xFFF1F5F9)
                    )

                    // 2. Document Details Row
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Each detail row follows the same pattern: an icon, a 6dp gap and a grey
                        // label grouped at the start, with the bold value pushed to the opposite
                        // edge.
                        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                            Icon(Icons.Rounded.Badge, contentDescription = null, modifier = Modifier.size(17.dp), tint = Color(0xFF8033FE))
                            Spacer(modifier = Modifier.width(6.dp))
                            Text("نوع الوثيقة:", fontFamily = almaraiFontFamily, fontSize = 12.sp, color = Color(0xFF64748B))
                        }
                        // submittedDocType is shown without a blank check, so this row always
                        // appears, even when the value is empty.
                        Text(
                            text = submittedDocType,
                            fontFamily = almaraiFontFamily,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold,
                            color = Color(0xFF1E293B)
                        )
                    }
                    
                    // The document-number row, including its 10dp top spacer, is added only when
                    // savedDocNumber has some non-whitespace character. For example, "   " skips
                    // the whole row and leaves no extra gap.
                    if (savedDocNumber.isNotBlank()) {
                        Spacer(modifier = Modifier.height(10.dp))
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                                Icon(Icons.Rounded.CreditCard, contentDescription = null, modifier = Modifier.size(17.dp), tint = Color(0xFF8033FE))
                                Spacer(modifier = Modifier.width(6.dp))
                                Text("رقم الوثيقة:", fontFamily = almaraiFontFamily, fontSize = 12.sp, color = Color(0xFF64748B))
                            }
                            Text(
                                text = savedDocNumber,
                                fontFamily = almaraiFontFamily,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold,
                                color = Color(0xFF1E293B)
                            )
                        }
                    }

                    // The expiry row is gated the same way, independently of the number row, so
                    // either, both or neither of the two rows can appear.
                    if (savedExpiryDate.isNotBlank()) {
                        Spacer(modifier = Modifier.height(10.dp))
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                                Icon(Icons.Rounded.EventAvailable, contentDescription = null, modifier = Modifier.size(17.dp), tint = Color(0xFF8033FE))
                                Spacer(modifier = Modifier.width(6.dp))
                                Text("تاريخ الانتهاء:", fontFamily = almaraiFontFamily, fontSize = 12.sp, color = Color(0xFF64748B))
                            }
                            // The expiry value uses the accent color instead of the dark text
                            // color used by the other detail values.
                            Text(
                                text = savedExpiryDate,
                                fontFamily = almaraiFontFamily,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold,
                                color = Color(0xFF8033FE)
                            )
                        }
                    }

                    // This spacer is unconditional, so the submission-date row always keeps 10dp
                    // of space from whichever row ends up above it.
                    Spacer(modifier = Modifier.height(10.dp))
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                            Icon(Icons.Rounded.CalendarToday, contentDescription = null, modifier = Modifier.size(16.dp), tint = Color(0xFF8033FE))
                            Spacer(modifier = Modifier.width(6.dp))
                            Text("تاريخ الإرسال:", fontFamily = almaraiFontFamily, fontSize = 12.sp, color = Color(0xFF64748B))
                        }
                        // This value uses 11.5sp with Medium weight, slightly smaller and lighter
                        // than the 12sp Bold values above it.
                        Text(
                            text = formattedDate,
                            fontFamily = almaraiFontFamily,
                            fontSize = 11.5.sp,
                            fontWeight = FontWeight.Medium,
                            color = Color(0xFF1E293B)
                        )
                    }

                    // This divider uses 14dp of vertical padding, against 12dp for the first one,
                    // which gives a bit more space before the timeline section.
                    HorizontalDivider(
                        modifier = Modifier.padding(vertical = 14.dp),
                        thickness = 1.dp,
                        color = Color(0xFFF1F5F9)
                    )

                    // 3. Order Timeline Title
                    Text(
                        text = "حالة الطلب:",
                        fontFamily = almaraiFontFamily,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                        color = Color(0xFF1E293B)
                    )
                    // The three TimelineStageItem calls below are placed in display order. Their
                    // stageStatus values are fixed as COMPLETED, IN_PROGRESS and PENDING whatever
                    // the inputs are. isDriver only swaps the desc text of each stage between the
                    // driver and non-driver wording.
                    Spacer(modifier = Modifier.height(12.dp))

                    // 4. Status Timeline
                    TimelineStageItem(
                        title = "استلام الوثائق",
                        desc = if (isDriver) "تم رفع بيانات الكابتن والوثائق بنجاح" else "تم رفع صورة الهوية بنجاح",
                        stageStatus = StageStatus.COMPLETED
                    )

                    // The middle stage is always passed IN_PROGRESS. This card therefore always
                    // shows the review step as the current one.
                    TimelineStageItem(
                        title = "مراجعة البيانات",
                        desc = if (isDriver) "جاري التحقق من الرخصة واستمارة السيارة" else "جاري التحقق من بيانات الهوية",
                        stageStatus = StageStatus.IN_PROGRESS
                    )

                    // Only this final call passes isLast = true. The first two leave isLast at its
                    // default, so any new stage added after this one would need isLast moved onto
                    // it.
                    TimelineStageItem(
                        title = "تفعيل الحساب",
                        desc = if (isDriver) "إضافة شارة الكابتن المعتمد وفتح واجهة القيادة" else "إضافة شارة التوثيق وفتح جميع الميزات",
                        stageStatus = StageStatus.PENDING,
                        isLast = true
                    )
                }
}
