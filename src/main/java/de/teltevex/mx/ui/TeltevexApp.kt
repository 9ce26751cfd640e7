/*
 * Runs a Compose app that shows one AppScreen at a time in a scrollable column. HOME and
 * TRAINING_SELECTION are button menus, and the other screens are small speech, tracing and tapping
 * exercises. Exercises get either onSpeak alone or the shared onResult callback, which logs each
 * answer to StatsStore, speaks praise or a gentle retry line, and returns whether the answer was
 * right, so every exercise advances only on success. TeltevexApp owns the navigation state, while
 * each exercise keeps its own counters in remember, so leaving a screen restarts it.
 */
package de.teltevex.mx.ui

import androidx.compose.foundation.*
import androidx.compose.foundation.gestures.*
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.*
import androidx.compose.ui.graphics.*
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.*
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.*
import de.teltevex.mx.ui.AppScreen.*
import de.teltevex.mx.ui.theme.*
import kotlinx.coroutines.launch
import kotlin.math.*

/** Titles in AppScreen order; they name the exercises in the statistics. */
private val titles = ("Start Gefühle Körper Tastatur Training Quiz Ziehen Welle Spirale Zickzack Unendlich " +
    "Puzzle Puzzle Memory Fangen Stapeln Sortieren Statistik Geschichte").split(" ")

/**
 * Every screen listed here goes back to HOME; TRAINING_SELECTION is among them, while each
 * exercise goes back to TRAINING_SELECTION.
 */
private val homeMenu = listOf(MOOD_CHECK, BODY_CHECK, KEYBOARD, INFO_STORY, TRAINING_SELECTION, STATISTICS)

/**
 * This order sets the training buttons; each label is titles[ordinal], so titles must stay aligned
 * with the AppScreen order.
 */
private val trainingMenu = listOf(QUIZ, DRAG_DROP, TRACE_WAVE, TRACE_SPIRAL, TRACE_ZIGZAG, TRACE_INFINITY, PUZZLE_SELECTION, MEMORY, CATCHING, STACKING, SORTING)

/** The app: one AppScreen at a time from HOME, each other one leading back. */
@Composable
fun TeltevexApp(onSpeak: (String) -> Unit) {
    // rememberSaveable keeps the screen, and level below, across activity recreation; the
    // exercises' remember state does not survive it.
    var screen by rememberSaveable { mutableStateOf(HOME) }
    // Index into puzzleLevels; the selection callback sets it before switching to PUZZLE_GAME,
    // which reads it.
    var level by rememberSaveable { mutableIntStateOf(0) }
    // Created anew on each recomposition; each answer rereads the whole stored list and saves it
    // with one entry appended, named by the current screen's title.
    val store = StatsStore(LocalContext.current)
    // Saves each answer, praising a right one and telling a wrong one gently.
    val onResult = { successful: Boolean, praise: String ->
        store.save(store.load() + StatEntry(titles[screen.ordinal], System.currentTimeMillis(), successful))
        onSpeak(if (successful) praise else "Fast! Versuch es noch einmal.")
        successful
    }
    // PUZZLE_GAME returns to the level list, homeMenu screens return to HOME, and every other
    // screen, that is each exercise, returns to TRAINING_SELECTION.
    val back = if (screen == PUZZLE_GAME) PUZZLE_SELECTION else if (screen in homeMenu) HOME else TRAINING_SELECTION
    Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp), Arrangement.spacedBy(12.dp)) {
        // HOME alone has no Zurück button; elsewhere it is the first child.
        if (screen != HOME) AccentButton("Zurück", OrangeAccent) { screen = back }
        // Screens not named in a branch fall to else, which strips TRACE_ from the name and looks
        // up TraceShape, e.g. TRACE_SPIRAL becomes SPIRAL; a name with no matching TraceShape
        // makes valueOf throw.
        when (screen) {
            // Both menus share one FlowRow; a tap stores the chosen screen, and recomposition
            // picks its branch.
            HOME, TRAINING_SELECTION -> FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                (if (screen == HOME) homeMenu else trainingMenu).forEach { AccentButton(titles[it.ordinal]) { screen = it } }
            }
            MOOD_CHECK -> PhraseTiles(moods, onSpeak)
            BODY_CHECK -> PhraseTiles(bodyFeelings, onSpeak)
            KEYBOARD -> KeyboardScreen(onSpeak)
            INFO_STORY -> StoryScreen(onSpeak)
            QUIZ -> QuizScreen(onResult)
            DRAG_DROP -> DragDropScreen(onResult)
            SORTING -> SortingScreen(onResult)
            STACKING -> StackingScreen(onResult)
            CATCHING -> CatchingScreen(onResult)
            STATISTICS -> StatisticsScreen(store)
            // The card's index is stored before navigating, so PUZZLE_GAME indexes puzzleLevels
            // with it.
            PUZZLE_SELECTION -> PuzzleSelectionScreen { level = it; screen = PUZZLE_GAME }
            // onComplete reuses back, so a finished puzzle returns to the level list.
            PUZZLE_GAME -> PuzzleGameScreen(puzzleLevels[level], onSpeak, onResult) { screen = back }
            MEMORY -> MemoryScreen(onSpeak, onResult)
            else -> TraceScreen(TraceShape.valueOf(screen.name.removePrefix("TRACE_")), onResult)
        }
    }
}

