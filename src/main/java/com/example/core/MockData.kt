package com.example.core

import java.time.LocalDate

object MockData {

    val cities = listOf(
        "صنعاء", "عدن", "تعز", "حضرموت", "إب", "الحديدة", "ذمار", "مأرب", "شبوة", "المهرة", "سيئون", "المكلا",
        "الرياض", "جدة", "مكة المكرمة", "المدينة المنورة", "شرورة", "نجران", "الدمام", "مسقط", "صلالة", "المزيونة"
    )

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

    private fun formatDay(d: Int): String = if (d < 10) "0$d" else d.toString()

    fun getTodayStr(): String {
        val today = LocalDate.now()
        return "اليوم، ${formatDay(today.dayOfMonth)} ${getArabicMonth(today.monthValue)}"
    }

    fun getTomorrowStr(): String {
        val tomorrow = LocalDate.now().plusDays(1)
        return "غداً، ${formatDay(tomorrow.dayOfMonth)} ${getArabicMonth(tomorrow.monthValue)}"
    }

    fun getAfterTomorrowStr(): String {
        val afterTomorrow = LocalDate.now().plusDays(2)
        return "${formatDay(afterTomorrow.dayOfMonth)} ${getArabicMonth(afterTomorrow.monthValue)}"
    }

    fun getInThreeDaysStr(): String {
        val inThreeDays = LocalDate.now().plusDays(3)
        return "${formatDay(inThreeDays.dayOfMonth)} ${getArabicMonth(inThreeDays.monthValue)}"
    }

    fun getDates(): List<String> = listOf(
        getTodayStr(),
        getTomorrowStr(),
        getAfterTomorrowStr(),
        getInThreeDaysStr()
    )

    private var cachedInitialTrips: List<Trip>? = null

