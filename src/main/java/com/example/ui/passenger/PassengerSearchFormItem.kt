/*
 * Renders one lazy-list item: a search box for origin city and district, destination city and
 * district and a date, with vertical spacing around it. The class holds no state of its own. Every
 * field and every flag that opens a selection sheet is a MutableState passed in by the caller, so
 * the handlers here only write to those states. Because the values are read during composition,
 * any write recomposes the item with the new values.
 */
package com.example.ui.passenger

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class PassengerSearchFormItem(
    private val fromCity: MutableState<String>,
    private val fromDistrict: MutableState<String>,
    private val toCity: MutableState<String>,
    private val toDistrict: MutableState<String>,
    private val searchDate: MutableState<String>,
    private val showFromSheet: MutableState<Boolean>,
    private val showFromDistrictSheet: MutableState<Boolean>,
    private val showToSheet: MutableState<Boolean>,
    private val showToDistrictSheet: MutableState<Boolean>,
    private val showDateSheet: MutableState<Boolean>,
    private val appliedFromCity: MutableState<String>,
    private val appliedToCity: MutableState<String>,
    private val appliedDate: MutableState<String>
) {
    /**
     * Being an extension operator on LazyItemScope, it can only be called where that receiver is
     * in scope, such as inside a lazy list's item block.
     */
    @Composable
    operator fun LazyItemScope.invoke() {
        Spacer(Modifier.height(18.dp))

        // Remember without keys keeps the same lambda instance across recompositions, and it needs
        // no current value because it writes through the captured state.
        val openFromSheet: () -> Unit = remember { { showFromSheet.value = true } }
        val openFromDistrictSheet: () -> Unit = remember { { showFromDistrictSheet.value = true } }
        val openToSheet: () -> Unit = remember { { showToSheet.value = true } }
        val openToDistrictSheet: () -> Unit = remember { { showToDistrictSheet.value = true } }
        val swapCities: () -> Unit = remember {
            {
                // The temporary keeps the old origin: from "A" and to "B" become from "B" and to
                // "A".
                val tmpCity = fromCity.value
                fromCity.value = toCity.value
                toCity.value = tmpCity
                // Districts are swapped as well, so each district stays paired with its city.
                val tmpDistrict = fromDistrict.value
                fromDistrict.value = toDistrict.value
                toDistrict.value = tmpDistrict
            }
        }
        val openDateSheet: () -> Unit = remember { { showDateSheet.value = true } }
        // Resets the edited fields and also the applied ones, so nothing from an earlier search
        // stays applied; the sheet flags are left unchanged.
        val clearAll: () -> Unit = remember {
            {
                fromCity.value = ""
                fromDistrict.value = ""
                toCity.value = ""
                toDistrict.value = ""
                searchDate.value = ""
                appliedFromCity.value = ""
                appliedToCity.value = ""
                appliedDate.value = ""
            }
        }

        // Only plain strings and callbacks go down, so the box displays values and reports clicks
        // while all changes happen in the states here.
        SearchBoxComponent(
            fromCity = fromCity.value,
            fromDistrict = fromDistrict.value,
            toCity = toCity.value,
            toDistrict = toDistrict.value,
            searchDate = searchDate.value,
            onFromCityClick = openFromSheet,
            onFromDistrictClick = openFromDistrictSheet,
            onToCityClick = openToSheet,
            onToDistrictClick = openToDistrictSheet,
            onSwapCities = swapCities,
            onDateClick = openDateSheet,
            onClear = clearAll
        )

        Spacer(Modifier.height(16.dp))
    }
}
