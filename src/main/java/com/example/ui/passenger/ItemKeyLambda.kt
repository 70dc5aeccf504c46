/*
 * Turns a per-route key function into an index-based key lookup; an out-of-range index throws.
 */
package com.example.ui.passenger

import com.example.core.FavoriteRoute

private class ItemKeyLambda(
    private val key: (FavoriteRoute) -> Any,
    private val items: List<FavoriteRoute>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
