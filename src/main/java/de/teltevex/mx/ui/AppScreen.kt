/*
 * Screen identifiers: home, mood and body checks, keyboard, training, tracing, puzzles,
 * mini-games, statistics and info.
 */
package de.teltevex.mx.ui

enum class AppScreen {
    HOME,
    MOOD_CHECK,
    BODY_CHECK,
    KEYBOARD,
    TRAINING_SELECTION,
    QUIZ,
    DRAG_DROP,
    TRACE_WAVE,
    TRACE_SPIRAL,
    TRACE_ZIGZAG,
    TRACE_INFINITY,
    PUZZLE_SELECTION,
    PUZZLE_GAME,
    MEMORY,
    CATCHING,
    STACKING,
    SORTING,
    STATISTICS,
    INFO_STORY
}
