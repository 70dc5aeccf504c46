/*
 * Stores the arguments of one ProfileHeaderAvatar call in read-only properties so that invoking
 * the object repeats that call.
 */
package com.example.ui.passenger

import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector

// Recompose callback that re-runs the avatar with the captured arguments.
class ProfileHeaderAvatarRestart(val painter: Painter?, val icon: ImageVector, val description: String, val enabled: Boolean, val onClick: () -> Unit, val changed: Int, val defaults: Int) : (Composer, Int) -> Unit {
    /**
     * Stored values come first, in declaration order; only composer and flags vary between
     * invocations.
     */
    override fun invoke(composer: Composer, flags: Int) = ProfileHeaderAvatar(painter, icon, description, enabled, onClick, changed, defaults, composer, flags)
}
