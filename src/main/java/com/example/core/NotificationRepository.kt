/*
 * Keeps the app's notification list in a StateFlow and stores it as a JSON array in
 * SharedPreferences, under keys derived from the signed-in user's phone. `loadNotifications` reads
 * the stored JSON, merges in read IDs, filters the list, may add an approval notice, writes the
 * result back and publishes it. The mutating methods update the flow, record read or deleted IDs
 * in separate string sets and save again. Nothing persists until `initialize` or a method's
 * `context` argument supplies a context. Public methods are `@Synchronized` on the object, so a
 * reload never interleaves with an edit.
 */
package com.example.core

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

/**
 * Every user key from `getPossibleUserKeys` is both read and written, so data saved under any
 * earlier form of the phone key stays visible.
 */
object NotificationRepository {

    private const val PREFS_NAME = "manafe_notifications_prefs"

    /**
     * IO dispatcher with a SupervisorJob: if one launched child fails, the others, such as the
     * profile collector in `initialize`, are not cancelled.
     */
    private val repositoryScope = CoroutineScope(Dispatchers.IO + kotlinx.coroutines.SupervisorJob())

    private val _notifications = MutableStateFlow<List<AppNotification>>(emptyList())
    val notifications: StateFlow<List<AppNotification>> = _notifications.asStateFlow()

    /**
     * Holds the application context, not an Activity, so the singleton does not keep a screen
     * alive; while null, `prefs` is null and every persistence step returns early.
     */
    private var appContext: Context? = null

    fun initialize(context: Context) {
        appContext = context.applicationContext
        
        // Subscribe to profile changes to recompute personal keys and reload
        repositoryScope.launch {
            // Collecting a StateFlow emits its current value at once, so this reloads on start and
            // again each time `currentUser` changes.
            com.example.core.auth.AuthManager.currentUser.collect {
                loadNotifications()
            }
        }

        // Runs on the caller's thread and may race the collector's first load; `@Synchronized`
        // keeps the two runs from overlapping.
        loadNotifications()
    }

    private val prefs: android.content.SharedPreferences?
        get() = appContext?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Uses the normalized key if it has at least 7 characters, else the raw digits. If the
     * normalized key is shorter, a phone of "12-34" gives "user_1234"; with no digits the result
     * is "guest_session".
     */
    private fun getUserKey(): String {
        val user = com.example.core.auth.AuthManager.currentUser.value
        val phone = user.phone
        val normKey = com.example.core.auth.AuthManager.getNormalizedPhoneKey(phone)
        if (normKey.length >= 7) return "user_$normKey"

        val digits = phone.filter { it.isDigit() }
        return if (digits.isNotBlank()) "user_$digits" else "guest_session"
    }

    /**
     * The order is the primary key, then the raw-digit key, then the normalized key, with
     * duplicates skipped, so there are at most three entries and the primary is always first.
     */
    private fun getPossibleUserKeys(): List<String> {
        val user = com.example.core.auth.AuthManager.currentUser.value
        val phone = user.phone
        val primary = getUserKey()
        val keys = mutableListOf(primary)

        val fullDigits = phone.filter { it.isDigit() }
        if (fullDigits.isNotBlank()) {
            val key = "user_$fullDigits"
            if (!keys.contains(key)) keys.add(key)
        }

        val normKey = com.example.core.auth.AuthManager.getNormalizedPhoneKey(phone)
        if (normKey.length >= 7) {
            val key = "user_$normKey"
            if (!keys.contains(key)) keys.add(key)
        }

        return keys
    }

    /**
     * Adds the JSON storage prefix to each user key, keeping the same order, so
     * `loadNotifications` checks the primary key first.
     */
    private fun getPossibleKeys(): List<String> {
        val keys = mutableListOf<String>()
        for (uKey in getPossibleUserKeys()) {
            val k = "notifications_json_$uKey"
            if (!keys.contains(k)) keys.add(k)
        }
        return keys
    }

    /**
     * Takes the union across all user keys, so an ID marked read under any one form of the phone
     * key counts as read.
     */
    private fun getReadNotificationIds(): Set<String> {
        val p = prefs ?: return emptySet()
        val idsSet = mutableSetOf<String>()
        for (uKey in getPossibleUserKeys()) {
            val set = p.getStringSet("read_ids_$uKey", null)
            if (set != null) {
                idsSet.addAll(set)
            }
        }
        return idsSet
    }

