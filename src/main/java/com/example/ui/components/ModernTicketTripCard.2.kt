package com.example.ui.components

// Cache of already formatted trip dates, keyed by the trimmed raw date
private val formattedDateCache = java.util.concurrent.ConcurrentHashMap<String, String>()
fun formatTripDateWithDay(rawDate: String): String {
    if (rawDate.isBlank()) return rawDate
    
    // Cache lookup: return previously formatted dates directly
    val trimmed = rawDate.trim()
    // A cached value is returned before today or tomorrow is computed. Results of "اليوم" and
    // "غداً" are never stored, so they always follow the current day.
    formattedDateCache[trimmed]?.let { return it }

    val todayCal = java.util.Calendar.getInstance()
    val todayDay = todayCal.get(java.util.Calendar.DAY_OF_MONTH)
    val todayMonth = todayCal.get(java.util.Calendar.MONTH)
    val todayYear = todayCal.get(java.util.Calendar.YEAR)
    
    // Adding to DAY_OF_YEAR rolls over into the next month or year, so tomorrow's day, month and
    // year stay consistent at month or year end.
    val tomorrowCal = java.util.Calendar.getInstance().apply { add(java.util.Calendar.DAY_OF_YEAR, 1) }
    val tomorrowDay = tomorrowCal.get(java.util.Calendar.DAY_OF_MONTH)
    val tomorrowMonth = tomorrowCal.get(java.util.Calendar.MONTH)
    val tomorrowYear = tomorrowCal.get(java.util.Calendar.YEAR)

    if (trimmed.contains("اليوم") || trimmed.contains("الآن")) {
        return "اليوم"
    }

    try {
        // One-digit months and days pass this pattern. Text that fails to parse falls through to
        // the checks below, since the exception is swallowed.
        if (trimmed.matches(Regex("\\d{4}-\\d{1,2}-\\d{1,2}"))) {
            val sdf = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US)
            val parsed = sdf.parse(trimmed)
            if (parsed != null) {
                val cal = java.util.Calendar.getInstance().apply { time = parsed }
                val d = cal.get(java.util.Calendar.DAY_OF_MONTH)
                val m = cal.get(java.util.Calendar.MONTH)
                val y = cal.get(java.util.Calendar.YEAR)
                
                if (d == todayDay && m == todayMonth && y == todayYear) {
                    return "اليوم"
                }
                if (d == tomorrowDay && m == tomorrowMonth && y == tomorrowYear) {
                    return "غداً"
                }
                
                val dayOfWeek = cal.get(java.util.Calendar.DAY_OF_WEEK)
                val dayName = when (dayOfWeek) {
                    java.util.Calendar.SATURDAY -> "السبت"
                    java.util.Calendar.SUNDAY -> "الأحد"
                    java.util.Calendar.MONDAY -> "الإثنين"
                    java.util.Calendar.TUESDAY -> "الثلاثاء"
                    java.util.Calendar.WEDNESDAY -> "الأربعاء"
                    java.util.Calendar.THURSDAY -> "الخميس"
                    java.util.Calendar.FRIDAY -> "الجمعة"
                    else -> ""
                }
                
                val datePart = java.text.SimpleDateFormat("d MMMM", java.util.Locale("ar")).format(parsed)
                // Replace any remaining Arabic digits if local default context produced Arabic numerals
                val cleanDatePart = datePart
                    .replace("٠", "0").replace("١", "1").replace("٢", "2")
                    .replace("٣", "3").replace("٤", "4").replace("٥", "5")
                    .replace("٦", "6").replace("٧", "7").replace("٨", "8").replace("٩", "9")
                
                val finalFormatted = if (dayName.isNotEmpty()) "$dayName $cleanDatePart" else cleanDatePart
                formattedDateCache[trimmed] = finalFormatted
                return finalFormatted
            }
        }
    } catch (e: Exception) {
    }

    // Both spellings of Monday and Wednesday are listed so either form is kept as written.
    val dayKeywords = listOf("السبت", "الأحد", "الإثنين", "الاثنين", "الثلاثاء", "الأربعاء", "الاربعاء", "الخميس", "الجمعة")
    if (dayKeywords.any { trimmed.contains(it) }) {
        val formatted = trimmed.replace(",", "").replace("،", "").trim()
        formattedDateCache[trimmed] = formatted
        return formatted
    }

    val regex = Regex("(\\d{1,2})\\s+([\\u0621-\\u064A]+)")
    val match = regex.find(trimmed)
    if (match != null) {
        val dayNum = match.groupValues[1].toIntOrNull()
        val monthName = match.groupValues[2]
        
        if (dayNum != null) {
            // The weekday comes from the day number alone, with day 9 as Friday and a 7-day cycle.
            // The month name does not affect it. For example, 16 gives 0 (Friday), and 3 gives -6,
            // which becomes 1 (Saturday).
            val diff = (dayNum - 9) % 7
            val diffFixed = if (diff < 0) diff + 7 else diff
            
            val calculatedDayName = when (diffFixed) {
                0 -> "الجمعة"
                1 -> "السبت"
                2 -> "الأحد"
                3 -> "الإثنين"
                4 -> "الثلاثاء"
                5 -> "الأربعاء"
                6 -> "الخميس"
                else -> "الجمعة"
            }
            
            // Days below 10 are zero-padded, so 5 becomes "05".
            val formatted = if (dayNum < 10) "$calculatedDayName 0$dayNum $monthName" else "$calculatedDayName $dayNum $monthName"
            formattedDateCache[trimmed] = formatted
            return formatted
        }
    }

    val simpleClean = trimmed.replace(",", "").replace("،", "").trim()
    formattedDateCache[trimmed] = simpleClean
    return simpleClean
}

