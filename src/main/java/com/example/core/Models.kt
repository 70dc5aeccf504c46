package com.example.core

/**
 * Normalizes Arabic-Indic digits to standard ASCII digits.
 * e.g., "٠٥" to "05", "١٦" to "16"
 */
fun normalizeArabicDigits(input: String): String {
    return input
        .replace('\u0660', '0')
        .replace('\u0661', '1')
        .replace('\u0662', '2')
        .replace('\u0663', '3')
        .replace('\u0664', '4')
        .replace('\u0665', '5')
        .replace('\u0666', '6')
        .replace('\u0667', '7')
        .replace('\u0668', '8')
        .replace('\u0669', '9')
}

/**
 * Parses a time string to its total minutes in a 24-hour format.
 */
fun parseTripTimeMinutes(timeStr: String): Int? {
    // \d matches only ASCII digits, so the input is normalized first. The first 1–2 digit run is
    // the hour, e.g. "٣:٠٥ مساءً" becomes "3:05" and yields 15*60+5 = 905.
    val normalized = normalizeArabicDigits(timeStr)
    val regex = Regex("(\\d{1,2})(?::(\\d{1,2}))?")
    val match = regex.find(normalized) ?: return null
    
    var hours = match.groupValues[1].toIntOrNull() ?: return null
    val minutes = if (match.groupValues[2].isNotEmpty()) {
        match.groupValues[2].toIntOrNull() ?: 0
    } else {
        0
    }
    
    val lower = normalized.lowercase()
    val isNight = lower.contains("ليل")
    val isPM = lower.contains("مساء") || lower.contains("عصر") ||
               lower.contains("pm") ||
               lower.contains("\\bم\\b".toRegex()) || lower.contains("[\\s\\d]م(?!\\w)".toRegex())
               
    val isDhuhr = lower.contains("ظهر") || lower.contains("ظهراً")
               
    val isAM = lower.contains("صباح") || lower.contains("am") ||
               lower.contains("\\bص\\b".toRegex()) || lower.contains("[\\s\\d]ص(?!\\w)".toRegex())
               
    // PM markers are checked before night, noon and AM ones, so a string carrying both is read as
    // PM. A noon-marked 12 stays 12, and an AM- or night-marked 12 becomes 0.
    if (isPM) {
        if (hours < 12) {
            hours += 12
        }
    } else if (isNight) {
        // The night runs past midnight: 12 is midnight, 1 to 5 are the small hours and 6 to 11
        // are evening hours.
        if (hours == 12) {
            hours = 0
        } else if (hours in 6..11) {
            hours += 12
        }
    } else if (isDhuhr) {
        // Treating between 1 and 11 numbers as post-noon
        if (hours in 1..11) {
            hours += 12
        }
    } else if (isAM) {
        if (hours == 12) {
            hours = 0
        }
    }
    
    // Hours and minutes are not range-checked here.
    return hours * 60 + minutes
}

/**
 * Checks if a trip is scheduled for the current day.
 */
fun isTripToday(dateStr: String): Boolean {
    val normalized = normalizeArabicDigits(dateStr)
    // "اليوم" is checked before the relative tomorrow words, so a string holding both counts as
    // today.
    if (normalized.contains("اليوم")) return true
    if (normalized.contains("غداً") || normalized.contains("بعد غد")) return false
    
    val today = java.time.LocalDate.now()
    
    if (normalized.trim() == today.toString()) return true
    
    val arabicMonths = listOf(
        "يناير", "فبراير", "مارس", "أبريل", "مايو", "يونيو",
        "يوليو", "أغسطس", "سبتمبر", "أكتوبر", "نوفمبر", "ديسمبر"
    )
    val currentMonthName = arabicMonths.getOrNull(today.monthValue - 1) ?: ""
    val dayStr1 = today.dayOfMonth.toString()
    val dayStr2 = if (today.dayOfMonth < 10) "0${today.dayOfMonth}" else today.dayOfMonth.toString()
    
    // Needs both the current month name and the day, with or without a leading zero, e.g. day 5
    // matches "05" or "5".
    if (currentMonthName.isNotEmpty() && normalized.contains(currentMonthName)) {
        if (Regex("(?<!\\d)($dayStr2|$dayStr1)(?!\\d)").containsMatchIn(normalized) &&
            (!Regex("\\d{4}").containsMatchIn(normalized) || normalized.contains(today.year.toString()))) {
            return true
        }
    }
    
    return false
}

/**
 * Checks if the trip's time has already passed compared to the current local time.
 */
