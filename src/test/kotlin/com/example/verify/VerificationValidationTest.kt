/*
 * Runs the profile validators without any UI. Document numbers are checked against their type, and
 * verification dates are checked for a strict yyyy-MM-dd form, for lying in the future and for
 * order between two dates.
 */
package com.example.verify

import com.example.ui.profile.DocumentType
import com.example.ui.profile.isValidVerificationDate
import com.example.ui.profile.isVerificationDateAfter
import com.example.ui.profile.isVerificationDateInFuture
import com.example.ui.profile.validateDocumentNumber
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules that block the document step of the verification and the captain form. */
class VerificationValidationTest {

    @Test
    fun documentNumberFollowsItsType() {
        // An 11-digit national ID and an 8-digit passport both pass, and null means valid.
        assertNull(validateDocumentNumber("12345678901", DocumentType.NATIONAL_ID))
        assertNull(validateDocumentNumber("12345678", DocumentType.PASSPORT))
        // A 10-digit national ID gets this exact error text.
        assertEquals("رقم البطاقة يجب أن يتكون من 11 رقماً", validateDocumentNumber("1234567890", DocumentType.NATIONAL_ID))
        // The same 11 digits that pass as a national ID fail as a passport.
        assertNotNull(validateDocumentNumber("12345678901", DocumentType.PASSPORT))
        // An 11-digit national ID still fails when all digits repeat or when it starts with 0.
        assertNotNull(validateDocumentNumber("11111111111", DocumentType.NATIONAL_ID))
        assertNotNull(validateDocumentNumber("01234567890", DocumentType.NATIONAL_ID))
        assertNull(validateDocumentNumber("١٢٣٤٥٦٧٨٩٠١", DocumentType.NATIONAL_ID)) // typed on an Arabic keyboard
        // Arabic-Indic digits are taken by value, so a leading Arabic zero fails like 0 does.
        assertNotNull(validateDocumentNumber("٠١٢٣٤٥٦٧٨٩٠", DocumentType.NATIONAL_ID))
        assertNotNull(validateDocumentNumber("1234567a", DocumentType.PASSPORT))
    }

    @Test
    fun datesAreStrictAndOrdered() {
        assertTrue(isValidVerificationDate("2021-02-28"))
        // February 30 is rejected, so dates are not rolled over into March.
        assertFalse(isValidVerificationDate("2021-02-30"))
        assertFalse(isValidVerificationDate("28/02/2021"))
        // Locale.US keeps ASCII digits, so the strings match the yyyy-MM-dd form.
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val tomorrow = format.format(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }.time)
        val today = format.format(Calendar.getInstance().time)
        assertTrue(isVerificationDateInFuture(tomorrow))
        // Today is not in the future, so the check compares whole days and needs a day strictly
        // after.
        assertFalse(isVerificationDateInFuture(today))
        assertTrue(isVerificationDateAfter("2031-08-17", "2021-08-17"))
        // Equal dates are not "after", and an empty earlier date also gives false.
        assertFalse(isVerificationDateAfter("2021-08-17", "2021-08-17"))
        assertFalse(isVerificationDateAfter("2031-08-17", ""))
    }
}
