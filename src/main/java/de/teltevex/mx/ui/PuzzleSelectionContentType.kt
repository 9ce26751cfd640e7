/*
 * Maps a list position to its item's content type by indexing items.
 */
package de.teltevex.mx.ui

internal class PuzzleSelectionContentType(private val items: List<Any?>, private val contentType: (Any?) -> Any?) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
