/*
 * Holds hero and button texts, the total price, an elapsed-time value, a Currency and two cancel
 * callbacks. Each invocation forwards all of them, with the Composer and Int, to
 * specialTripWizardContent20.
 */
package com.example.ui.passenger

import androidx.compose.runtime.Composer
import com.example.core.Currency

/**
 * elapsedTime is captured once as a Double, so a changed value needs a new instance.
 */
class SpecialTripWizardScreenKtLambda20(
    val heroTitle: String,
    val heroSubtitle: String,
    val driverHeroSubtitleText: String,
    val startDriverHuntingText: String,
    val backToEditingText: String,
    val totalPrice: Int,
    val elapsedTime: Double,
    val sovereignCurrency: Currency,
    val onDriverHuntingCancelled: () -> Unit,
    val onCancelHuntingClick: () -> Unit,
    val changed: Int,
) : Function2<Composer?, Int?, Unit> {

    /**
     * The Composer becomes composer and the Int becomes force, with no null checks here.
     */
    override fun invoke(
        p1: Composer?,
        p2: Int?
    ) = specialTripWizardContent20(
        heroTitle = heroTitle,
        heroSubtitle = heroSubtitle,
        driverHeroSubtitleText = driverHeroSubtitleText,
        startDriverHuntingText = startDriverHuntingText,
        backToEditingText = backToEditingText,
        totalPrice = totalPrice,
        elapsedTime = elapsedTime,
        sovereignCurrency = sovereignCurrency,
        onDriverHuntingCancelled = onDriverHuntingCancelled,
        onCancelHuntingClick = onCancelHuntingClick,
        changed = changed,
        composer = p1,
        force = p2
    )
}
