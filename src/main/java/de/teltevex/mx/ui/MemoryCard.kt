/*
 * Memory game card, where cards sharing a pairId form a pair and revealed and matched start false.
 */
package de.teltevex.mx.ui

data class MemoryCard(
    val id: String,
    val pairId: String,
    val emoji: String,
    val label: String,
    val revealed: Boolean = false,
    val matched: Boolean = false
)
