package de.teltevex.mx.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.runtime.*
import androidx.compose.ui.unit.dp
import de.teltevex.mx.ui.theme.BluePrimary
import kotlinx.coroutines.launch

private val memoryPairs = listOf("🐶" to "Hund", "🐱" to "Katze", "🐭" to "Maus")

internal fun memoryCards(cards: MutableState<List<MemoryCard>>) = cards.value

internal fun setMemoryCards(cards: MutableState<List<MemoryCard>>, value: List<MemoryCard>) {
    cards.value = value
}

internal fun setSelectedIds(selectedKey: MutableState<List<String>>, ids: List<String>) {
    selectedKey.value = ids
}

internal fun setBusy(inputState: MutableState<Boolean>, busy: Boolean) {
    inputState.value = busy
}

/**
 * Mixed cards face down; two revealed cards of one pair stay matched, two of different pairs turn
 * back, and input waits meanwhile.
 */
@Composable
internal fun MemoryScreen(onSpeak: (String) -> Unit, onResult: (Boolean, String) -> Unit) {
    val cards = remember {
        mutableStateOf(memoryPairs.flatMap { (emoji, label) -> listOf(1, 2).map { MemoryCard("$label$it", label, emoji, label) } }.shuffled())
    }
    val selected = remember { mutableStateOf(emptyList<String>()) }
    val busy = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        memoryCards(cards).forEach { card ->
            AccentButton(if (card.revealed) card.emoji else "❓", BluePrimary) {
                if (busy.value || card.revealed) return@AccentButton
                val ids = selected.value + card.id
                setMemoryCards(cards, memoryCards(cards).map { if (it.id == card.id) it.copy(revealed = true) else it })
                setSelectedIds(selected, ids)
                if (ids.size < 2) return@AccentButton
                val pair = memoryCards(cards).filter { it.id in ids }
                if (pair[0].pairId == pair[1].pairId) {
                    setMemoryCards(cards, memoryCards(cards).map { if (it.id in ids) it.copy(matched = true) else it })
                    setSelectedIds(selected, emptyList())
                    onSpeak(card.label)
                    if (memoryCards(cards).all { it.matched }) onResult(true, "Alle Paare gefunden!")
                } else {
                    setBusy(busy, true)
                    scope.launch { resetMemoryMismatch(onSpeak, cards, ids, selected, busy) }
                }
            }
        }
    }
}
