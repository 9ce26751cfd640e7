package de.teltevex.mx.ui

import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import de.teltevex.mx.ui.theme.BluePrimary
import de.teltevex.mx.ui.theme.TextSecondary

internal val puzzleLevels = listOf(
    PuzzleLevel(
        "haus", "Haus", "🏠", "Dach, Wand und Tür", listOf(
            PuzzlePiece("tuer", "🚪", "Tür", "Die Tür gehört nach unten.", 2),
            PuzzlePiece("dach", "🔺", "Dach", "Das Dach gehört nach oben.", 0),
            PuzzlePiece("wand", "🧱", "Wand", "Die Wand gehört in die Mitte.", 1)
        )
    ),
    PuzzleLevel(
        "baum", "Baum", "🌳", "Krone und Stamm", listOf(
            PuzzlePiece("stamm", "🪵", "Stamm", "Der Stamm gehört nach unten.", 1),
            PuzzlePiece("krone", "🟢", "Krone", "Die Krone gehört nach oben.", 0)
        )
    )
)

/**
 * The puzzle levels as cards; "Start" opens one.
 */
@Composable
internal fun PuzzleSelectionScreen(onOpenLevel: (Int) -> Unit) =
    LazyColumn(Modifier.heightIn(max = 1200.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        items(
            puzzleLevels.size,
            PuzzleSelectionKeyFn(puzzleLevels) { (it as PuzzleLevel).id },
            PuzzleSelectionContentType(puzzleLevels, PuzzleSelectionItemsDefaultKey)
        ) { Card(Modifier.fillMaxWidth()) { PuzzleLevelContent(puzzleLevels[it], it, onOpenLevel) } }
    }

/**
 * The level's slots are filled in slot order from its mixed pieces; a piece that belongs elsewhere
 * shows its hint.
 */
@Composable
internal fun PuzzleGameScreen(level: PuzzleLevel, onSpeak: (String) -> Unit, onResult: (Boolean, String) -> Unit, onComplete: () -> Unit) {
    val slots = remember(level) { level.pieces.sortedWith(PuzzlePieceSlotComparator()) }
    val mixed = remember(level) { level.pieces.shuffled() }
    var placed by remember(level) { mutableIntStateOf(0) }
    var hint by remember(level) { mutableStateOf("") }
    slots.forEachIndexed { slot, piece -> Text(if (slot < placed) piece.emoji else "⬜", fontSize = 48.sp) }
    Text(hint, color = TextSecondary)
    mixed.filter { slots.indexOf(it) >= placed }.forEach { piece ->
        AccentButton("${piece.emoji} ${piece.label}", BluePrimary, Modifier.fillMaxWidth()) {
            if (piece != slots[placed]) {
                hint = piece.hint
                onSpeak(piece.hint)
            } else if (++placed < slots.size) {
                hint = ""
                onSpeak(piece.label)
            } else {
                onResult(true, "${level.title} ist fertig!")
                onComplete()
            }
        }
    }
}
