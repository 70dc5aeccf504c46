/*
 * Names the two report tabs; the reason row and the notes hint treat any value other than CAR as
 * the driver tab.
 */
package com.example.ui.components

enum class ReportTabType {
    CAR,
    DRIVER
}
