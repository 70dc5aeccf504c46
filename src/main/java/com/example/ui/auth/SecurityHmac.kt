package com.example.ui.auth

import com.example.core.auth.Account2026Data
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * HMAC-SHA256 (lower-case hex) of the ID number together with the account it belongs to, keyed
 * by [secret]; a stored signature that differs marks the identity data as changed on the device.
 */
fun generateHmac(nationalId: String, payload: Account2026Data, secret: String): String {
    val mac = Mac.getInstance("HmacSHA256")
    mac.init(SecretKeySpec(secret.toByteArray(Charsets.UTF_8), "HmacSHA256"))
    val message = listOf(nationalId, payload.userId, payload.name, payload.phone).joinToString("|")
    return mac.doFinal(message.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
}
