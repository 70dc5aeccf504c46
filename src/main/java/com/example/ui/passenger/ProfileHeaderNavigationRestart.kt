/*
 * Captures the eleven arguments of a ProfileHeaderNavigation call, including the actions
 * composable and the scroll behavior, and replays them whenever the object is invoked with a
 * Composer and flags.
 */
package com.example.ui.passenger

import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.vector.ImageVector

// Recompose callback that re-runs the navigation header with the captured arguments.
class ProfileHeaderNavigationRestart(val title: String, val subtitle: String, val description: String, val scrollBehavior: TopAppBarScrollBehavior, val onBack: () -> Unit, val icon: ImageVector, val contentDescription: String, val actions: @Composable () -> Unit, val contentVisible: Boolean, val changed: Int, val defaults: Int) : (Composer, Int) -> Unit {
    /**
     * Every property is a val, so repeated invocations pass the same arguments; changing any of
     * them means building a new instance.
     */
    override fun invoke(composer: Composer, flags: Int) = ProfileHeaderNavigation(title, subtitle, description, scrollBehavior, onBack, icon, contentDescription, actions, contentVisible, changed, defaults, composer, flags)
}
