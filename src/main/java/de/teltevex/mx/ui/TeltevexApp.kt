package de.teltevex.mx.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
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
import de.teltevex.mx.BuildConfig
import de.teltevex.mx.ui.AppScreen.*
import de.teltevex.mx.ui.theme.BluePrimary
import de.teltevex.mx.ui.theme.OrangeAccent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.URL

/** German titles in AppScreen order; the statistics name each exercise by its title. */
private val titles = ("Hallo! Gefühle Körper Tastatur Training Quiz Ziehen Welle Spirale Zickzack Unendlich " +
    "Puzzle Puzzle Memory Fangen Stapeln Sortieren Statistik Geschichte").split(" ")

private val homeMenu = listOf(MOOD_CHECK, BODY_CHECK, KEYBOARD, INFO_STORY, TRAINING_SELECTION, STATISTICS)

private val trainingMenu = AppScreen.entries.subList(QUIZ.ordinal, STATISTICS.ordinal) - PUZZLE_GAME

/** The app's start: one AppScreen at a time from HOME; the others lead back by a button and the system back. */
@Composable
fun TeltevexApp(onSpeak: (String) -> Unit) {
    var screen by rememberSaveable { mutableStateOf(HOME) }
    var level by rememberSaveable { mutableIntStateOf(0) }
    val store = StatsStore(LocalContext.current)
    // Saves each answer of the exercise shown, praises a right one aloud and tells a wrong one gently.
    val onResult = { successful: Boolean, praise: String ->
        store.save(store.load() + StatEntry(titles[screen.ordinal], System.currentTimeMillis(), successful))
        onSpeak(if (successful) praise else "Fast! Versuch es noch einmal.")
        successful
    }
    val back = if (screen == PUZZLE_GAME) PUZZLE_SELECTION else if (screen in homeMenu) HOME else TRAINING_SELECTION
    BackHandler(screen != HOME) { screen = back }
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp), Arrangement.spacedBy(12.dp)) {
        if (screen != HOME) AccentButton("Zurück", OrangeAccent) { screen = back }
        Text(titles[screen.ordinal], style = MaterialTheme.typography.headlineMedium)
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
            PUZZLE_SELECTION -> PuzzleSelectionScreen {
                level = it
                screen = PUZZLE_GAME
            }
            PUZZLE_GAME -> PuzzleGameScreen(puzzleLevels[level], onSpeak, onResult) { screen = back }
            MEMORY -> MemoryScreen(onSpeak, onResult)
            else -> TraceScreen(TraceShape.valueOf(screen.name.removePrefix("TRACE_")), onResult)
        }
        if (screen == HOME) UpdateNotice()
    }
}

/** Reads the update file named by the setting "update_url" and shows an update newer than this build. */
@Composable
private fun UpdateNotice() {
    val context = LocalContext.current
    var update by remember { mutableStateOf<AppUpdateInfo?>(null) }
    LaunchedEffect(Unit) {
        val url = context.getSharedPreferences("teltevex_settings", Context.MODE_PRIVATE)
            .getString("update_url", "http://localhost:8080/update.json")
        // An unreachable server or a broken file show nothing.
        update = withContext(Dispatchers.IO) {
            runCatching {
                val json = JSONObject(URL(url).readText())
                AppUpdateInfo(json.getInt("versionCode"), json.getString("versionName"), json.getString("apkUrl"), json.getString("note"))
            }.getOrNull()
        }?.takeIf { it.versionCode > BuildConfig.VERSION_CODE }
    }
    update?.let {
        Text("Neue Version ${it.versionName}: ${it.note}")
        AccentButton("Update laden", OrangeAccent) { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it.apkUrl))) }
    }
}

/** Button filled with one accent colour, its text white in light and dark mode. */
@Composable
fun AccentButton(text: String, color: Color = BluePrimary, modifier: Modifier = Modifier, onClick: () -> Unit) =
    Button(onClick, modifier, colors = ButtonDefaults.buttonColors(color, Color.White)) { Text(text) }
