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
import de.teltevex.mx.ui.theme.BluePrimary
import de.teltevex.mx.ui.theme.OrangeAccent

/**
 * German titles of the screens in AppScreen order; the statistics name each exercise by its title.
 */
private val titles = listOf(
    "Hallo!", "Gefühle", "Körper", "Tastatur", "Training", "Quiz", "Ziehen", "Welle", "Spirale",
    "Zickzack", "Unendlich", "Puzzle", "Puzzle", "Memory", "Fangen", "Stapeln", "Sortieren",
    "Statistik", "Geschichte"
)

private val homeMenu = listOf(
    AppScreen.MOOD_CHECK, AppScreen.BODY_CHECK, AppScreen.KEYBOARD, AppScreen.INFO_STORY,
    AppScreen.TRAINING_SELECTION, AppScreen.STATISTICS
)

/**
 * The exercises that TRAINING_SELECTION opens and that lead back to it.
 */
private val trainingMenu = AppScreen.entries.filter { it != AppScreen.HOME && it != AppScreen.PUZZLE_GAME && it !in homeMenu }

/**
 * The app's start: one AppScreen at a time, beginning at HOME; every other screen leads back through
 * its button and the system back.
 */
@Composable
fun TeltevexApp(onSpeak: (String) -> Unit) {
    var screen by rememberSaveable { mutableStateOf(AppScreen.HOME) }
    var level by rememberSaveable { mutableIntStateOf(0) }
    val context = LocalContext.current
    val store = remember { StatsStore(context) }
    // Saves each answer of the exercise shown; a right one is praised aloud, a wrong one told gently.
    val onResult = { successful: Boolean, praise: String ->
        store.save(store.load() + StatEntry(titles[screen.ordinal], System.currentTimeMillis(), successful))
        onSpeak(if (successful) praise else "Fast! Versuch es noch einmal.")
    }
    val back = when (screen) {
        in trainingMenu -> AppScreen.TRAINING_SELECTION
        AppScreen.PUZZLE_GAME -> AppScreen.PUZZLE_SELECTION
        else -> AppScreen.HOME
    }
    BackHandler(screen != AppScreen.HOME) { screen = back }
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        if (screen != AppScreen.HOME) AccentButton("Zurück", OrangeAccent) { screen = back }
        Text(titles[screen.ordinal], style = MaterialTheme.typography.headlineMedium)
        when (screen) {
            AppScreen.HOME -> {
                Menu(homeMenu) { screen = it }
                UpdateNotice()
            }
            AppScreen.TRAINING_SELECTION -> Menu(trainingMenu) { screen = it }
            AppScreen.MOOD_CHECK -> PhraseTiles(moods, onSpeak)
            AppScreen.BODY_CHECK -> PhraseTiles(bodyFeelings, onSpeak)
            AppScreen.KEYBOARD -> KeyboardScreen(onSpeak)
            AppScreen.INFO_STORY -> StoryScreen(onSpeak)
            AppScreen.QUIZ -> QuizScreen(onResult)
            AppScreen.DRAG_DROP -> DragDropScreen(onResult)
            AppScreen.SORTING -> SortingScreen(onResult)
            AppScreen.STACKING -> StackingScreen(onResult)
            AppScreen.CATCHING -> CatchingScreen(onResult)
            AppScreen.STATISTICS -> StatisticsScreen(store)
            AppScreen.TRACE_WAVE, AppScreen.TRACE_SPIRAL, AppScreen.TRACE_ZIGZAG, AppScreen.TRACE_INFINITY ->
                TraceScreen(TraceShape.valueOf(screen.name.removePrefix("TRACE_")), onResult)
            AppScreen.PUZZLE_SELECTION -> PuzzleSelectionScreen {
                level = it
                screen = AppScreen.PUZZLE_GAME
            }
            AppScreen.PUZZLE_GAME -> PuzzleGameScreen(puzzleLevels[level], onSpeak, onResult) { screen = back }
            AppScreen.MEMORY -> MemoryScreen(onSpeak, onResult)
        }
    }
}

/**
 * Buttons that open the given screens, named by their titles.
 */
@Composable
private fun Menu(screens: List<AppScreen>, onOpen: (AppScreen) -> Unit) =
    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        screens.forEach { AccentButton(titles[it.ordinal], BluePrimary) { onOpen(it) } }
    }

/**
 * Button filled with one accent colour, its text white in light and dark mode.
 */
@Composable
fun AccentButton(text: String, color: Color, modifier: Modifier = Modifier, onClick: () -> Unit) =
    Button(onClick, modifier, colors = ButtonDefaults.buttonColors(color, Color.White)) { Text(text) }
