/*
 * Forwards an icon, a subtitle, a Modifier and four color values stored as Long to
 * specialTripWizardContent42 on invocation, along with the caller's Composer and Int.
 */
package com.example.ui.passenger

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * The four color fields are plain Long values, not Color objects. They reach the callee exactly as
 * given.
 */
class SpecialTripWizardScreenKtLambda42(
    val icon: ImageVector,
    val subtitleText: String,
    val modifier: Modifier,
    val containerColor: Long,
    val contentColor: Long,
    val accentColor: Long,
    val secondaryText: Long,
    val changed: Int,
    val default: Int,
) : Function2<Composer?, Int?, Unit> {

    /**
     * The Composer goes to composer and the Int to force, with no checks here.
     */
    override fun invoke(
        p1: Composer?,
        p2: Int?
    ) = specialTripWizardContent42(
        icon = icon,
        subtitleText = subtitleText,
        modifier = modifier,
        containerColor = containerColor,
        contentColor = contentColor,
        accentColor = accentColor,
        secondaryText = secondaryText,
        changed = changed,
        default = default,
        composer = p1,
        force = p2
    )
}
