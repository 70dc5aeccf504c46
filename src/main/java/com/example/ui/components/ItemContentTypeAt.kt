/*
 * Adapts a per-item content-type lambda to an index-based lookup over a list.
 */
package com.example.ui.components

internal class ItemContentTypeAt(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? { override fun invoke(index: Int): Any? = contentType(items[index]) }