    private fun markNotificationAsReadInPrefs(ids: Set<String>) {
        val p = prefs ?: return
        val editor = p.edit()
        for (uKey in getPossibleUserKeys()) {
            // The set from getStringSet is copied before it is changed, because Android requires
            // that the returned instance not be modified.
            val currentIds = p.getStringSet("read_ids_$uKey", null)?.toMutableSet() ?: mutableSetOf()
            currentIds.addAll(ids)
            // Writes the merged set to every user key in one editor, so every key form holds the
            // same IDs after `apply`.
            editor.putStringSet("read_ids_$uKey", currentIds)
        }
        editor.apply()
    }

    private fun getDeletedNotificationIds(): Set<String> {
        val p = prefs ?: return emptySet()
        val idsSet = mutableSetOf<String>()
        for (uKey in getPossibleUserKeys()) {
            val set = p.getStringSet("deleted_ids_$uKey", null)
            if (set != null) {
                idsSet.addAll(set)
            }
        }
        return idsSet
    }

    private fun markNotificationAsDeletedInPrefs(ids: Set<String>) {
        val p = prefs ?: return
        val editor = p.edit()
        for (uKey in getPossibleUserKeys()) {
            val currentIds = p.getStringSet("deleted_ids_$uKey", null)?.toMutableSet() ?: mutableSetOf()
            currentIds.addAll(ids)
            editor.putStringSet("deleted_ids_$uKey", currentIds)
        }
        editor.apply()
    }

    /**
     * Reverses `markNotificationAsDeletedInPrefs` across all user keys; `addNotification` calls it
     * so a re-added ID is no longer excluded from the official-notice check.
     */
    private fun unmarkNotificationAsDeletedInPrefs(ids: Set<String>) {
        val p = prefs ?: return
        val editor = p.edit()
        for (uKey in getPossibleUserKeys()) {
            val currentIds = p.getStringSet("deleted_ids_$uKey", null)?.toMutableSet() ?: mutableSetOf()
            currentIds.removeAll(ids)
            editor.putStringSet("deleted_ids_$uKey", currentIds)
        }
        editor.apply()
    }

    /**
     * For each user key, in order, it checks the auth prefs by bare key, then by full key, then
     * this repository's prefs by bare key. The first positive value wins; if none is found, the
     * approval time becomes the current time.
     */
    private fun getVerificationApprovalTimestamp(): Long {
        val p = prefs ?: return System.currentTimeMillis()
        val authP = appContext?.getSharedPreferences("manafe_auth_prefs", Context.MODE_PRIVATE) ?: p
        for (uKey in getPossibleUserKeys()) {
            val keyOnly = uKey.removePrefix("user_")
            
            val authTime = authP.getLong("verified_at_millis_$keyOnly", 0L)
            if (authTime > 0L) return authTime

            val authTime2 = authP.getLong("verified_at_millis_$uKey", 0L)
            if (authTime2 > 0L) return authTime2

            val profileTime = p.getLong("verified_at_millis_$keyOnly", 0L)
            if (profileTime > 0L) return profileTime
        }
        return System.currentTimeMillis()
    }

