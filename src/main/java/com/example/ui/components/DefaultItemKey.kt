package com.example.ui.components

// Default content type for grid items: none.
internal object DefaultItemKey : (Any?) -> Any? { override fun invoke(item: Any?): Any? = null }
