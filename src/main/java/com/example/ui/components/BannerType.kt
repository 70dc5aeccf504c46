/*
 * Lists the four banner kinds that BannerData can carry.
 */
package com.example.ui.components

enum class BannerType {
    INFO,
    SUCCESS,
    ERROR,
    WARNING
}
