/*
 * Marks a stage as completed, in progress or pending.
 */
package com.example.ui.profile

internal enum class StageStatus {
    COMPLETED,
    IN_PROGRESS,
    PENDING
}
