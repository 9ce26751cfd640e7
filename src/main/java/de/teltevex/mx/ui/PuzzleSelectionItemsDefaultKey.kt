package de.teltevex.mx.ui

/**
 * Default key function: returns null for every item.
 */
internal object PuzzleSelectionItemsDefaultKey : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? = null
}