    fun generateInitialTrips(): List<Trip> {
        if (cachedInitialTrips != null) return cachedInitialTrips!!
        
        val trips = listOf(
            Trip(
                id = "trip-ksa-01",
                fromCity = "صنعاء",
                fromStation = "شارع الستين / باب اليمن",
                toCity = "عدن",
                toStation = "الشيخ عثمان / الفرزة",
                departureDate = getTodayStr(),
                time = "08:00 صباحاً",
                price = 20000.0,
                currency = Currency.YER_OLD,
                totalSeats = 14,
                bookedSeats = 4,
                driverName = "كريم الفارس",
                driverRating = 5.0,
                carModel = "باص تويوتا هايس 2013",
                driverPhoto = "profile_photo",
                carImages = listOf("car_avatar"),
                reviewsCount = 210,
                plateType = "أجرة عام",
                plateNumber = "74120 / صنعاء",
                hoursDuration = 7.0,
                state = TripState.NONE,
                stationNote = "فرزة باب اليمن - جوار محطة النقل الداخلي"
            ),
            Trip(
                id = "trip-omn-01",
                fromCity = "المهرة",
                fromStation = "الغيضة",
                toCity = "حضرموت",
                toStation = "المكلا",
                departureDate = getTodayStr(),
                time = "10:30 صباحاً",
                price = 45000.0,
                currency = Currency.YER_NEW,
                totalSeats = 4,
                bookedSeats = 3,
                driverName = "كريم الفارس",
                driverRating = 4.9,
                carModel = "تويوتا لاندكروزر صالون 2024",
                driverPhoto = "profile_photo",
                carImages = listOf("car_avatar_suv"),
                reviewsCount = 188,
                plateType = "خصوصي",
                plateNumber = "19230 / المهرة",
                hoursDuration = 6.0,
                state = TripState.NONE
            ),
            Trip(
                id = "trip-01",
                fromCity = "صنعاء",
                fromStation = "التحرير",
                toCity = "عدن",
                toStation = "المعلا",
                departureDate = getTodayStr(),
                time = "06:30 صباحاً",
                price = 25000.0,
                currency = Currency.YER_OLD,
                totalSeats = 14,
                bookedSeats = 2,
                driverName = "كريم الفارس",
                driverRating = 4.9,
                carModel = "باص تويوتا هايس 2023",
                driverPhoto = "profile_photo",
                carImages = listOf("car_avatar"),
                reviewsCount = 145,
                plateType = "خصوصي",
                plateNumber = "31940 / عدن",
                hoursDuration = 7.0,
                state = TripState.NONE
            ),
            Trip(
                id = "trip-02",
                fromCity = "صنعاء",
                fromStation = "السبعين",
                toCity = "تعز",
                toStation = "الحوبان",
                departureDate = getTodayStr(),
                time = "07:00 صباحاً",
                price = 20000.0,
                currency = Currency.YER_OLD,
                totalSeats = 4,
                bookedSeats = 1,
                driverName = "كريم الفارس",
                driverRating = 5.0,
                carModel = "تويوتا لاندكروزر V8 صالون",
                driverPhoto = "profile_photo",
                carImages = listOf("car_avatar_suv"),
                reviewsCount = 250,
                plateType = "خصوصي",
                plateNumber = "18293 / صنعاء",
                hoursDuration = 5.5,
                state = TripState.NONE
            ),
            Trip(
                id = "trip-03",
                fromCity = "صنعاء",
                fromStation = "دار سلم",
                toCity = "عدن",
                toStation = "الشيخ عثمان",
                departureDate = getTomorrowStr(),
                time = "08:00 صباحاً",
                price = 22000.0,
                currency = Currency.YER_OLD,
                totalSeats = 14,
                bookedSeats = 4,
                driverName = "كريم الفارس",
                driverRating = 4.8,
                carModel = "باص تويوتا هايس سقف عالي",
                driverPhoto = "profile_photo",
                carImages = listOf("car_avatar"),
                reviewsCount = 192,
                plateType = "خصوصي",
                plateNumber = "55201 / عدن",
                hoursDuration = 6.5,
                state = TripState.NONE
            ),
            Trip(
                id = "trip-04",
                fromCity = "تعز",
                fromStation = "المدينة",
                toCity = "إب",
                toStation = "المحطة",
                departureDate = getTodayStr(),
                time = "10:00 صباحاً",
                price = 12000.0,
                currency = Currency.YER_OLD,
                totalSeats = 4,
                bookedSeats = 3,
                driverName = "كريم الفارس",
                driverRating = 4.9,
                carModel = "تويوتا لاندكروزر برادو صالون",
                driverPhoto = "profile_photo",
                carImages = listOf("car_avatar_suv"),
                reviewsCount = 98,
                plateType = "خصوصي",
                plateNumber = "49012 / تعز",
                hoursDuration = 2.0,
                state = TripState.NONE
            ),
            Trip(
                id = "trip-05",
                fromCity = "صنعاء",
                fromStation = "شارع تعز",
                toCity = "عدن",
                toStation = "كريتر",
                departureDate = getTodayStr(),
                time = "01:30 ظهراً",
                price = 24000.0,
                currency = Currency.YER_OLD,
                totalSeats = 14,
                bookedSeats = 2,
                driverName = "كريم الفارس",
                driverRating = 4.7,
                carModel = "باص تويوتا هايس VIP 2023",
                driverPhoto = "profile_photo",
                carImages = listOf("car_avatar"),
                reviewsCount = 114,
                plateType = "خصوصي",
                plateNumber = "66120 / صنعاء",
                hoursDuration = 7.0,
                state = TripState.NONE
            ),
            Trip(
                id = "trip-06",
                fromCity = "عدن",
                fromStation = "المنصورة",
                toCity = "حضرموت",
                toStation = "المكلا",
                departureDate = getTomorrowStr(),
                time = "06:00 صباحاً",
                price = 75000.0,
                currency = Currency.YER_NEW,
                totalSeats = 4,
                bookedSeats = 3,
                driverName = "كريم الفارس",
                driverRating = 4.9,
                carModel = "تويوتا لاندكروزر GXR صالون",
                driverPhoto = "profile_photo",
                carImages = listOf("car_avatar_suv"),
                reviewsCount = 160,
                plateType = "خصوصي",
                plateNumber = "88931 / حضرموت",
                hoursDuration = 9.0,
                state = TripState.NONE
            ),
            Trip(
                id = "trip-07",
                fromCity = "إب",
                fromStation = "الدائري الغربي",
                toCity = "صنعاء",
                toStation = "السبعين",
                departureDate = getTodayStr(),
                time = "03:00 عصراً",
                price = 16000.0,
                currency = Currency.YER_OLD,
                totalSeats = 14,
                bookedSeats = 2,
                driverName = "كريم الفارس",
                driverRating = 4.8,
                carModel = "باص تويوتا هايس 2022",
                driverPhoto = "profile_photo",
                carImages = listOf("car_avatar"),
                reviewsCount = 85,
                plateType = "خصوصي",
                plateNumber = "27419 / إب",
                hoursDuration = 3.5,
                state = TripState.NONE
            ),
            Trip(
                id = "trip-08",
                fromCity = "صنعاء",
                fromStation = "مذبح",
                toCity = "الحديدة",
                toStation = "الكورنيش",
                departureDate = getTomorrowStr(),
                time = "07:30 صباحاً",
                price = 18000.0,
                currency = Currency.YER_OLD,
                totalSeats = 4,
                bookedSeats = 3,
                driverName = "كريم الفارس",
                driverRating = 4.7,
                carModel = "تويوتا لاندكروزر صالون 2023",
                driverPhoto = "profile_photo",
                carImages = listOf("car_avatar_suv"),
                reviewsCount = 92,
                plateType = "خصوصي",
                plateNumber = "51094 / صنعاء",
                hoursDuration = 4.5,
                state = TripState.NONE
            ),
            Trip(
                id = "trip-09",
                fromCity = "صنعاء",
                fromStation = "جولة النصر",
                toCity = "مأرب",
                toStation = "المدينة",
                departureDate = getTodayStr(),
                time = "02:00 ظهراً",
                price = 30000.0,
                currency = Currency.YER_OLD,
                totalSeats = 14,
                bookedSeats = 4,
                driverName = "كريم الفارس",
                driverRating = 5.0,
                carModel = "باص تويوتا هايس سياحي",
                driverPhoto = "profile_photo",
                carImages = listOf("car_avatar"),
                reviewsCount = 205,
                plateType = "خصوصي",
                plateNumber = "90412 / مأرب",
                hoursDuration = 4.0,
                state = TripState.NONE
            ),
            Trip(
                id = "trip-10",
                fromCity = "ذمار",
                fromStation = "الجامعة",
                toCity = "صنعاء",
                toStation = "شميلة",
                departureDate = getTodayStr(),
                time = "05:00 مساءً",
                price = 9000.0,
                currency = Currency.YER_OLD,
                totalSeats = 4,
                bookedSeats = 2,
                driverName = "كريم الفارس",
                driverRating = 4.8,
                carModel = "تويوتا لاندكروزر صالون VIP",
                driverPhoto = "profile_photo",
                carImages = listOf("car_avatar_suv"),
                reviewsCount = 78,
                plateType = "خصوصي",
                plateNumber = "38102 / ذمار",
                hoursDuration = 1.5,
                state = TripState.NONE
            ),
            Trip(
                id = "trip-aden-conflict-test",
                fromCity = "صنعاء",
                fromStation = "جولة حدة",
                toCity = "عدن",
                toStation = "المنصورة",
                departureDate = getTodayStr(),
                time = "10:00 صباحاً",
                price = 23000.0,
                currency = Currency.YER_OLD,
                totalSeats = 4,
                bookedSeats = 3,
                driverName = "ماجد الراشد",
                driverRating = 4.8,
                carModel = "تويوتا برادو 2022",
                driverPhoto = "profile_photo",
                carImages = listOf("car_avatar_suv"),
                reviewsCount = 95,
                plateType = "خصوصي",
                plateNumber = "41829 / صنعاء",
                hoursDuration = 6.5,
                state = TripState.NONE
            ),
            Trip(
                id = "trip-aden-afternoon-1",
                fromCity = "صنعاء",
                fromStation = "السبعين",
                toCity = "عدن",
                toStation = "الشيخ عثمان",
                departureDate = getTodayStr(),
                time = "03:30 عصراً",
                price = 22000.0,
                currency = Currency.YER_OLD,
                totalSeats = 14,
                bookedSeats = 4,
                driverName = "كريم الفارس",
                driverRating = 4.9,
                carModel = "باص تويوتا هايس 2024",
                driverPhoto = "profile_photo",
                carImages = listOf("car_avatar"),
                reviewsCount = 180,
                plateType = "أجرة عام",
                plateNumber = "88123 / صنعاء",
                hoursDuration = 7.0,
                state = TripState.NONE
            ),
            Trip(
                id = "trip-aden-evening-2",
                fromCity = "صنعاء",
                fromStation = "شارع تعز / باب اليمن",
                toCity = "عدن",
                toStation = "المعلا",
                departureDate = getTodayStr(),
                time = "06:00 مساءً",
                price = 25000.0,
                currency = Currency.YER_OLD,
                totalSeats = 4,
                bookedSeats = 3,
                driverName = "هشام النجار",
                driverRating = 5.0,
                carModel = "تويوتا لاندكروزر V8 صالون",
                driverPhoto = "profile_photo",
                carImages = listOf("car_avatar_suv"),
                reviewsCount = 220,
                plateType = "خصوصي",
                plateNumber = "65412 / صنعاء",
                hoursDuration = 6.0,
                state = TripState.NONE
            ),
            Trip(
                id = "trip-aden-night-3",
                fromCity = "صنعاء",
                fromStation = "التحرير",
                toCity = "عدن",
                toStation = "خور مكسر",
                departureDate = getTodayStr(),
                time = "08:30 مساءً",
                price = 24000.0,
                currency = Currency.YER_OLD,
                totalSeats = 14,
                bookedSeats = 4,
                driverName = "كريم الفارس",
                driverRating = 4.9,
                carModel = "باص تويوتا هايس سياحي VIP",
                driverPhoto = "profile_photo",
                carImages = listOf("car_avatar"),
                reviewsCount = 135,
                plateType = "أجرة عام",
                plateNumber = "77219 / عدن",
                hoursDuration = 7.0,
                state = TripState.NONE
            ),
            Trip(
                id = "trip-aden-late-4",
                fromCity = "صنعاء",
                fromStation = "شارع الستين",
                toCity = "عدن",
                toStation = "كريتر",
                departureDate = getTodayStr(),
                time = "10:30 مساءً",
                price = 26000.0,
                currency = Currency.YER_OLD,
                totalSeats = 4,
                bookedSeats = 2,
                driverName = "طارق الحداد",
                driverRating = 4.7,
                carModel = "تويوتا برادو TXL 2023",
                driverPhoto = "profile_photo",
                carImages = listOf("car_avatar_suv"),
                reviewsCount = 89,
                plateType = "خصوصي",
                plateNumber = "31205 / صنعاء",
                hoursDuration = 6.5,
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
            Trip("trip-add-23", "البيضاء", "المدينة", "ذمار", "الجامعة", getTodayStr(), "01:00 ظهراً", 11000.0, Currency.YER_OLD, 4, 5, "حمزة النحاس", 4.9, "تويوتا لاندكروزر", "profile_photo", listOf("car_avatar_suv"), 80, "خصوصي", "22334 / البيضاء", 2.5, state = TripState.NONE)
        )
        cachedInitialTrips = trips
        return trips
    }

    fun generateInitialRequests(): List<TripRequest> {
        val req1Trip = Trip(
            id = "trip-mock-1",
            fromCity = "صنعاء",
            fromStation = "التحرير",
            toCity = "عدن",
            toStation = "التواهي",
            departureDate = getTodayStr(),
            time = "08:30 صباحاً",
            price = 25000.0,
            currency = Currency.YER_OLD,
            totalSeats = 4,
            bookedSeats = 2,
            driverName = "كريم الفارس",
            driverRating = 4.9,
            carModel = "باص تويوتا هايس 2023",
            driverPhoto = "profile_photo",
            carImages = listOf("car_avatar"),
            reviewsCount = 145,
            plateNumber = "31940 / عدن"
        )
        val req2Trip = Trip(
            id = "trip-mock-2",
            fromCity = "صنعاء",
            fromStation = "السبعين",
            toCity = "حضرموت",
            toStation = "المكلا",
            departureDate = "غداً، 29 سبتمبر",
            time = "06:00 صباحاً",
            price = 180000.0,
            currency = Currency.YER_OLD,
            totalSeats = 4,
            bookedSeats = 0,
            driverName = "كريم الفارس",
            driverRating = 5.0,
            carModel = "تويوتا لاندكروزر برادو VIP",
            driverPhoto = "profile_photo",
            carImages = listOf("car_avatar_suv"),
            plateNumber = "15892 / حضرموت"
        )
        val req3Trip = Trip(
            id = "trip-mock-3",
            fromCity = "تعز",
            fromStation = "الحوبان",
            toCity = "إب",
            toStation = "المدينة",
            departureDate = "اليوم، 28 سبتمبر",
            time = "02:00 ظهراً",
            price = 20000.0,
            currency = Currency.YER_OLD,
            totalSeats = 14,
            bookedSeats = 1,
            driverName = "كريم الفارس",
            driverRating = 4.8,
            carModel = "باص تويوتا هايس 2022",
            driverPhoto = "profile_photo",
            carImages = listOf("car_avatar"),
            plateNumber = "64281 / تعز"
        )
        val req4Trip = Trip(
            id = "trip-mock-4",
            fromCity = "مأرب",
            fromStation = "المدينة",
            toCity = "صنعاء",
            toStation = "الصافية",
            departureDate = "الأسبوع الماضي، 22 سبتمبر",
            time = "10:00 صباحاً",
            price = 15000.0,
            currency = Currency.YER_OLD,
            totalSeats = 4,
            bookedSeats = 0,
            driverName = "كريم الفارس",
            driverRating = 4.9,
            carModel = "تويوتا لاندكروزر صالون",
            driverPhoto = "profile_photo",
            carImages = listOf("car_avatar_suv"),
            plateNumber = "90412 / مأرب"
        )
        val req5Trip = Trip(
            id = "trip-mock-5",
            fromCity = "عدن",
            fromStation = "كريتر",
            toCity = "شبوة",
            toStation = "عتق",
            departureDate = "15 سبتمبر 2026",
            time = "07:00 صباحاً",
            price = 35000.0,
            currency = Currency.YER_NEW,
            totalSeats = 14,
            bookedSeats = 0,
            driverName = "كريم الفارس",
            driverRating = 4.7,
            carModel = "باص تويوتا هايس 2023",
            driverPhoto = "profile_photo",
            carImages = listOf("car_avatar"),
            reviewsCount = 120
        )
        return listOf(
            // 1. Approved
            TripRequest(
                id = "req-01",
                tripId = "trip-11",
                userName = "كريم الفارس",
                passengerCount = 2,
                isCustomPrice = false,
                customPrice = null,
                status = RequestStatus.APPROVED,
                trip = req1Trip,
                bookingCode = "MNF-8492"
            ),
            // 2. Pending special request with a custom price and a passenger note
            TripRequest(
                id = "req-02",
                tripId = "trip-spec-1",
                userName = "كريم الفارس",
                passengerCount = 4,
                isCustomPrice = true,
                customPrice = 180000.0,
                status = RequestStatus.PENDING,
                trip = req2Trip,
                isSpecialRequest = true,
                passengerNote = "معنا حقائب سفر عائلية كبيرة، يرجى التوقف للاستراحة منتصف الطريق",
                bookingCode = "MNF-9120"
            ),
            // 3. In progress
            TripRequest(
                id = "req-03",
                tripId = "trip-live-1",
                userName = "كريم الفارس",
                passengerCount = 1,
                isCustomPrice = false,
                customPrice = null,
                status = RequestStatus.IN_PROGRESS,
                trip = req3Trip,
                bookingCode = "MNF-3321"
            ),
            // 4. Completed
            TripRequest(
                id = "req-04",
                tripId = "trip-comp-1",
                userName = "كريم الفارس",
                passengerCount = 3,
                isCustomPrice = false,
                customPrice = null,
                status = RequestStatus.COMPLETED,
                trip = req4Trip,
                bookingCode = "MNF-5541"
            ),
            // 5. Rejected with a reason
            TripRequest(
                id = "req-05",
                tripId = "trip-rej-1",
                userName = "كريم الفارس",
                passengerCount = 2,
                isCustomPrice = false,
                customPrice = null,
                status = RequestStatus.REJECTED,
                trip = req5Trip,
                bookingCode = "MNF-7712",
                rejectionReason = "اكتملت مقاعد الرحلة بحجوزات سابقة"
            ),
            // 6. Pending request from another passenger on the driver's own trip
            TripRequest(
                id = "req-06",
                tripId = "trip-drv-1",
                userName = "معاذ إبراهيم الحكيم",
                passengerCount = 1,
                isCustomPrice = false,
                customPrice = null,
                status = RequestStatus.PENDING,
                trip = Trip(
                    id = "trip-drv-1",
                    fromCity = "صنعاء",
                    fromStation = "السبعين",
                    toCity = "عدن",
                    toStation = "المنصورة",
                    departureDate = "غداً",
                    time = "07:00 ص",
                    price = 35000.0,
                    currency = Currency.YER_OLD,
                    totalSeats = 4,
                    bookedSeats = 3,
                    driverName = "كريم الفارس",
                    carModel = "تويوتا لاندكروزر برادو VIP"
                ),
                passengerNote = "معي حقيبة سفر خفيفة، وسأكون موجوداً بجوار جولة المصباحي قبل الموعد بـ 15 دقيقة",
                bookingCode = "MNF-4412"
            ),
            // 7. Pending request on the driver's own trip with an empty note
            TripRequest(
                id = "req-07",
                tripId = "trip-drv-2",
                userName = "فيصل منصور الرفاعي",
                passengerCount = 2,
                isCustomPrice = false,
                customPrice = null,
                status = RequestStatus.PENDING,
                trip = Trip(
                    id = "trip-drv-2",
                    fromCity = "تعز",
                    fromStation = "الحوبان",
                    toCity = "إب",
                    toStation = "المدينة",
                    departureDate = "اليوم",
                    time = "04:30 م",
                    price = 18000.0,
                    currency = Currency.YER_OLD,
                    totalSeats = 4,
                    bookedSeats = 2,
                    driverName = "كريم الفارس",
                    carModel = "باص تويوتا هايس 2023"
                ),
                passengerNote = "",
                bookingCode = "MNF-8831"
            ),
            // 8. Pending request on the driver's own trip with a long note
            TripRequest(
                id = "req-08",
                tripId = "trip-drv-3",
                userName = "قاسم حسين المقطري",
                passengerCount = 1,
                isCustomPrice = false,
                customPrice = null,
                status = RequestStatus.PENDING,
                trip = Trip(
                    id = "trip-drv-3",
                    fromCity = "صنعاء",
                    fromStation = "التحرير",
                    toCity = "الحديدة",
                    toStation = "الميناء",
                    departureDate = "غداً",
                    time = "08:15 ص",
                    price = 22000.0,
                    currency = Currency.YER_OLD,
                    totalSeats = 4,
                    bookedSeats = 1,
                    driverName = "كريم الفارس",
                    carModel = "تويوتا برادو صالون"
                ),
                passengerNote = "يرجى التنسيق هاتفياً عند التحرك من نقطة الانطلاق لتأكيد المقعد الأمامي إن أمكن",
                bookingCode = "MNF-6629"
            )
        )
    }
}
