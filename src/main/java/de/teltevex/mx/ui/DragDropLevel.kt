/*
 * Pairs a drag source with its target, plus a display label.
 */
package de.teltevex.mx.ui

data class DragDropLevel(val source: String, val target: String, val label: String)
