/*
 * Turns a per-item key lambda into an index lookup; out-of-range indices throw.
 */
package com.example.ui.components

internal class ItemKeyAt(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any? { override fun invoke(index: Int): Any? = key(items[index]) }
