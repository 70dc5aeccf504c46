/*
 * Binds one route to a selection callback so it can be passed as a no-argument click handler.
 */
package com.example.ui.passenger

import com.example.core.FavoriteRoute

internal class SelectFavoriteAction(
    private val onSelectFavorite: (FavoriteRoute) -> Unit,
    private val fav: FavoriteRoute,
) : () -> Unit {
    override fun invoke() = onSelectFavorite(fav)
}
