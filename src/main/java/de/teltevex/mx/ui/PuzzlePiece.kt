/*
 * Describes one puzzle piece by display text and an integer slot value.
 */
package de.teltevex.mx.ui

data class PuzzlePiece(
    val id: String,
    val emoji: String,
    val label: String,
    val hint: String,
    val slot: Int
)
