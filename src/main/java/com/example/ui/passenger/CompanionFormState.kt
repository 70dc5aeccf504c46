/*
 * Holds the editable fields of one companion form as Compose snapshot state, so a change to any
 * field recomposes whatever reads it. Each field starts from a constructor argument and is then
 * assigned directly. The national ID number and the passport number are kept apart, and idNumber
 * and setIdNumber send reads and writes to whichever one matches idType, so switching the type
 * keeps both values.
 */
package com.example.ui.passenger

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class CompanionFormState(
    initialName: String = "",
    initialIsMinor: Boolean = false,
    initialIdType: String = "NATIONAL_ID",
    initialIdNumber: String = "",
    initialNationalIdNumber: String = if (initialIdType == "NATIONAL_ID") initialIdNumber else "",
    initialPassportNumber: String = if (initialIdType == "PASSPORT") initialIdNumber else "",
    initialNationalIdFront: String? = null,
    initialNationalIdFrontFileName: String? = null,
    initialNationalIdFrontFileSize: Long? = null,
    initialNationalIdBack: String? = null,
    initialNationalIdBackFileName: String? = null,
    initialNationalIdBackFileSize: Long? = null,
    initialPassportImage: String? = null,
    initialPassportImageFileName: String? = null,
    initialPassportImageFileSize: Long? = null,
    initialRelationship: String = "",
    initialPhone: String = "",
    initialIsSaved: Boolean = false
) {
    var name by mutableStateOf(initialName)
    var isMinor by mutableStateOf(initialIsMinor)
    var idType by mutableStateOf(initialIdType)
    var nationalIdNumber by mutableStateOf(initialNationalIdNumber)
    var passportNumber by mutableStateOf(initialPassportNumber)
    
    /**
     * Each document image has its own nullable file name and size fields, and each is set on its
     * own.
     */
    var nationalIdFront by mutableStateOf(initialNationalIdFront)
    var nationalIdFrontFileName by mutableStateOf(initialNationalIdFrontFileName)
    var nationalIdFrontFileSize by mutableStateOf(initialNationalIdFrontFileSize)
    
    var nationalIdBack by mutableStateOf(initialNationalIdBack)
    var nationalIdBackFileName by mutableStateOf(initialNationalIdBackFileName)
    var nationalIdBackFileSize by mutableStateOf(initialNationalIdBackFileSize)
    
    var passportImage by mutableStateOf(initialPassportImage)
    var passportImageFileName by mutableStateOf(initialPassportImageFileName)
    var passportImageFileSize by mutableStateOf(initialPassportImageFileSize)
    
    var relationship by mutableStateOf(initialRelationship)
    var phone by mutableStateOf(initialPhone)
    var isSaved by mutableStateOf(initialIsSaved)
    
    // Id number of the currently selected document type
    val idNumber: String get() = if (idType == "PASSPORT") passportNumber else nationalIdNumber
    /**
     * Any idType other than "PASSPORT" writes to nationalIdNumber, which matches the idNumber
     * getter.
     */
    fun setIdNumber(value: String) {
        if (idType == "PASSPORT") passportNumber = value else nationalIdNumber = value
    }
}
