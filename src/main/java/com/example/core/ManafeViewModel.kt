/*
 * Holds the shared screen state for both the passenger and driver roles as StateFlows, and sends
 * one-shot UI events (tab switches, toasts) on small SharedFlows. A passenger booking goes through
 * requestTrip: eligibility and seat checks, then the request is stored in TripRequestRepository,
 * its trip is marked pending, and a delayed coroutine approves a pending request, cancels
 * competing ones and posts notifications. A driver approval through updateRequestStatus credits
 * the wallet, reduces seat counts in both trip lists and rejects requests that no longer fit.
 * myRequests, hasUnreadMyRides and notifications are read directly from the repositories. The
 * local lists _allTrips, _incomingRequests and _driverTrips are kept in step by hand at each
 * change.
 */
package com.example.core

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.core.auth.AuthManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class ManafeViewModel : ViewModel() {
    /**
     * extraBufferCapacity = 1 lets tryEmit hold one value for a collector that is behind, without
     * suspending; with no collector subscribed and replay at zero, an emitted tab is simply lost.
     */
    private val _targetTabEvent = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val targetTabEvent: SharedFlow<String> = _targetTabEvent.asSharedFlow()

    /**
     * tryEmit never suspends; if the single buffer slot is already full, the tab is dropped and
     * the Boolean result is ignored here.
     */
    fun navigateToTab(tab: String) {
        _targetTabEvent.tryEmit(tab)
    }

    private val _selectedDriverProfile = MutableStateFlow<Trip?>(null)
    val selectedDriverProfile: StateFlow<Trip?> = _selectedDriverProfile.asStateFlow()

    private val _selectedPassengerProfile = MutableStateFlow<TripRequest?>(null)
    val selectedPassengerProfile: StateFlow<TripRequest?> = _selectedPassengerProfile.asStateFlow()

    /**
     * Clearing with null is allowed even for guests. Only a non-null trip is refused for a guest,
     * and the refusal is silent: the previous selection stays as it was.
     */
    fun selectDriverProfile(trip: Trip?) {
        val currentUser = AuthManager.currentUser.value
        if (trip != null && currentUser.isGuest) {
            // Guest rejection: Do not set the profile if they are guest.
            return
        }
        _selectedDriverProfile.value = trip
    }

    /**
     * Same guest rule as selectDriverProfile: a guest can clear the selected request but never set
     * one, and nothing tells the caller it was ignored.
     */
    fun selectPassengerProfile(request: TripRequest?) {
        val currentUser = AuthManager.currentUser.value
        if (request != null && currentUser.isGuest) {
            // Guest rejection: Do not set the profile if they are guest.
            return
        }
        _selectedPassengerProfile.value = request
    }

    private val _selectedBookingTrip = MutableStateFlow<Trip?>(null)
    val selectedBookingTrip: StateFlow<Trip?> = _selectedBookingTrip.asStateFlow()

    /**
     * A guest can clear the booking selection but not set it. Like the two profile selectors, the
     * return gives no feedback.
     */
    fun selectBookingTrip(trip: Trip?) {
        val currentUser = AuthManager.currentUser.value
        if (trip != null && currentUser.isGuest) {
            return
        }
        _selectedBookingTrip.value = trip
    }

    /**
     * Seeded once from MockData at construction. Every later change goes through update with map
     * or copy, which builds a new list so collectors see the change.
     */
    private val _allTrips = MutableStateFlow<List<Trip>>(MockData.generateInitialTrips())
    val allTrips: StateFlow<List<Trip>> = _allTrips.asStateFlow()

    // My Requests (Rides) for Passenger
    val myRequests: StateFlow<List<TripRequest>> = TripRequestRepository.myRequests

    // Driver Role States
    private val _isDriverOnline = MutableStateFlow(true)
    /**
     * Starts online; only toggleDriverOnline changes it.
     */
    val isDriverOnline: StateFlow<Boolean> = _isDriverOnline.asStateFlow()

    /**
     * Only withdrawBalance lowers this balance, and only driver-side approvals in
     * updateRequestStatus raise it.
     */
    private val _driverWalletBalance = MutableStateFlow(150000.0) // Initial wallet balance
    val driverWalletBalance: StateFlow<Double> = _driverWalletBalance.asStateFlow()

    /**
     * Grows with each approval handled by updateRequestStatus; nothing in this class resets it.
     */
    private val _driverTodayEarnings = MutableStateFlow(0.0) // Earnings accrued today
    val driverTodayEarnings: StateFlow<Double> = _driverTodayEarnings.asStateFlow()

    // Execution status of trips: Map<tripId, status>
    private val _tripExecutionStatus = MutableStateFlow<Map<String, String>>(emptyMap())
    /**
     * Status strings keyed by trip id; writing a key that already exists replaces its status.
     */
    val tripExecutionStatus: StateFlow<Map<String, String>> = _tripExecutionStatus.asStateFlow()

    // Driver Trips list
    private val _driverTrips = MutableStateFlow<List<Trip>>(emptyList())
    /**
     * Filled by addDriverTrip and by special-trip approvals in updateRequestStatus, which skips an
     * id that is already present.
     */
    val driverTrips: StateFlow<List<Trip>> = _driverTrips.asStateFlow()

    fun toggleDriverOnline() {
        // update applies the flip as an atomic compare-and-set on the StateFlow.
        _isDriverOnline.update { !it }
    }

    /**
     * Returns true only for a positive amount no larger than the balance. Example with 150000:
     * withdrawing 150000 gives true and a balance of 0; withdrawing 0 or 150000.01 gives false and
     * leaves the balance unchanged.
     */
    fun withdrawBalance(amount: Double): Boolean {
        if (amount > 0.0 && amount <= _driverWalletBalance.value) {
            _driverWalletBalance.update { it - amount }
            return true
        }
        return false
    }

    fun updateTripExecutionStatus(tripId: String, status: String) {
        // Adding a pair to a map returns a new map, so the last status written for a trip id wins.
        _tripExecutionStatus.update { it + (tripId to status) }
    }

    /**
     * The trip is appended to the driver history and also to the shared trip list, so it appears
     * on the passenger side too.
     */
    fun addDriverTrip(trip: Trip) {
        _driverTrips.update { it + trip }
        _allTrips.update { it + trip }
    }

    fun clearDriverTrips() {
        // Only the driver list is emptied; trips that addDriverTrip put into _allTrips stay there.
        _driverTrips.value = emptyList()
    }

    // Incoming Requests for Driver
    private val _incomingRequests = MutableStateFlow<List<TripRequest>>(MockData.generateInitialRequests())
    /**
     * requestTrip and requestCustomSpecialTrip prepend new requests, so the newest request comes
     * first.
     */
    val incomingRequests: StateFlow<List<TripRequest>> = _incomingRequests.asStateFlow()

    val hasUnreadMyRides: StateFlow<Boolean> = TripRequestRepository.hasUnread

    // SharedFlow to notify UI of error toasts
    private val _toastErrorEvent = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val toastErrorEvent: SharedFlow<String> = _toastErrorEvent.asSharedFlow()

    /**
     * Uses the same one-slot, non-suspending delivery as tab events. The booking checks and the
     * expiration monitor send their messages through this flow too.
     */
    fun emitErrorToast(message: String) {
        _toastErrorEvent.tryEmit(message)
    }

    /**
     * Holds at most one acceptance simulation. cancelRequest cancels it when it belongs to the
     * cancelled request.
     */
    private var simulationJob: Job? = null
    /**
     * Id of the request the current simulation was launched for; cancelRequest compares against
     * it. It is not reset when the job finishes.
     */
    private var simulationRequestId: String? = null
    init {
        // The monitor loop runs until viewModelScope is cancelled when the ViewModel is cleared.
        startExpirationMonitor()
    }

    private fun startExpirationMonitor() {
        viewModelScope.launch {
            while (true) {
                // The first sweep runs 30 seconds after construction, so a request can expire up
                // to about 30 seconds after its limit.
                delay(30000) // Check every 30 seconds
                val currentTime = System.currentTimeMillis()
                val pending = myRequests.value.filter { 
                    // 30 * 60 * 1000 = 1,800,000 ms. Example: a request created at time t is
                    // caught by the first sweep at or after t + 1,800,000.
                    it.status == RequestStatus.PENDING && (currentTime - it.createdAt) >= 30 * 60 * 1000 // 30 minutes
                }
                // One toast per sweep, however many requests expired in that sweep.
                if (pending.isNotEmpty()) {
                    for (req in pending) {
                        TripRequestRepository.updateRequestStatus(
                            requestId = req.id,
                            newStatus = RequestStatus.EXPIRED,
                            customReason = "انتهت صلاحية طلب الحجز لعدم الرد خلال 30 دقيقة"
                        )
                    }
                    _toastErrorEvent.tryEmit("انتهت صلاحية طلب الحجز لعدم قبول أي كابتن خلال 30 دقيقة.")
                }
            }
        }
    }

    // Dynamic Notifications Repository Bindings
    val notifications: StateFlow<List<AppNotification>> = NotificationRepository.notifications

    /**
     * These forwarding methods let screens change notifications through this ViewModel alone; the
     * list itself is the repository's flow.
     */
    fun markNotificationAsRead(id: String) {
        NotificationRepository.markNotificationAsRead(id)
    }

    fun markAllNotificationsAsRead() {
        NotificationRepository.markAllNotificationsAsRead()
    }

    fun deleteNotification(id: String) {
        NotificationRepository.deleteNotification(id)
    }

    fun clearAllNotifications() {
        NotificationRepository.clearAllNotifications()
    }

    fun addNotification(notification: AppNotification) {
        NotificationRepository.addNotification(notification)
    }

    fun markMyRidesRead() {
        TripRequestRepository.markMyRidesRead()
    }

    fun markMyRidesUnread() {
        TripRequestRepository.markMyRidesUnread()
    }

    /**
     * Builds a placeholder trip in PENDING_APPROVAL with zero available seats, wraps it in a
     * special-trip request, and stores the request only when no approved or in-progress booking
     * conflicts with it.
     */
    fun requestCustomSpecialTrip(
        fromCity: String,
        fromDistrict: String,
        toCity: String,
        toDistrict: String,
        date: String,
        time: String,
        seats: Int,
        offeredPrice: Double,
        currency: Currency,
        notes: String = ""
    ): TripRequest {
        // totalSeats is the requested count while availableSeats is 0. The trip is carried only
        // inside the request and is not added to _allTrips.
        val customTrip = Trip(
            fromCity = fromCity,
            fromDistrict = fromDistrict,
            toCity = toCity,
            toDistrict = toDistrict,
            date = date,
            time = time,
            price = offeredPrice,
            currency = currency,
            driverName = "كابتن خاص معتمد",
            totalSeats = seats,
            availableSeats = 0,
            driverRating = 4.0,
            carModel = "صالون VIP خاص",
            state = TripState.PENDING_APPROVAL,
            driverImageUrl = "https://images.unsplash.com/photo-1507003211169-0a1dd7228f2d?auto=format&fit=crop&w=300&q=80",
            carImageUrls = listOf("https://images.unsplash.com/photo-1549317661-bd32c8ce0db2?auto=format&fit=crop&w=800&q=80"),
            title = "رحلة خاصة"
        )

        // The user's name and phone are used unless blank or containing a fixed marker text;
        // otherwise fixed fallback values are used. requestTrip applies the same rule.
        val currentUser = AuthManager.currentUser.value
        val req = TripRequest(
            tripId = customTrip.id,
            passengerName = if (currentUser.name.isNotBlank() && !currentUser.name.contains("زائر")) currentUser.name else "سالم خالد الحكيمي",
            passengerPhone = if (currentUser.phone.isNotBlank() && !currentUser.phone.contains("غير مسجل")) currentUser.phone else "+967 700 000 000",
            passengerId = if (currentUser.id.isNotBlank()) currentUser.id else "MNF-98210",
            requestedSeats = seats,
            isBidding = false,
            offeredPrice = offeredPrice,
            status = RequestStatus.PENDING,
            trip = customTrip,
            isSpecialTrip = true,
            notes = notes
        )

        // Verify double booking/duplication before submitting: No more than one bookings for same trip in the same time
        val conflictingTripReq = findConflictingTripRequest(customTrip)
        // On a conflict the request is still returned, but it was never added to the repository or
        // the incoming list. The notification is the only sign that it was refused.
        if (conflictingTripReq != null) {
            val conflictTrip = conflictingTripReq.trip
            addNotification(
                AppNotification(
                    title = "تعذر طلب الرحلة الخاصة",
                    message = "لديك حجز قائم بالفعل لرحلة (${conflictTrip.fromCity} ← ${conflictTrip.toCity}) في نفس الموعد (${conflictTrip.date} - ${conflictTrip.time}). يرجى اختيار موعد آخر تجنباً للتضارب.",
                    timeAgo = "الآن",
                    type = NotificationType.BOOKING_REJECTED
                )
            )
            return req
        }

        // Storing it in the repository makes it show up in myRequests; prepending puts it first in
        // the driver's incoming list.
        TripRequestRepository.addRequest(req)
        _incomingRequests.update { listOf(req) + it }
        return req
    }

    /**
     * Snapshot of a passenger's booking choices. It lets requestTripWithSharedMemory book another
     * trip to the same destination on the same day with the same seats and companions.
     */
    data class SharedBookingMemory(
        val destinationCity: String,
        val tripDate: String,
        val seats: Int,
        val isUserPassenger: Boolean,
        val companions: List<PassengerCompanion>
    )

    /**
     * null means nothing is remembered. The approval paths and cancelRequest reset it to null.
     */
    private val _sharedBookingMemory = MutableStateFlow<SharedBookingMemory?>(null)
    val sharedBookingMemory: StateFlow<SharedBookingMemory?> = _sharedBookingMemory.asStateFlow()

    /**
     * Helper to find a confirmed booking clash with the given target trip's date/time.
     */
    fun findConflictingTripRequest(targetTrip: Trip): TripRequest? {
        /**
         * Only APPROVED and IN_PROGRESS requests count, so pending requests never conflict here.
         * Each active booking is checked on its own, so the first clashing booking is the one
         * returned.
         */
        val activeBookings = myRequests.value.filter { 
            it.status == RequestStatus.APPROVED || it.status == RequestStatus.IN_PROGRESS
        }
        return activeBookings.firstOrNull {
            com.example.core.checkDoubleBookingConflict(targetTrip, listOf(it), true) != null
        }
    }

    /**
     * Checks if a trip can be booked given the double booking, limits, and destination consistency rules.
     * @return Null if it is allowed, or an explicit error message if it is blocked.
     */
    fun checkBookingEligibility(
        targetTrip: Trip,
        isUserPassenger: Boolean = true,
        companions: List<PassengerCompanion> = emptyList()
    ): String? {
        val activeBookings = myRequests.value.filter { 
            it.status == RequestStatus.APPROVED || it.status == RequestStatus.IN_PROGRESS 
        }

        // Rule 1: Check double booking / timing conflict with any active booking
        val conflictError = com.example.core.checkDoubleBookingConflict(targetTrip, activeBookings, isUserPassenger, companions)
        // The rules run in order and the first failure wins: timing conflict, then the pending
        // cap, then destination match. Null means every rule passed.
        if (conflictError != null) {
            return conflictError
        }

        // Rule 2: Max 3 Pending requests (don't flood)
        val pendingRequests = myRequests.value.filter { it.status == RequestStatus.PENDING }
        // Example: with 3 pending requests a fourth is blocked; with 2 the new request is allowed.
        if (pendingRequests.size >= 3) {
            return "تجاوزت الحد الأقصى للطلبات المعلقة (3 طلبات كحد أقصى للبحث عن رحلة)."
        }

        // Rule 3: Destination consistency (must be same as other Pending requests if they exist)
        if (pendingRequests.isNotEmpty()) {
            // Only the first pending request's destination is compared. Both names go through the
            // same cleanTripCityName, so they are compared in one form.
            val firstPendingTrip = pendingRequests.first().trip
            val targetClean = com.example.core.cleanTripCityName(targetTrip.toCity)
            val activeClean = com.example.core.cleanTripCityName(firstPendingTrip.toCity)
            // When the user is not travelling (booking only for companions), the destination rule
            // is skipped.
            if (targetClean != activeClean && isUserPassenger) {
                return "يجب أن تكون جميع طلبات الحجز المعلقة لنفس الوجهة (${firstPendingTrip.toCity})."
            }
        }

        return null
    }

    /**
     * Called from updateRequestStatus after a driver approval. The remembered booking is dropped
     * so it cannot be reused after one request is approved.
     */
    private fun autoCancelOtherPendingRequestsForPassenger(approvedRequest: TripRequest) {
        // Clear the shared booking memory entirely
        clearSharedBookingMemory()

        // 1. Cancel in repository, collecting cancelled requests so we can release their trips
        val cancelledRequests = TripRequestRepository.cancelOtherPendingRequests(
            approvedId = approvedRequest.id,
            tripId = approvedRequest.tripId,
            approvedDate = approvedRequest.trip.date
        )

        // The set resets each trip once, even when several cancelled requests point to it.
        val cancelledTripIds = cancelledRequests.map { it.tripId }.toSet()

        // 2. Free up these trip IDs in the ViewModel
        if (cancelledTripIds.isNotEmpty()) {
            // Trips of the cancelled requests go back to NONE so they show as bookable again.
            // Their seat counts are not changed here.
            _allTrips.update { trips ->
                trips.map { trip ->
                    if (trip.id in cancelledTripIds) {
                        trip.copy(state = TripState.NONE)
                    } else {
                        trip
                    }
                }
            }
        }
    }

    /**
     * The stored destination is already cleaned; matchesSharedBookingMemory cleans it again before
     * comparing.
     */
    fun saveSharedBookingMemory(trip: Trip, seats: Int, isUserPassenger: Boolean, companions: List<PassengerCompanion>) {
        _sharedBookingMemory.value = SharedBookingMemory(
            destinationCity = com.example.core.cleanTripCityName(trip.toCity),
            tripDate = trip.date,
            seats = seats,
            isUserPassenger = isUserPassenger,
            companions = companions
        )
    }

    fun matchesSharedBookingMemory(trip: Trip): Boolean {
        val mem = _sharedBookingMemory.value ?: return false
        val cleanToMem = com.example.core.cleanTripCityName(mem.destinationCity)
        val cleanToTrip = com.example.core.cleanTripCityName(trip.toCity)
        
        val isSameDestination = cleanToMem == cleanToTrip
        // A date matches if either the isSameDate helper accepts it or the two strings are exactly
        // equal.
        val isSameDate = com.example.core.isSameDate(mem.tripDate, trip.date) || mem.tripDate == trip.date
        
        return isSameDestination && isSameDate
    }

    fun clearSharedBookingMemory() {
        _sharedBookingMemory.value = null
    }

    fun requestTripWithSharedMemory(trip: Trip, context: android.content.Context? = null, onDriverResponse: () -> Unit = {}): Boolean {
        // Returns false when nothing is remembered. Otherwise the stored seats and companions are
        // reused for a fixed-price request, and saveMemory = false keeps the memory unchanged.
        val mem = _sharedBookingMemory.value ?: return false
        return requestTrip(
            trip = trip,
            seats = mem.seats,
            isBidding = false,
            offeredPrice = null,
            companions = mem.companions,
            isUserPassenger = mem.isUserPassenger,
            saveMemory = false,
            context = context,
            onDriverResponse = onDriverResponse
        )
    }

    fun requestTrip(
        trip: Trip,
        seats: Int,
        isBidding: Boolean,
        offeredPrice: Double?,
        companions: List<PassengerCompanion> = emptyList(),
        isUserPassenger: Boolean = true,
        saveMemory: Boolean = true,
        context: android.content.Context? = null,
        onDriverResponse: () -> Unit = {}
    ): Boolean {
        // Cross check new trip seat availability
        val currentTripWithSeats = _allTrips.value.find { it.id == trip.id } ?: trip

        // The trip is looked up again in _allTrips so the checks see current seat counts and
        // state. If it is not listed, the passed trip is used as is.
        val currentUser = AuthManager.currentUser.value

        // 1. Perform All eligibility, timing, double-booking, and limits checks
        val eligibilityError = checkBookingEligibility(currentTripWithSeats, isUserPassenger, companions)
        // A failed check only sends a toast and returns false; nothing is stored.
        if (eligibilityError != null) {
            _toastErrorEvent.tryEmit(eligibilityError)
            return false
        }

        // 2. Check that the trip has enough seats
        if (currentTripWithSeats.availableSeats < seats) {
            // Example: 2 available and 3 requested is refused. No seats are held at this stage;
            // the count drops only when the request is approved.
            _toastErrorEvent.tryEmit("عذراً، مقاعد رحلة ${trip.fromCity} ← ${trip.toCity} المتاحة غير كافية.")
            return false
        }

        // Determine resolved Passenger Name & Phone
        val primaryCompanion = companions.firstOrNull()
        // These fallbacks apply when the user is the passenger, or when the first companion has a
        // blank name or phone.
        val fallbackName = if (currentUser.name.isNotBlank() && !currentUser.name.contains("زائر")) currentUser.name else "سالم خالد الحكيمي"
        val fallbackPhone = if (currentUser.phone.isNotBlank() && !currentUser.phone.contains("غير مسجل")) currentUser.phone else "+967 700 000 000"

        // The first companion's name is used only when booking for someone else and that name is
        // not blank; the phone follows the same rule below.
        val targetName = if (!isUserPassenger && primaryCompanion != null && primaryCompanion.name.isNotBlank()) {
            primaryCompanion.name
        } else {
            fallbackName
        }
        val targetPhone = if (!isUserPassenger && primaryCompanion != null && primaryCompanion.phone.isNotBlank()) {
            primaryCompanion.phone
        } else {
            fallbackPhone
        }

        // Create request
        val req = TripRequest(
            tripId = trip.id,
            passengerName = targetName,
            passengerPhone = targetPhone,
            passengerId = if (currentUser.nationalId.isNotBlank()) {
                // passengerId is chosen in this order: nationalId, then account id, then a fixed
                // fallback.
                currentUser.nationalId
            } else if (currentUser.id.isNotBlank()) {
                currentUser.id
            } else {
                "982104521"
            },
            requestedSeats = seats,
            isBidding = isBidding,
            offeredPrice = offeredPrice,
            status = RequestStatus.PENDING,
            trip = currentTripWithSeats,
            createdAt = System.currentTimeMillis(),
            companions = companions,
            isUserPassenger = isUserPassenger
        )

        // The request goes into the repository first, so myRequests contains it when the
        // simulation later looks for pending requests.
        TripRequestRepository.addRequest(req)
        // Memory is saved only on first-hand requests; requestTripWithSharedMemory passes false.
        if (saveMemory) {
            saveSharedBookingMemory(currentTripWithSeats, seats, isUserPassenger, companions)
        }

        // The trip is only marked PENDING_APPROVAL here; availableSeats is not changed until
        // approval.
        _allTrips.update { trips ->
            trips.map {
                if (it.id == trip.id) {
                    it.copy(state = TripState.PENDING_APPROVAL)
                } else {
                    it
                }
            }
        }
        _incomingRequests.update { listOf(req) + it }
        // If a simulation is already running, none is started for this request, but the method
        // still returns true.
        startAcceptanceSimulation(currentTripWithSeats, req, context, onDriverResponse)

        return true
    }

    /**
     * Stands in for a driver's reply: after a delay it approves one pending request and does the
     * same bookkeeping as a real approval, then calls onDriverResponse.
     */
    private fun startAcceptanceSimulation(targetTrip: Trip, createdRequest: TripRequest, context: android.content.Context?, onDriverResponse: () -> Unit) {
        // Skip if a simulation is already running
        if (simulationJob?.isActive == true) return

        // Recorded before the launch so cancelRequest can match the request even while the delay
        // is still running.
        simulationRequestId = createdRequest.id
        simulationJob = viewModelScope.launch {
            // If cancelRequest cancels the job during this delay, nothing below runs.
            delay(30000) // 30 seconds simulation delay

            // Check if it's still PENDING
            val currentList = myRequests.value
            val targetPending = currentList.filter { it.status == RequestStatus.PENDING }
            // If no request is pending, nothing happens. If the request this job was started for
            // is no longer pending, the first pending request is approved instead.
            if (targetPending.isEmpty()) return@launch

            // Accept the specific request ID being simulated, or the first pending one
            val requestToApprove = targetPending.find { it.id == createdRequest.id } ?: targetPending.first()
            val capName = "سالم الحكيمي"

            // Construct updated Trip instance for my ride log
            val currentTrip = _allTrips.value.find { it.id == requestToApprove.trip.id } ?: requestToApprove.trip
            // The seat count is clamped at zero. Example: 3 available and 2 requested leaves 1; 5
            // requested leaves 0.
            val confirmedTrip = currentTrip.copy(
                driverName = capName,
                state = TripState.CONFIRMED,
                availableSeats = maxOf(0, currentTrip.availableSeats - requestToApprove.requestedSeats)
            )

            // Update Repository globally
            TripRequestRepository.updateRequestWithTrip(
                requestToApprove.id,
                RequestStatus.APPROVED,
                confirmedTrip
            )

            // Clear shared memory and auto-cancel non-chosen requests
            clearSharedBookingMemory()
            // Other pending requests are cancelled in the repository, which returns them so their
            // trips can be released below.
            val cancelledReqs = TripRequestRepository.cancelOtherPendingRequests(
                approvedId = requestToApprove.id,
                tripId = confirmedTrip.id,
                approvedDate = confirmedTrip.date
            )
            // Collected as a set so the trip state reset below can check membership directly.
            val cancelledTripIds = cancelledReqs.map { it.tripId }.toSet()
            
            // Update available trips local listing
            _allTrips.update { trips ->
                trips.map {
                    // The approved trip is replaced whole with confirmedTrip; trips of cancelled
                    // requests go back to NONE.
                    when {
                        it.id == confirmedTrip.id -> confirmedTrip
                        it.id in cancelledTripIds -> it.copy(state = TripState.NONE)
                        else -> it
                    }
                }
            }

            // Confirm success Notification directly
            val successNotif = AppNotification(
                id = "booking_confirmed_${requestToApprove.id}",
                title = "تم تأكيد الحجز",
                message = "تم تأكيد حجز رحلتك إلى ${confirmedTrip.toCity} بواسطة الكابتن $capName. موعد الانطلاق: ${confirmedTrip.time}.",
                timeAgo = "الآن",
                timestamp = System.currentTimeMillis(),
                type = NotificationType.BOOKING_ACCEPTED,
                relatedTripId = confirmedTrip.id,
                routeInfo = "${confirmedTrip.fromCity} ← ${confirmedTrip.toCity}"
            )
            // The id is built from the request id, so a repeat approval of the same request
            // produces the same notification id.
            NotificationRepository.addNotification(successNotif, context)

            // Show system notification when a context is available
            if (context != null) {
                // A system notification is shown only when the caller passed a Context.
                com.example.core.NotificationHelper.showNotification(
                    context = context,
                    title = "تم تأكيد الحجز",
                    message = "وافق الكابتن $capName على طلب حجزك لرحلة ${confirmedTrip.toCity}.",
                    openMyRides = true
                )
            }

            // Mark My Rides as unread
            TripRequestRepository.markMyRidesUnread()

            // Notify the caller of the driver's response
            onDriverResponse()
        }
    }

    /**
     * Driver-side status change. The local incoming list and the repository are updated first; an
     * approval then adjusts earnings, seats and competing requests.
     */
    fun updateRequestStatus(requestId: String, newStatus: RequestStatus, customReason: String? = null) {
        // A reason is set only for REJECTED, using a default text when none is given. Any other
        // status clears cancellationReason in the local list, while the repository receives
        // customReason unchanged.
        val reason = if (newStatus == RequestStatus.REJECTED) {
            customReason ?: "اكتملت مقاعد الرحلة بحجوزات سابقة"
        } else null

        _incomingRequests.update { list ->
            list.map {
                if (it.id == requestId) {
                    it.copy(status = newStatus, cancellationReason = reason)
                } else {
                    it
                }
            }
        }

        // Sync with Repository mirror
        TripRequestRepository.updateRequestStatus(requestId, newStatus, customReason)

        // Automatically update capacity and handle rivals if APPROVED
        if (newStatus == RequestStatus.APPROVED) {
            // Looked up after the local update; if the request is not in the incoming list,
            // myRequests is searched instead. If neither has it, the approval side effects are
            // skipped.
            val targetReq = _incomingRequests.value.find { it.id == requestId }
                ?: myRequests.value.find { it.id == requestId }
            if (targetReq != null) {
                // 1. Update Driver Execution Wallet Balances
                val tripTotalEarned = targetReq.offeredPrice ?: (targetReq.trip.price * targetReq.requestedSeats)
                // Earnings are the offered price when one is set, otherwise price times seats.
                // Example: price 5000, 3 seats, no offer gives 15000 added to both today's
                // earnings and the wallet.
                _driverTodayEarnings.update { it + tripTotalEarned }
                _driverWalletBalance.update { it + tripTotalEarned }

                // 1.5 Create a Confirmed Special Trip Entry for Driver Trip History dynamically
                if (targetReq.isSpecialTrip) {
                    // The driver's name is used if not blank, otherwise a fixed label.
                    val currentDriver = AuthManager.driverUser.value
                    val driverName = if (currentDriver.name.isNotBlank()) currentDriver.name else "كابتن خاص معتمد"
                    val confirmedSpecialTrip = targetReq.trip.copy(
                        driverName = driverName,
                        state = TripState.CONFIRMED
                    )
                    // Avoid duplicates
                    if (_driverTrips.value.none { it.id == confirmedSpecialTrip.id }) {
                        // The id check just above keeps a repeated approval from adding the same
                        // special trip twice.
                        _driverTrips.update { it + confirmedSpecialTrip }
                    }
                }

                // 2. Clear other pending requests for this passenger to prevent duplicated booking conflicts
                autoCancelOtherPendingRequestsForPassenger(targetReq)

                // 3. Update customer-end availableSeats instantly in app memory
                var updatedRemainingSeats = 0
                // updatedRemainingSeats is written inside the update lambdas. It stays 0 if
                // neither list contains the trip, in which case every other pending request for
                // that trip asking for at least one seat is rejected below.
                _allTrips.update { trips ->
                    trips.map {
                        if (it.id == targetReq.tripId) {
                            // Example: 4 available and 3 requested leaves 1 with the state kept; 4
                            // requested leaves 0 and the state becomes FULL.
                            val remaining = maxOf(0, it.availableSeats - targetReq.requestedSeats)
                            updatedRemainingSeats = remaining
                            it.copy(
                                availableSeats = remaining,
                                state = if (remaining == 0) TripState.FULL else it.state
                            )
                        } else it
                    }
                }

                // Update driver-side trips list capacity
                _driverTrips.update { trips ->
                    trips.map {
                        // This pass runs after the _allTrips pass, so when the trip is in both
                        // lists the driver-side count is the one used for auto-rejection.
                        if (it.id == targetReq.tripId) {
                            val remaining = maxOf(0, it.availableSeats - targetReq.requestedSeats)
                            updatedRemainingSeats = remaining
                            it.copy(
                                availableSeats = remaining,
                                state = if (remaining == 0) TripState.FULL else it.state
                            )
                        } else it
                    }
                }

                // Automatically reject other requests that now exceed remaining availability
                val autoRejectReason = "اكتملت مقاعد الرحلة بحجوزات سابقة"
                // Example: with 1 seat left, another pending request for the same trip asking for
                // 2 is rejected, while one asking for 1 stays pending.
                _incomingRequests.update { list ->
                    list.map { req ->
                        if (req.tripId == targetReq.tripId && 
                            req.id != requestId && 
                            req.status == RequestStatus.PENDING && 
                            req.requestedSeats > updatedRemainingSeats
                        ) {
                            req.copy(
                                status = RequestStatus.REJECTED,
                                cancellationReason = autoRejectReason
                            )
                        } else {
                            req
                        }
                    }
                }
                // The same rejection rule is applied to the repository copy of the requests.
                TripRequestRepository.autoRejectExceedingRequests(
                    tripId = targetReq.tripId,
                    currentRequestId = requestId,
                    availableSeats = updatedRemainingSeats,
                    reason = autoRejectReason
                )
            }
        }
    }

    // Passenger cancels an active or pending request
    fun cancelRequest(requestId: String, reason: String = "تم الإلغاء بواسطة الراكب") {
        // The remembered booking is cleared on every cancel, whether or not a request matches.
        clearSharedBookingMemory()

        // 1. Accurately find request by matching ID, tripId, or passed trip object ID
        val targetReq = myRequests.value.find {
            // The argument is matched against the request id, its tripId, or its trip's id; the
            // first match wins.
            it.id == requestId || it.tripId == requestId || it.trip.id == requestId
        }
        // If no request matches, the argument itself is treated as a trip id for the seat and
        // state reset below.
        val targetTripId = targetReq?.tripId ?: targetReq?.trip?.id ?: requestId

        // Stop the active simulation if it belongs to this request
        if (targetReq?.id == simulationRequestId) {
            // The simulation is cancelled only when it was launched for this same request; a
            // simulation for another request keeps running.
            simulationJob?.cancel()
        }

        // 2. Clear seat hold or restore seats availability instantly in app memory
        _allTrips.update { trips ->
            trips.map {
                if (it.id == targetTripId || it.id == requestId) {
                    // Seats are given back only when the request was APPROVED, capped at
                    // totalSeats. Example: total 4, available 1, 2 requested gives 3. Any matching
                    // trip goes back to NONE.
                    val restoredAvailable = if (targetReq != null && targetReq.status == RequestStatus.APPROVED) {
                        minOf(it.totalSeats, it.availableSeats + targetReq.requestedSeats)
                    } else {
                        it.availableSeats
                    }
                    it.copy(
                        availableSeats = restoredAvailable,
                        state = TripState.NONE
                    )
                } else it
            }
        }

        // 3. Update the repository with the actual request ID
        val actualReqId = targetReq?.id ?: requestId
        // The repository is given the real request id when one was found, otherwise the raw
        // argument.
        TripRequestRepository.cancelRequest(actualReqId, reason)

        // The success message goes out on the error toast flow, since it is the only toast channel
        // here.
        _toastErrorEvent.tryEmit("تم إلغاء طلب الحجز بنجاح.")
    }
}
