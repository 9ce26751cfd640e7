package de.teltevex.mx.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.*
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.*
import androidx.compose.ui.unit.*
import de.teltevex.mx.ui.theme.*
import kotlinx.coroutines.launch

private const val TOWER_HEIGHT = 5

private val quizRounds = listOf(QuizRound("🐶", "Hund", listOf("Katze", "Pferd")), QuizRound("🍎", "Apfel", listOf("Birne", "Ei")))

private val dragDropLevels = listOf(DragDropLevel("🐶", "🏠", "Der Hund ist zu Hause"), DragDropLevel("🍎", "🧺", "Der Apfel ist im Korb"))

private val sortingItems = listOf(SortingItem("🍌", true), SortingItem("🐱", false))

private val catchRounds = listOf(CatchRound("ball", "⚽", "Ball", 0), CatchRound("stern", "⭐", "Stern", 2))

internal val puzzleLevels = listOf(
    PuzzleLevel("haus", "Haus", "🏠", "Dach, Wand und Tür", listOf(
        PuzzlePiece("tuer", "🚪", "Tür", "Die Tür gehört nach unten.", 2),
        PuzzlePiece("dach", "🔺", "Dach", "Das Dach gehört nach oben.", 0),
        PuzzlePiece("wand", "🧱", "Wand", "Die Wand gehört in die Mitte.", 1)
    )),
    PuzzleLevel("baum", "Baum", "🌳", "Krone und Stamm", listOf(
        PuzzlePiece("stamm", "🪵", "Stamm", "Der Stamm gehört nach unten.", 1),
        PuzzlePiece("krone", "🟢", "Krone", "Die Krone gehört nach oben.", 0)
    ))
)

/** The round's emoji and mixed answers; the right one moves on. */
@Composable
internal fun QuizScreen(onResult: (Boolean, String) -> Boolean) {
    var round by remember { mutableIntStateOf(0) }
    val quiz = quizRounds[round % quizRounds.size]
    Text(quiz.emoji, fontSize = 64.sp)
    remember(round) { (quiz.wrongs + quiz.correct).shuffled() }.forEach {
        AccentButton(it) { if (onResult(it == quiz.correct, "Richtig, $it!")) round++ }
    }
}

/** The source is dragged onto its target; elsewhere it goes back. */
@Composable
internal fun DragDropScreen(onResult: (Boolean, String) -> Boolean) {
    var index by remember { mutableIntStateOf(0) }
    val level = dragDropLevels[index % dragDropLevels.size]
    var offset by remember(index) { mutableStateOf(Offset.Zero) }
    var target by remember { mutableStateOf(Rect.Zero) }
    var source by remember { mutableStateOf(Rect.Zero) }
    Text(level.target, Modifier.onGloballyPositioned { target = it.boundsInRoot() }, fontSize = 72.sp)
    Text(
        level.source,
        Modifier.padding(top = 120.dp).onGloballyPositioned { source = it.boundsInRoot() }.offset { offset.round() }.pointerInput(index) {
            detectDragGestures({}, { if (onResult(source.translate(offset).overlaps(target), level.label)) index++ else offset = Offset.Zero }) { _, drag -> offset += drag }
        },
        fontSize = 72.sp
    )
}

/** Each item goes to the side that goesToLeft names. */
@Composable
internal fun SortingScreen(onResult: (Boolean, String) -> Boolean) {
    var index by remember { mutableIntStateOf(0) }
    val item = sortingItems[index % sortingItems.size]
    Text("${item.emoji} Obst nach links, Tiere nach rechts", fontSize = 24.sp)
    Row {
        AccentButton("⬅ Obst") { if (onResult(item.goesToLeft, "Richtig!")) index++ }
        AccentButton("Tiere ➡") { if (onResult(!item.goesToLeft, "Richtig!")) index++ }
    }
}

/** Each tap lays a block until the tower is complete. */
@Composable
internal fun StackingScreen(onResult: (Boolean, String) -> Boolean) {
    var blocks by remember { mutableIntStateOf(0) }
    repeat(blocks) { Box(Modifier.size(120.dp, 24.dp).background(OrangeAccent)) }
    if (blocks < TOWER_HEIGHT) AccentButton("Block legen") { if (++blocks == TOWER_HEIGHT) onResult(true, "Der Turm ist fertig!") }
    else AccentButton("Neu bauen") { blocks = 0 }
}

