package com.example.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.ui.theme.almaraiFontFamily

private val driverBanners = listOf(
    DriverBannerItem("drv-banner-1", "انشر رحلتك واملأ مقاعدك الشاغرة", R.drawable.driver_cover_custom),
    DriverBannerItem("drv-banner-2", "ركاب موثقون وطلبات تصلك فوراً", R.drawable.driver_illustration),
    DriverBannerItem("drv-banner-3", "أرباحك في محفظتك واسحبها متى شئت", R.drawable.bg_driver_pattern)
)

/**
 * Horizontally scrolling promo banners on the driver dashboard.
 */
@Composable
fun DriverPromoBanners() {
    LazyRow(
        modifier = Modifier.fillMaxWidth(),
        contentPadding = PaddingValues(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        items(driverBanners, key = { it.id }) { banner ->
            Box(
                modifier = Modifier
                    .width(280.dp)
                    .height(120.dp)
                    .clip(RoundedCornerShape(18.dp))
            ) {
                Image(
                    painter = painterResource(banner.imageRes),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Brush.verticalGradient(listOf(Color.Transparent, Color(0xCC1E1B4B))))
                )
                Text(
                    text = banner.title,
                    modifier = Modifier.align(Alignment.BottomStart).padding(14.dp),
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = almaraiFontFamily
                )
            }
        }
    }
}