fun isTripTimePassed(dateStr: String, timeStr: String): Boolean {
    val isToday = isTripToday(dateStr)
    
    if (isToday) {
        // A time that cannot be parsed counts as not yet passed.
        val tripMinutes = parseTripTimeMinutes(timeStr) ?: return false
        val now = java.time.LocalTime.now()
        val currentMinutes = now.hour * 60 + now.minute
        // If trip time is now or earlier, return true
        return tripMinutes <= currentMinutes
    } else {
        // If not today, check if date is formatted as ISO date (yyyy-MM-dd) and is before now
        try {
            // Only ASCII-digit ISO dates on other days can be judged past. Relative or month-name
            // dates return false here.
            if (dateStr.matches(Regex("\\d{4}-\\d{2}-\\d{2}"))) {
                val tripDate = java.time.LocalDate.parse(dateStr)
                if (tripDate.isBefore(java.time.LocalDate.now())) {
                    return true
                }
            }
        } catch (e: Exception) {
            // Ignored
        }
        return false
    }
}

/**
 * Cleans a city name by stripping country names, with or without parentheses,
 * such as " (المملكة العربية السعودية)", " (سلطنة عُمان)", " (اليمن)", leaving only the city.
 */
fun cleanTripCityName(rawCity: String): String {
    return rawCity
        .replace("(المملكة العربية السعودية)", "")
        .replace("(السعودية)", "")
        .replace("(سلطنة عُمان)", "")
        .replace("(سلطنة عمان)", "")
        .replace("(عُمان)", "")
        .replace("(عمان)", "")
        .replace("(اليمن)", "")
        .replace("السعودية", "")
        .replace("عُمان", "")
        .replace("عمان", "")
        .replace("اليمن", "")
        .replace(Regex("\\s*[-/]\\s*$"), "")
        .replace(Regex("^\\s*[-/]\\s*"), "")
        .replace(Regex("\\s*\\(\\s*\\)\\s*"), "")
        .trim()
}

private fun containsWholeDate(outer: String, inner: String): Boolean =
    Regex("(?<!\\d)" + Regex.escape(inner) + "(?!\\d)").containsMatchIn(outer)

/**
 * Flexible matching utility to handle relative date strings like "اليوم، ..." or "غداً، ..."
 */
fun isSameDate(d1: String, d2: String): Boolean {
    // Strip common prefixes/relative indicators like "اليوم،" "غداً،" "بعد غد،"
    val clean1 = d1
        .replace("اليوم،", "")
        .replace("غداً،", "")
        .replace("بعد غد،", "")
        .replace(Regex("^[ا-ي]+\\s+"), "") // Strips a leading Arabic word followed by whitespace, such as a day name
        .trim()
        
    val clean2 = d2
        .replace("اليوم،", "")
        .replace("غداً،", "")
        .replace("بعد غد،", "")
        .replace(Regex("^[ا-ي]+\\s+"), "")
        .trim()
        
    // Two blank dates are never treated as the same.
    if (clean1.isBlank() || clean2.isBlank()) return false
    
    // Check if one is contained in the other or if they match exactly
    return containsWholeDate(clean1, clean2) || containsWholeDate(clean2, clean1) || clean1.equals(clean2, ignoreCase = true)
}

