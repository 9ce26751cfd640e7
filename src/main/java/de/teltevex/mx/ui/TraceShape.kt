/*
 * Enumerates four shape identifiers, with no behaviour attached here.
 */
package de.teltevex.mx.ui

enum class TraceShape { WAVE, SPIRAL, ZIGZAG, INFINITY }
