package de.teltevex.mx.ui

/**
 * Default content type: null for every item.
 */
internal object PuzzleSelectionDefaultContentType : (Any?) -> Nothing? {
    /**
     * Every item gets the same null content type, so all puzzle cards count as one kind.
     */
    override fun invoke(item: Any?): Nothing? = null
}
