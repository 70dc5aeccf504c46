package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.example.R
import com.example.core.auth.AuthManager
import com.example.ui.theme.almaraiFontFamily
import java.io.File

/**
 * The size value sets the outer box and also scales the fallback text and icon, so the content
 * grows with the avatar.
 */
@Composable
fun ManafeAvatar(
    name: String,
    modifier: Modifier = Modifier,
    imageUrl: String? = null,
    size: Dp = 48.dp,
    borderColor: Color = Color(0xFFDDD6FE),
    borderWidth: Dp = 1.dp,
    isDriver: Boolean = true
) {
    // This gradient paints the inner circle, which shows behind transparent or still-loading
    // photos; the fallback branch paints its own gradient over it.
    val gradientColors = if (isDriver) {
        // Purple/blue gradient for drivers
        listOf(Color(0xFF5E17EB), Color(0xFF3B82F6))
    } else {
        // Purple gradient for passengers
        listOf(Color(0xFF7C3AED), Color(0xFF9333EA))
    }

    // Takes the first character of the trimmed name, so "  Sara" yields "S"; a blank name falls to
    // the literal default.
    val initial = name.trim().firstOrNull()?.toString() ?: "م"
    // The context is read during composition because it is needed both for AuthManager's
    // verification lookup and for building the Coil request.
    val context = LocalContext.current

    // Saved selfie: passenger verification selfie, then driver avatar, then passenger avatar
    val savedSelfie = remember {
        // The remember call has no keys, so this lookup runs only on first composition; later
        // AuthManager changes are not picked up while this avatar stays composed.
        val details = AuthManager.getPassengerVerificationDetails(context)
        val rawSelfie = details.selfieUri.ifBlank { AuthManager.driverUser.value.avatarUrl }
        rawSelfie.ifBlank { AuthManager.passengerUser.value.avatarUrl }
    }
    
    // The caller's URL wins when it is a loadable path; otherwise fall back to the saved selfie if that one is loadable
    val targetImageUrl = if (imageUrl.isNullOrBlank() ||
        (!imageUrl.startsWith("http") &&
                !imageUrl.startsWith("content://") &&
                !imageUrl.startsWith("file://") &&
                !imageUrl.startsWith("/"))
    ) {
        // The saved value replaces the caller's only if it has one of the four prefixes. Otherwise
        // the caller's raw value is kept, so a name like "driver_avatar" can still select the
        // bundled photo below.
        if (!savedSelfie.isNullOrBlank() &&
            (savedSelfie.startsWith("http") ||
                    savedSelfie.startsWith("content://") ||
                    savedSelfie.startsWith("file://") ||
                    savedSelfie.startsWith("/"))
        ) {
            savedSelfie
        } else {
            imageUrl
        }
    } else {
        imageUrl
    }

    val hasCustomPhoto = !targetImageUrl.isNullOrBlank() &&
            (targetImageUrl.startsWith("http") ||
                    targetImageUrl.startsWith("content://") ||
                    targetImageUrl.startsWith("file://") ||
                    targetImageUrl.startsWith("/"))

    // Identify the built-in demo driver avatar
    val useBuiltInDriverPhoto = !hasCustomPhoto &&
            (targetImageUrl == "profile_photo" || targetImageUrl == "driver_avatar")


    // Circular border ring
    Box(
        modifier = modifier
            .size(size)
            .border(
                width = borderWidth,
                color = borderColor,
                shape = CircleShape
            ),
        contentAlignment = Alignment.Center
    ) {
        // Inner circle filled with the role gradient
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(borderWidth) // Leave border space
                .clip(CircleShape)
                .background(
                    brush = Brush.linearGradient(
                        colors = gradientColors
                    )
                ),
            contentAlignment = Alignment.Center
        ) {
            if (hasCustomPhoto) {
                // Keyed on targetImageUrl, so the request is rebuilt only when the chosen string
                // changes.
                val imageRequest = remember(targetImageUrl) {
                    val cleanPath = targetImageUrl!!.substringBefore("?t=").removePrefix("file://")
                    val finalLoadMethod: Any = if (cleanPath.startsWith("/")) {
                        File(cleanPath)
                    } else {
                        targetImageUrl
                    }
                    // Both cache keys use the full original string, including any "?t=" part, so a
                    // new timestamp gets a fresh cache entry even when the file path is the same.
                    ImageRequest.Builder(context)
                        .data(finalLoadMethod)
                        .memoryCacheKey(targetImageUrl)
                        .diskCacheKey(targetImageUrl)
                        .crossfade(true)
                        .build()
                }

                // Crop scales the image to fill the square before the circle clip, so non-square
                // photos lose their edges rather than leaving gaps.
                AsyncImage(
                    model = imageRequest,
                    contentDescription = "صورة $name",
                    modifier = Modifier
                        .fillMaxSize()
                        .clip(CircleShape),
                    contentScale = ContentScale.Crop
                )
            } else if (useBuiltInDriverPhoto) {
                // Bundled demo driver photo, clipped to the circle
                AsyncImage(
                    model = R.drawable.profile_photo,
                    contentDescription = "صورة $name",
                    modifier = Modifier
                        .fillMaxSize()
                        .clip(CircleShape),
                    contentScale = ContentScale.Crop
                )
            } else {
                // Fallback when there is no photo: initial letter or person icon
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            brush = Brush.linearGradient(
                                colors = listOf(
                                    Color(0xFF6366F1),
                                    Color(0xFF8B5CF6)
                                )
                            )
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // Show the initial for a real name; otherwise a generic person icon
                    val isValidName = name.isNotBlank() && name != "زائر منافع" && name != "مستخدم منافع"
                    
                    // The validity check treats blank names and the two placeholder names as
                    // missing, so those show the person icon instead of a letter.
                    if (isValidName) {
                        // Font size is 42% of the avatar size, so the default 48.dp gives about
                        // 20.2sp.
                        Text(
                            text = initial,
                            style = TextStyle(
                                color = Color.White,
                                fontSize = (size.value * 0.42f).sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = almaraiFontFamily
                            )
                        )
                    } else {
                        // The icon is 55% of the avatar size, so 48.dp gives 26.4.dp.
                        Icon(
                            imageVector = Icons.Filled.Person,
                            contentDescription = "افتار افتراضي",
                            modifier = Modifier.size(size * 0.55f),
                            tint = Color.White
                        )
                    }
                }
            }
        }
    }
}
