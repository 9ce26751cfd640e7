package de.teltevex.mx.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.*
import androidx.compose.material3.Text
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.round
import androidx.compose.ui.unit.sp
import de.teltevex.mx.ui.theme.BluePrimary
import de.teltevex.mx.ui.theme.OrangeAccent

private const val TOWER_HEIGHT = 5
private const val CATCH_LANES = 3

internal val quizRounds = listOf(
    QuizRound("🐶", "Hund", listOf("Katze", "Pferd")),
    QuizRound("🍎", "Apfel", listOf("Birne", "Banane")),
    QuizRound("🚗", "Auto", listOf("Bus", "Fahrrad"))
)

internal val dragDropLevels = listOf(
    DragDropLevel("🐶", "🏠", "Der Hund ist zu Hause"),
    DragDropLevel("🍎", "🧺", "Der Apfel ist im Korb")
)

/**
 * Fruit goes left, animals go right.
 */
internal val sortingItems = listOf(SortingItem("🍌", true), SortingItem("🐱", false), SortingItem("🍇", true), SortingItem("🐦", false))

internal val catchRounds = listOf(
    CatchRound("ball", "⚽", "Ball", 0),
    CatchRound("stern", "⭐", "Stern", 2),
    CatchRound("herz", "❤️", "Herz", 1)
)

/**
 * The round's emoji and its answers mixed; the right one leads to the next round.
 */
@Composable
internal fun QuizScreen(onResult: (Boolean, String) -> Unit) {
    var round by remember { mutableIntStateOf(0) }
    val quiz = quizRounds[round % quizRounds.size]
    Text(quiz.emoji, fontSize = 64.sp)
    remember(round) { (quiz.wrongs + quiz.correct).shuffled() }.forEach { answer ->
        AccentButton(answer, BluePrimary, Modifier.fillMaxWidth()) {
            onResult(answer == quiz.correct, "Richtig, $answer!")
            if (answer == quiz.correct) round++
        }
    }
}

/**
 * The source is dragged onto its target; a drop elsewhere sends it back.
 */
@Composable
internal fun DragDropScreen(onResult: (Boolean, String) -> Unit) {
    var index by remember { mutableIntStateOf(0) }
    val level = dragDropLevels[index % dragDropLevels.size]
    var offset by remember(index) { mutableStateOf(Offset.Zero) }
    var target by remember { mutableStateOf(Rect.Zero) }
    var source by remember { mutableStateOf(Rect.Zero) }
    Text(level.target, Modifier.onGloballyPositioned { target = it.boundsInRoot() }, fontSize = 72.sp)
    Spacer(Modifier.height(120.dp))
    Text(
        level.source,
        Modifier.offset { offset.round() }
            .onGloballyPositioned { source = it.boundsInRoot() }
            .pointerInput(index) {
                detectDragGestures(onDragEnd = {
                    val solved = source.overlaps(target)
                    onResult(solved, level.label)
                    if (solved) index++ else offset = Offset.Zero
                }) { _, drag -> offset += drag }
            },
        fontSize = 72.sp
    )
}

/**
 * One item at a time goes to the side that goesToLeft names.
 */
@Composable
internal fun SortingScreen(onResult: (Boolean, String) -> Unit) {
    var index by remember { mutableIntStateOf(0) }
    val item = sortingItems[index % sortingItems.size]
    Text("Obst nach links, Tiere nach rechts")
    Text(item.emoji, fontSize = 72.sp)
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        listOf(true to "⬅ Obst", false to "Tiere ➡").forEach { (left, side) ->
            AccentButton(side, BluePrimary) {
                onResult(left == item.goesToLeft, "Richtig!")
                if (left == item.goesToLeft) index++
            }
        }
    }
}

/**
 * Each tap lays a block on the tower until it reaches TOWER_HEIGHT.
 */
@Composable
internal fun StackingScreen(onResult: (Boolean, String) -> Unit) {
    var blocks by remember { mutableIntStateOf(0) }
    Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
        repeat(blocks) { Box(Modifier.size(120.dp, 28.dp).background(OrangeAccent)) }
    }
    if (blocks < TOWER_HEIGHT) {
        AccentButton("Block legen", BluePrimary) { if (++blocks == TOWER_HEIGHT) onResult(true, "Der Turm ist fertig!") }
    } else {
        AccentButton("Neu bauen", BluePrimary) { blocks = 0 }
    }
}

/**
 * The round's item waits in its lane; a tap on it catches it, a tap on an empty lane misses.
 */
@Composable
internal fun CatchingScreen(onResult: (Boolean, String) -> Unit) {
    var index by remember { mutableIntStateOf(0) }
    val round = catchRounds[index % catchRounds.size]
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        repeat(CATCH_LANES) { lane ->
            AccentButton(if (lane == round.lane) round.emoji else "·", BluePrimary, Modifier.weight(1f).height(160.dp)) {
                onResult(lane == round.lane, round.label)
                if (lane == round.lane) index++
            }
        }
    }
}

/**
 * How many tasks of each exercise were done and how many succeeded.
 */
@Composable
internal fun StatisticsScreen(store: StatsStore) {
    var entries by remember { mutableStateOf(store.load()) }
    entries.groupBy { it.exercise }.forEach { (exercise, done) ->
        Text("$exercise: ${done.count { it.successful }} von ${done.size} geschafft", fontSize = 20.sp)
    }
    AccentButton("Alles löschen", OrangeAccent) {
        store.clear()
        entries = store.load()
    }
}
