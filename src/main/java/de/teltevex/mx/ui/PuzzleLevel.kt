/*
 * Bundles a puzzle level's display text with the pieces belonging to it.
 */
package de.teltevex.mx.ui

data class PuzzleLevel(
    val id: String,
    val title: String,
    val emoji: String,
    val subtitle: String,
    val pieces: List<PuzzlePiece>
)
