package com.example.core

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.example.MainActivity
import com.example.R
import kotlinx.coroutines.flow.MutableStateFlow

object NotificationHelper {
    /**
     * Android keeps a channel's importance and vibration once it exists; later creates with this
     * id only update name and description, so changing those settings needs a new id.
     */
    private const val CHANNEL_ID = "sms_otp_channel_v2"

    val openMyRidesEvent = MutableStateFlow(false)
    val openCelebrationEvent = MutableStateFlow(false)
    val lastReceivedOtp = MutableStateFlow<String?>(null)

    fun showNotification(
        context: Context,
        title: String,
        message: String,
        openMyRides: Boolean = false,
        openVerificationCelebration: Boolean = false,
        otpCode: String? = null,
        notificationId: Int = (System.currentTimeMillis() % 100000).toInt() + 1000
    ) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // ALWAYS ensure channel is created/updated with high priority settings
        val channelName = "إشعارات الرسائل والتحقق"
        val channelDescription = "إشعارات رموز التحقق والرسائل"
        val importance = NotificationManager.IMPORTANCE_HIGH
        val channel = NotificationChannel(CHANNEL_ID, channelName, importance).apply {
            description = channelDescription
            enableVibration(true)
            vibrationPattern = longArrayOf(0, 250)
            setShowBadge(true)
            lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        }
        // Called on every post so the channel exists before notify; repeating it for an existing
        // id is harmless.
        notificationManager.createNotificationChannel(channel)

        // Intent to open the app
        val openAppIntent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            // Extras are added only when set, so the receiver must treat a missing key as false or
            // no code.
            if (openMyRides) {
                putExtra("OPEN_MY_RIDES", true)
            }
            if (openVerificationCelebration) {
                putExtra("OPEN_VERIFICATION_CELEBRATION", true)
            }
            if (!otpCode.isNullOrBlank()) {
                putExtra("EXTRA_OTP_CODE", otpCode)
            }
        }
        // The request code varies with time so intents with different extras get separate
        // PendingIntents; on a matching code, FLAG_UPDATE_CURRENT replaces the older extras.
        val pendingIntent = android.app.PendingIntent.getActivity(
            context,
            (System.currentTimeMillis() % 10000).toInt(),
            openAppIntent,
            android.app.PendingIntent.FLAG_UPDATE_CURRENT or android.app.PendingIntent.FLAG_IMMUTABLE
        )

        // Small icon for status bar & collapsed mode — monochrome asset
        // that Android tints to the accent color.
        val smallIcon = R.drawable.ic_stat_notification

        // Full-color logo — used ONLY as LargeIcon (never setSmallIcon).
        // Loaded safely; no large icon is set if bitmap decode fails.
        val largeBitmap = try {
            // decodeResource returns null for resources it can't decode, such as vector drawables,
            // so null is handled as well as exceptions.
            BitmapFactory.decodeResource(context.resources, R.drawable.ic_app_logo)
        } catch (e: Exception) {
            null
        }

        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(smallIcon)                             // Monochrome glyph
            .apply { largeBitmap?.let { setLargeIcon(it) } }     // Full-color logo in expanded mode
            .setColor(ContextCompat.getColor(context, R.color.brand_purple))
            .setContentTitle(title)
            .setContentText(message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setDefaults(NotificationCompat.DEFAULT_ALL) // Sound, Vibrate, Lights
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC) // Show on lock screen
            .setCategory(NotificationCompat.CATEGORY_MESSAGE)
            .setAutoCancel(true)
            .setOngoing(false)
            .setContentIntent(pendingIntent) // Make it clickable

        // On Android 13+, check if we can actually post notifications
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            // Only logs; notify is still attempted and is dropped by the system without the
            // permission.
            if (androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.POST_NOTIFICATIONS) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                android.util.Log.w("NotificationHelper", "POST_NOTIFICATIONS permission not granted yet")
            }
        }

        // Keeps a posting failure from reaching the caller.
        try {
            notificationManager.notify(notificationId, builder.build())
        } catch (e: Exception) {
            android.util.Log.e("NotificationHelper", "Failed to post notification", e)
        }
    }

    /**
     * Digits are normalised before display, e.g. "١٢٣٤" becomes "1234".
     */
    fun showOtpNotification(context: Context, otpCode: String) {
        // Convert Arabic-Indic and Persian digits to ASCII digits
        val englishCode = otpCode.map { char ->
            when (char) {
                in '\u0660'..'\u0669' -> ('0' + (char - '\u0660'))
                in '\u06F0'..'\u06F9' -> ('0' + (char - '\u06F0'))
                else -> char
            }
        }.joinToString("")

        val title = "رسالة نصية SMS • رمز التحقق"
        val message = "رمز التحقق لتسجيل الدخول إلى منافع هو: \u200e$englishCode\u200e (صالح لمدة \u200e5\u200e دقائق)"
        // The fixed id 9999 makes a new code replace the previous OTP notification instead of
        // stacking.
        showNotification(
            context = context,
            title = title,
            message = message,
            otpCode = englishCode,
            notificationId = 9999
        )
    }
}