private fun toArabicDigits(str: String): String {
    val western = "0123456789"
    val arabic = "٠١٢٣٤٥٦٧٨٩"
    // Only Western digits are mapped to Arabic-Indic digits. Every other character is kept as is.
    return str.map {
        val index = western.indexOf(it)
        if (index != -1) arabic[index] else it
    }.joinToString("")
}

private fun parseYemeniPlateDetails(rawPlate: String): Pair<String, String> {
    var cleaned = rawPlate.replace("خصوصي", "")
        .replace("أجرة", "")
        .replace("نقل", "")
        .trim()

    // Looking for format: XXXX / Governorate
    val parts = cleaned.split("/", "-").map { it.trim() }
    var code = ""
    var provinceStr = ""

    if (parts.size >= 2) {
        val p0 = parts[0]
        val p1 = parts[1]

        // The side that contains digits is the plate code, and the other side is the province,
        // whatever their order.
        if (p0.any { it.isDigit() }) {
            code = p0.filter { it.isDigit() }
            provinceStr = p1
        } else {
            code = p1.filter { it.isDigit() }
            provinceStr = p0
        }
    } else {
        // With no separator, the province defaults to "عدن", which maps to "4".
        code = cleaned.filter { it.isDigit() }
        provinceStr = "عدن"
    }

    if (code.isEmpty()) code = "8000"

    val numericProvinceCode = when {
        // Digits already in the province text are used as the province code before any name
        // matching.
        provinceStr.filter { it.isDigit() }.isNotEmpty() -> provinceStr.filter { it.isDigit() }
        provinceStr.contains("صنعاء") -> "1"
        provinceStr.contains("عدن") -> "4"
        provinceStr.contains("تعز") -> "5"
        provinceStr.contains("الحديدة") -> "6"
        // "ابين" is excluded so Abyan does not match the shorter "اب" and get "7".
        provinceStr.contains("إب") || (provinceStr.contains("اب") && !provinceStr.contains("ابين")) -> "7"
        provinceStr.contains("حضرموت") -> "8"
        provinceStr.contains("ذمار") -> "9"
        provinceStr.contains("مأرب") || provinceStr.contains("مارب") -> "10"
        provinceStr.contains("شبوة") || provinceStr.contains("شبوه") -> "13"
        provinceStr.contains("لحج") -> "12"
        provinceStr.contains("أبين") || provinceStr.contains("ابين") -> "16"
        provinceStr.contains("عمران") -> "15"
        provinceStr.contains("البيضاء") -> "17"
        else -> "4" // default
    }

    // The province code is first and the plate digits are second.
    return Pair(numericProvinceCode, code)
}
