/*
 * Pairs an emoji with a boolean choosing the left side or not.
 */
package de.teltevex.mx.ui

data class SortingItem(val emoji: String, val goesToLeft: Boolean)
