/*
 * Records one exercise attempt, its timestamp and whether it succeeded.
 */
package de.teltevex.mx.ui

data class StatEntry(
    val exercise: String,
    val timestamp: Long,
    val successful: Boolean
)