/** Button in one accent colour with white text. */
@Composable
fun AccentButton(text: String, color: Color = BluePrimary, modifier: Modifier = Modifier, onClick: () -> Unit) =
    Button(onClick, modifier, colors = ButtonDefaults.buttonColors(color, TextOnDark)) { Text(text) }

/**
 * Each PhraseButton puts emoji and label on its tile and speaks its phrase through PhraseTiles.
 */
private val moods = listOf(
    PhraseButton("😊", "Fröhlich", "Ich bin fröhlich"),
    PhraseButton("😢", "Traurig", "Ich bin traurig"),
    PhraseButton("😠", "Wütend", "Ich bin wütend")
)

private val bodyFeelings = listOf(
    PhraseButton("🍽️", "Hunger", "Ich habe Hunger"),
    PhraseButton("🥤", "Durst", "Ich habe Durst"),
    PhraseButton("🤕", "Schmerzen", "Mir tut etwas weh")
)

/**
 * StoryScreen shows these one at a time; list order is story order.
 */
private val storySteps = listOf(
    PhraseButton("🚌", "Losfahren", "Wir fahren mit dem Bus zur Ärztin."),
    PhraseButton("🩺", "Abhören", "Die Ärztin hört mein Herz ab."),
    PhraseButton("🏠", "Heimfahren", "Danach fahren wir wieder nach Hause.")
)

/** Tiles of emoji and label that speak their phrase. */
@Composable
private fun PhraseTiles(buttons: List<PhraseButton>, onSpeak: (String) -> Unit) = buttons.forEach {
    // Emoji and label joined by a space form the button text, e.g. "😢 Traurig", which the tests
    // tap.
    AccentButton("${it.emoji} ${it.label}") { onSpeak(it.phrase) }
}

/** Letter keys in the mode's case; the typed line is spoken on request. */
@Composable
private fun KeyboardScreen(onSpeak: (String) -> Unit) {
    var mode by remember { mutableStateOf(KeyboardLetterMode.UPPERCASE) }
    var text by remember { mutableStateOf("") }
    val upper = mode == KeyboardLetterMode.UPPERCASE
    Text(text, fontSize = 28.sp)
    // Keys run A to Z then Ä, Ö, Ü; each appends its letter in the current case, so H, abc, i
    // types "Hi".
    FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        "ABCDEFGHIJKLMNOPQRSTUVWXYZÄÖÜ".forEach { key ->
            val letter = if (upper) key else key.lowercaseChar()
            AccentButton("$letter") { text += letter }
        }
        // The toggle is labelled with the case it switches to.
        AccentButton(if (upper) "abc" else "ABC", OrangeAccent) {
            mode = if (upper) KeyboardLetterMode.LOWERCASE else KeyboardLetterMode.UPPERCASE
        }
        AccentButton("Leertaste", OrangeAccent) { text += " " }
        // dropLast(1) on an empty line leaves it empty.
        AccentButton("Löschen", OrangeAccent) { text = text.dropLast(1) }
        // Speaks the whole typed line and keeps it.
        AccentButton("Sprechen", OrangeAccent) { onSpeak(text) }
    }
}

/** The story step by step; a tap speaks the step. */
@Composable
private fun StoryScreen(onSpeak: (String) -> Unit) {
    // step stays within 0..storySteps.lastIndex because each button only appears where moving
    // keeps it in range.
    var step by remember { mutableIntStateOf(0) }
    // The current step as a single tile, so a tap speaks it.
    PhraseTiles(listOf(storySteps[step]), onSpeak)
    Text(storySteps[step].phrase, fontSize = 22.sp)
    Row {
        if (step > 0) AccentButton("Vorher", OrangeAccent) { step-- }
        if (step < storySteps.lastIndex) AccentButton("Weiter", OrangeAccent) { step++ }
    }
}

