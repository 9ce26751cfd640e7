/*
 * Couples a button's emoji and label with the phrase it carries.
 */
package de.teltevex.mx.ui

data class PhraseButton(val emoji: String, val label: String, val phrase: String)
