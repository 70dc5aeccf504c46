/*
 * Keeps one shared, observable list of favorite routes in memory and mirrors it to
 * SharedPreferences as a JSON array. The constructor loads the list once and seeds two defaults
 * when nothing is stored. After that the flow is the source of truth, and storage is only written,
 * never reread. Each add or remove builds a new list, publishes it to the StateFlow, then rewrites
 * the whole stored array. Callers get the instance through getInstance, observe favoriteRoutes,
 * and query isFavorite against the current value.
 */
package com.example.core

import android.content.Context
import android.content.SharedPreferences

import java.util.UUID

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import org.json.JSONArray
import org.json.JSONObject

/**
 * مستودع المفضلة المحلي (نسخة وحيدة) يحمل قائمة قابلة للمراقبة StateFlow،
 * مع تخزين دائم بصيغة JSON داخل SharedPreferences للمسارات المفضلة.
 */
class FavoriteRouteRepository private constructor(context: Context) {
    /**
     * The application context keeps the long-lived instance from holding on to the caller's
     * context.
     */
    private val prefs: SharedPreferences = context.applicationContext.getSharedPreferences(
        "manafe_favorite_routes_pref",
        Context.MODE_PRIVATE
    )

    /**
     * Writes always assign a fresh list, and StateFlow does not emit a value equal to the current
     * one.
     */
    private val _favoriteRoutes = MutableStateFlow<List<FavoriteRoute>>(emptyList())
    val favoriteRoutes: StateFlow<List<FavoriteRoute>> = _favoriteRoutes.asStateFlow()

    init {
        loadRoutes()
    }

    private fun loadRoutes() {
        val jsonStr = prefs.getString("routes_json", null)
        // Defaults are seeded only when the string is missing or empty, so a stored "[]" left
        // after removing every route stays empty.
        if (jsonStr.isNullOrEmpty()) {
            // إضافة بعض المسارات الافتراضية عند عدم وجود بيانات محفوظة
            val defaultRoutes = listOf(
                FavoriteRoute(
                    id = "fav-01",
                    title = "رحلة العاصمة",
                    fromGovernorate = "صنعاء",
                    fromDistrict = "التحرير",
                    toGovernorate = "عدن",
                    toDistrict = "المنصورة"
                ),
                FavoriteRoute(
                    id = "fav-02",
                    title = "رحلة تعز - إب",
                    fromGovernorate = "تعز",
                    fromDistrict = "المدينة",
                    toGovernorate = "إب",
                    toDistrict = "المحطة"
                )
            )
            _favoriteRoutes.value = defaultRoutes
            persistRoutes(defaultRoutes)
        } else {
            // Any malformed entry empties the whole in-memory list but leaves the stored string
            // untouched until the next write.
            try {
                val array = JSONArray(jsonStr)
                val parsedList = mutableListOf<FavoriteRoute>()
                for (i in 0 until array.length()) {
                    val obj = array.getJSONObject(i)
                    // Missing keys fall back to defaults, and an entry with no id gets a new
                    // random id on every load.
                    parsedList.add(
                        FavoriteRoute(
                            id = obj.optString("id", UUID.randomUUID().toString()),
                            title = obj.optString("title", ""),
                            fromGovernorate = obj.optString("fromGovernorate", ""),
                            fromDistrict = obj.optString("fromDistrict", ""),
                            toGovernorate = obj.optString("toGovernorate", ""),
                            toDistrict = obj.optString("toDistrict", ""),
                            timestamp = obj.optLong("timestamp", System.currentTimeMillis())
                        )
                    )
                }
                _favoriteRoutes.value = parsedList
            } catch (e: Exception) {
                _favoriteRoutes.value = emptyList()
            }
        }
    }

    private fun persistRoutes(routes: List<FavoriteRoute>) {
        val array = JSONArray()
        for (route in routes) {
            val obj = JSONObject()
            obj.put("id", route.id)
            obj.put("title", route.title)
            obj.put("fromGovernorate", route.fromGovernorate)
            obj.put("fromDistrict", route.fromDistrict)
            obj.put("toGovernorate", route.toGovernorate)
            obj.put("toDistrict", route.toDistrict)
            obj.put("timestamp", route.timestamp)
            array.put(obj)
        }
        // apply() commits asynchronously, so callers do not wait for the disk write.
        prefs.edit().putString("routes_json", array.toString()).apply()
    }

    fun addFavoriteRoute(
        fromGov: String,
        fromDist: String,
        toGov: String,
        toDist: String,
        title: String = ""
    ): FavoriteRoute {
        // A blank title is stored as "from ← to", so later display uses this saved text.
        val newRoute = FavoriteRoute(
            title = if (title.isBlank()) "$fromGov ← $toGov" else title,
            fromGovernorate = fromGov,
            fromDistrict = fromDist,
            toGovernorate = toGov,
            toDistrict = toDist
        )
        // تجنب الاحتفاظ بمسارات متطابقة بالضبط لمنع التكرار
        val others = _favoriteRoutes.value.filterNot {
            // Routes count as duplicates only when all four location fields match exactly, and id
            // and title are ignored. Re-adding an existing route replaces it with a new id at the
            // top.
            it.fromGovernorate == fromGov && it.fromDistrict == fromDist &&
            it.toGovernorate == toGov && it.toDistrict == toDist
        }
        val list = listOf(newRoute) + others // يضاف أولاً بأعلى القائمة
        _favoriteRoutes.value = list
        persistRoutes(list)
        return newRoute
    }

    fun removeFavoriteRoute(routeId: String) {
        val list = _favoriteRoutes.value.toMutableList()
        // An unknown id changes nothing, but storage is still rewritten.
        list.removeAll { it.id == routeId }
        _favoriteRoutes.value = list
        persistRoutes(list)
    }

    /** يفحص ما إذا كان المسار المختار موجوداً في قائمة المفضلة الحالية */
    fun isFavorite(fromGov: String, fromDist: String, toGov: String, toDist: String): Boolean {
        if (fromGov.isBlank() || toGov.isBlank()) return false
        return _favoriteRoutes.value.any {
            // A blank district argument matches any stored district, so isFavorite("صنعاء", "",
            // "عدن", "") is true for the first default route.
            it.fromGovernorate == fromGov &&
            it.toGovernorate == toGov &&
            (if (fromDist.isNotBlank()) it.fromDistrict == fromDist else true) &&
            (if (toDist.isNotBlank()) it.toDistrict == toDist else true)
        }
    }

    companion object {
        @Volatile
        private var INSTANCE: FavoriteRouteRepository? = null

        fun getInstance(context: Context): FavoriteRouteRepository {
            // The second null check inside the lock stops two racing threads from each building an
            // instance, and @Volatile makes the assignment visible to other threads.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: FavoriteRouteRepository(context).also { INSTANCE = it }
            }
        }
    }
}