// ─── 1. دالة مشتركة للكشف عن التضارب ──────────────────────────────────────
fun checkDoubleBookingConflict(
    targetTrip: com.example.core.Trip,
    activeRequests: List<com.example.core.TripRequest>,
    isUserPassenger: Boolean = true,
    companions: List<com.example.core.PassengerCompanion> = emptyList()
): String? {
    val cleanTargetOrigin = cleanTripCityName(targetTrip.fromCity)
    
    if (isUserPassenger) {
        // Only bookings where the user rides are compared. Checks run as duplicate, same origin,
        // then time gap, and the first hit is returned.
        for (req in activeRequests.filter { it.isUserPassenger }) {
            val existingTrip = req.trip
            
            // 1. Duplicate trip check
            if (req.tripId == targetTrip.id || existingTrip.id == targetTrip.id) {
                return "عذراً، لديك حجز سابق لهذه الرحلة نفسها."
            }
            
            // 2. Same Date Evaluation (including today relative logic)
            if (isSameDate(existingTrip.date, targetTrip.date) || (isTripToday(existingTrip.date) && isTripToday(targetTrip.date))) {
                // 3. Same Origin Evaluation
                val cleanExistingOrigin = cleanTripCityName(existingTrip.fromCity)
                if (cleanExistingOrigin == cleanTargetOrigin) {
                    return "عذراً، لديك رحلة سابقة تنطلق من نفس المدينة في هذا اليوم. لا يمكن حجز هذه الرحلة لنفسك."
                }
                
                // 4. Time Proximity Evaluation (within 4 hours window on the same day)
                val existingMin = parseTripTimeMinutes(existingTrip.time)
                val targetMin = parseTripTimeMinutes(targetTrip.time)
                if (existingMin != null && targetMin != null) {
                    // There is no wrap across midnight. 08:00 against 11:30 is 3.5 h and
                    // conflicts, while 08:00 against 12:00 is exactly 4.0 and passes.
                    val diffHours = Math.abs(existingMin - targetMin) / 60.0
                    if (diffHours < 4.0) {
                        return "تعارض زمني: لديك رحلة مؤكدة (${existingTrip.fromCity} ← ${existingTrip.toCity}) في ${existingTrip.time}. لا يمكن حجز رحلتين لنفسك في وقت متقارب بنفس اليوم."
                    }
                }
            }
        }
    } else {
        // 1. التحقق من تكرار أرقام الهواتف أو أرقام الهويات داخل الحجز الواحد
        val allPhones = companions.map { it.phone.trim() }.filter { it.isNotBlank() }
        // Blank phones and IDs are skipped, so only filled-in values must be unique within the
        // booking.
        if (allPhones.size != allPhones.distinct().size) {
            return "عذراً، تم تكرار رقم هاتف الراكب أكثر من مرة في نفس الحجز."
        }
        
        val allIds = companions.map { it.idNumber.trim() }.filter { it.isNotBlank() }
        if (allIds.size != allIds.distinct().size) {
            return "عذراً، تم تكرار رقم الهوية للراكب أكثر من مرة في نفس الحجز."
        }
        
        // Every active request is compared here, not only those where the user rides.
        for (req in activeRequests) {
            val existingTrip = req.trip
            if (isSameDate(existingTrip.date, targetTrip.date) || (isTripToday(existingTrip.date) && isTripToday(targetTrip.date))) {
                for (companion in companions) {
                    val cPhone = companion.phone.trim()
                    val cName = companion.name.trim()
                    val cId = companion.idNumber.trim()
                    
                    // The booker's phone is matched as a substring, companions' phones exactly.
                    // IDs are compared only against companions, not the booker.
                    val isPhoneConflict = (cPhone.isNotBlank()) && (
                        req.passengerPhone.contains(cPhone) || 
                        req.companions.any { it.phone == cPhone }
                    )
                    
                    val isIdConflict = (cId.isNotBlank()) && (
                        req.companions.any { it.idNumber == cId }
                    )
                    
                    val isNameConflict = (cName.isNotBlank()) && (
                        req.passengerName.equals(cName, ignoreCase = true) || 
                        req.companions.any { it.name.equals(cName, ignoreCase = true) }
                    )
                    
                    if (isPhoneConflict || isIdConflict || isNameConflict) {
                        val displayName = if (cName.isNotBlank()) cName else "الراكب المدخل"
                        return "عذراً، يتوفر حجز سابق بالاسم أو بيانات الراكب ($displayName) في نفس اليوم."
                    }
                }
            }
        }
    }
    
    return null
}

fun checkConfirmedTripConflict(
    targetTrip: com.example.core.Trip,
    confirmedRequests: List<com.example.core.TripRequest>
): String? {
    // This always takes the passenger branch, so companion checks never run through this wrapper.
    return checkDoubleBookingConflict(
        targetTrip = targetTrip,
        activeRequests = confirmedRequests,
        isUserPassenger = true,
        companions = emptyList()
    )
}

// ─── 2. دوال التنسيق المشتركة ──────────────────────────────────────────────
fun formatSeatsText(count: Int): String {
    return when {
        count == 1 -> "مقعد واحد"
        count == 2 -> "مقعدان"
        // Arabic counting: 3–10 take the plural, while 0 and 11 or more take the singular
        // accusative, e.g. 11 gives "11 مقعداً".
        count in 3..10 -> "$count مقاعد"
        else -> "$count مقعداً"
    }
}

fun formatBookingTotalSeatsLabel(count: Int): String {
    return "الإجمالي (${formatSeatsText(count)}):"
}

fun formatDurationText(hours: Double): String {
    // Any fraction counts as a half, so 2.25 gives "ساعتان ونص".
    val isHalf = hours % 1 != 0.0
    val hoursInt = hours.toInt()
    val hrText = when {
        hoursInt == 1 -> "ساعة"
        hoursInt == 2 -> "ساعتان"
        hoursInt in 3..10 -> "$hoursInt ساعات"
        else -> "$hoursInt ساعة"
    }
    return if (isHalf) "$hrText ونص" else hrText
}
