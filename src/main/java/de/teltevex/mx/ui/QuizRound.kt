/*
 * One quiz round: an emoji, its correct answer, and the wrong alternatives.
 */
package de.teltevex.mx.ui

data class QuizRound(val emoji: String, val correct: String, val wrongs: List<String>)
