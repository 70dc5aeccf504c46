/*
 * Keeps the arguments of one ProfileHeaderTopBar call, among them the editing flag, the text
 * change handler and the nullable actionsExpanded, and calls ProfileHeaderTopBar with them on each
 * invocation.
 */
package com.example.ui.passenger

import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composer

// Recompose callback that re-runs the top bar with the captured arguments.
class ProfileHeaderTopBarRestart(val title: String, val subtitle: String, val editing: Boolean, val onValueChange: (String) -> Unit, val scrollBehavior: TopAppBarScrollBehavior, val onBack: () -> Unit, val onEdit: () -> Unit, val actionsExpanded: Boolean?, val onShare: () -> Unit, val changed: Int, val defaults: Int) : (Composer, Int) -> Unit {
    /**
     * A null actionsExpanded is forwarded as null, just like the other stored values.
     */
    override fun invoke(composer: Composer, flags: Int) = ProfileHeaderTopBar(title, subtitle, editing, onValueChange, scrollBehavior, onBack, onEdit, actionsExpanded, onShare, changed, defaults, composer, flags)
}
