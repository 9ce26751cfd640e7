package de.teltevex.mx.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import de.teltevex.mx.ui.AppScreen.*
import de.teltevex.mx.ui.theme.BluePrimary
import de.teltevex.mx.ui.theme.OrangeAccent

/** Titles in AppScreen order; they name the exercises in the statistics. */
private val titles = ("Start Gefühle Körper Tastatur Training Quiz Ziehen Welle Spirale Zickzack Unendlich " +
    "Puzzle Puzzle Memory Fangen Stapeln Sortieren Statistik Geschichte").split(" ")

private val homeMenu = listOf(MOOD_CHECK, BODY_CHECK, KEYBOARD, INFO_STORY, TRAINING_SELECTION, STATISTICS)

private val trainingMenu = listOf(QUIZ, DRAG_DROP, PUZZLE_SELECTION, MEMORY, CATCHING, STACKING, SORTING)

/** The app: one AppScreen at a time from HOME, each other one leading back. */
@Composable
fun TeltevexApp(onSpeak: (String) -> Unit) {
    var screen by rememberSaveable { mutableStateOf(HOME) }
    var level by rememberSaveable { mutableIntStateOf(0) }
    val store = StatsStore(LocalContext.current)
    // Saves each answer, praising a right one and telling a wrong one gently.
    val onResult = { successful: Boolean, praise: String ->
        store.save(store.load() + StatEntry(titles[screen.ordinal], System.currentTimeMillis(), successful))
        onSpeak(if (successful) praise else "Fast! Versuch es noch einmal.")
        successful
    }
    val back = if (screen == PUZZLE_GAME) PUZZLE_SELECTION else if (screen in homeMenu) HOME else TRAINING_SELECTION
    BackHandler(screen != HOME) { screen = back }
    Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp), Arrangement.spacedBy(12.dp)) {
        if (screen != HOME) AccentButton("Zurück", OrangeAccent) { screen = back }
        when (screen) {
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
            PUZZLE_SELECTION -> PuzzleSelectionScreen { level = it; screen = PUZZLE_GAME }
            PUZZLE_GAME -> PuzzleGameScreen(puzzleLevels[level], onSpeak, onResult) { screen = back }
            MEMORY -> MemoryScreen(onSpeak, onResult)
            else -> {}
        }
    }
}

/** Button in one accent colour with white text. */
@Composable
fun AccentButton(text: String, color: Color = BluePrimary, modifier: Modifier = Modifier, onClick: () -> Unit) =
    Button(onClick, modifier, colors = ButtonDefaults.buttonColors(color, Color.White)) { Text(text) }

internal val moods = listOf(
    PhraseButton("😊", "Fröhlich", "Ich bin fröhlich"),
    PhraseButton("😢", "Traurig", "Ich bin traurig"),
    PhraseButton("😠", "Wütend", "Ich bin wütend")
)

internal val bodyFeelings = listOf(
    PhraseButton("🍽️", "Hunger", "Ich habe Hunger"),
    PhraseButton("🥤", "Durst", "Ich habe Durst"),
    PhraseButton("🤕", "Schmerzen", "Mir tut etwas weh")
)

private val storySteps = listOf(
    PhraseButton("🚌", "Losfahren", "Wir fahren mit dem Bus zur Ärztin."),
    PhraseButton("🩺", "Abhören", "Die Ärztin hört mein Herz ab."),
    PhraseButton("🏠", "Heimfahren", "Danach fahren wir wieder nach Hause.")
)

/** Tiles of emoji and label that speak their phrase. */
@Composable
internal fun PhraseTiles(buttons: List<PhraseButton>, onSpeak: (String) -> Unit) = buttons.forEach {
    AccentButton("${it.emoji} ${it.label}") { onSpeak(it.phrase) }
}

/** Letter keys in the mode's case; the typed line is spoken on request. */
@Composable
internal fun KeyboardScreen(onSpeak: (String) -> Unit) {
    var mode by remember { mutableStateOf(KeyboardLetterMode.UPPERCASE) }
    var text by remember { mutableStateOf("") }
    val upper = mode == KeyboardLetterMode.UPPERCASE
    Text(text, fontSize = 28.sp)
    FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        "ABCDEFGHIJKLMNOPQRSTUVWXYZÄÖÜ".forEach { key ->
            val letter = if (upper) key else key.lowercaseChar()
            AccentButton("$letter") { text += letter }
        }
        AccentButton(if (upper) "abc" else "ABC", OrangeAccent) {
            mode = if (upper) KeyboardLetterMode.LOWERCASE else KeyboardLetterMode.UPPERCASE
        }
        AccentButton("Leertaste", OrangeAccent) { text += " " }
        AccentButton("Löschen", OrangeAccent) { text = text.dropLast(1) }
        AccentButton("Sprechen", OrangeAccent) { onSpeak(text) }
    }
}

/** The story step by step; a tap speaks the step. */
@Composable
internal fun StoryScreen(onSpeak: (String) -> Unit) {
    var step by remember { mutableIntStateOf(0) }
    PhraseTiles(listOf(storySteps[step]), onSpeak)
    Text(storySteps[step].phrase, fontSize = 22.sp)
    Row {
        if (step > 0) AccentButton("Vorher", OrangeAccent) { step-- }
        if (step < storySteps.lastIndex) AccentButton("Weiter", OrangeAccent) { step++ }
    }
}