/** A tap on the round's lane catches its item; an empty lane misses. */
@Composable
internal fun CatchingScreen(onResult: (Boolean, String) -> Boolean) {
    var index by remember { mutableIntStateOf(0) }
    val round = catchRounds[index % catchRounds.size]
    Row {
        repeat(3) { lane ->
            AccentButton(if (lane == round.lane) round.emoji else "·", modifier = Modifier.weight(1f)) {
                if (onResult(lane == round.lane, round.label)) index++
            }
        }
    }
}

/** Tasks done and succeeded per exercise. */
@Composable
internal fun StatisticsScreen(store: StatsStore) {
    var entries by remember { mutableStateOf(store.load()) }
    entries.groupBy { it.exercise }.forEach { (exercise, done) -> Text("$exercise: ${done.count { it.successful }} von ${done.size} geschafft") }
    AccentButton("Alles löschen", OrangeAccent) {
        store.clear()
        entries = store.load()
    }
}

/** The puzzle levels as cards; "Start" opens one. */
@Composable
internal fun PuzzleSelectionScreen(onOpenLevel: (Int) -> Unit) = LazyColumn(Modifier.heightIn(max = 1200.dp)) {
    items(puzzleLevels.size, PuzzleSelectionKeyFn(puzzleLevels) { (it as PuzzleLevel).id }, PuzzleSelectionContentType(puzzleLevels, PuzzleSelectionItemsDefaultKey)) {
        Card(Modifier.padding(bottom = 12.dp)) { PuzzleLevelContent(puzzleLevels[it], it, onOpenLevel) }
    }
}

/** Mixed pieces fill the slots in slot order; a wrong one shows its hint. */
@Composable
internal fun PuzzleGameScreen(level: PuzzleLevel, onSpeak: (String) -> Unit, onResult: (Boolean, String) -> Boolean, onComplete: () -> Unit) {
    val slots = remember(level) { level.pieces.sortedWith(PuzzlePieceSlotComparator()) }
    val mixed = remember(level) { level.pieces.shuffled() }
    var placed by remember(level) { mutableIntStateOf(0) }
    var hint by remember(level) { mutableStateOf("") }
    slots.forEachIndexed { slot, piece -> Text(if (slot < placed) piece.emoji else "⬜", fontSize = 48.sp) }
    Text(hint, color = TextSecondary)
    mixed.filter { slots.indexOf(it) >= placed }.forEach { piece ->
        AccentButton("${piece.emoji} ${piece.label}") {
            hint = if (piece == slots[placed]) "" else piece.hint
            if (hint != "") onSpeak(hint) else if (++placed < slots.size) onSpeak(piece.label)
            else if (onResult(true, "${level.title} ist fertig!")) onComplete()
        }
    }
}

internal fun memoryCards(cards: MutableState<List<MemoryCard>>) = cards.value

internal fun setMemoryCards(cards: MutableState<List<MemoryCard>>, value: List<MemoryCard>) { cards.value = value }

internal fun setSelectedIds(selectedKey: MutableState<List<String>>, ids: List<String>) { selectedKey.value = ids }

internal fun setBusy(inputState: MutableState<Boolean>, busy: Boolean) { inputState.value = busy }

/** A revealed pair stays matched; a mismatch turns back. */
@Composable
internal fun MemoryScreen(onSpeak: (String) -> Unit, onResult: (Boolean, String) -> Boolean) {
    val cards = remember {
        mutableStateOf(listOf("🐶" to "Hund", "🐱" to "Katze", "🐭" to "Maus").flatMap { (emoji, label) -> "12".map { MemoryCard("$label$it", label, emoji, label) } }.shuffled())
    }
    val selected = remember { mutableStateOf(emptyList<String>()) }
    val busy = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    FlowRow {
        memoryCards(cards).forEach { card ->
            AccentButton(if (card.revealed) card.emoji else "❓") {
                if (busy.value || card.revealed) return@AccentButton
                setMemoryCards(cards, memoryCards(cards).map { if (it == card) it.copy(revealed = true) else it })
                setSelectedIds(selected, selected.value + card.id)
                val open = memoryCards(cards).filter { it.id in selected.value }
                if (open.size == 2 && open[0].pairId != open[1].pairId) {
                    setBusy(busy, true)
                    scope.launch { resetMemoryMismatch(onSpeak, cards, selected.value, selected, busy) }
                } else if (open.size == 2) {
                    setMemoryCards(cards, memoryCards(cards).map { if (it in open) it.copy(matched = true) else it })
                    setSelectedIds(selected, emptyList())
                    if (memoryCards(cards).all { it.matched }) onResult(true, "Alle Paare gefunden!") else onSpeak(card.label)
                }
            }
        }
    }
}
