/*
 * Maps a list position to its item's key by indexing items.
 */
package de.teltevex.mx.ui

internal class PuzzleSelectionKeyFn(private val items: List<Any?>, private val key: (Any?) -> Any) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
