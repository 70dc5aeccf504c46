/*
 * Adapts a per-route content-type function into an index-based lookup over the given items.
 */
package com.example.ui.passenger

import com.example.core.FavoriteRoute

private class ItemContentTypeLambda(
    private val contentType: (FavoriteRoute) -> Any?,
    private val items: List<FavoriteRoute>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
