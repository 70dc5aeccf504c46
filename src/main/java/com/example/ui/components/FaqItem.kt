/*
 * Holds one FAQ entry: an id, its category, question and answer.
 */
package com.example.ui.components

data class FaqItem(
    val id: Int,
    val category: String,
    val question: String,
    val answer: String
)
