/*
 * Draws the inner content of a captain profile card in Compose: a cover header with a round avatar
 * overlapping it, the name, a badge, a row of three stats, and call and message buttons. The
 * avatar source is worked out from the trip's driver fields and the signed-in user's photos, and
 * it is remembered per driver name and image. Tapping the avatar hands that same source and a
 * title to the caller's two callbacks for a full-screen preview. Both contact buttons read
 * trip.driverPhone, build an intent, and show an error banner when the number is empty or no
 * activity opens. UserCustomCoverShape clips the cover.
 */
package com.example.ui.passenger

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Chat
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.outlined.CalendarMonth
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.R
import com.example.core.Trip
import com.example.core.auth.AuthManager
import com.example.ui.components.BannerType
import com.example.ui.components.ToastHelper
import com.example.ui.theme.almaraiFontFamily
import com.example.ui.theme.brandPurple
import java.io.File

/**
 * محتوى بطاقة الكابتن الداخلية
 */
@Composable
internal fun ColumnScope.DriverProfileCardContent(
    trip: Trip,
    onFullScreenPreviewImageUrlChange: (Any?) -> Unit,
    onFullScreenPreviewTitleChange: (String) -> Unit,
    dynamicAverageRating: String,
    allReviews: List<DriverPassengerReview>
) {
    // The children stack from top to bottom in this order: header, name, badge, stats and buttons,
    // all centred across the full card width.
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // ── الرأس: غلاف في الأعلى مع صورة شخصية دائرية متداخلة فوقه ──
        val passedCoverUrl = R.drawable.bg_passenger_card
        // The same context feeds the AuthManager lookup below and the startActivity calls in both
        // click handlers.
        val context = LocalContext.current
        // This remember has no keys, so the value is computed once when the card enters
        // composition and later photo changes are not seen until it re-enters. The fallback order
        // is verification selfie, then driverUser avatar, then passengerUser avatar. The result
        // can still be blank if all three are blank.
        val userSelfie = remember { 
            val sel = AuthManager.getPassengerVerificationDetails(context).selfieUri
            if (sel.isNotBlank()) sel 
            else {
                val driverAvatar = AuthManager.driverUser.value.avatarUrl
                if (driverAvatar.isNotBlank()) driverAvatar 
                else AuthManager.passengerUser.value.avatarUrl
            }
        }
        val driverName = trip.driverName
        val driverImg = trip.driverImageUrl
        // The key is only driverName and driverImg, because userSelfie is already fixed by the
        // keyless remember above. The result is typed Any and may be a File, a String or a
        // drawable Int, all of which AsyncImage and the preview callback receive unchanged.
        val dynamicDriverAvatarModel = remember(driverName, driverImg) {
            val isCustomUrlValid = driverImg.isNotBlank() && (driverImg.startsWith("/") || driverImg.startsWith("file://") || driverImg.startsWith("content://") || driverImg.startsWith("http"))
            val isplSelfieValid = userSelfie.isNotBlank() && (userSelfie.startsWith("/") || userSelfie.startsWith("file://") || userSelfie.startsWith("content://") || userSelfie.startsWith("http"))
            when {
                isCustomUrlValid -> {
                    val cleanPath = driverImg.substringBefore("?t=").removePrefix("file://")
                    if (cleanPath.startsWith("/")) File(cleanPath) else driverImg
                }
                // The signed-in user's own photo stands for the captain only on a trip they drive.
                isplSelfieValid && driverName == AuthManager.driverUser.value.name -> {
                    // This uses the same cleaning as the driverImg branch, so a local selfie path
                    // is loaded as a File and any other accepted scheme is passed as the raw
                    // string.
                    val cleanPath = userSelfie.substringBefore("?t=").removePrefix("file://")
                    if (cleanPath.startsWith("/")) File(cleanPath) else userSelfie
                }
                // This matches either of two spellings of a name, an image string containing
                // profile_photo, or one trip id. It runs before the driver_avatar test, so a
                // string containing both markers gets profile_photo.
                driverName.contains("أمين سالم") || driverName.contains("امين سالم") || driverImg.contains("profile_photo") || trip.id == "trip-ksa-01" -> R.drawable.profile_photo
                driverImg.contains("driver_avatar") -> R.drawable.driver_avatar
                // A non-blank string that failed the location check is still handed to the loader
                // as it is. Only a blank driverImg reaches the default drawable.
                driverImg.isNotBlank() -> driverImg
                else -> R.drawable.profile_photo
            }
        }

        // The avatar Box comes after the cover, so it is drawn on top of it. The cover height is
        // width / 4.1106267, so a 360dp card gives about 87.6dp. The avatar spans 26dp to 118dp
        // from the top, so it sticks out below the cover's bottom edge.
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.TopCenter
        ) {
            // غلاف الكابتن الذي يملأ عرض الكرت بالكامل ويلاصق جوانبه وحوافه العلوية
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(4.1106267f)
                    .clip(UserCustomCoverShape(24f))
                    .background(Color(0xFF0F172A)),
                contentAlignment = Alignment.TopStart
            ) {
                // The model here is the drawable resource id held in passedCoverUrl, not a web
                // address. Crop fills the cover and trims whatever overflows the aspect ratio.
                AsyncImage(
                    model = passedCoverUrl,
                    contentDescription = "غلاف السائق",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            }

            // الصورة الشخصية دائرية أنيقة متداخلة بارزة فوق حافة الغلاف العلوية
            Box(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = 26.dp)
                    .size(92.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // The white background plus 4.5dp padding draws a ring around the photo. Because
                // clickable comes after padding, only the inner circle reacts to taps and the ring
                // does not.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .clip(CircleShape)
                        .background(Color.White)
                        .padding(4.5.dp)
                        .clickable {
                            // The handler passes exactly the model being displayed, so the preview
                            // gets the same File, string or drawable id that was resolved above.
                            onFullScreenPreviewImageUrlChange(dynamicDriverAvatarModel)
                            onFullScreenPreviewTitleChange("صورة الكابتن: ${trip.driverName}")
                        },
                    contentAlignment = Alignment.TopStart
                ) {
                    // The image is clipped to a circle again because the padding insets it inside
                    // the ring, and Crop fills that inner circle.
                    AsyncImage(
                        model = dynamicDriverAvatarModel,
                        contentDescription = "صورة الكابتن ${trip.driverName}",
                        modifier = Modifier.fillMaxSize().clip(CircleShape),
                        contentScale = ContentScale.Crop
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(14.dp))

        // ── الاسم الرباعي ──────────────────────────────────
        val fullRecognizedName = getFullArabicDriverName(trip.driverName)
        // The horizontal padding keeps long names off the card edges, and when the text wraps,
        // lineHeight keeps the centred lines evenly spaced.
        Text(
            text = fullRecognizedName,
            modifier = Modifier.padding(horizontal = 16.dp),
            fontSize = 18.sp,
            fontWeight = FontWeight.ExtraBold,
            color = Color(0xFF0F172A),
            fontFamily = almaraiFontFamily,
            textAlign = TextAlign.Center,
            lineHeight = 24.sp
        )

        // شارة زجاجية خفيفة تتمحور أنيقة أسفل الاسم مباشرة
        Spacer(modifier = Modifier.height(10.dp))
        // RoundedCornerShape limits each radius to half the smaller side, so 50dp gives the short
        // badge fully round ends.
        Surface(
            shape = RoundedCornerShape(50.dp),
            color = Color(0xFFECFDF5),
            border = BorderStroke(0.8.dp, Color(0xFFA7F3D0))
        ) {
            Text(
                text = "كابتن سريع",
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
                color = brandPurple,
                fontSize = 11.sp,
                fontFamily = almaraiFontFamily,
                fontWeight = FontWeight.Black
            )
        }

        // This gap separates the badge from the stats box below it.
        Spacer(modifier = Modifier.height(18.dp))

        // ── ثلاث بطاقات زجاجية إحصائية فاخرة (التقييم، الرحلات، العضوية) ─────────────
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .clip(RoundedCornerShape(18.dp))
                .border(0.8.dp, Color(0xFFE2E8F0), RoundedCornerShape(18.dp))
                .background(Color.White)
                .padding(horizontal = 8.dp, vertical = 12.dp)
        ) {
            // Each of the three columns uses weight(1f), so they split the width left after the
            // two 1dp dividers equally, and SpaceEvenly has no free space left to spread.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // 1. بطاقة التقييم الأصلي ديناميكياً
                Column(
                    modifier = Modifier.weight(1f),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Icon(
                        imageVector = Icons.Filled.Star,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = Color(0xFFFFB800)
                    )
                    Spacer(modifier = Modifier.height(4.dp))
                    // استدعاء المتوسط الديناميكي للتقييم الصادر من المكون المستخدم للسائق
                    Text(
                        text = dynamicAverageRating,
                        fontSize = 16.5.sp,
                        fontWeight = FontWeight.Bold,
                        color = Color(0xFF0F172A)
                    )
                    Spacer(modifier = Modifier.height(2.dp))
                    // The count is the size of allReviews as given, so an empty list shows 0
                    // beside the average passed in by the caller.
                    Text(
                        text = "${allReviews.size} تقييم",
                        fontSize = 11.sp,
                        color = Color(0xFF64748B),
                        fontFamily = almaraiFontFamily
                    )
                }

                // فاصل أنيق بين العمود الأول والثاني
                Box(modifier = Modifier.width(1.dp).height(34.dp).background(Color(0xFFE2E8F0)))

                // 2. بطاقة رحلات مكتملة
                Column(
                    modifier = Modifier.weight(1f),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Only the height is set, so the width of this painter icon follows its own
                    // aspect ratio.
                    Icon(
                        painter = painterResource(id = R.drawable.ic_route_distance),
                        contentDescription = null,
                        modifier = Modifier.height(18.dp),
                        tint = brandPurple
                    )
                    Spacer(modifier = Modifier.height(4.dp))
                    // This value is a literal string and is not read from the trip or the reviews.
                    Text(
                        text = "+380",
                        fontSize = 16.5.sp,
                        fontWeight = FontWeight.Bold,
                        color = Color(0xFF0F172A)
                    )
                    Spacer(modifier = Modifier.height(2.dp))
                    Text(
                        text = "رحلة مكتملة",
                        fontSize = 11.sp,
                        color = Color(0xFF64748B),
                        fontFamily = almaraiFontFamily
                    )
                }

                // فاصل أنيق بين العمود الثاني والثالث
                Box(modifier = Modifier.width(1.dp).height(34.dp).background(Color(0xFFE2E8F0)))

                // 3. بطاقة التسجيل كعضو منذ
                Column(
                    modifier = Modifier.weight(1f),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Icon(
                        imageVector = Icons.Outlined.CalendarMonth,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = brandPurple
                    )
                    Spacer(modifier = Modifier.height(4.dp))
                    // This value is also a literal and does not come from the trip.
                    Text(
                        text = "2023",
                        fontSize = 16.5.sp,
                        fontWeight = FontWeight.Bold,
                        color = Color(0xFF0F172A)
                    )
                    Spacer(modifier = Modifier.height(2.dp))
                    Text(
                        text = "عضو منذ",
                        fontSize = 11.sp,
                        color = Color(0xFF64748B),
                        fontFamily = almaraiFontFamily
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(16.dp))

        // ── أزرار التواصل مع الكابتن ──────────────
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .padding(bottom = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // زر اتصال هاتفي (رمادي فاتح فخم)
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height(48.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(Color(0xFFF8FAFC))
                    .border(0.6.dp, Color(0xFFE2E8F0), RoundedCornerShape(16.dp))
                    .clickable {
                        // An empty phone number shows an error banner instead of opening the
                        // dialer.
                        val rawPhone = trip.driverPhone
                        if (rawPhone.isEmpty()) {
                            ToastHelper.showBanner("رقم الكابتن غير متوفر", "الاتصال", BannerType.ERROR)
                            return@clickable
                        }
                        // ACTION_DIAL opens the dialer with the number filled in but does not
                        // place the call. The raw phone is placed into the tel: URI without
                        // encoding. Only an empty string was rejected above, so any other value
                        // reaches this point.
                        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$rawPhone"))
                        // startActivity throws when no app handles the intent. Any exception is
                        // turned into an error banner, so the tap never crashes the card.
                        try {
                            context.startActivity(intent)
                        } catch (e: Exception) {
                            ToastHelper.showBanner("تعذر فتح تطبيق الاتصال", "الاتصال", BannerType.ERROR)
                        }
                    },
                contentAlignment = Alignment.Center
            ) {
                Row(horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
                    Text(text = "اتصال بالسائق", fontSize = 13.sp, fontWeight = FontWeight.Bold, color = Color(0xFF1E293B), fontFamily = almaraiFontFamily)
                    Spacer(modifier = Modifier.width(6.dp))
                    Icon(imageVector = Icons.Filled.Call, contentDescription = "اتصال", modifier = Modifier.size(16.dp), tint = Color(0xFF6324E6))
                }
            }

            // زر رسالة واتساب (أخضر فاتح ناعم)
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height(48.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(Color(0xFFF0FDF4))
                    .border(0.6.dp, Color(0xFFDCFCE7), RoundedCornerShape(16.dp))
                    .clickable {
                        val rawPhone = trip.driverPhone
                        if (rawPhone.isEmpty()) {
                            ToastHelper.showBanner("رقم الكابتن غير متوفر", "المراسلة", BannerType.ERROR)
                            return@clickable
                        }
                        // Worked examples: "0771234567" becomes "967771234567", and "771234567"
                        // also becomes "967771234567". A value already starting with 967 is kept,
                        // while "+967…" does not match and gets 967 prepended in front of the
                        // plus.
                        val formattedPhone = if (rawPhone.startsWith("967")) rawPhone else "967${rawPhone.removePrefix("0")}"
                        // Spaces in the message are written as %20 by hand. The driver name and
                        // both city names are percent-encoded with Uri.encode.
                        val encodedMessage = "السلام%20عليكم%20كابتن%20${Uri.encode(trip.driverName)}،%20بخصوص%20رحلة%20${Uri.encode(trip.fromCity)}%20إلى%20${Uri.encode(trip.toCity)}"
                        // The phone and text are sent as query parameters, and ACTION_VIEW lets an
                        // installed app or a browser handle the link.
                        val url = "https://api.whatsapp.com/send?phone=$formattedPhone&text=$encodedMessage"
                        val whatsappIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        try {
                            // As with the call button, any failure to start the activity becomes
                            // an error banner.
                            context.startActivity(whatsappIntent)
                        } catch (e: Exception) {
                            ToastHelper.showBanner("تعذر فتح تطبيق المراسلة", "المراسلة", BannerType.ERROR)
                        }
                    },
                contentAlignment = Alignment.Center
            ) {
                Row(horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
                    Text(text = "مراسلة السائق", fontSize = 13.sp, fontWeight = FontWeight.Bold, color = Color(0xFF15803D), fontFamily = almaraiFontFamily)
                    Spacer(modifier = Modifier.width(6.dp))
                    Icon(imageVector = Icons.Filled.Chat, contentDescription = "مراسلة", modifier = Modifier.size(16.dp), tint = Color(0xFF15803D))
                }
            }
        }
    }
}

/** Cover outline: the top corners rounded by [cornerRadius] dp, the bottom edge straight. */
class UserCustomCoverShape(private val cornerRadius: Float) : Shape {
    /**
     * The cornerRadius float is read as dp and converted to pixels with the density in effect when
     * the outline is drawn. For example, 24f at density 3 gives 72px. Both top corners are equal,
     * so the layout direction has no effect.
     */
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        val radius = CornerRadius(with(density) { cornerRadius.dp.toPx() })
        // The rectangle covers the full size from the origin, and the bottom corners keep
        // RoundRect's default zero radius.
        return Outline.Rounded(RoundRect(0f, 0f, size.width, size.height, topLeftCornerRadius = radius, topRightCornerRadius = radius))
    }
}
