/*
 * Describes one catch item by id, emoji, label and lane number.
 */
package de.teltevex.mx.ui

data class CatchRound(val id: String, val emoji: String, val label: String, val lane: Int)
