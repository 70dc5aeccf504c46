/*
 * Supplies fixed sample data: a list of city names, Arabic day-and-month labels for today and the
 * next three days, a catalogue of sample trips and a set of sample trip requests. The labels are
 * built from LocalDate.now() through formatDay and getArabicMonth. The same label functions supply
 * the date of most trips, so trip dates and the entries from getDates share one text format.
 * generateInitialTrips builds its list once and keeps it in a private cache, while
 * generateInitialRequests builds new objects on every call. All values come from literals and the
 * system clock.
 */
package com.example.core

import java.time.LocalDate

/**
 * Because this is a Kotlin object it has a single instance, so cachedInitialTrips is one value
 * shared by every caller in the process.
 */
object MockData {

    /**
     * Holds 22 names, in the order written, mixing cities in Yemen, Saudi Arabia and Oman. It is a
     * read-only List. Trips below are not checked against it, and a few of their city names do not
     * appear in it.
     */
    val cities = listOf(
        "صنعاء", "عدن", "تعز", "حضرموت", "إب", "الحديدة", "ذمار", "مأرب", "شبوة", "المهرة", "سيئون", "المكلا",
        "الرياض", "جدة", "مكة المكرمة", "المدينة المنورة", "شرورة", "نجران", "الدمام", "مسقط", "صلالة", "المزيونة"
    )

    /**
     * Maps a month number to its Arabic name. Values 1 to 11 each have their own branch, and the
     * else branch returns the name for December, so 12 lands there, as would 0 or 13 if they were
     * ever passed. Callers here pass LocalDate.monthValue, which is always 1 to 12.
     */
    private fun getArabicMonth(m: Int): String = when(m) {
        1 -> "يناير"
        2 -> "فبراير"
        3 -> "مارس"
        4 -> "أبريل"
        5 -> "مايو"
        6 -> "يونيو"
        7 -> "يوليو"
        8 -> "أغسطس"
        9 -> "سبتمبر"
        10 -> "أكتوبر"
        11 -> "نوفمبر"
        else -> "ديسمبر"
    }

    /**
     * Pads single-digit days with a leading zero so every label has a two-digit day: 7 becomes
     * "07", while 15 and 31 are returned unchanged. Day values from LocalDate are 1 to 31, so
     * negative or three-digit inputs never reach it here.
     */
    private fun formatDay(d: Int): String = if (d < 10) "0$d" else d.toString()

    /**
     * Builds the label for the current date: the Arabic word for today, a comma, then the padded
     * day and the month name. For day 5 of month 3 the result ends in "05 مارس".
     */
    fun getTodayStr(): String {
        // LocalDate.now() reads the system clock in the default time zone, so the device's zone
        // decides which day is shown, and each call reads the clock again.
        val today = LocalDate.now()
        // Every trip date and getDates entry passes through formatDay and getArabicMonth, so
        // changing either formatter changes all of those strings together.
        return "اليوم، ${formatDay(today.dayOfMonth)} ${getArabicMonth(today.monthValue)}"
    }

    /**
     * Uses the same format as getTodayStr, with the Arabic word for tomorrow as the prefix.
     */
    fun getTomorrowStr(): String {
        // plusDays handles month and year rollover: on the last day of a month the label shows day
        // "01" and the next month's name, and after month 12 it wraps to month 1.
        val tomorrow = LocalDate.now().plusDays(1)
        return "غداً، ${formatDay(tomorrow.dayOfMonth)} ${getArabicMonth(tomorrow.monthValue)}"
    }

    /**
     * Unlike the two labels above, this one has no relative word, only the padded day and the
     * month name for two days ahead.
     */
    fun getAfterTomorrowStr(): String {
        val afterTomorrow = LocalDate.now().plusDays(2)
        return "${formatDay(afterTomorrow.dayOfMonth)} ${getArabicMonth(afterTomorrow.monthValue)}"
    }

    /**
     * Gives three days ahead, in the same bare day-and-month format as getAfterTomorrowStr.
     */
    fun getInThreeDaysStr(): String {
        val inThreeDays = LocalDate.now().plusDays(3)
        return "${formatDay(inThreeDays.dayOfMonth)} ${getArabicMonth(inThreeDays.monthValue)}"
    }

