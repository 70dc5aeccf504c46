/*
 * Keeps the current user's trip requests in memory as a StateFlow and mirrors them as one JSON
 * array in SharedPreferences, under a key built from the user's phone digits or a shared guest
 * key. initialize must run first: it opens the preferences and reloads the list each time
 * AuthManager.currentUser emits, so a change of user switches which stored list is shown. Every
 * mutating method rewrites the in-memory list and then calls persistRequests, and several also
 * raise the per-user unread flag. Loading also moves guest data to a user who has none yet and
 * marks pending requests older than thirty minutes as expired.
 */
package com.example.core

import android.content.Context
import android.content.SharedPreferences

import com.example.core.auth.AuthManager

import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

import org.json.JSONArray
import org.json.JSONObject

object TripRequestRepository {
    private const val PREFS_NAME = "trip_requests_prefs"
    private lateinit var prefs: SharedPreferences
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the scope; here the scope
     * only hosts the auth collector launched in initialize.
     */
    private val repositoryScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    private val _myRequests = MutableStateFlow<List<TripRequest>>(emptyList())
    val myRequests: StateFlow<List<TripRequest>> = _myRequests.asStateFlow()

    private val _hasUnread = MutableStateFlow(false)
    val hasUnread: StateFlow<Boolean> = _hasUnread.asStateFlow()

    fun initialize(context: Context) {
        // Repeated calls do nothing, so a second collector is never registered and the preferences
        // are opened once.
        if (!::prefs.isInitialized) {
            prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            // React to auth state changes to switch profile-specific namespaces dynamically!
            repositoryScope.launch {
                // A StateFlow emits its current value to a new collector, so this also performs
                // the first load; each later user change reloads from that user's key.
                AuthManager.currentUser.collect {
                    loadRequests()
                }
            }
        }
    }

    /** Storage key built from the digits of the current user's phone, or the guest session key. */
    private fun getUserKey(): String {
        val sessionUser = AuthManager.currentUser.value
        // Only digits are kept, so "+1 (555) 010" gives "user_1555010"; a phone with no digits
        // falls back to the guest key.
        val cleanPhone = sessionUser.phone.filter { it.isDigit() }
        return if (cleanPhone.isNotBlank()) "user_$cleanPhone" else "guest_session"
    }

    /**
     * Runs on the IO scope from the auth collector and replaces both flows with what is stored for
     * the current key.
     */
    private fun loadRequests() {
        if (!::prefs.isInitialized) return
        val userKey = getUserKey()
        val key = "my_requests_$userKey"
        var raw = prefs.getString(key, null)

        // ─── Guest → user data migration ─────────────────────
        // When a logged-in user has no stored requests yet, move the
        // guest-session data to the user-specific key.
        if (raw.isNullOrBlank() && userKey.startsWith("user_")) {
            val guestKey = "my_requests_guest_session"
            val guestRaw = prefs.getString(guestKey, null)
            if (!guestRaw.isNullOrBlank()) {
                raw = guestRaw
                // The copy and the removal go in one edit, so guest data moves to the first user
                // who logs in without data, and a later guest session starts empty.
                prefs.edit()
                    .putString(key, guestRaw)
                    .remove(guestKey)
                    .apply()
            }
        }

        // An absent or blank string yields an empty list, but the unread flag is still read for
        // this key.
        if (raw.isNullOrBlank()) {
            _myRequests.value = emptyList()
            _hasUnread.value = prefs.getBoolean("has_unread_$userKey", false)
            return
        }

        try {
            // Any parse failure, including a request whose "trip" object is missing, jumps to the
            // catch and empties the whole list in memory; the stored string is left as it was.
            val array = JSONArray(raw)
            val list = mutableListOf<TripRequest>()
            for (i in 0 until array.length()) {
                val obj = array.getJSONObject(i)
                list.add(tripRequestFromJson(obj))
            }

            // ─── Automatic Expiry Detection (Timeout) ─────────────────────────
            var hasChanges = false
            val now = System.currentTimeMillis()
            val processed = list.map { req ->
                if (req.status == RequestStatus.PENDING) {
                    val diff = now - req.createdAt
                    // 30 * 60 * 1000 = 1,800,000 ms. A pending request created 31 minutes ago
                    // gives diff 1,860,000, so it becomes EXPIRED with the fixed reason text.
                    // Expiry is only checked at load time.
                    if (diff >= 30 * 60 * 1000L) { // 30 minutes
                        hasChanges = true
                        req.copy(
                            status = RequestStatus.EXPIRED,
                            cancellationReason = "انتهت صلاحية طلب الحجز لعدم الرد خلال 30 دقيقة"
                        )
                    } else req
                } else req
            }
            // Writes back only when something expired, so the new status survives the next load
            // without rewriting unchanged data.
            if (hasChanges) {
                persistRequests(processed)
            }
            _myRequests.value = processed
            _hasUnread.value = prefs.getBoolean("has_unread_$userKey", false)
        } catch (e: Exception) {
            e.printStackTrace()
            _myRequests.value = emptyList()
            _hasUnread.value = prefs.getBoolean("has_unread_$userKey", false)
        }
    }

