/*
 * Marks which help view is active: none, hub, or role-switch spotlight.
 */
package com.example.ui.components

enum class HelpSystemState {
    NONE,
    HUB,
    SPOTLIGHT_ROLE_SWITCH
}