/**
 * Blocks StackingScreen needs before the tower counts as finished.
 */
private const val TOWER_HEIGHT = 5

private val quizRounds = listOf(QuizRound("🐶", "Hund", listOf("Katze", "Pferd")), QuizRound("🍎", "Apfel", listOf("Birne", "Ei")))

private val dragDropLevels = listOf(DragDropLevel("🐶", "🏠", "Der Hund ist zu Hause"), DragDropLevel("🍎", "🧺", "Der Apfel ist im Korb"))

private val sortingItems = listOf(SortingItem("🍌", true), SortingItem("🐱", false))

/**
 * The last number is the lane 0..2 where CatchingScreen shows the item.
 */
private val catchRounds = listOf(CatchRound("ball", "⚽", "Ball", 0), CatchRound("stern", "⭐", "Stern", 2))

/**
 * Each piece ends with its slot number; in Haus the list order is Tür, Dach, Wand while the slots
 * are Dach 0, Wand 1, Tür 2, so PuzzleGameScreen sorts before use.
 */
private val puzzleLevels = listOf(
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
private fun QuizScreen(onResult: (Boolean, String) -> Boolean) {
    // round only grows; the modulo picks the data, so the quiz starts over after the last round.
    var round by remember { mutableIntStateOf(0) }
    val quiz = quizRounds[round % quizRounds.size]
    Text(quiz.emoji, fontSize = 64.sp)
    // remember(round) shuffles once per round, so buttons keep their order across recompositions.
    remember(round) { (quiz.wrongs + quiz.correct).shuffled() }.forEach {
        // onResult's return decides the step: only the correct answer advances, a wrong one keeps
        // the round.
        AccentButton(it) { if (onResult(it == quiz.correct, "Richtig, $it!")) round++ }
    }
}

/** The source is dragged onto its target; elsewhere it goes back. */
@Composable
private fun DragDropScreen(onResult: (Boolean, String) -> Boolean) {
    var index by remember { mutableIntStateOf(0) }
    val level = dragDropLevels[index % dragDropLevels.size]
    // Keyed on index, so each new level starts with the source at rest.
    var offset by remember(index) { mutableStateOf(Offset.Zero) }
    // Root-space bounds filled in by onGloballyPositioned after layout.
    var target by remember { mutableStateOf(Rect.Zero) }
    var source by remember { mutableStateOf(Rect.Zero) }
    Text(level.target, Modifier.onGloballyPositioned { target = it.boundsInRoot() }, fontSize = 72.sp)
    Text(
        level.source,
        Modifier.padding(top = 120.dp).onGloballyPositioned { source = it.boundsInRoot() }.offset { offset.round() }.pointerInput(index) {
            // Each drag delta is added to offset; on drag end the moved rectangle is tested
            // against the target, a hit reports success and moves on, a miss reports failure and
            // snaps back to rest.
            detectDragGestures({}, { if (onResult(source.translate(offset).overlaps(target), level.label)) index++ else offset = Offset.Zero }) { _, drag -> offset += drag }
        },
        fontSize = 72.sp
    )
}

/** Each item goes to the side that goesToLeft names. */
@Composable
private fun SortingScreen(onResult: (Boolean, String) -> Boolean) {
    var index by remember { mutableIntStateOf(0) }
    val item = sortingItems[index % sortingItems.size]
    Text("${item.emoji} Obst nach links, Tiere nach rechts", fontSize = 24.sp)
    Row {
        // The right side is goesToLeft for the left button and its negation for the other, so each
        // item has exactly one right button.
        AccentButton("⬅ Obst") { if (onResult(item.goesToLeft, "Richtig!")) index++ }
        AccentButton("Tiere ➡") { if (onResult(!item.goesToLeft, "Richtig!")) index++ }
    }
}

/** Each tap lays a block until the tower is complete. */
@Composable
private fun StackingScreen(onResult: (Boolean, String) -> Boolean) {
    // blocks runs 0..TOWER_HEIGHT; at the top the build button gives way to Neu bauen.
    var blocks by remember { mutableIntStateOf(0) }
    repeat(blocks) { Box(Modifier.size(120.dp, 24.dp).background(OrangeAccent)) }
    // The pre-increment reports success once, on the fifth tap; Neu bauen resets the count to
    // zero.
    if (blocks < TOWER_HEIGHT) AccentButton("Block legen") { if (++blocks == TOWER_HEIGHT) onResult(true, "Der Turm ist fertig!") }
    else AccentButton("Neu bauen") { blocks = 0 }
}

/** A tap on the round's lane catches its item; an empty lane misses. */
@Composable
private fun CatchingScreen(onResult: (Boolean, String) -> Boolean) {
    var index by remember { mutableIntStateOf(0) }
    val round = catchRounds[index % catchRounds.size]
    Row {
        // Three equal-width lanes; only the round's lane shows the emoji, the others a dot.
        repeat(3) { lane ->
            AccentButton(if (lane == round.lane) round.emoji else "·", modifier = Modifier.weight(1f)) {
                // A hit advances to the next round; any other lane reports a miss and keeps the
                // round.
                if (onResult(lane == round.lane, round.label)) index++
            }
        }
    }
}

/** Tasks done and succeeded per exercise. */
@Composable
private fun StatisticsScreen(store: StatsStore) {
    // Loaded once on entry; answers given later show the next time the screen opens.
    var entries by remember { mutableStateOf(store.load()) }
    // groupBy keeps the first-seen order of exercises; two Quiz answers, one right, give "Quiz: 1
    // von 2 geschafft".
    entries.groupBy { it.exercise }.forEach { (exercise, done) -> Text("$exercise: ${done.count { it.successful }} von ${done.size} geschafft") }
    AccentButton("Alles löschen", OrangeAccent) {
        store.clear()
        // Reloading after clear replaces the state, so the list recomposes.
        entries = store.load()
    }
}

/** The shape's guide as points of the unit square. */
internal fun TraceShape.guide() = (0..90).map {
    // 91 points with t from 0 to 1 inclusive, so both ends of the shape are in the guide.
    val t = it / 90f
    val angle = 2 * PI.toFloat() * t
    when (this) {
        // x runs 0.1 to 0.9 while y swings 0.25 about the middle, two full waves.
        TraceShape.WAVE -> Offset(0.1f + 0.8f * t, 0.5f + 0.25f * sin(2 * angle))
        // The radius grows from 0 at the centre to 0.4 over three turns.
        TraceShape.SPIRAL -> Offset(0.5f + 0.4f * t * cos(3 * angle), 0.5f + 0.4f * t * sin(3 * angle))
        // abs(4t % 2 - 1) is 1, 0, 1, 0, 1 at t = 0, 0.25, 0.5, 0.75, 1, so y alternates 0.75 and
        // 0.25, making two Vs across the width.
        TraceShape.ZIGZAG -> Offset(0.1f + 0.8f * t, 0.25f + 0.5f * abs(4 * t % 2 - 1))
        // One period of sin in x and two in y give a figure eight 0.8 wide and 0.4 tall around the
        // centre.
        TraceShape.INFINITY -> Offset(0.5f + 0.4f * sin(angle), 0.5f + 0.2f * sin(2 * angle))
    }
}

/** The guide with the finger's trace over it; a trace along the whole guide completes it. */
@Composable
private fun TraceScreen(shape: TraceShape, onResult: (Boolean, String) -> Boolean) {
    val guide = shape.guide()
    // Keyed on shape, so a new shape starts with no trace.
    var trace by remember(shape) { mutableStateOf(listOf<Offset>()) }
    // 0.08 is 8% of the canvas width, as all points are in unit-square coordinates.
    fun List<Offset>.near(point: Offset) = any { (it - point).getDistance() < 0.08f }
    // aspectRatio(1f) makes height equal width, so dividing by width alone maps positions into the
    // unit square.
    Canvas(Modifier.fillMaxWidth().aspectRatio(1f).pointerInput(shape) {
        awaitEachGesture {
            // Each press starts a fresh trace, dropping the previous stroke.
            trace = listOf(awaitFirstDown().position / size.width.toFloat())
            do {
                // Only the first pointer is followed; consuming its changes keeps the scrolling
                // column from taking the stroke.
                val change = awaitPointerEvent().changes[0].also { it.consume() }
                trace += change.position / size.width.toFloat()
            } while (change.pressed)
            // Judged once per stroke on release: every guide point needs a trace point nearby, so
            // the whole shape is covered, and every trace point a guide point nearby, so nothing
            // strays.
            onResult(guide.all { trace.near(it) } && trace.all { guide.near(it) }, "Super nachgespurt!")
        }
    }, "Nachspuren") {
        // Points are scaled back to pixels and joined in order; the thick grey guide lies under
        // the thinner trace.
        drawPoints(guide.map { it * size.width }, PointMode.Polygon, Color.LightGray, size.width / 25, StrokeCap.Round)
        drawPoints(trace.map { it * size.width }, PointMode.Polygon, BluePrimary, size.width / 60, StrokeCap.Round)
    }
}

/** The puzzle levels as cards; "Start" opens one. */
@Composable
private fun PuzzleSelectionScreen(onOpenLevel: (Int) -> Unit) = LazyColumn(Modifier.heightIn(max = 1200.dp)) {
    // heightIn gives the LazyColumn a finite maximum height inside the vertically scrolling
    // column; each card gets its level, its index and onOpenLevel.
    items(puzzleLevels.size, PuzzleSelectionKeyFn(puzzleLevels) { (it as PuzzleLevel).id }, PuzzleSelectionContentType(puzzleLevels, PuzzleSelectionDefaultContentType)) {
        Card(Modifier.padding(bottom = 12.dp)) { PuzzleLevelContent(puzzleLevels[it], it, onOpenLevel) }
    }
}

/** Mixed pieces fill the slots in slot order; a wrong one shows its hint. */
@Composable
private fun PuzzleGameScreen(level: PuzzleLevel, onSpeak: (String) -> Unit, onResult: (Boolean, String) -> Boolean, onComplete: () -> Unit) {
    // placed counts the slots filled from the start of this sorted list.
    val slots = remember(level) { level.pieces.sortedWith(PuzzlePieceSlotComparator()) }
    // Button order is shuffled once per level.
    val mixed = remember(level) { level.pieces.shuffled() }
    var placed by remember(level) { mutableIntStateOf(0) }
    var hint by remember(level) { mutableStateOf("") }
    // Filled slots show their emoji, the others an empty square.
    slots.forEachIndexed { slot, piece -> Text(if (slot < placed) piece.emoji else "⬜", fontSize = 48.sp) }
    Text(hint, color = TextSecondary)
    // Only pieces whose slot is still empty keep a button.
    mixed.filter { slots.indexOf(it) >= placed }.forEach { piece ->
        AccentButton("${piece.emoji} ${piece.label}") {
            // Only the piece for the next empty slot is right; in Haus, tapping Tür first is wrong
            // because Dach fills slot 0.
            hint = if (piece == slots[placed]) "" else piece.hint
            // A wrong piece speaks its hint; a right one speaks its label until the last slot,
            // which reports the finished level and, on a true result, calls onComplete.
            if (hint != "") onSpeak(hint) else if (++placed < slots.size) onSpeak(piece.label)
            else if (onResult(true, "${level.title} ist fertig!")) onComplete()
        }
    }
}

/** A revealed pair stays matched; a mismatch turns back. */
@Composable
private fun MemoryScreen(onSpeak: (String) -> Unit, onResult: (Boolean, String) -> Boolean) {
    // Three animals with two cards each, ids like Hund1 and Hund2, sharing the label as pairId;
    // shuffled once per entry.
    val cards = remember {
        mutableStateOf(listOf("🐶" to "Hund", "🐱" to "Katze", "🐭" to "Maus").flatMap { (emoji, label) -> "12".map { MemoryCard("$label$it", label, emoji, label) } }.shuffled())
    }
    // Ids of the cards revealed in the current attempt.
    val selection = remember { mutableStateOf(emptyList<String>()) }
    val busy = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    FlowRow {
        cards.value.forEach { card ->
            AccentButton(if (card.revealed) card.emoji else "❓") {
                // Taps are ignored while busy and on revealed cards, matched ones included, so no
                // card is selected twice.
                if (busy.value || card.revealed) return@AccentButton
                cards.value = cards.value.map { if (it == card) it.copy(revealed = true) else it }
                selection.value = selection.value + card.id
                // Rebuilt from the updated list, so open holds the revealed copies of the selected
                // cards.
                val open = cards.value.filter { it.id in selection.value }
                // Two cards of different pairs lock the board and hand the current selection to
                // resetMemoryMismatch in a coroutine.
                if (open.size == 2 && open[0].pairId != open[1].pairId) {
                    busy.value = true
                    scope.launch { resetMemoryMismatch(onSpeak, cards, selection.value, selection, busy) }
                } else if (open.size == 2) {
                    // Same pair: both are marked matched and the selection is cleared; the last
                    // pair reports success, earlier pairs speak the label.
                    cards.value = cards.value.map { if (it in open) it.copy(matched = true) else it }
                    selection.value = emptyList()
                    if (cards.value.all { it.matched }) onResult(true, "Alle Paare gefunden!") else onSpeak(card.label)
                }
            }
        }
    }
}
