package de.teltevex.mx.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

// Turns a mismatched pair face down again after a short pause and frees the board.
internal suspend fun resetMemoryMismatch(onSpeak: (String) -> Unit, cards: MutableState<List<MemoryCard>>, selectedIds: List<String>, selection: MutableState<List<String>>, busy: MutableState<Boolean>) {
    // The pause keeps both mismatched faces visible long enough to be seen before they turn back.
    delay(850)
    cards.value = cards.value.map { card -> if (card.id in selectedIds) card.copy(revealed = false) else card }
    selection.value = emptyList()
    // Input unlocks only after the cards are face down and the selection is empty, so no stale
    // pick survives.
    busy.value = false
    onSpeak("Noch einmal in Ruhe")
}
