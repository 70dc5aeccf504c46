/*
 * Stores recently used passengers as one JSON array string in private SharedPreferences. Reads go
 * through getSavedPassengers, which seeds three sample entries on first use and otherwise parses
 * the stored array. savePassenger and removePassenger each read the full list, change it, and
 * rewrite it whole through persist. Names are matched trimmed and case-insensitively, and
 * savePassenger caps the list at twenty.
 */
package com.example.ui.passenger

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

object SavedPassengersRepository {
    private const val PREFS_NAME = "saved_passengers_prefs"
    private const val KEY_LIST = "passengers_history"

    fun getSavedPassengers(context: Context): List<SavedPassenger> {
        val sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // The sample entries are seeded only when the key is absent, so removing every passenger
        // later leaves a stored empty array rather than re-seeding.
        if (!sp.contains(KEY_LIST)) {
            val defaultList = listOf(
                SavedPassenger("خالد سعيد ناصر العمري", "00000000001", "770000001", "NATIONAL_ID", false),
                SavedPassenger("فؤاد حسن مراد الشامي", "00000000002", "730000002", "NATIONAL_ID", false),
                SavedPassenger("ياسر كمال رشيد الحداد", "00000003", "710000003", "PASSPORT", false)
            )
            persist(context, defaultList)
            return defaultList
        }

        // A null stored value yields an empty list.
        val jsonStr = sp.getString(KEY_LIST, null) ?: return emptyList()
        // Any parse failure, such as malformed JSON or a non-object element, discards the whole
        // list and returns empty; the bad string stays stored until the next persist overwrites
        // it.
        return try {
            val jsonArray = JSONArray(jsonStr)
            val list = mutableListOf<SavedPassenger>()
            for (i in 0 until jsonArray.length()) {
                val obj = jsonArray.getJSONObject(i)
                // Missing keys fall back to the same defaults as the SavedPassenger constructor.
                list.add(
                    SavedPassenger(
                        name = obj.optString("name", ""),
                        idNumber = obj.optString("idNumber", ""),
                        phone = obj.optString("phone", ""),
                        idType = obj.optString("idType", "NATIONAL_ID"),
                        isMinor = obj.optBoolean("isMinor", false),
                        relationship = obj.optString("relationship", "")
                    )
                )
            }
            list
        } catch (e: Exception) {
            emptyList()
        }
    }

    fun savePassenger(context: Context, passenger: SavedPassenger) {
        // Blank names are ignored, so nothing is written.
        if (passenger.name.isBlank()) return
        val currentList = getSavedPassengers(context).toMutableList()
        
        // Remove existing entries with the same trimmed name, ignoring case, to prevent duplicates
        currentList.removeAll { it.name.trim().equals(passenger.name.trim(), ignoreCase = true) }
        
        // Insert the new passenger at the top of the list
        currentList.add(0, passenger)
        
        // Cap max to 20 saved names
        val trimmed = currentList.take(20)
        // With 20 stored and a new name, the list holds 21 entries and take drops the last, oldest
        // one; re-saving an existing name only moves it to the top.
        persist(context, trimmed)
    }

    /**
     * Deletes every entry whose trimmed name matches ignoring case; an unknown name rewrites the
     * list unchanged.
     */
    fun removePassenger(context: Context, passengerName: String) {
        val currentList = getSavedPassengers(context).toMutableList()
        currentList.removeAll { it.name.trim().equals(passengerName.trim(), ignoreCase = true) }
        persist(context, currentList)
    }

    /**
     * Writes each field under its own key and replaces the stored string; apply saves to disk
     * asynchronously, but later reads in this process already see the new value.
     */
    private fun persist(context: Context, list: List<SavedPassenger>) {
        val sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val jsonArray = JSONArray()
        for (item in list) {
            val obj = JSONObject()
            obj.put("name", item.name)
            obj.put("idNumber", item.idNumber)
            obj.put("phone", item.phone)
            obj.put("idType", item.idType)
            obj.put("isMinor", item.isMinor)
            obj.put("relationship", item.relationship)
            jsonArray.put(obj)
        }
        sp.edit().putString(KEY_LIST, jsonArray.toString()).apply()
    }
}