    @Synchronized
    fun loadNotifications(): List<AppNotification> {
        val p = prefs ?: return emptyList()
        var jsonStr: String? = null

        // Find an existing non-empty value from any of our possible keys
        val primaryKey = "notifications_json_${getUserKey()}"
        // Only the first non-blank value is used; other keys are ignored even if they hold
        // different lists.
        for (pKey in getPossibleKeys()) {
            val value = p.getString(pKey, null)
            if (!value.isNullOrBlank()) {
                jsonStr = value
                // If we found it under an alternate key, consolidate it to the primary key
                if (pKey != primaryKey) {
                    // Copies the found value to the primary key; the save at the end also
                    // overwrites all keys with the filtered list.
                    p.edit().putString(primaryKey, value).apply()
                }
                break
            }
        }
        
        // Collect IDs from standard SharedPreferences to honor previous calls to markNotificationAsRead
        val readIdsFromPrefs = getReadNotificationIds()

        val list = mutableListOf<AppNotification>()
        if (!jsonStr.isNullOrBlank()) {
            // The try surrounds the whole loop, so one malformed entry stops parsing, keeps the
            // entries read before it and drops the rest.
            try {
                val arr = JSONArray(jsonStr)
                for (i in 0 until arr.length()) {
                    val obj = arr.getJSONObject(i)
                    val notificationObj = jsonToNotification(obj)
                    
                    // Force-check if this ID is marked as read (either temporarily in the list, or persistently in SharedPreferences)
                    val isReadCombined = notificationObj.isRead || readIdsFromPrefs.contains(notificationObj.id)
                    list.add(notificationObj.copy(isRead = isReadCombined))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Keep only booking confirmations and verification messages
        val filteredList = list.filter { 
            // Filter out pending verification messages
            if (it.title.contains("قيد المراجعة") || it.message.contains("قيد المراجعة")) {
                // Pending-review entries are dropped before the keep test, so they are removed
                // even if they also match a booking or verification phrase.
                return@filter false
            }
            // Retain confirmed rides and verification messages
            val isBookingAccepted = it.type == NotificationType.BOOKING_ACCEPTED || 
                    it.title.contains("تأكيد") || 
                    it.message.contains("وافق الكابتن") || 
                    it.message.contains("بواسطة الكابتن")
            val isVerificationApproval = it.id == "verification_approval_official" || 
                    it.title.contains("توثيق") || 
                    it.message.contains("اعتماد")
            
            isBookingAccepted || isVerificationApproval
        }.toMutableList()

        // Add the official approval notice if the user is approved and it is neither listed nor deleted
        val user = com.example.core.auth.AuthManager.currentUser.value
        val delIds = getDeletedNotificationIds()

        // The notice is only added for APPROVED users. It is skipped if the list already has an
        // equivalent entry by ID or phrase, or if the ID was deleted, so clearing or deleting it
        // stops it coming back.
        if (user.verificationStatus == com.example.core.auth.VerificationStatus.APPROVED) {
            val isDeleted = delIds.contains("verification_approval_official")
            val hasNotif = filteredList.any { it ->
                it.id == "verification_approval_official" || it.title.contains("اعتماد توثيق") ||
                it.message.contains("اعتمادها بنجاح")
            }
            if (!hasNotif && !isDeleted) {
                val verifiedTime = getVerificationApprovalTimestamp()
                val officialNotif = AppNotification(
                    id = "verification_approval_official",
                    title = "تم اعتماد توثيق حسابك رسمياً!",
                    message = "تهانينا! تمت مراجعة وثائق الهوية الوطنية الخاصة بك واعتمادها بنجاح من قِبل إدارة منافع. تم فتح كامل ميزات التطبيق لك الآن.",
                    timeAgo = "الآن",
                    timestamp = verifiedTime,
                    type = NotificationType.SYSTEM,
                    isRead = readIdsFromPrefs.contains("verification_approval_official")
                )
                // Inserted at index 0 whatever its timestamp; its read state comes only from the
                // stored read IDs.
                filteredList.add(0, officialNotif)
            }
        }

        // Persist the filtered list
        saveNotifications(filteredList)
        // Published only after the save is queued. If `prefs` is null, the early return leaves the
        // flow unchanged and returns an empty list.
        _notifications.value = filteredList
        return filteredList
    }

    @Synchronized
    private fun saveNotifications(list: List<AppNotification>) {
        // Writes the same JSON to every candidate key, so every key form holds the current list;
        // `apply` writes to disk in the background.
        val p = prefs ?: return
        try {
            val arr = JSONArray()
            list.forEach {
                arr.put(notificationToJson(it))
            }
            val jsonStr = arr.toString()
            val editor = p.edit()
            for (pKey in getPossibleKeys()) {
                editor.putString(pKey, jsonStr)
            }
            editor.apply()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Synchronized
    fun addNotification(notification: AppNotification, context: Context? = null) {
        // Drop any messages about pending reviews
        if (notification.title.contains("قيد المراجعة") || notification.message.contains("قيد المراجعة")) {
            return
        }
        if (appContext == null && context != null) {
            appContext = context.applicationContext
        }
        
        // When a notification is explicitly added, ensure it is no longer considered "deleted"
        unmarkNotificationAsDeletedInPrefs(setOf(notification.id))
        
        _notifications.update { currentList ->
            // Skip duplicates: same ID, or same title and message close in time
            val isDuplicate = currentList.any {
                // && binds tighter than ||, so an entry is a duplicate if it has the same ID, or
                // if title and message both match and the timestamps differ by under 10 000 ms.
                // Timestamps of 1 000 and 9 000 differ by 8 000, so that pair counts as a
                // duplicate.
                it.id == notification.id || 
                it.title == notification.title && it.message == notification.message && 
                Math.abs(it.timestamp - notification.timestamp) < 10000 // within 10 seconds
            }
            if (isDuplicate) return@update currentList
            
            // Newest first, which matches where `loadNotifications` puts the official notice.
            val newList = listOf(notification) + currentList
            saveNotifications(newList)
            newList
        }
    }

    @Synchronized
    fun markNotificationAsRead(id: String, context: Context? = null) {
        if (appContext == null && context != null) {
            appContext = context.applicationContext
        }
        // Recording the ID in prefs first means the read state survives a reload even if the ID is
        // not currently in the list.
        markNotificationAsReadInPrefs(setOf(id))
        _notifications.update { currentList ->
            val newList = currentList.map {
                if (it.id == id) it.copy(isRead = true) else it
            }
            saveNotifications(newList)
            newList
        }
    }

    @Synchronized
    fun markAllNotificationsAsRead(context: Context? = null) {
        if (appContext == null && context != null) {
            appContext = context.applicationContext
        }
        // Force-mark all currently loaded notification IDs and the official verification approval ID as read in SharedPreferences
        val currentIds = _notifications.value.map { it.id }.toMutableSet() + setOf("verification_approval_official")
        markNotificationAsReadInPrefs(currentIds)
        
        _notifications.update { currentList ->
            val newList = currentList.map { it.copy(isRead = true) }
            saveNotifications(newList)
            newList
        }
    }

    @Synchronized
    fun deleteNotification(id: String, context: Context? = null) {
        if (appContext == null && context != null) {
            appContext = context.applicationContext
        }
        // Mark as deleted in SharedPreferences so it doesn't get re-added on next load
        markNotificationAsDeletedInPrefs(setOf(id))
        
        _notifications.update { currentList ->
            val newList = currentList.filter { it.id != id }
            saveNotifications(newList)
            newList
        }
    }

    @Synchronized
    fun clearAllNotifications(context: Context? = null) {
        if (appContext == null && context != null) {
            appContext = context.applicationContext
        }
        // Clear all notifications and mark all currently present IDs, including the official verification ID, as deleted in SharedPreferences
        val currentIds = _notifications.value.map { it.id }.toMutableSet() + setOf("verification_approval_official")
        markNotificationAsDeletedInPrefs(currentIds)
        
        // The flow is emptied even when `prefs` is null, and then nothing is persisted.
        _notifications.value = emptyList()
        val p = prefs ?: return
        val editor = p.edit()
        for (uKey in getPossibleUserKeys()) {
            editor.remove("notifications_json_$uKey")
        }
        editor.apply()
    }

    private fun notificationToJson(notification: AppNotification): JSONObject {
        return JSONObject().apply {
            put("id", notification.id)
            put("title", notification.title)
            put("message", notification.message)
            put("timeAgo", notification.timeAgo)
            put("isRead", notification.isRead)
            put("timestamp", notification.timestamp)
            put("type", notification.type.name)
            // JSONObject.NULL keeps the key present with an explicit null; `jsonToNotification`
            // reads it back as null through isNull.
            put("relatedTripId", notification.relatedTripId ?: JSONObject.NULL)
            put("routeInfo", notification.routeInfo ?: JSONObject.NULL)
        }
    }

    /**
     * A missing ID gets a random UUID; the save at the end of `loadNotifications` writes that ID
     * back, so it stays the same on later loads.
     */
    private fun jsonToNotification(json: JSONObject): AppNotification {
        return AppNotification(
            id = json.optString("id", UUID.randomUUID().toString()),
            title = json.optString("title", ""),
            message = json.optString("message", ""),
            timeAgo = json.optString("timeAgo", "الآن"),
            isRead = json.optBoolean("isRead", false),
            timestamp = json.optLong("timestamp", System.currentTimeMillis()),
            type = try {
                // The type is stored by enum name; an unknown name makes valueOf throw, and that
                // entry falls back to SYSTEM instead of failing the parse.
                NotificationType.valueOf(json.optString("type", NotificationType.SYSTEM.name))
            } catch (e: Exception) {
                NotificationType.SYSTEM
            },
            relatedTripId = if (json.isNull("relatedTripId")) null else json.optString("relatedTripId"),
            routeInfo = if (json.isNull("routeInfo")) null else json.optString("routeInfo")
        )
    }
}