    /**
     * Returns the four labels in a fixed order, with index 0 for today through index 3 for three
     * days ahead. Trips in generateInitialTrips take their date from these same four functions. A
     * trip's date string therefore equals one of these entries when both are built on the same
     * day.
     */
    fun getDates(): List<String> = listOf(
        getTodayStr(),
        getTomorrowStr(),
        getAfterTomorrowStr(),
        getInThreeDaysStr()
    )

    /**
     * Stays null until the first call to generateInitialTrips, then holds that call's list. No
     * code here resets it, so later calls return the same list, including the date labels computed
     * when it was first built.
     */
    private var cachedInitialTrips: List<Trip>? = null

    /**
     * Returns the sample trip catalogue and builds it only on the first call. Each trip's date
     * comes from one of the four label functions, so the catalogue covers today through three days
     * ahead.
     */
    fun generateInitialTrips(): List<Trip> {
        // A non-null cache skips the build. The !! is reached only after the null check that comes
        // just before it.
        if (cachedInitialTrips != null) return cachedInitialTrips!!
        
        // Builds 30 trips. The thirteen after the "Additional mock trips" comment pass arguments
        // by position and name only state, so they depend on Trip's parameter order. Swapping two
        // same-typed parameters in Trip would still compile but would shift values. In every entry
        // availableSeats is at most totalSeats, so booked seats are the difference: 14 - 10 = 4
        // for the first trip. Prices are in each trip's own currency, so 350.0 SAR and 25.0 OMR
        // sit beside YER amounts in the tens of thousands. Only the first trip passes
        // meetingPoint; the rest take Trip's default.
        val trips = listOf(
            Trip(
                id = "trip-ksa-01",
                fromCity = "صنعاء",
                fromDistrict = "شارع الستين / باب اليمن",
                toCity = "عدن",
                toDistrict = "الشيخ عثمان / الفرزة",
                date = getTodayStr(),
                time = "08:00 صباحاً",
                price = 20000.0,
                currency = Currency.YER_OLD,
                totalSeats = 14,
                availableSeats = 10,
                driverName = "كريم الفارس",
                driverRating = 5.0,
                carModel = "باص تويوتا هايس 2013",
                driverImageUrl = "profile_photo",
                carImageUrls = listOf("car_avatar"),
                driverReviewCount = 210,
                plateType = "أجرة عام",
                plateNumber = "74120 / صنعاء",
                durationHours = 7.0,
                state = TripState.NONE,
                meetingPoint = "فرزة باب اليمن - جوار محطة النقل الداخلي"
            ),
            Trip(
                id = "trip-omn-01",
                fromCity = "المهرة",
                fromDistrict = "الغيضة",
                toCity = "حضرموت",
                toDistrict = "المكلا",
                date = getTodayStr(),
                time = "10:30 صباحاً",
                price = 45000.0,
                currency = Currency.YER_NEW,
                totalSeats = 4,
                availableSeats = 1,
                driverName = "كريم الفارس",
                driverRating = 4.9,
                carModel = "تويوتا لاندكروزر صالون 2024",
                driverImageUrl = "profile_photo",
                carImageUrls = listOf("car_avatar_suv"),
                driverReviewCount = 188,
                plateType = "خصوصي",
                plateNumber = "19230 / المهرة",
                durationHours = 6.0,
                state = TripState.NONE
            ),
            Trip(
                id = "trip-01",
                fromCity = "صنعاء",
                fromDistrict = "التحرير",
                toCity = "عدن",
                toDistrict = "المعلا",
                date = getTodayStr(),
                time = "06:30 صباحاً",
                price = 25000.0,
                currency = Currency.YER_OLD,
                totalSeats = 14,
                availableSeats = 12,
                driverName = "كريم الفارس",
                driverRating = 4.9,
                carModel = "باص تويوتا هايس 2023",
                driverImageUrl = "profile_photo",
                carImageUrls = listOf("car_avatar"),
                driverReviewCount = 145,
                plateType = "خصوصي",
                plateNumber = "31940 / عدن",
                durationHours = 7.0,
                state = TripState.NONE
            ),
            Trip(
                id = "trip-02",
                fromCity = "صنعاء",
                fromDistrict = "السبعين",
                toCity = "تعز",
                toDistrict = "الحوبان",
                date = getTodayStr(),
                time = "07:00 صباحاً",
                price = 20000.0,
                currency = Currency.YER_OLD,
                totalSeats = 4,
                availableSeats = 3,
                driverName = "كريم الفارس",
                driverRating = 5.0,
                carModel = "تويوتا لاندكروزر V8 صالون",
                driverImageUrl = "profile_photo",
                carImageUrls = listOf("car_avatar_suv"),
                driverReviewCount = 250,
                plateType = "خصوصي",
                plateNumber = "18293 / صنعاء",
                durationHours = 5.5,
                state = TripState.NONE
            ),
            Trip(
                id = "trip-03",
                fromCity = "صنعاء",
                fromDistrict = "دار سلم",
                toCity = "عدن",
                toDistrict = "الشيخ عثمان",
                date = getTomorrowStr(),
                time = "08:00 صباحاً",
                price = 22000.0,
                currency = Currency.YER_OLD,
                totalSeats = 14,
                availableSeats = 10,
                driverName = "كريم الفارس",
                driverRating = 4.8,
                carModel = "باص تويوتا هايس سقف عالي",
                driverImageUrl = "profile_photo",
                carImageUrls = listOf("car_avatar"),
                driverReviewCount = 192,
                plateType = "خصوصي",
                plateNumber = "55201 / عدن",
                durationHours = 6.5,
                state = TripState.NONE
            ),
            Trip(
                id = "trip-04",
                fromCity = "تعز",
                fromDistrict = "المدينة",
                toCity = "إب",
                toDistrict = "المحطة",
                date = getTodayStr(),
                time = "10:00 صباحاً",
                price = 12000.0,
                currency = Currency.YER_OLD,
                totalSeats = 4,
                availableSeats = 1,
                driverName = "كريم الفارس",
                driverRating = 4.9,
                carModel = "تويوتا لاندكروزر برادو صالون",
                driverImageUrl = "profile_photo",
                carImageUrls = listOf("car_avatar_suv"),
                driverReviewCount = 98,
                plateType = "خصوصي",
                plateNumber = "49012 / تعز",
                durationHours = 2.0,
                state = TripState.NONE
            ),
            Trip(
                id = "trip-05",
                fromCity = "صنعاء",
                fromDistrict = "شارع تعز",
                toCity = "عدن",
                toDistrict = "كريتر",
                date = getTodayStr(),
                time = "01:30 ظهراً",
                price = 24000.0,
                currency = Currency.YER_OLD,
                totalSeats = 14,
                availableSeats = 12,
                driverName = "كريم الفارس",
                driverRating = 4.7,
                carModel = "باص تويوتا هايس VIP 2023",
                driverImageUrl = "profile_photo",
                carImageUrls = listOf("car_avatar"),
                driverReviewCount = 114,
                plateType = "خصوصي",
                plateNumber = "66120 / صنعاء",
                durationHours = 7.0,
                state = TripState.NONE
            ),
            Trip(
                id = "trip-06",
                fromCity = "عدن",
                fromDistrict = "المنصورة",
                toCity = "حضرموت",
                toDistrict = "المكلا",
                date = getTomorrowStr(),
                time = "06:00 صباحاً",
                price = 75000.0,
                currency = Currency.YER_NEW,
                totalSeats = 4,
                availableSeats = 1,
                driverName = "كريم الفارس",
                driverRating = 4.9,
                carModel = "تويوتا لاندكروزر GXR صالون",
                driverImageUrl = "profile_photo",
                carImageUrls = listOf("car_avatar_suv"),
                driverReviewCount = 160,
                plateType = "خصوصي",
                plateNumber = "88931 / حضرموت",
                durationHours = 9.0,
                state = TripState.NONE
            ),
            Trip(
                id = "trip-07",
                fromCity = "إب",
                fromDistrict = "الدائري الغربي",
                toCity = "صنعاء",
                toDistrict = "السبعين",
                date = getTodayStr(),
                time = "03:00 عصراً",
                price = 16000.0,
                currency = Currency.YER_OLD,
                totalSeats = 14,
                availableSeats = 12,
                driverName = "كريم الفارس",
                driverRating = 4.8,
                carModel = "باص تويوتا هايس 2022",
                driverImageUrl = "profile_photo",
                carImageUrls = listOf("car_avatar"),
                driverReviewCount = 85,
                plateType = "خصوصي",
                plateNumber = "27419 / إب",
                durationHours = 3.5,
                state = TripState.NONE
            ),
            Trip(
                id = "trip-08",
                fromCity = "صنعاء",
                fromDistrict = "مذبح",
                toCity = "الحديدة",
                toDistrict = "الكورنيش",
                date = getTomorrowStr(),
                time = "07:30 صباحاً",
                price = 18000.0,
                currency = Currency.YER_OLD,
                totalSeats = 4,
                availableSeats = 1,
                driverName = "كريم الفارس",
                driverRating = 4.7,
                carModel = "تويوتا لاندكروزر صالون 2023",
                driverImageUrl = "profile_photo",
                carImageUrls = listOf("car_avatar_suv"),
                driverReviewCount = 92,
                plateType = "خصوصي",
                plateNumber = "51094 / صنعاء",
                durationHours = 4.5,
                state = TripState.NONE
            ),
            Trip(
                id = "trip-09",
                fromCity = "صنعاء",
                fromDistrict = "جولة النصر",
                toCity = "مأرب",
                toDistrict = "المدينة",
                date = getTodayStr(),
                time = "02:00 ظهراً",
                price = 30000.0,
                currency = Currency.YER_OLD,
                totalSeats = 14,
                availableSeats = 10,
                driverName = "كريم الفارس",
                driverRating = 5.0,
                carModel = "باص تويوتا هايس سياحي",
                driverImageUrl = "profile_photo",
                carImageUrls = listOf("car_avatar"),
                driverReviewCount = 205,
                plateType = "خصوصي",
                plateNumber = "90412 / مأرب",
                durationHours = 4.0,
                state = TripState.NONE
            ),
            Trip(
                id = "trip-10",
                fromCity = "ذمار",
                fromDistrict = "الجامعة",
                toCity = "صنعاء",
                toDistrict = "شميلة",
                date = getTodayStr(),
                time = "05:00 مساءً",
                price = 9000.0,
                currency = Currency.YER_OLD,
                totalSeats = 4,
                availableSeats = 2,
                driverName = "كريم الفارس",
                driverRating = 4.8,
                carModel = "تويوتا لاندكروزر صالون VIP",
                driverImageUrl = "profile_photo",
                carImageUrls = listOf("car_avatar_suv"),
                driverReviewCount = 78,
                plateType = "خصوصي",
                plateNumber = "38102 / ذمار",
                durationHours = 1.5,
                state = TripState.NONE
            ),
            Trip(
                id = "trip-aden-conflict-test",
                fromCity = "صنعاء",
                fromDistrict = "جولة حدة",
                toCity = "عدن",
                toDistrict = "المنصورة",
                date = getTodayStr(),
                time = "10:00 صباحاً",
                price = 23000.0,
                currency = Currency.YER_OLD,
                totalSeats = 4,
                availableSeats = 1,
                driverName = "ماجد الراشد",
                driverRating = 4.8,
                carModel = "تويوتا برادو 2022",
                driverImageUrl = "profile_photo",
                carImageUrls = listOf("car_avatar_suv"),
                driverReviewCount = 95,
                plateType = "خصوصي",
                plateNumber = "41829 / صنعاء",
                durationHours = 6.5,
                state = TripState.NONE
            ),
            Trip(
                id = "trip-aden-afternoon-1",
                fromCity = "صنعاء",
                fromDistrict = "السبعين",
                toCity = "عدن",
                toDistrict = "الشيخ عثمان",
                date = getTodayStr(),
                time = "03:30 عصراً",
                price = 22000.0,
                currency = Currency.YER_OLD,
                totalSeats = 14,
                availableSeats = 10,
                driverName = "كريم الفارس",
                driverRating = 4.9,
                carModel = "باص تويوتا هايس 2024",
                driverImageUrl = "profile_photo",
                carImageUrls = listOf("car_avatar"),
                driverReviewCount = 180,
                plateType = "أجرة عام",
                plateNumber = "88123 / صنعاء",
                durationHours = 7.0,
                state = TripState.NONE
            ),
            Trip(
                id = "trip-aden-evening-2",
                fromCity = "صنعاء",
                fromDistrict = "شارع تعز / باب اليمن",
                toCity = "عدن",
                toDistrict = "المعلا",
                date = getTodayStr(),
                time = "06:00 مساءً",
                price = 25000.0,
                currency = Currency.YER_OLD,
                totalSeats = 4,
                availableSeats = 1,
                driverName = "هشام النجار",
                driverRating = 5.0,
                carModel = "تويوتا لاندكروزر V8 صالون",
                driverImageUrl = "profile_photo",
                carImageUrls = listOf("car_avatar_suv"),
                driverReviewCount = 220,
                plateType = "خصوصي",
                plateNumber = "65412 / صنعاء",
                durationHours = 6.0,
                state = TripState.NONE
            ),
            Trip(
                id = "trip-aden-night-3",
                fromCity = "صنعاء",
                fromDistrict = "التحرير",
                toCity = "عدن",
                toDistrict = "خور مكسر",
                date = getTodayStr(),
                time = "08:30 مساءً",
                price = 24000.0,
                currency = Currency.YER_OLD,
                totalSeats = 14,
                availableSeats = 10,
                driverName = "كريم الفارس",
                driverRating = 4.9,
                carModel = "باص تويوتا هايس سياحي VIP",
                driverImageUrl = "profile_photo",
                carImageUrls = listOf("car_avatar"),
                driverReviewCount = 135,
                plateType = "أجرة عام",
                plateNumber = "77219 / عدن",
                durationHours = 7.0,
                state = TripState.NONE
            ),
            Trip(
                id = "trip-aden-late-4",
                fromCity = "صنعاء",
                fromDistrict = "شارع الستين",
                toCity = "عدن",
                toDistrict = "كريتر",
                date = getTodayStr(),
                time = "10:30 مساءً",
                price = 26000.0,
                currency = Currency.YER_OLD,
                totalSeats = 4,
                availableSeats = 2,
                driverName = "طارق الحداد",
                driverRating = 4.7,
                carModel = "تويوتا برادو TXL 2023",
                driverImageUrl = "profile_photo",
                carImageUrls = listOf("car_avatar_suv"),
                driverReviewCount = 89,
                plateType = "خصوصي",
                plateNumber = "31205 / صنعاء",
                durationHours = 6.5,
                state = TripState.NONE
            ),

            // Additional mock trips
            Trip("trip-add-11", "الحديدة", "الكورنيش", "صنعاء", "شارع الستين", getTomorrowStr(), "07:00 صباحاً", 15000.0, Currency.YER_OLD, 14, 4, "وليد العطار", 4.8, "باص تويوتا هايس", "profile_photo", listOf("car_avatar"), 82, "أجرة عام", "12345 / الحديدة", 4.5, state = TripState.NONE),
            Trip("trip-add-12", "تعز", "الجمهوري", "عدن", "المنصورة", getAfterTomorrowStr(), "09:00 صباحاً", 18000.0, Currency.YER_OLD, 4, 2, "رامي الخياط", 4.9, "تويوتا لاندكروزر", "profile_photo", listOf("car_avatar_suv"), 110, "خصوصي", "98765 / تعز", 5.0, state = TripState.NONE),
            Trip("trip-add-13", "حضرموت", "المكلا", "صلالة", "المركزي", getInThreeDaysStr(), "05:00 صباحاً", 60000.0, Currency.YER_NEW, 4, 3, "عمر البناء", 5.0, "نيسان باترول صالون", "profile_photo", listOf("car_avatar_suv"), 140, "خصوصي", "44321 / حضرموت", 8.0, state = TripState.NONE),
            Trip("trip-add-14", "إب", "الدائري", "صنعاء", "التحرير", getTomorrowStr(), "08:30 صباحاً", 14000.0, Currency.YER_OLD, 14, 5, "يوسف الصباغ", 4.7, "باص هايس سقف عالي", "profile_photo", listOf("car_avatar"), 75, "أجرة عام", "11223 / إب", 3.5, state = TripState.NONE),
            Trip("trip-add-15", "مأرب", "المدينة", "سيئون", "الفرزة", getAfterTomorrowStr(), "06:00 صباحاً", 35000.0, Currency.YER_NEW, 4, 2, "حسام الكاتب", 4.9, "تويوتا فورتشنر", "profile_photo", listOf("car_avatar_suv"), 95, "خصوصي", "55667 / مأرب", 6.0, state = TripState.NONE),
            Trip("trip-add-16", "ذمار", "الخط العام", "الحديدة", "المدينة", getInThreeDaysStr(), "10:00 صباحاً", 16000.0, Currency.YER_OLD, 4, 4, "بلال الجمال", 4.6, "تويوتا لاندكروزر", "profile_photo", listOf("car_avatar_suv"), 64, "خصوصي", "77889 / ذمار", 4.0, state = TripState.NONE),
            
            Trip("trip-add-17", "الرياض", "الملز", "شرورة", "المنفذ", getTomorrowStr(), "04:00 صباحاً", 350.0, Currency.SAR, 4, 3, "مازن السراج", 5.0, "جمس يوكون صالون", "profile_photo", listOf("car_avatar_suv"), 310, "خصوصي", "ABC-9911 / السعودية", 9.5, state = TripState.NONE),
            Trip("trip-add-18", "جدة", "العوالي", "مكة المكرمة", "العزيزية", getTodayStr(), "02:00 ظهراً", 120.0, Currency.SAR, 7, 6, "زياد الدباغ", 4.9, "هيونداي همر / فخمة", "profile_photo", listOf("car_avatar"), 185, "أجرة عام", "XYZ-4422 / السعودية", 1.2, state = TripState.NONE),
            
            Trip("trip-add-19", "مسقط", "الخوير", "صلالة", "صلالة الجديدة", getAfterTomorrowStr(), "06:00 صباحاً", 25.0, Currency.OMR, 4, 4, "إياد الملاح", 4.9, "تويوتا لاندكروزر صالون", "profile_photo", listOf("car_avatar_suv"), 210, "خصوصي", "OMR-8833 / عُمان", 10.0, state = TripState.NONE),
            
            Trip("trip-add-20", "شبوة", "عتق", "عدن", "الخور", getTomorrowStr(), "07:30 صباحاً", 28000.0, Currency.YER_NEW, 14, 2, "أنس الحمال", 4.8, "باص هايس 2023", "profile_photo", listOf("car_avatar"), 92, "أجرة عام", "33112 / شبوة", 5.5, state = TripState.NONE),
            Trip("trip-add-21", "المهرة", "الغيضة", "المكلا", "الشارع العام", getInThreeDaysStr(), "08:00 صباحاً", 40000.0, Currency.YER_NEW, 4, 3, "عادل الخباز", 4.7, "تويوتا هيلوكس غمارتين دبل", "profile_photo", listOf("car_avatar_suv"), 68, "خصوصي", "77114 / المهرة", 6.0, state = TripState.NONE),
            Trip("trip-add-22", "صعدة", "المدينة", "صنعاء", "المجاهد", getTomorrowStr(), "06:30 صباحاً", 19000.0, Currency.YER_OLD, 14, 4, "مراد الفخاري", 4.8, "باص تويوتا هايس", "profile_photo", listOf("car_avatar"), 115, "أجرة عام", "99001 / صعدة", 4.5, state = TripState.NONE),
            Trip("trip-add-23", "البيضاء", "المدينة", "ذمار", "الجامعة", getTodayStr(), "01:00 ظهراً", 11000.0, Currency.YER_OLD, 4, 4, "حمزة النحاس", 4.9, "تويوتا لاندكروزر", "profile_photo", listOf("car_avatar_suv"), 80, "خصوصي", "22334 / البيضاء", 2.5, state = TripState.NONE)
        )
        // The cache is assigned only after the whole list is built. If building throws, the field
        // stays null and the next call tries again.
        cachedInitialTrips = trips
        // Returns the instance that was just cached, so the first caller and all later callers
        // share one list object.
        return trips
    }

