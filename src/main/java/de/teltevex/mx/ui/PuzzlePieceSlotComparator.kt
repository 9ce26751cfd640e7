/*
 * Orders puzzle pieces in ascending order of slot, using compareValues.
 */
package de.teltevex.mx.ui

internal class PuzzlePieceSlotComparator : Comparator<PuzzlePiece> {
    override fun compare(a: PuzzlePiece, b: PuzzlePiece): Int = compareValues(a.slot, b.slot)
}
