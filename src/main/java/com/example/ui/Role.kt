/*
 * Names the two roles a user can act in: passenger or driver.
 */
package com.example.ui

enum class Role {
    PASSENGER, DRIVER
}