    /**
     * Builds eight sample requests covering the statuses APPROVED, PENDING, IN_PROGRESS, COMPLETED
     * and REJECTED, four of them PENDING. Unlike generateInitialTrips it keeps no cache, so each
     * call returns new TripRequest and Trip objects. None of the embedded trips reuses an id from
     * the trip catalogue.
     */
    fun generateInitialRequests(): List<TripRequest> {
        // This is the only request trip whose date comes from getTodayStr, so its label follows
        // the clock; the other request trips carry fixed date text. With totalSeats 4 and
        // availableSeats 2, two seats are booked, matching the 2 seats approved in req-01. Fields
        // not passed here, such as plateType, durationHours and state, take Trip's defaults.
        val req1Trip = Trip(
            id = "trip-mock-1",
            fromCity = "صنعاء",
            fromDistrict = "التحرير",
            toCity = "عدن",
            toDistrict = "التواهي",
            date = getTodayStr(),
            time = "08:30 صباحاً",
            price = 25000.0,
            currency = Currency.YER_OLD,
            totalSeats = 4,
            availableSeats = 2,
            driverName = "كريم الفارس",
            driverRating = 4.9,
            carModel = "باص تويوتا هايس 2023",
            driverImageUrl = "profile_photo",
            carImageUrls = listOf("car_avatar"),
            driverReviewCount = 145,
            plateNumber = "31940 / عدن"
        )
        // Uses fixed date text instead of a label function, so it does not move with the clock.
        // All 4 seats are free, and req-02 asks for all 4 with an offered price of 180000.0, equal
        // to this trip's price. driverReviewCount is not passed, so it comes from Trip's default.
        val req2Trip = Trip(
            id = "trip-mock-2",
            fromCity = "صنعاء",
            fromDistrict = "السبعين",
            toCity = "حضرموت",
            toDistrict = "المكلا",
            date = "غداً، 29 سبتمبر",
            time = "06:00 صباحاً",
            price = 180000.0,
            currency = Currency.YER_OLD,
            totalSeats = 4,
            availableSeats = 4,
            driverName = "كريم الفارس",
            driverRating = 5.0,
            carModel = "تويوتا لاندكروزر برادو VIP",
            driverImageUrl = "profile_photo",
            carImageUrls = listOf("car_avatar_suv"),
            plateNumber = "15892 / حضرموت"
        )
        // Also uses fixed date text. With 14 seats in total and 13 available, exactly 1 seat is
        // taken, which is the single seat of the in-progress req-03.
        val req3Trip = Trip(
            id = "trip-mock-3",
            fromCity = "تعز",
            fromDistrict = "الحوبان",
            toCity = "إب",
            toDistrict = "المدينة",
            date = "اليوم، 28 سبتمبر",
            time = "02:00 ظهراً",
            price = 20000.0,
            currency = Currency.YER_OLD,
            totalSeats = 14,
            availableSeats = 13,
            driverName = "كريم الفارس",
            driverRating = 4.8,
            carModel = "باص تويوتا هايس 2022",
            driverImageUrl = "profile_photo",
            carImageUrls = listOf("car_avatar"),
            plateNumber = "64281 / تعز"
        )
        // Uses fixed date text worded differently from the generated labels, so it never changes
        // with the clock. plateType, durationHours and driverReviewCount are not passed and come
        // from Trip's defaults.
        val req4Trip = Trip(
            id = "trip-mock-4",
            fromCity = "مأرب",
            fromDistrict = "المدينة",
            toCity = "صنعاء",
            toDistrict = "الصافية",
            date = "الأسبوع الماضي، 22 سبتمبر",
            time = "10:00 صباحاً",
            price = 15000.0,
            currency = Currency.YER_OLD,
            totalSeats = 4,
            availableSeats = 4,
            driverName = "كريم الفارس",
            driverRating = 4.9,
            carModel = "تويوتا لاندكروزر صالون",
            driverImageUrl = "profile_photo",
            carImageUrls = listOf("car_avatar_suv"),
            plateNumber = "90412 / مأرب"
        )
        // Uses fixed date text that includes a year, which the generated labels never do. No
        // plateNumber is passed, so it takes Trip's default. All 14 seats show as available, and
        // this is the trip embedded in the rejected req-05.
        val req5Trip = Trip(
            id = "trip-mock-5",
            fromCity = "عدن",
            fromDistrict = "كريتر",
            toCity = "شبوة",
            toDistrict = "عتق",
            date = "15 سبتمبر 2026",
            time = "07:00 صباحاً",
            price = 35000.0,
            currency = Currency.YER_NEW,
            totalSeats = 14,
            availableSeats = 14,
            driverName = "كريم الفارس",
            driverRating = 4.7,
            carModel = "باص تويوتا هايس 2023",
            driverImageUrl = "profile_photo",
            carImageUrls = listOf("car_avatar"),
            driverReviewCount = 120
        )
        // The list keeps the order written, so index 0 is the approved request. Only req-02 sets
        // isBidding to true, and it is also the only request with a non-null offeredPrice. Each
        // bookingCode is distinct, and all share the "MNF-" prefix followed by four digits.
        // Requests 6 to 8 build their Trip inline with only a few fields. Their short date words
        // ("غداً", "اليوم") and short time suffixes do not match the format that getDates
        // produces.
        return listOf(
            // 1. Approved
            TripRequest(
                id = "req-01",
                tripId = "trip-11",
                passengerName = "كريم الفارس",
                requestedSeats = 2,
                isBidding = false,
                offeredPrice = null,
                status = RequestStatus.APPROVED,
                trip = req1Trip,
                bookingCode = "MNF-8492"
            ),
            // 2. Pending special request with a custom price and a passenger note
            TripRequest(
                id = "req-02",
                tripId = "trip-spec-1",
                passengerName = "كريم الفارس",
                requestedSeats = 4,
                isBidding = true,
                offeredPrice = 180000.0,
                status = RequestStatus.PENDING,
                trip = req2Trip,
                isSpecialTrip = true,
                notes = "معنا حقائب سفر عائلية كبيرة، يرجى التوقف للاستراحة منتصف الطريق",
                bookingCode = "MNF-9120"
            ),
            // 3. In progress
            TripRequest(
                id = "req-03",
                tripId = "trip-live-1",
                passengerName = "كريم الفارس",
                requestedSeats = 1,
                isBidding = false,
                offeredPrice = null,
                status = RequestStatus.IN_PROGRESS,
                trip = req3Trip,
                bookingCode = "MNF-3321"
            ),
            // 4. Completed
            TripRequest(
                id = "req-04",
                tripId = "trip-comp-1",
                passengerName = "كريم الفارس",
                requestedSeats = 3,
                isBidding = false,
                offeredPrice = null,
                status = RequestStatus.COMPLETED,
                trip = req4Trip,
                bookingCode = "MNF-5541"
            ),
            // 5. Rejected with a reason
            TripRequest(
                id = "req-05",
                tripId = "trip-rej-1",
                passengerName = "كريم الفارس",
                requestedSeats = 2,
                isBidding = false,
                offeredPrice = null,
                status = RequestStatus.REJECTED,
                trip = req5Trip,
                bookingCode = "MNF-7712",
                cancellationReason = "اكتملت مقاعد الرحلة بحجوزات سابقة"
            ),
            // 6. Pending request from another passenger on the driver's own trip
            TripRequest(
                id = "req-06",
                tripId = "trip-drv-1",
                passengerName = "معاذ إبراهيم الحكيم",
                requestedSeats = 1,
                isBidding = false,
                offeredPrice = null,
                status = RequestStatus.PENDING,
                trip = Trip(
                    id = "trip-drv-1",
                    fromCity = "صنعاء",
                    fromDistrict = "السبعين",
                    toCity = "عدن",
                    toDistrict = "المنصورة",
                    date = "غداً",
                    time = "07:00 ص",
                    price = 35000.0,
                    currency = Currency.YER_OLD,
                    totalSeats = 4,
                    availableSeats = 1,
                    driverName = "كريم الفارس",
                    carModel = "تويوتا لاندكروزر برادو VIP"
                ),
                notes = "معي حقيبة سفر خفيفة، وسأكون موجوداً بجوار جولة المصباحي قبل الموعد بـ 15 دقيقة",
                bookingCode = "MNF-4412"
            ),
            // 7. Pending request on the driver's own trip with an empty note
            TripRequest(
                id = "req-07",
                tripId = "trip-drv-2",
                passengerName = "فيصل منصور الرفاعي",
                requestedSeats = 2,
                isBidding = false,
                offeredPrice = null,
                status = RequestStatus.PENDING,
                trip = Trip(
                    id = "trip-drv-2",
                    fromCity = "تعز",
                    fromDistrict = "الحوبان",
                    toCity = "إب",
                    toDistrict = "المدينة",
                    date = "اليوم",
                    time = "04:30 م",
                    price = 18000.0,
                    currency = Currency.YER_OLD,
                    totalSeats = 4,
                    availableSeats = 2,
                    driverName = "كريم الفارس",
                    carModel = "باص تويوتا هايس 2023"
                ),
                notes = "",
                bookingCode = "MNF-8831"
            ),
            // 8. Pending request on the driver's own trip with a long note
            TripRequest(
                id = "req-08",
                tripId = "trip-drv-3",
                passengerName = "قاسم حسين المقطري",
                requestedSeats = 1,
                isBidding = false,
                offeredPrice = null,
                status = RequestStatus.PENDING,
                trip = Trip(
                    id = "trip-drv-3",
                    fromCity = "صنعاء",
                    fromDistrict = "التحرير",
                    toCity = "الحديدة",
                    toDistrict = "الميناء",
                    date = "غداً",
                    time = "08:15 ص",
                    price = 22000.0,
                    currency = Currency.YER_OLD,
                    totalSeats = 4,
                    availableSeats = 3,
                    driverName = "كريم الفارس",
                    carModel = "تويوتا برادو صالون"
                ),
                notes = "يرجى التنسيق هاتفياً عند التحرك من نقطة الانطلاق لتأكيد المقعد الأمامي إن أمكن",
                bookingCode = "MNF-6629"
            )
        )
    }
}
