/*
 * A callable object that passes its stored level index to onOpenLevel when invoked.
 */
package de.teltevex.mx.ui

internal class PuzzleLevelOpener(private val index: Int, private val onOpenLevel: (Int) -> Unit) : () -> Unit {
    override fun invoke() = onOpenLevel(index)
}
