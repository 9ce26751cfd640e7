/*
 * Chooses whether keyboard letters appear in uppercase or lowercase.
 */
package de.teltevex.mx.ui

enum class KeyboardLetterMode {
    UPPERCASE,
    LOWERCASE
}