    /**
     * Serialises the whole list under the key of whoever is current at call time; apply() writes
     * asynchronously. A failure is printed and the in-memory list stays as it is.
     */
    private fun persistRequests(requests: List<TripRequest>) {
        if (!::prefs.isInitialized) return
        val userKey = getUserKey()
        val key = "my_requests_$userKey"
        try {
            val array = JSONArray()
            requests.forEach { req ->
                array.put(tripRequestToJson(req))
            }
            prefs.edit().putString(key, array.toString()).apply()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun addRequest(request: TripRequest) {
        // New requests go to the front, so the list is newest first.
        _myRequests.update { cur -> listOf(request) + cur }
        persistRequests(_myRequests.value)
        setHasUnread(true)
    }

    fun updateRequestStatus(requestId: String, newStatus: RequestStatus, customReason: String? = null) {
        // Only REJECTED keeps a reason (the caller's or the default text); every other status sets
        // cancellationReason to null.
        val finalRejectionReason = if (newStatus == RequestStatus.REJECTED) {
            customReason ?: "اكتملت مقاعد الرحلة بحجوزات سابقة"
        } else null
        _myRequests.update { cur ->
            cur.map { 
                // GUARD: only match by requestId or tripId — never touch unrelated slots
                if (it.id == requestId || it.tripId == requestId)
                    // Because requestId is compared with both id and tripId, passing a trip id
                    // updates every request on that trip.
                    it.copy(status = newStatus, cancellationReason = finalRejectionReason)
                else it 
            }
        }
        persistRequests(_myRequests.value)
        setHasUnread(true)
    }

    /**
     * Updates a request's status and attaches the given [Trip] object.
     */
    fun updateRequestWithTrip(requestId: String, newStatus: RequestStatus, trip: Trip) {
        _myRequests.update { cur ->
            cur.map {
                // GUARD: only match by requestId or tripId — never touch unrelated slots
                if (it.id == requestId || it.tripId == requestId)
                    // Unlike updateRequestStatus, this leaves cancellationReason unchanged and
                    // replaces the stored trip snapshot.
                    it.copy(status = newStatus, trip = trip)
                else it
            }
        }
        persistRequests(_myRequests.value)
        setHasUnread(true)
    }

    fun cancelRequest(requestId: String, reason: String = "تم الإلغاء بواسطة الراكب") {
        // Find the canceled request BEFORE updating
        val canceledReq = _myRequests.value.find { it.id == requestId }
        
        // The cascade runs only when the cancelled request was itself pending: any other pending
        // request with the same tripId, or whose destination gives the same cleanTripCityName
        // result, is cancelled with the same reason. The unread flag is not changed.
        _myRequests.update { cur ->
            cur.map { req ->
                if (req.id == requestId) {
                    req.copy(status = RequestStatus.CANCELED, cancellationReason = reason)
                } else if (canceledReq != null && canceledReq.status == RequestStatus.PENDING && req.status == RequestStatus.PENDING) {
                    // Also cancel other pending requests for the same trip or destination city.
                    val matchesByTripId = req.tripId == canceledReq.tripId
                    val keyReq = cleanTripCityName(req.trip.toCity)
                    val keyCanceled = cleanTripCityName(canceledReq.trip.toCity)
                    if (matchesByTripId || keyReq == keyCanceled) {
                        req.copy(
                            status = RequestStatus.CANCELED,
                            cancellationReason = reason
                        )
                    } else req
                } else req
            }
        }
        persistRequests(_myRequests.value)
    }

    // ----------------------------------------------------------------------------------------
    // UNIFIED HELPER: Silent Cancellation (When One is Approved)
    // ----------------------------------------------------------------------------------------
    fun cancelOtherPendingRequests(approvedId: String, tripId: String, approvedDate: String): List<TripRequest> {
        val canceledList = mutableListOf<TripRequest>()
        // Builds the next list from a snapshot and commits it with compareAndSet, retrying if
        // another writer changed the flow in between; canceledList is cleared on each pass, so it
        // only holds the items from the pass that committed.
        while (true) {
            val currentValue = _myRequests.value
            canceledList.clear()
            val nextValue = currentValue.map { req ->
                val isMatchingApproved = req.id == approvedId || req.tripId == tripId
                if (isMatchingApproved) {
                    if (req.status == RequestStatus.PENDING) {
                        // A match by id or tripId is promoted only if still pending; approved,
                        // rejected or expired entries stay as they are.
                        req.copy(status = RequestStatus.APPROVED)
                    } else req
                } else {
                    // A blank approvedDate cancels every other pending request; otherwise only
                    // those whose trip date isSameDate reports as equal. The cancelled copies are
                    // returned to the caller.
                    if (req.status == RequestStatus.PENDING && (approvedDate.isBlank() || isSameDate(req.trip.date, approvedDate))) {
                        val canceledItem = req.copy(
                            status = RequestStatus.CANCELED,
                            cancellationReason = "تم الإلغاء تلقائياً لتأكيد حجز رحلة أخرى في نفس اليوم"
                        )
                        canceledList.add(canceledItem)
                        canceledItem
                    } else req
                }
            }
            if (_myRequests.compareAndSet(currentValue, nextValue)) {
                break
            }
        }
        persistRequests(_myRequests.value)
        return canceledList
    }

    fun silentCancelOtherPending(approvedId: String, tripId: String, toCity: String) {
        // Passes a blank date, so the date filter is off and every pending request not matching
        // approvedId or tripId is cancelled; the returned list is discarded.
        cancelOtherPendingRequests(approvedId, tripId, "")
    }

    fun autoRejectExceedingRequests(tripId: String, currentRequestId: String, availableSeats: Int, reason: String) {
        // Rejects pending requests on the same trip, other than the current one, that ask for more
        // seats than remain. With availableSeats 2, a request for 3 is rejected and one for 2 is
        // kept.
        _myRequests.update { cur ->
            cur.map { req ->
                if (req.tripId == tripId && 
                    req.id != currentRequestId && 
                    req.status == RequestStatus.PENDING && 
                    req.requestedSeats > availableSeats
                ) {
                    req.copy(status = RequestStatus.REJECTED, cancellationReason = reason)
                } else req
            }
        }
        persistRequests(_myRequests.value)
    }

    fun clearAllRequests() {
        // The in-memory list is cleared even before initialize; the stored data and the unread
        // flag are removed only once preferences exist.
        _myRequests.value = emptyList()
        // Remove the current user's stored requests and unread flag
        if (::prefs.isInitialized) {
            val userKey = getUserKey()
            prefs.edit()
                .remove("my_requests_$userKey")
                .remove("has_unread_$userKey")
                .apply()
            _hasUnread.value = false
        }
    }

    /**
     * Does nothing before initialize; otherwise stores the flag under the current user's key and
     * then publishes it.
     */
    fun setHasUnread(unread: Boolean) {
        if (!::prefs.isInitialized) return
        val userKey = getUserKey()
        prefs.edit().putBoolean("has_unread_$userKey", unread).apply()
        _hasUnread.value = unread
    }

    fun markMyRidesRead() {
        setHasUnread(false)
    }

    fun markMyRidesUnread() {
        setHasUnread(true)
    }

    private fun tripToJson(trip: Trip): JSONObject {
        return JSONObject().apply {
            put("id", trip.id)
            put("fromCity", trip.fromCity)
            put("fromDistrict", trip.fromDistrict)
            put("toCity", trip.toCity)
            put("toDistrict", trip.toDistrict)
            put("date", trip.date)
            put("time", trip.time)
            put("price", trip.price)
            put("currency", trip.currency.name)
            put("totalSeats", trip.totalSeats)
            put("availableSeats", trip.availableSeats)
            put("driverName", trip.driverName)
            put("driverRating", trip.driverRating)
            put("carModel", trip.carModel)
            put("driverImageUrl", trip.driverImageUrl)
            val carArr = JSONArray()
            trip.carImageUrls.forEach { carArr.put(it) }
            put("carImageUrls", carArr)
            put("driverReviewCount", trip.driverReviewCount)
            put("plateType", trip.plateType)
            put("plateNumber", trip.plateNumber)
            put("durationHours", trip.durationHours)
            put("driverPhone", trip.driverPhone)
            // Enums are stored by name and read back with valueOf, using fallbacks.
            put("state", trip.state.name)
        }
    }

    /**
     * Missing fields get defaults. A missing id gets a fresh random UUID, which differs on each
     * load unless the list is written back.
     */
    private fun tripFromJson(json: JSONObject): Trip {
        val carUrls = mutableListOf<String>()
        val carArr = json.optJSONArray("carImageUrls")
        if (carArr != null) {
            for (j in 0 until carArr.length()) {
                carUrls.add(carArr.getString(j))
            }
        }
        val currencyStr = json.optString("currency", "YER_OLD")
        // An unknown currency name falls back to YER_OLD instead of throwing; the trip state uses
        // the same pattern with NONE.
        val curr = try { Currency.valueOf(currencyStr) } catch (_: Exception) { Currency.YER_OLD }
        val stateStr = json.optString("state", "NONE")
        val tState = try { TripState.valueOf(stateStr) } catch (_: Exception) { TripState.NONE }

        return Trip(
            id = json.optString("id", UUID.randomUUID().toString()),
            fromCity = json.optString("fromCity", ""),
            fromDistrict = json.optString("fromDistrict", ""),
            toCity = json.optString("toCity", ""),
            toDistrict = json.optString("toDistrict", ""),
            date = json.optString("date", ""),
            time = json.optString("time", ""),
            price = json.optDouble("price", 0.0),
            currency = curr,
            totalSeats = json.optInt("totalSeats", 1),
            availableSeats = json.optInt("availableSeats", 0),
            driverName = json.optString("driverName", "كابتن معتمد"),
            driverRating = json.optDouble("driverRating", 4.8),
            carModel = json.optString("carModel", ""),
            driverImageUrl = json.optString("driverImageUrl", ""),
            carImageUrls = if (carUrls.isNotEmpty()) carUrls else listOf("car_avatar"),
            driverReviewCount = json.optInt("driverReviewCount", 100),
            plateType = json.optString("plateType", "خصوصي"),
            plateNumber = json.optString("plateNumber", ""),
            durationHours = json.optDouble("durationHours", 4.0),
            driverPhone = json.optString("driverPhone", "777123456"),
            state = tState
        )
    }

    /**
     * Nullable fields are written as JSONObject.NULL so the reader can tell them apart with isNull
     * and restore null.
     */
    private fun tripRequestToJson(request: TripRequest): JSONObject {
        return JSONObject().apply {
            put("id", request.id)
            put("tripId", request.tripId)
            put("passengerName", request.passengerName)
            put("passengerPhone", request.passengerPhone)
            put("passengerId", request.passengerId)
            put("requestedSeats", request.requestedSeats)
            put("isBidding", request.isBidding)
            put("offeredPrice", request.offeredPrice ?: JSONObject.NULL)
            put("status", request.status.name)
            put("trip", tripToJson(request.trip))
            put("isSpecialTrip", request.isSpecialTrip)
            put("notes", request.notes)
            put("bookingCode", request.bookingCode)
            put("cancellationReason", request.cancellationReason ?: JSONObject.NULL)
            put("createdAt", request.createdAt)
            put("isUserPassenger", request.isUserPassenger)
            val compArr = JSONArray()
            request.companions.forEach { comp ->
                val compObj = JSONObject().apply {
                    put("id", comp.id)
                    put("name", comp.name)
                    put("isMinor", comp.isMinor)
                    put("idNumber", comp.idNumber)
                    put("idPhotoUri", comp.idPhotoUri ?: JSONObject.NULL)
                    put("idPhotoFileName", comp.idPhotoFileName ?: JSONObject.NULL)
                    put("idPhotoFileSize", comp.idPhotoFileSize ?: JSONObject.NULL)
                    put("relationship", comp.relationship)
                    put("idType", comp.idType)
                    put("idPhotoBackUri", comp.idPhotoBackUri ?: JSONObject.NULL)
                    put("idPhotoBackFileName", comp.idPhotoBackFileName ?: JSONObject.NULL)
                    put("idPhotoBackFileSize", comp.idPhotoBackFileSize ?: JSONObject.NULL)
                }
                compArr.put(compObj)
            }
            put("companions", compArr)
        }
    }

    /**
     * A missing or unknown status becomes PENDING. getJSONObject("trip") throws when the key is
     * absent, which aborts the whole load in loadRequests.
     */
    private fun tripRequestFromJson(json: JSONObject): TripRequest {
        val statusStr = json.optString("status", "PENDING")
        val reqStatus = try { RequestStatus.valueOf(statusStr) } catch (_: Exception) { RequestStatus.PENDING }
        val tripJson = json.getJSONObject("trip")
        val parsedTrip = tripFromJson(tripJson)
        val compList = mutableListOf<PassengerCompanion>()
        val compArr = json.optJSONArray("companions")
        if (compArr != null) {
            for (j in 0 until compArr.length()) {
                val obj = compArr.getJSONObject(j)
                compList.add(
                    PassengerCompanion(
                        id = obj.optString("id", UUID.randomUUID().toString()),
                        name = obj.optString("name", ""),
                        isMinor = obj.optBoolean("isMinor", false),
                        idNumber = obj.optString("idNumber", ""),
                        idPhotoUri = if (obj.isNull("idPhotoUri")) null else obj.optString("idPhotoUri"),
                        idPhotoFileName = if (obj.isNull("idPhotoFileName")) null else obj.optString("idPhotoFileName"),
                        idPhotoFileSize = if (obj.isNull("idPhotoFileSize")) null else obj.optLong("idPhotoFileSize"),
                        relationship = obj.optString("relationship", ""),
                        idType = obj.optString("idType", "NATIONAL_ID"),
                        idPhotoBackUri = if (obj.isNull("idPhotoBackUri")) null else obj.optString("idPhotoBackUri"),
                        idPhotoBackFileName = if (obj.isNull("idPhotoBackFileName")) null else obj.optString("idPhotoBackFileName"),
                        idPhotoBackFileSize = if (obj.isNull("idPhotoBackFileSize")) null else obj.optLong("idPhotoBackFileSize")
                    )
                )
            }
        }
        val offeredPrice = if (json.isNull("offeredPrice")) null else json.optDouble("offeredPrice")
        val cancelReason = if (json.isNull("cancellationReason")) null else json.optString("cancellationReason")
        // tripId defaults to the parsed trip's id. A missing createdAt becomes the current time,
        // so such a request cannot expire during this load.
        return TripRequest(
            id = json.optString("id", UUID.randomUUID().toString()),
            tripId = json.optString("tripId", parsedTrip.id),
            passengerName = json.optString("passengerName", ""),
            passengerPhone = json.optString("passengerPhone", ""),
            passengerId = json.optString("passengerId", ""),
            requestedSeats = json.optInt("requestedSeats", 1),
            isBidding = json.optBoolean("isBidding", false),
            offeredPrice = offeredPrice,
            status = reqStatus,
            trip = parsedTrip,
            isSpecialTrip = json.optBoolean("isSpecialTrip", false),
            notes = json.optString("notes", ""),
            bookingCode = json.optString("bookingCode", "MNF-8492"),
            cancellationReason = cancelReason,
            createdAt = json.optLong("createdAt", System.currentTimeMillis()),
            companions = compList,
            isUserPassenger = json.optBoolean("isUserPassenger", true)
        )
    }
}
