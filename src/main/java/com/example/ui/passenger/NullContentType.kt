/*
 * A function that accepts any value and always returns null.
 */
package com.example.ui.passenger

private object NullContentType : (Any?) -> Any? by { _ -> null }
